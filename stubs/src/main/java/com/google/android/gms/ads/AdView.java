/*
 * Stand-in for Google Mobile Ads' banner AdView: an ad service is not rebuilt here. A plain view
 * that holds the banner's place in the layout; no ad ever loads into it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
