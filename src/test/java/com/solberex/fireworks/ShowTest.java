/*
 * Runs whole shows frame by frame through GameHost. Taps reach the buttons by region index: 0
 * centre, 2 right, 3 cancel and 4 confirm. While the show runs, Mainstate's particle and
 * projectile lists are watched until the game returns to setup. One test checks that each firework
 * can go off again and that only the second show brings the interstitial; the other checks that
 * far fireworks in random mode launch one at a time.
 */
package com.solberex.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.taltezo.androidtemp.engine.Engine;

import org.joml.Vector3f;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowTest {
    private Fireworks activity;
    private Mainstate game;
    /**
     * Filled by fireAndWatch: the most particles seen in one frame, and whether any projectile was
     * ever in flight.
     */
    private int mostParticles;
    private boolean rocketFlew;

    @Test
    public void showsOfDifferentFireworksRunToTheirEndAndTheSecondBringsAnInterstitial() {
        activity = GameHost.launch().get();
        game = (Mainstate) Engine.getState();
        // Bottled Up, Basic Rocket and Multicracker, each a little to the right of the last.
        for (int entry : new int[]{0, 2, 5}) {
            game.selectIndex = entry;
            // Centre selects and confirm places. The 900-pixel drag turns the view so the next
            // target differs, and cancel drops the selection to get back to the menu.
            GameHost.tap(activity, Mainstate.regions.get(0));
            GameHost.tap(activity, Mainstate.regions.get(4));
            GameHost.drag(activity, 960, 200, 900, 0);
            GameHost.tap(activity, Mainstate.regions.get(3));
        }
        assertEquals(3, Mainstate.entities.size());
        // Right opens setup, now that three fireworks are placed.
        GameHost.tap(activity, Mainstate.regions.get(2));

        fireAndWatch();
        assertTrue(rocketFlew);
        assertTrue(mostParticles > 50);
        assertTrue(Mainstate.particles.isEmpty() && Mainstate.projectiles.isEmpty());
        // After the show every entity can be activated again, ready for the second run.
        for (FireworkEntity e : Mainstate.entities) assertTrue(e.canActivate());
        // The first show starts no interstitial.
        assertNull(shadowOf(activity).getNextStartedActivity());

        fireAndWatch();
        assertEquals("com.google.android.gms.ads.AdActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back in setup: the centre button changes the activation mode.
        GameHost.tap(activity, Mainstate.regions.get(0));
        assertEquals(1, game.launchMode);
    }

    @Test
    public void inRandomModeTheFireworksFarOnTheFieldGoOffOneByOne() {
        activity = GameHost.launch().get();
        game = (Mainstate) Engine.getState();
        for (int x = -20; x <= 20; x += 10) {
            // Five Basic Rockets (entry 2) at x -20 to 20, 60 units back on the field.
            Mainstate.entities.add(new FireworkEntity(FireworkDefinition.fireworks.get(2), new Vector3f(x, 0, -60)));
        }
        // The first right opens setup and the second fires the show.
        GameHost.tap(activity, Mainstate.regions.get(2));
        GameHost.tap(activity, Mainstate.regions.get(2));
        // Frames run until the first launch, up to 1000. After 20 more frames only that one launch
        // may have happened.
        for (int frames = 0; launches() == 0 && frames < 1000; frames++) GameHost.frames(activity, 1);
        GameHost.frames(activity, 20);
        assertEquals(1, launches());
    }

    private static int launches() {
        int launches = 0;
        // Launches are the activations used: the definition's count minus what the entity has
        // left.
        for (FireworkEntity e : Mainstate.entities) launches += e.definition.activations - e.activationsLeft;
        return launches;
    }

    /**
     * Fires from setup and draws frames until the show has finished and gone back to setup.
     */
    private void fireAndWatch() {
        GameHost.tap(activity, Mainstate.regions.get(2));
        boolean finished = false;
        int frames = 0;
        // The loop stops once backToMenu has been true and then false again, so the show has ended
        // and setup is back; 6000 frames is the cap.
        for (; frames < 6000 && !(finished && !game.backToMenu); frames++) {
            GameHost.frames(activity, 1);
            mostParticles = Math.max(mostParticles, Mainstate.particles.size());
            rocketFlew |= !Mainstate.projectiles.isEmpty();
            finished |= game.backToMenu;
        }
        assertTrue("the show ended after " + frames + " frames", finished && !game.backToMenu);
    }
}
