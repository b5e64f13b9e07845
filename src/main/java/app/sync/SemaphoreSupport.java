package app.sync;

import internal.Marker;

final class SemaphoreSupport {

    // Stored in a slot whose waiter was cancelled
    private static final Marker CANCELLED = new Marker("CANCELLED");

    private SemaphoreSupport() {}

    /**
     * Slots per SemaphoreSegment.
     */
    static int segmentSize() {
        return 16;
    }

    static Marker cancelledMarker() {
        return CANCELLED;
    }
}
