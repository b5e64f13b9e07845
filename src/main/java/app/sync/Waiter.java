/*
 * Type that MutexKt's mutex factories return; it declares tryResume and completeResume.
 */
package app.sync;

import coroutines.Continuation;

public interface Waiter {

    Object tryResume(Object result, Continuation idempotent);

    void completeResume(final Object token);

}
