/*
 * Validates levels for Dispatcher.limitedParallelism; zero or negative fails with an
 * IllegalArgumentException showing the value.
 */
package internal;

public final class ParallelismChecks {

    private ParallelismChecks() {}

    // Rejects parallelism levels below 1
    public static void check(int parallelism) {
        if(parallelism < 1) {
            throw new IllegalArgumentException(
                    "Expected positive parallelism level, but got " + parallelism);
        }
    }
}
