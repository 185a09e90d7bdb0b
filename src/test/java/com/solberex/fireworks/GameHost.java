package com.solberex.fireworks;

import com.taltezo.androidtemp.engine.Renderer.andRenderer;

import dalvik.system.CloseGuard;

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
        // Robolectric reports every resource never closed; the engine leaves its sound files open.
        CloseGuard.setEnabled(false);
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
}
