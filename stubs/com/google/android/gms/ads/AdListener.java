// Stand-in for Google Mobile Ads, which no registry here serves: only the members the game calls.
package com.google.android.gms.ads;

/**
 * Told when an ad has loaded.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
