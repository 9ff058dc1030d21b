/*
 * Stand-in for Google Mobile Ads' InterstitialAd: an ad service is not rebuilt here. No ad ever
 * loads: loadAd tells the listener that loading failed, and isLoaded stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** Loading failed because there was no ad to show. */
    private static final int NO_AD = 3;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(NO_AD);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
