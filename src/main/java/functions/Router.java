package functions;

import f.c_2;

/**
 * Declares no member beyond those inherited from c_2.
 */
public interface Router extends c_2 {}
