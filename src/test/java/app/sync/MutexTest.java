/*
 * Checks the mutex's starting lock state and that a SemaphoreSegment whose slots are all cancelled
 * is unlinked from its neighbours.
 */
package app.sync;

import static org.junit.Assert.*;

import org.junit.Test;

public class MutexTest {

    private static boolean locked(Waiter mutex) {
        return ((SimpleMutex) mutex).isLocked();
    }

    @Test
    public void mutexStartsLockedOrUnlocked() {
        assertTrue(locked(MutexKt.createMutex(true)));
        assertFalse(locked(MutexKt.createMutex(false)));
        assertTrue(locked(MutexKt.createMutexWithDefaults(true, 0, null)));
        // With mask bit 1 set, the locked argument true is expected to give way to false.
        assertFalse(locked(MutexKt.createMutexWithDefaults(true, 1, null)));
    }

    @Test
    public void segmentWithAllSlotsCancelledLeavesItsList() {
        SemaphoreSegment first = new SemaphoreSegment(0, null, 0);
        SemaphoreSegment middle = new SemaphoreSegment(1, first, 0);
        SemaphoreSegment last = new SemaphoreSegment(2, middle, 0);
        first.trySetNext(middle);
        middle.trySetNext(last);

        // One cancelled slot is not enough: middle stays linked until its cleaned count reaches
        // getSlotCount, with no pointers held.
        middle.onCancellation(3, null, null);
        assertSame(SemaphoreSupport.cancelledMarker(), middle.getSlots().get(3));
        assertSame(middle, first.getNext());

        for(int i = 0; i < middle.getSlotCount(); i++) {
            if(i != 3) middle.onCancellation(i, null, null);
        }
        // Middle has a successor, so removal links first and last directly.
        assertTrue(middle.isRemoved());
        assertSame(last, first.getNext());
        assertSame(first, last.getPrev());
    }
}
