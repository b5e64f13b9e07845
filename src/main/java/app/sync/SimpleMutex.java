package app.sync;

import base.Outcome;

import coroutines.Continuation;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A non-reentrant mutex. The owner slot holds the no-owner marker while unlocked, null while
 * locked without an owner, or the owner itself.
 */
final class SimpleMutex implements Waiter {

    private final AtomicReference<Object> owner;

    SimpleMutex(boolean locked) {
        this.owner = new AtomicReference<>(locked ? null : MutexKt.getNoOwnerMarker());
    }

    public boolean isLocked() {
        return owner.get() != MutexKt.getNoOwnerMarker();
    }

    public boolean tryLock(Object newOwner) {
        return owner.compareAndSet(MutexKt.getNoOwnerMarker(), newOwner);
    }

    /**
     * First step of a resume: takes the lock for the idempotent continuation. Null means the
     * mutex is held and nothing was taken.
     */
    @Override
    public Object tryResume(Object result, Continuation idempotent) {
        return tryLock(idempotent) ? new ResumeToken(idempotent, result) : null;
    }

    // Second step: hands the result to the new owner, outside the lock update
    @Override
    public void completeResume(final Object token) {
        ResumeToken resume = (ResumeToken) token;
        if(resume.continuation != null) resume.continuation.resumeWith(Outcome.wrap(resume.result));
    }

    private static final class ResumeToken {

        final Continuation continuation;

        final Object result;

        ResumeToken(Continuation continuation, Object result) {
            this.continuation = continuation;
            this.result = result;
        }
    }
}
