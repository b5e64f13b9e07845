package intrinsics;

import base.Failures;
import base.Outcome;

import coroutines.Continuation;

import functions.Combiner;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CoroutineIntrinsics {

    private CoroutineIntrinsics() {}

    /**
     * Once resumed, the returned continuation runs block.invoke(receiver, completion) and resumes
     * the completion with its result, or with the failure if the block threw.
     */
    public static Continuation createUnintercepted(
            final Combiner block,
            final Object receiver,
            final Continuation completion
    ) {
        return new Continuation() {
            private final AtomicBoolean started = new AtomicBoolean();

            @Override
            public void resumeWith(Object result) {
                if(!started.compareAndSet(false, true)) {
                    throw new IllegalStateException("Coroutine has already started");
                }
                // A failed start skips the block and passes the failure on.
                if(result instanceof Failures) {
                    completion.resumeWith(result);
                    return;
                }
                Object value;
                try {
                    value = block.invoke(receiver, completion);
                } catch(Throwable e) {
                    completion.resumeWith(Outcome.wrap(Failures.create(e)));
                    return;
                }
                // Outside the try, so a throw from the completion is not reported as the block's.
                completion.resumeWith(Outcome.wrap(value));
            }
        };
    }

    // No dispatcher is in play, so the continuation is returned as it is
    public static Continuation intercept(final Continuation continuation) {
        return continuation;
    }
}
