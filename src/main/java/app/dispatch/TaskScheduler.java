package app.dispatch;

import coroutines.ExecutionContext;

import dispatchers.Dispatcher;

import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on daemon threads named after the scheduler. Threads are added from the core to the
 * max pool size as tasks need them; those above the core end after idling for idleTimeNanos.
 */
final class TaskScheduler {

    private final ThreadPoolExecutor executor;

    // Non-blocking tasks pass here, so at most corePoolSize of them run at once.
    private final Dispatcher nonBlockingLane;

    public TaskScheduler(
            final int corePoolSize,
            final int maxPoolSize,
            final long idleTimeNanos,
            final String schedulerName
    ) {
        final AtomicInteger workerCount = new AtomicInteger();
        final HandOffQueue queue = new HandOffQueue();
        this.executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, idleTimeNanos,
                TimeUnit.NANOSECONDS, queue,
                block -> {
                    Thread worker = new Thread(block,
                            schedulerName + "-worker-" + workerCount.incrementAndGet());
                    worker.setDaemon(true);
                    return worker;
                },
                // With every thread busy, the task waits in the queue for the next free one.
                (block, pool) -> queue.enqueue(block));
        this.nonBlockingLane = new Dispatcher() {
            @Override
            public void dispatch(final ExecutionContext context, Runnable block) {
                executor.execute(block);
            }
        }.limitedParallelism(corePoolSize);
    }

    public void dispatch(Runnable block, TaskContext context, boolean tailDispatch) {
        // Every task joins the tail of the pool's queue, so tailDispatch needs no own path.
        Task task = new DispatchedTask(block, NanoClock.instance.nanoTime(), context);
        if(context.taskMode() == SchedulerDefaults.BLOCKING.taskMode()) {
            executor.execute(task);
        } else {
            nonBlockingLane.dispatch(null, task);
        }
    }

    // Bit 2 of the mask makes the context NON_BLOCKING, bit 4 makes tailDispatch false
    public static void dispatchWithDefaults(
            TaskScheduler scheduler,
            Runnable block,
            TaskContext context,
            boolean tailDispatch,
            int mask,
            Object unused
    ) {
        scheduler.dispatch(block,
                (mask & 2) != 0 ? SchedulerDefaults.NON_BLOCKING : context,
                (mask & 4) != 0 ? false : tailDispatch);
    }

    /**
     * An offer succeeds only when an idle thread takes the task at once, so the pool adds a
     * thread instead of queueing until it reaches its max size.
     */
    private static final class HandOffQueue extends LinkedTransferQueue<Runnable> {

        @Override
        public boolean offer(Runnable block) {
            return tryTransfer(block);
        }

        void enqueue(Runnable block) {
            super.offer(block);
        }
    }
}
