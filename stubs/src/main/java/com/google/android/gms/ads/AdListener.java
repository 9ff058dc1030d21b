/*
 * Stand-in for Google Mobile Ads' AdListener: an ad service is not rebuilt here. The app overrides
 * what it needs; each call does nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
