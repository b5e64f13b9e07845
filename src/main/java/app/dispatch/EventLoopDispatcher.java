/*
 * A TaskQueue built with the constructor flag false; it adds no behaviour of its own.
 */
package app.dispatch;

import internal.TaskQueue;

public final class EventLoopDispatcher extends TaskQueue {

    public EventLoopDispatcher() {
        super(false);
    }
}
