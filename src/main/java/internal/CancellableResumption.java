package internal;

import coroutines.Continuation;

import functions.Converter;

public final class CancellableResumption {

    private CancellableResumption() {}

    /**
     * No dispatcher or job is in play, so nothing can cancel the continuation: the result is
     * delivered at once and onCancellation is never called.
     */
    public static void resumeCancellableWith(
            final Continuation continuation,
            final Object result,
            final Converter onCancellation
    ) {
        continuation.resumeWith(result);
    }

    // Bit 2 of the mask drops the cancellation handler (the continuation takes no bit)
    public static void resumeCancellableWithDefaults(
            final Continuation continuation,
            final Object result,
            final Converter onCancellation,
            int mask,
            Object unused
    ) {
        resumeCancellableWith(continuation, result, (mask & 2) != 0 ? null : onCancellation);
    }
}
