/*
 * Base for scheduler work items; it pairs a Runnable with its submission time and TaskContext.
 */
package app.dispatch;

public abstract class Task implements Runnable {

    public long submissionTime;

    public TaskContext taskContext;

    /**
     * Defaults to submission time 0 and the NON_BLOCKING context.
     */
    public Task() {
        this(0L, SchedulerDefaults.NON_BLOCKING);
    }

    public Task(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}
