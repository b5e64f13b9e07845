package app.dispatch;

import java.util.concurrent.TimeUnit;

// Settings of the shared scheduler behind DefaultDispatcher and IoDispatcher
final class SchedulerDefaults {

    public static final int CORE_POOL_SIZE =
            Math.max(2, Runtime.getRuntime().availableProcessors());

    /**
     * Caps the threads of the scheduler, and so the blocking tasks running at once.
     */
    public static final int MAX_POOL_SIZE = Math.max(CORE_POOL_SIZE, 64);

    public static final long IDLE_KEEP_ALIVE_NANOS = TimeUnit.SECONDS.toNanos(60);

    public static final String SCHEDULER_NAME = "DefaultDispatcher";

    public static final TaskContext NON_BLOCKING = new TaskModeContext(0);

    public static final TaskContext BLOCKING = new TaskModeContext(1);

    private SchedulerDefaults() {}
}
