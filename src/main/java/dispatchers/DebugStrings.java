package dispatchers;

public final class DebugStrings {

    private DebugStrings() {}

    public static String simpleClassName(Object value) {
        return value.getClass().getSimpleName();
    }

    // Identity hash in hex, so equal-but-distinct objects print differently
    public static String hexAddress(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
