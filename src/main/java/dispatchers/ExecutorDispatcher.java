package dispatchers;

import java.io.Closeable;

/**
 * A dispatcher that owns its threads and can be closed to release them.
 */
public abstract class ExecutorDispatcher extends Dispatcher implements Closeable {

    @Override
    public abstract void close();
}
