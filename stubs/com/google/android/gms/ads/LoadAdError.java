// Stand-in for the AdMob SDK's LoadAdError: the error passed to a failed load (a load without an ad unit id).
package com.google.android.gms.ads;

public class LoadAdError {
}
