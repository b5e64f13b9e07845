package base;

// The result of work that produces no value
public final class VoidValue {

    public static final VoidValue INSTANCE = new VoidValue();

    private VoidValue() {}

    @Override
    public String toString() {
        return "VoidValue";
    }
}
