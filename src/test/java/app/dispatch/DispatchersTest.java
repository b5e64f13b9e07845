/*
 * Checks the shared dispatchers by watching how dispatched blocks run: their thread names, how
 * many run at once under a limited view, and refusal of a zero limit.
 */
package app.dispatch;

import static org.junit.Assert.*;

import dispatchers.Dispatcher;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DispatchersTest {

    /**
     * Waits at most five seconds, so a block that never runs fails the test instead of hanging it.
     */
    private static String threadNameOn(Dispatcher dispatcher) throws Exception {
        CompletableFuture<String> name = new CompletableFuture<>();
        dispatcher.dispatch(null, () -> name.complete(Thread.currentThread().getName()));
        return name.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void defaultAndIoRunOnSchedulerThreads() throws Exception {
        assertTrue(threadNameOn(DefaultDispatcher.instance).startsWith("DefaultDispatcher-worker-"));
        // IoDispatcher uses the same scheduler as DefaultDispatcher, so its threads carry the same
        // name prefix.
        assertTrue(threadNameOn(IoDispatcher.instance).startsWith("DefaultDispatcher-worker-"));
    }

    @Test
    public void limitedViewCapsParallelism() throws Exception {
        // Six 50 ms blocks under a limit of two: the maximum must equal 2, so the test fails if
        // the cap is exceeded or if the blocks never overlap.
        Dispatcher limited = IoDispatcher.instance.limitedParallelism(2);
        AtomicInteger running = new AtomicInteger();
        AtomicInteger maxRunning = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(6);
        for(int i = 0; i < 6; i++) {
            limited.dispatch(null, () -> {
                maxRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
                try {
                    Thread.sleep(50);
                } catch(InterruptedException ignored) {
                }
                running.decrementAndGet();
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(2, maxRunning.get());
    }

    @Test(expected = IllegalArgumentException.class)
    public void zeroParallelismIsRefused() {
        DefaultDispatcher.instance.limitedParallelism(0);
    }
}
