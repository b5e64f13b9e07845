package functions;

import f.c_2;

/**
 * Declares no member beyond those inherited from c_2.
 */
public interface Provider extends c_2 {}
