/*
 * Checks the premium purchase using the store's test answer. Unpaid, the locked last entry stays
 * and the banner shows. Paid, the list grows, the thanks line shows, and neither the banner nor
 * the interstitial comes back. The @After resets the store answer and Premium.hasPremium because
 * both are static and would carry into the next test.
 */
package com.solberex.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdView;
import com.taltezo.androidtemp.engine.Engine;

import billing.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private Fireworks activity;

    @After
    public void forgetThePurchase() {
        Store.answerPaidForTest(false);
        Premium.hasPremium = false;
    }

    /**
     * Opens the game, lets the banner load, and taps the centre button on the locked last entry.
     */
    private void buyPremium() throws InterruptedException {
        activity = GameHost.launch().get();
        Thread.sleep(200);
        // The sleep and the idle let the banner's ad load and its visibility change reach the main
        // thread before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the banner shows without premium", activity.banner.isVisible());
        ((Mainstate) Engine.getState()).selectIndex = 10;
        GameHost.tap(activity, Mainstate.regions.get(0));
    }

    @Test
    public void withTheStoreUnpaidThePremiumEntryStaysLockedAndTheAdsStay() throws InterruptedException {
        buyPremium();
        GameHost.frames(activity, 1);

        assertFalse(Premium.hasPremium);
        // Unpaid, the list keeps 11 entries, the last of type 99, the locked one.
        assertEquals(11, FireworkDefinition.fireworks.size());
        assertEquals(99, FireworkDefinition.fireworks.get(10).type);
        assertNull("buying does not select the locked entry", ((Mainstate) Engine.getState()).selected);
        assertTrue(activity.banner.isVisible());
    }

    @Test
    public void onceThePurchaseIsPaidTheSpecialFireworksAreListedAndTheAdsStop() throws InterruptedException {
        Store.answerPaidForTest(true);
        buyPremium();
        // requestBuyPremium only sets Mainstate.rebuildDefs, so this frame rebuilds the list, from
        // 11 entries to 14 with no type 99 left.
        GameHost.frames(activity, 1);

        assertTrue(Premium.hasPremium);
        assertEquals(14, FireworkDefinition.fireworks.size());
        for (FireworkDefinition d : FireworkDefinition.fireworks) assertTrue(d.type != 99);
        assertTrue(Mainstate.showThanks > 1);
        assertFalse(activity.banner.isVisible());
        // The banner's next ad loads, as the ad service refreshes it, and must not bring it back.
        ReflectionHelpers.<AdView>getField(activity.banner, "adView").loadAd(null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.banner.isVisible());
        // showInter checks hasPremium on the UI thread, so after the idle no ad activity may have
        // started.
        activity.showInter();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aBannerMadeHiddenStaysHiddenWhenItsAdLoads() throws InterruptedException {
        activity = GameHost.launch().get();
        // An Ad built with false starts hidden, and loading its ad must not show it.
        Ad hidden = new Ad("unit", Ad.ALIGN_BOTTOM, false);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hidden.isVisible());
    }
}
