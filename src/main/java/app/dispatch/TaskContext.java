package app.dispatch;

public interface TaskContext {

    /**
     Invoked after a task's run(), even when run() fails with an exception.
     */
    void afterTask();

    /**
     * The mode reported for tasks run under this context.
     */
    int taskMode();
}
