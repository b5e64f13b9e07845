package app.coroutine;

import static org.junit.Assert.*;

import base.Failures;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CoroutineStarterTest {

    private final List<Object> results = new ArrayList<>();

    @Test
    public void blockResultGoesToCompletion() {
        CoroutineStarter.startCoroutineCancellable(
                (receiver, completion) -> receiver + "!", "hi", results::add, null);
        assertEquals(List.of("hi!"), results);
    }

    @Test
    public void blockFailureGoesToCompletionWithoutRethrow() {
        IllegalStateException boom = new IllegalStateException("boom");
        // The started continuation catches the block's throw, so the starter's catch is not
        // reached: the completion gets the failure once and the call returns normally.
        CoroutineStarter.startCoroutineCancellable(
                (receiver, completion) -> { throw boom; }, null, results::add, null);
        assertEquals(1, results.size());
        assertSame(boom, ((Failures) results.get(0)).exception);
    }
}
