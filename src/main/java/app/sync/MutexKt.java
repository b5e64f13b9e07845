/*
 * Makes SimpleMutex instances, returned as Waiter, and holds shared marker objects, of which only
 * noOwnerMarker is exposed.
 */
package app.sync;

import internal.Marker;

public abstract class MutexKt {

    private static final Marker noOwnerMarker = new Marker("NO_OWNER");
    private static final Marker alreadyLockedMarker = new Marker("ALREADY_LOCKED_BY_OWNER");

    public static Waiter createMutex(final boolean locked) {
        return new SimpleMutex(locked);
    }

    // Bit 1 of the mask makes the mutex start unlocked
    public static Waiter createMutexWithDefaults(final boolean locked, int mask, Object unused) {
        // For example, mask 1 with locked true gives an unlocked mutex, while mask 0 keeps locked
        // as given.
        return createMutex((mask & 1) != 0 ? false : locked);
    }

    public static Marker getNoOwnerMarker() { return noOwnerMarker; }
}
