package app.coroutine;

import base.Failures;
import base.Outcome;
import base.VoidValue;

import coroutines.Continuation;

import functions.Combiner;
import functions.Converter;

import internal.CancellableResumption;

import intrinsics.CoroutineIntrinsics;

// Starts coroutines through their dispatcher; a failure while starting is passed to the completion
public abstract class CoroutineStarter {

    /**
     * Receiver is an optional extra receiver that is passed to the {@code block}
     */
    public static void startCoroutineCancellable(
            final Combiner block,
            final Object receiver,
            Continuation completion,
            final Converter onCancellation
    ) {
        // Creating, intercepting and dispatching all sit inside the try, so a throw at any of
        // these steps reaches the completion instead of being lost.
        try {
            Continuation completionIntercepted = CoroutineIntrinsics.intercept(
                    CoroutineIntrinsics.createUnintercepted(block, receiver, completion)
            );
            CancellableResumption.resumeCancellableWith(completionIntercepted,
                    Outcome.wrap(VoidValue.INSTANCE), onCancellation);
        } catch(Throwable e) {
            // The completion is resumed with the failure, and then the same throwable propagates
            // to the caller.
            resumeWithException(completion, e);
        }
    }

    // Bit 4 of the mask drops the cancellation handler
    public static void startCoroutineCancellableWithDefaults(
            final Combiner block,
            final Object receiver,
            Continuation completion,
            final Converter onCancellation,
            int mask,
            Object unused
    ) {
        // Only bit 4 is read. Other mask bits and the last argument are ignored.
        startCoroutineCancellable(block, receiver, completion,
                (mask & 4) != 0 ? null : onCancellation);
    }

    /**
     * The block is already a continuation, so it is only intercepted and not created here.
     */
    public static void startCoroutine(final Continuation block, Continuation completion) {
        try {
            Continuation completionIntercepted = CoroutineIntrinsics.intercept(block);
            // No cancellation handler is passed on this path.
            CancellableResumption.resumeCancellableWithDefaults(completionIntercepted,
                    Outcome.wrap(VoidValue.INSTANCE), null, 2, null);
        } catch(Throwable e) {
            resumeWithException(completion, e);
        }
    }

    // Resumes the completion with the failure, then rethrows it unchanged
    private static void resumeWithException(Continuation completion, Throwable e) {
        completion.resumeWith(Outcome.wrap(Failures.create(e)));
        // Written as a throw so callers can treat this as non-returning. rethrowUnchecked itself
        // never returns normally.
        throw rethrowUnchecked(e);
    }

    /**
     * T is erased, so the cast is unchecked and any Throwable, checked ones included, leaves
     * unwrapped without a throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
