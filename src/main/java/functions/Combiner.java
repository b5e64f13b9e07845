package functions;

import f.c_2;

public interface Combiner extends c_2 {

    /**
     * Takes two arguments; the untyped result must be cast by callers.
     */
    Object invoke(Object first, Object second);
}
