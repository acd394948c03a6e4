/*
 * Stand-in for the Google Mobile Ads listener, which is not rebuilt here: only the callbacks the
 * app overrides, each doing nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
