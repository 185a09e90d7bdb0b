/*
 * Checks that pausing the activity halts the game's step loop and the ambience music, and that
 * resuming restarts both. The loop is watched through Mainstate.showThanks, which each step counts
 * down.
 */
package com.solberex.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
    @Test
    public void pausingStopsTheStepsAndTheMusicAndResumingRestartsThem() throws InterruptedException {
        ActivityController<Fireworks> controller = GameHost.launch();
        // The MediaPlayer is read by reflection from the private player field.
        MediaPlayer music = ReflectionHelpers.getField(Mainstate.ambience, "player");
        assertTrue(music.isPlaying());

        controller.pause();
        // Waiting first lets a step that is still running finish, so it cannot count the new value
        // down.
        Thread.sleep(50);
        // step() counts the thanks line down; while paused it must stand still.
        Mainstate.showThanks = 1000;
        Thread.sleep(150);
        assertEquals(1000, Mainstate.showThanks, 0);
        assertFalse(music.isPlaying());

        controller.resume();
        // waitFor allows up to two seconds for the loop to run again.
        assertTrue(GameHost.waitFor(() -> Mainstate.showThanks < 1000));
        assertTrue(music.isPlaying());
    }
}
