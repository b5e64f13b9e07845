package functions;

import f.c_2;

/**
 * Declares no member beyond those inherited from c_2.
 */
public interface Binder extends c_2 {}
