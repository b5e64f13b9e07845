// Stand-in for Audience Network's Ad: the common type of its ads, passed to listener callbacks.
package com.facebook.ads;

public interface Ad {
}
