package internal;

import coroutines.ExecutionContext;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A segment of a linked queue. Once all its slots are cleaned and nothing points at it, the
 * segment is removed from the list, except the tail, which keeps the list's end.
 */
public abstract class QueueSegment {

    // Pointers are counted from this bit up, cleaned slots below it.
    private static final int POINTERS_SHIFT = 16;

    public final long id;

    private final AtomicReference<QueueSegment> prev;

    private final AtomicReference<QueueSegment> next = new AtomicReference<>();

    private final AtomicInteger cleanedAndPointers;

    public QueueSegment(final long id, QueueSegment prev, int pointers) {
        this.id = id;
        this.prev = new AtomicReference<>(prev);
        this.cleanedAndPointers = new AtomicInteger(pointers << POINTERS_SHIFT);
    }

    public abstract int getSlotCount();

    public abstract void onCancellation(int index, Throwable cause, ExecutionContext context);

    public final QueueSegment getPrev() {
        return prev.get();
    }

    public final QueueSegment getNext() {
        return next.get();
    }

    /**
     * Links value after this segment unless another segment got there first. A removed tail
     * leaves the list as soon as it has a successor.
     */
    public final boolean trySetNext(QueueSegment value) {
        if(!next.compareAndSet(null, value)) return false;
        if(isRemoved()) remove();
        return true;
    }

    // True once every slot is cleaned and no pointer is left
    public final boolean isRemoved() {
        return cleanedAndPointers.get() == getSlotCount();
    }

    public final void onSlotCleaned() {
        if(cleanedAndPointers.incrementAndGet() == getSlotCount()) remove();
    }

    // Links the nearest live neighbours to each other, retrying while they are removed meanwhile
    private void remove() {
        if(getNext() == null) return;
        while(true) {
            QueueSegment left = aliveLeft();
            QueueSegment right = aliveRight();
            right.prev.set(left);
            if(left != null) left.next.set(right);
            if(right.isRemoved() && right.getNext() != null) continue;
            if(left != null && left.isRemoved()) continue;
            return;
        }
    }

    private QueueSegment aliveLeft() {
        QueueSegment current = getPrev();
        while(current != null && current.isRemoved()) current = current.getPrev();
        return current;
    }

    private QueueSegment aliveRight() {
        QueueSegment current = getNext();
        while(current.isRemoved() && current.getNext() != null) current = current.getNext();
        return current;
    }
}
