/*
 * TaskContext that reports the fixed mode it was built with and does nothing after each task.
 */
package app.dispatch;

final class TaskModeContext implements TaskContext {

    private final int mode;

    public TaskModeContext(int mode) {
        this.mode = mode;
    }

    @Override
    public void afterTask() {}

    @Override
    public int taskMode() {
        return mode;
    }
}
