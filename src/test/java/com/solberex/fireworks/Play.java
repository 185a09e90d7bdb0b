package com.solberex.fireworks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltezo.androidtemp.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (see README), not a test: the normal run leaves it out by its name. Opens the
 * game, draws about 60 frames a second for five seconds while the game's own loop thread steps
 * it, then pauses and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() throws InterruptedException {
        ActivityController<Fireworks> controller = GameHost.launch();
        int frames = 0;
        for (long end = System.nanoTime() + 5_000_000_000L; System.nanoTime() < end; frames++) {
            controller.get().mGLView.mAndRenderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(16);
        }
        System.out.println("Fireworks drew " + frames + " frames; state " + Engine.getState().getClass().getSimpleName()
                + ", menu of " + FireworkDefinition.fireworks.size() + " entries, first \"" + FireworkDefinition.fireworks.get(0).title + "\"");
        controller.pause().stop().destroy();
    }
}
