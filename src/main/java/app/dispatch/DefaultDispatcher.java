/*
 * Provides the single shared dispatcher, a SchedulerDispatcher built from the SchedulerDefaults
 * pool sizes, keep-alive time and name. Parallelism limits at or above the core pool size return
 * this dispatcher itself, and smaller limits go to the superclass. close always throws, so the
 * shared scheduler can't be shut down through it.
 */
package app.dispatch;

import dispatchers.Dispatcher;

import internal.ParallelismChecks;

// Shared scheduler-backed dispatcher; it cannot be closed
public final class DefaultDispatcher extends SchedulerDispatcher {

    public static final DefaultDispatcher instance = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(SchedulerDefaults.CORE_POOL_SIZE, SchedulerDefaults.MAX_POOL_SIZE,
                SchedulerDefaults.IDLE_KEEP_ALIVE_NANOS,
                SchedulerDefaults.SCHEDULER_NAME);
    }

    // Requests at or above the core pool size get this dispatcher itself
    @Override
    public Dispatcher limitedParallelism(int parallelism) {
        // The argument is checked before it is compared with the core pool size.
        ParallelismChecks.check(parallelism);
        if(parallelism >= SchedulerDefaults.CORE_POOL_SIZE) return this;
        return super.limitedParallelism(parallelism);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException(
                "Dispatchers.Default cannot be closed"
        );
    }
}
