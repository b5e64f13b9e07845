/*
 * One segment of a semaphore's waiter queue: a QueueSegment that holds
 * SemaphoreSupport.segmentSize() slots in an atomic array. When the waiter in a slot is cancelled,
 * onCancellation overwrites that slot with the cancelled marker and then calls onSlotCleaned.
 */
package app.sync;

import coroutines.ExecutionContext;

import java.util.concurrent.atomic.AtomicReferenceArray;

import internal.Marker;
import internal.QueueSegment;

final class SemaphoreSegment extends QueueSegment {

    private final AtomicReferenceArray slots;

    public SemaphoreSegment(final long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        this.slots = new AtomicReferenceArray(SemaphoreSupport.segmentSize());
    }

    @Override
    public int getSlotCount() {
        return SemaphoreSupport.segmentSize();
    }

    @Override
    public void onCancellation(final int index, final Throwable cause, final ExecutionContext context) {
        Marker cancelled = SemaphoreSupport.cancelledMarker();
        // The slot is marked before onSlotCleaned runs, so the marker is already in place when the
        // base class handles the cleaned slot.
        getSlots().set(index, cancelled);
        onSlotCleaned();
    }

    public final AtomicReferenceArray getSlots() {
        return slots;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + ']';
    }
}
