/*
 * Places one smart-banner ad over the activity's existing content, positioned by an alignment
 * code, and lets callers switch it between visible and invisible. The constructor only records its
 * settings and then posts all view work to the UI thread. That posted work builds a
 * gravity-aligned RelativeLayout, builds the request, creates the AdView, attaches a load
 * listener, adds the layout to the window and then starts loading. show() and hide() set the
 * shared show flag on the calling thread and post the visibility change, and the load listener
 * reads that same flag. adView is assigned only inside the posted work, so isVisible, show and
 * hide need that work to have run first.
 */
package com.solberex.fireworks;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.taltezo.androidtemp.engine.Engine;
import com.taltezo.androidtemp.engine.Renderer.AndroidApplication;

import java.util.Timer;
import java.util.TimerTask;

public class Ad {
    public static final int ALIGN_TOP = 0;
    public static final int ALIGN_BOTTOM = 1;
    public static final int ALIGN_LEFT = 2;
    public static final int ALIGN_RIGHT = 3;

    public static final int ADTYPE_BANNER = 0;
    public static final int ADTYPE_SMARTBANNER = 1;
    public static final int ADTYPE_FULL_WIDTH = 2;

    private int align = ALIGN_TOP;
    private String pub;
    private AdView adView;
    private AdRequest adRequest;

    private boolean show = false;
    private boolean initShow = false;

    private static final int VISIBILITY_SHOW = 0;
    private static final int VISIBILITY_HIDE = 1;

    /**
     * Same as passing visible as true: the banner appears once its first ad loads.
     */
    public Ad(String pub, int align){
        create(pub, align, VISIBILITY_SHOW);
    }

    /**
     * With visible false the banner stays INVISIBLE after loading until show() is called.
     */
    public Ad(String pub, int align, boolean visible){
        create(pub, align, visible ? VISIBILITY_SHOW : VISIBILITY_HIDE);

    }

    private void create(String pub, int align, int visibility){
        this.pub = pub;
        this.align = align;
        // show holds the requested state. The listener and timer below read it after hide() or
        // show() may have changed it.
        this.show = visibility == VISIBILITY_SHOW;

        final Ad ad = this;
        AndroidApplication.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window w = AndroidApplication.activity.getWindow();

                RelativeLayout layout = new RelativeLayout(AndroidApplication.context);

                // Any code other than the four ALIGN values falls back to top-centre, the same as
                // ALIGN_TOP. Left and right alignment centre the banner vertically.
                switch (ad.align){
                    case ALIGN_TOP:
                        layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                        layout.setVerticalGravity(Gravity.TOP);
                        break;
                    case ALIGN_BOTTOM:
                        layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                        layout.setVerticalGravity(Gravity.BOTTOM);
                        break;
                    case ALIGN_LEFT:
                        layout.setHorizontalGravity(Gravity.LEFT);
                        layout.setVerticalGravity(Gravity.CENTER_VERTICAL);
                        break;
                    case ALIGN_RIGHT:
                        layout.setHorizontalGravity(Gravity.RIGHT);
                        layout.setVerticalGravity(Gravity.CENTER_VERTICAL);
                        break;
                    default:
                        layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                        layout.setVerticalGravity(Gravity.TOP);
                        break;
                }
                AdRequest.Builder builder = new AdRequest.Builder();

                // If Engine reports no test device, a plain request is built. Otherwise that
                // device is registered as a test device on the request.
                if(Engine.getTestDevice() == null){
                    adRequest = builder.build();
                }else{
                    adRequest = builder.addTestDevice(Engine.getTestDevice()).build();
                }

                adView = new AdView(AndroidApplication.activity);
                adView.setAdUnitId(ad.pub);
                adView.setAdSize(AdSize.SMART_BANNER);
                // The starting visibility matches the requested state, so a banner created hidden
                // is never shown before its first load.
                adView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layout.addView(adView);
                adView.setAdListener(new AdListener(){
                    public void onAdLoaded(){
                        super.onAdLoaded();
                        // Only the first load sets visibility directly. Later loads rely on the
                        // delayed show() below. A banner hidden by hide() or by the constructor
                        // stays hidden.
                        if(!initShow){
                            adView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                            initShow = true;
                        }
                        // The task runs on a Timer thread after 100 ms, so it goes through show(),
                        // which posts back to the UI thread. Each load starts a new Timer, which
                        // ends once its task has run.
                        final Timer timer = new Timer();
                        TimerTask tt = new TimerTask() {
                            @Override
                            public void run() {
                                if(show) ad.show();
                                timer.cancel();
                            }
                        };
                        timer.schedule(tt, 100);

                    }
                });

                // addContentView layers the banner layout over the current content rather than
                // replacing it. Loading starts only after the listener is attached, so the first
                // onAdLoaded is always received.
                w.addContentView(layout, lp);
                adView.loadAd(adRequest);
            }
        });
    }

    /**
     * Reads the view's actual state, not the show flag, so it can still return false just after
     * show() returns, until the UI thread runs the posted change.
     */
    public boolean isVisible(){
        return adView.getVisibility() == View.VISIBLE;
    }

    public void hide(){
        // The flag is set before posting so that a load finishing afterwards leaves the banner
        // hidden.
        show = false;
        AndroidApplication.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.INVISIBLE);

            }
        });
    }

    public void show(){
        show = true;
        AndroidApplication.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

}
