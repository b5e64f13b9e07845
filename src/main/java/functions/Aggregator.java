package functions;

import f.c_2;

public interface Aggregator extends c_2 {

    /**
     * Takes four arguments; the untyped result must be cast by callers.
     */
    Object invoke(Object first, Object second, Object third, Object fourth);
}
