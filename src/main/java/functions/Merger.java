package functions;

import f.c_2;

public interface Merger extends c_2 {

    /**
     * Takes three arguments; the untyped result must be cast by callers.
     */
    Object invoke(Object first, Object second, Object third);
}
