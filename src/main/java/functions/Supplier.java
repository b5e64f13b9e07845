package functions;

import f.c_2;

public interface Supplier extends c_2 {

    /**
     * Takes no argument; the untyped result must be cast by callers.
     */
    Object invoke();
}
