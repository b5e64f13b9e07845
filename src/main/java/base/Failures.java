package base;

/**
 * An outcome value that carries a failure instead of a result.
 */
public final class Failures {

    public final Throwable exception;

    private Failures(Throwable exception) {
        this.exception = exception;
    }

    public static Object create(Throwable exception) {
        return new Failures(exception);
    }

    @Override
    public String toString() {
        return "Failure(" + exception + ")";
    }
}
