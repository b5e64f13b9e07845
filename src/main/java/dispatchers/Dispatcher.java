package dispatchers;

import coroutines.ExecutionContext;

import internal.ParallelismChecks;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Dispatcher {

    public abstract void dispatch(ExecutionContext context, Runnable block);

    // Yields use the ordinary dispatch unless a subclass does better
    public void dispatchYield(ExecutionContext context, Runnable block) {
        dispatch(context, block);
    }

    /**
     * A view that runs at most parallelism of its blocks at once on this dispatcher.
     */
    public Dispatcher limitedParallelism(int parallelism) {
        ParallelismChecks.check(parallelism);
        return new LimitedDispatcher(this, parallelism);
    }

    /**
     * Queues its blocks and drains them with at most parallelism workers on the underlying
     * dispatcher.
     */
    private static final class LimitedDispatcher extends Dispatcher {

        private final Dispatcher dispatcher;

        private final int parallelism;

        private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

        private final AtomicInteger runningWorkers = new AtomicInteger();

        LimitedDispatcher(Dispatcher dispatcher, int parallelism) {
            this.dispatcher = dispatcher;
            this.parallelism = parallelism;
        }

        @Override
        public void dispatch(final ExecutionContext context, Runnable block) {
            // The block is queued before a worker is claimed, so a worker that is just
            // finishing sees it on its recheck.
            queue.add(block);
            if(tryAllocateWorker()) dispatcher.dispatch(context, this::runWorker);
        }

        private boolean tryAllocateWorker() {
            while(true) {
                int running = runningWorkers.get();
                if(running >= parallelism) return false;
                if(runningWorkers.compareAndSet(running, running + 1)) return true;
            }
        }

        private void runWorker() {
            while(true) {
                Runnable block;
                while((block = queue.poll()) != null) {
                    try {
                        block.run();
                    } catch(Throwable e) {
                        // A failing block must not stop the worker and strand the queue.
                        Thread thread = Thread.currentThread();
                        thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
                    }
                }
                runningWorkers.decrementAndGet();
                // A block queued while this worker was leaving may have found no free slot.
                if(queue.isEmpty() || !tryAllocateWorker()) return;
            }
        }
    }
}
