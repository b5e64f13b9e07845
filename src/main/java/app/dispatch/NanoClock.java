/*
 * Singleton TimeSource that reads System.nanoTime, which measures elapsed time, not wall-clock
 * time.
 */
package app.dispatch;

public final class NanoClock extends TimeSource {

    public static final NanoClock instance = new NanoClock();

    private NanoClock() {}

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }
}
