/*
 * Holds one TaskScheduler, built in the constructor from the core and maximum pool sizes, the idle
 * keep-alive time and the name. Every block dispatched here goes to that scheduler. dispatch and
 * dispatchYield go through TaskScheduler.dispatchWithDefaults with a null context and differ in
 * the tail flag and the mask, 6 against 2. dispatchInternal lets callers such as IoDispatcher pass
 * their own context and flag straight to scheduler.dispatch.
 */
package app.dispatch;

import coroutines.ExecutionContext;

import dispatchers.ExecutorDispatcher;

// A dispatcher that hands its blocks to a task scheduler
public abstract class SchedulerDispatcher extends ExecutorDispatcher {

    private final int corePoolSize;

    private final int maxPoolSize;

    private final long idleTimeNanos;

    private final String schedulerName;

    private TaskScheduler scheduler;

    public SchedulerDispatcher(
            final int corePoolSize,
            final int maxPoolSize,
            final long idleTimeNanos,
            final String schedulerName
    ) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleTimeNanos = idleTimeNanos;
        this.schedulerName = schedulerName;
        // createScheduler reads the four fields, so they must be set before this call; calling it
        // earlier would build a scheduler with zero sizes and a null name.
        this.scheduler = createScheduler();
    }

    public final void dispatchInternal(
            final Runnable block,
            final TaskContext context,
            boolean tailDispatch
    ) {
        scheduler.dispatch(block, context, tailDispatch);
    }

    private final TaskScheduler createScheduler() {
        return new TaskScheduler(
                corePoolSize,
                maxPoolSize,
                idleTimeNanos,
                schedulerName
        );
    }

    @Override
    public void dispatch(final ExecutionContext context, Runnable block) {
       TaskScheduler.dispatchWithDefaults(scheduler, block, null, false, 6, null);
    }

    @Override
    public void dispatchYield(final ExecutionContext context, Runnable block) {
        TaskScheduler.dispatchWithDefaults(scheduler, block, null, true, 2, null);
    }
}
