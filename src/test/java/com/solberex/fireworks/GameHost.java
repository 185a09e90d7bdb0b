package com.solberex.fireworks;

import android.view.MotionEvent;

import com.taltezo.androidtemp.engine.Renderer.andRenderer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the host's part for the game: Robolectric opens the activity, and this stands in for the
 * GL thread, which Robolectric does not run, by calling the renderer's callbacks.
 */
public final class GameHost {
    public static final int WIDTH = 1920, HEIGHT = 1080;

    private GameHost() {
    }

    /**
     * Opens Fireworks as a first start (nothing placed, no premium), creates and sizes the surface
     * and draws the first frame.
     */
    public static ActivityController<Fireworks> launch() {
        // The stand-in device's media decoder: every track lasts two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Mainstate.entities.clear();
        Mainstate.projectiles.clear();
        Mainstate.particles.clear();
        Mainstate.newParticles.clear();
        Mainstate.regions.clear();
        Mainstate.showThanks = 0;
        Mainstate.adCount = 1;
        Mainstate.limit = 3;
        ActivityController<Fireworks> controller = Robolectric.buildActivity(Fireworks.class).setup();
        andRenderer renderer = controller.get().mGLView.mAndRenderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
        renderer.onDrawFrame(null);
        return controller;
    }

    public static void frames(Fireworks activity, int count) {
        for (int i = 0; i < count; i++) activity.mGLView.mAndRenderer.onDrawFrame(null);
    }

    /**
     * A finger down and up at the centre of the region, then the frame that the tap requests.
     */
    public static void tap(Fireworks activity, ButtonRegion region) {
        float x = region.x + region.w / 2, y = region.y + region.h / 2;
        touch(activity, MotionEvent.ACTION_DOWN, x, y, 0);
        touch(activity, MotionEvent.ACTION_UP, x, y, 10);
        frames(activity, 1);
    }

    /**
     * A finger put down at (x, y) and moved by (dx, dy) in ten steps of 10 ms, then lifted. The game
     * turns the view from the second step on, so by nine tenths of the drag.
     */
    public static void drag(Fireworks activity, float x, float y, float dx, float dy) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y, 0);
        for (int i = 1; i <= 10; i++) touch(activity, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 10 * i);
        touch(activity, MotionEvent.ACTION_UP, x + dx, y + dy, 110);
        frames(activity, 1);
    }

    private static void touch(Fireworks activity, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        activity.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Waits up to two seconds for the game's loop thread to bring the condition about.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        return condition.getAsBoolean();
    }
}
