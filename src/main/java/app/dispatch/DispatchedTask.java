/*
 * Wraps a Runnable as a scheduler Task that keeps its submission time and TaskContext.
 */
package app.dispatch;

import dispatchers.DebugStrings;

public final class DispatchedTask extends Task {

    public final Runnable block;
    public DispatchedTask(
            Runnable block,
            final long submissionTime,
            final TaskContext taskContext
    ) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public void run() {
        try {
            block.run();
        } finally {
            taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        return "Task["
                + DebugStrings.simpleClassName(block) + '@'
                + DebugStrings.hexAddress(block) + ", "
                + submissionTime + ", "
                + taskContext + "]";
    }
}
