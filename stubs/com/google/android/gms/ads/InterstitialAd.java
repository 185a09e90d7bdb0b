// Stand-in for Google Mobile Ads, which no registry here serves: only the members the game calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

/**
 * A full-screen ad: a load succeeds at once, and show() opens the ad activity, using up the
 * loaded ad, as the real one does.
 */
public class InterstitialAd {
    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        context.startActivity(new Intent().setClassName(context, "com.google.android.gms.ads.AdActivity"));
    }
}
