// Stand-in for Audience Network's AdError: the error passed to onError (a load without a placement id).
package com.facebook.ads;

public class AdError {
}
