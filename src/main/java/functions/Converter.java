package functions;

import f.c_2;

public interface Converter extends c_2 {

    /**
     * Takes one argument; the untyped result must be cast by callers.
     */
    Object invoke(Object argument);
}
