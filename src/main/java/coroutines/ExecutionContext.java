package coroutines;

/**
 * The context a block is dispatched in. Dispatchers here only pass it along.
 */
public interface ExecutionContext {}
