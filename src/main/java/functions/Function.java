package functions;

/**
 * Marker for function types. Every interface in the functions package extends it.
 */
public interface Function {}
