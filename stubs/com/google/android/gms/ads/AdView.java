// Stand-in for Google Mobile Ads, which no registry here serves: only the members the game calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View in place of the banner; a load always succeeds at once and shows nothing.
 */
public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) listener.onAdLoaded();
    }
}
