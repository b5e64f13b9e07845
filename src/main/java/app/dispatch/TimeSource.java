package app.dispatch;

// Source of time readings in nanoseconds
public abstract class TimeSource {

    /**
     * Implementations return nanoseconds. NanoClock delegates to System.nanoTime.
     */
    public abstract long nanoTime();

}
