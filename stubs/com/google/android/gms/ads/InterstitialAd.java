/*
 * Stand-in for the Google Mobile Ads interstitial, which is not rebuilt here: loading fetches
 * nothing and reports a blank ad as loaded to the listener at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
