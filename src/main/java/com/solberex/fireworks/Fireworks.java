package com.solberex.fireworks;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.taltezo.androidtemp.engine.Renderer.AndroidApplication;

import billing.Store;

/**
 * The launcher activity: starts the game with a Mainstate, and keeps the ads and the premium
 * purchase.
 */
public class Fireworks extends AndroidApplication {
    private static final String PREMIUM_SKU = "premium";
    private static final String BANNER_UNIT = "fireworks-banner";
    private static final String INTERSTITIAL_UNIT = "fireworks-interstitial";
    /**
     * Frames of the thanks line after a purchase; Mainstate shows it while above 1.
     */
    private static final int THANKS_FRAMES = 5 * 60;

    public static Fireworks me;
    Ad banner;
    InterstitialAd interstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        me = this;
        // The start state must be set before super.onCreate builds the GL view.
        start(new Mainstate());
        super.onCreate(savedInstanceState);

        Premium.hasPremium = Store.owns(PREMIUM_SKU);
        if (!Premium.hasPremium) {
            banner = new Ad(BANNER_UNIT, Ad.ALIGN_TOP);
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(INTERSTITIAL_UNIT);
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the loaded interstitial and loads the next; never with premium.
     */
    public void showInter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Premium.hasPremium && interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    /**
     * Asks the store to sell premium. Once paid, the next frame lists the special fireworks, the
     * thanks line shows and the ads stop; unpaid, nothing changes.
     */
    public void requestBuyPremium() {
        if (Store.purchase(this, PREMIUM_SKU)) {
            Premium.hasPremium = true;
            Mainstate.rebuildDefs = true;
            Mainstate.showThanks = THANKS_FRAMES;
            Mainstate.purchase.play();
            banner.hide();
        }
    }
}
