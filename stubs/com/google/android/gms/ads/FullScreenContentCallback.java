// Stand-in for the AdMob SDK's FullScreenContentCallback: interstitial show/dismiss callbacks.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
