package internal;

import java.util.concurrent.ConcurrentLinkedQueue;

// A FIFO queue of tasks that any thread may add to or take from
public class TaskQueue {

    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /**
     * The queue is safe for any number of consumers, so singleConsumer needs no separate path.
     */
    public TaskQueue(boolean singleConsumer) {}

    public final void addLast(Runnable task) {
        tasks.add(task);
    }

    // Null when the queue is empty
    public final Runnable removeFirstOrNull() {
        return tasks.poll();
    }
}
