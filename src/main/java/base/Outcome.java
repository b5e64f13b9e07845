package base;

// Outcome values are passed unboxed: a plain result, or a value made by Failures.create
public final class Outcome {

    private Outcome() {}

    /**
     * The value itself is the outcome, so wrapping returns it unchanged.
     */
    public static Object wrap(Object value) {
        return value;
    }
}
