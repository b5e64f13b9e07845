package functions;

/**
 * Declares no member beyond those inherited from Function.
 */
public interface Filter extends Function {}
