package coroutines;

public interface Continuation {

    /**
     * Takes an outcome value: a plain result, or a failure made by Failures.create.
     */
    void resumeWith(Object result);
}
