/*
 * Sends blocking work to the shared DefaultDispatcher scheduler instead of owning a scheduler.
 * dispatch and dispatchYield both forward to dispatchInternal with the BLOCKING context and differ
 * only in the tail-dispatch flag, false or true. Limits at or above the maximum pool size return
 * this dispatcher, and smaller ones go to the superclass.
 */
package app.dispatch;

import coroutines.ExecutionContext;

import dispatchers.Dispatcher;

import internal.ParallelismChecks;

final class IoDispatcher extends Dispatcher {

    public static final IoDispatcher instance = new IoDispatcher();

    private IoDispatcher() {}

    @Override
    public void dispatch(final ExecutionContext context, Runnable block) {
        DefaultDispatcher.instance.dispatchInternal(
                block,
                SchedulerDefaults.BLOCKING,
                false
        );
    }

    @Override
    public void dispatchYield(final ExecutionContext context, Runnable block) {
        DefaultDispatcher.instance.dispatchInternal(
                block,
                SchedulerDefaults.BLOCKING,
                true
        );
    }

    @Override
    public Dispatcher limitedParallelism(int parallelism) {
        ParallelismChecks.check(parallelism);
        if(parallelism >= SchedulerDefaults.MAX_POOL_SIZE) return this;
        return super.limitedParallelism(parallelism);
    }
}
