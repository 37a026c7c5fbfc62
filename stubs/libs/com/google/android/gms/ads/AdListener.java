// Stand-in for the ad service's AdListener (com.google.android.gms.ads, not served here), written
// for this project: since no ad ever loads, none of these is called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
