/*
 * Drives the menu with GameHost's touches at the centres of Mainstate.regions. Flings step the
 * selection, and the centre button selects. Confirm places a firework at the ground point the view
 * aims at, dragging turns the view within its limits, and the right button opens setup only once
 * something is placed.
 */
package com.solberex.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taltezo.androidtemp.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The menu, aiming and placing, through touches at the buttons' own regions.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Indexes into Mainstate.regions for the five buttons; every tap below relies on this order.
     */
    private static final int CENTRE = 0, LEFT = 1, RIGHT = 2, CANCEL = 3, CONFIRM = 4;
    private Fireworks activity;
    private Mainstate game;

    @Before
    public void launch() {
        activity = GameHost.launch().get();
        // Engine.getState() gives the running Mainstate, whose fields the tests read.
        game = (Mainstate) Engine.getState();
    }

    private void tap(int button) {
        GameHost.tap(activity, Mainstate.regions.get(button));
    }

    @Test
    public void flingsMoveTheSelectionOneEntryClampedAtBothEnds() throws InterruptedException {
        GameHost.drag(activity, 1500, 300, -800, 0);
        // A fling of 800 pixels to the left steps to the next entry. waitFor is needed because the
        // game's loop thread applies it.
        assertTrue(GameHost.waitFor(() -> game.selectIndex == 1));
        GameHost.drag(activity, 500, 300, 800, 0);
        assertTrue(GameHost.waitFor(() -> game.selectIndex == 0));
        GameHost.drag(activity, 500, 300, 800, 0);
        // At entry 0 a further fling right must change nothing; the sleep gives the loop thread
        // time to act first.
        Thread.sleep(100);
        assertEquals(0, game.selectIndex);
    }

    @Test
    public void selectThenConfirmPlacesAtTheGroundTargetAndRefusesASecondOneThere() {
        tap(CENTRE);
        // The selection is the first definition itself, not a copy.
        assertSame(FireworkDefinition.fireworks.get(0), game.selected);

        tap(CONFIRM);
        assertEquals(1, Mainstate.entities.size());
        // The default view looks 30 degrees down from (0, 15, 35): the ray meets the ground at z 9.
        FireworkEntity placed = Mainstate.entities.get(0);
        assertEquals(0, placed.position.x, 0.01);
        assertEquals(0, placed.position.y, 0.01);
        // 35 - 15 / tan 30° = 35 - 25.98 ≈ 9.02, with 0.05 of slack.
        assertEquals(35 - 15 / Math.tan(Math.toRadians(30)), placed.position.z, 0.05);

        // A second confirm at the same target adds nothing.
        tap(CONFIRM);
        assertEquals(1, Mainstate.entities.size());

        tap(CANCEL);
        assertNull(game.selected);
        // With the selection dropped, the left button in the menu clears every placed firework.
        tap(LEFT);
        assertTrue(Mainstate.entities.isEmpty());
    }

    @Test
    public void draggingTurnsTheViewOnlyWithinItsLimitsAndTheTargetStaysInTheField() {
        tap(CENTRE);
        // A drag of 8000 pixels each way overshoots both limits, so only the clamps decide the
        // view.
        GameHost.drag(activity, 960, 200, 8000, 8000);
        // Yaw stops at 75 degrees and pitch at -60 degrees.
        double yaw = Math.toRadians(75 - 90), pitch = Math.toRadians(-60);
        // The target lies 40 units from the eye, so tx = 40 · cos(-15°) · cos(-60°) ≈ 19.32 and ty
        // = 15 - 34.64 ≈ -19.64.
        assertEquals(40 * Math.cos(yaw) * Math.cos(pitch), game.camera.tx, 0.01);
        assertEquals(15 + 40 * Math.sin(pitch), game.camera.ty, 0.01);

        // Looking far away: the target is pulled back to z -110.
        GameHost.drag(activity, 960, 900, -3000, -2578);
        tap(CONFIRM);
        FireworkEntity far = Mainstate.entities.get(0);
        assertTrue(far.position.z >= -110 && far.position.z < -109);

        // Looking up: nothing can be placed.
        GameHost.drag(activity, 960, 900, 0, -4000);
        tap(CONFIRM);
        assertEquals(1, Mainstate.entities.size());
    }

    @Test
    public void setupOpensOnlyWithAFireworkPlacedAndItsCentreButtonCyclesTheModes() {
        // With nothing placed, right leaves the game in the menu. The centre tap selects, confirm
        // places one firework and cancel drops the selection.
        tap(RIGHT);
        tap(CENTRE);
        assertNotNull("still in the menu, so the centre button selected", game.selected);
        tap(CONFIRM);
        tap(CANCEL);

        tap(RIGHT);
        // Now setup opens, and each centre tap steps launchMode 0 → 1 → 2 → 0.
        for (int mode : new int[]{1, 2, 0}) {
            tap(CENTRE);
            assertEquals(mode, game.launchMode);
        }
        tap(LEFT);
        // The first left leaves setup and the second clears in the menu.
        tap(LEFT);
        assertTrue("back in the menu, the left button clears", Mainstate.entities.isEmpty());
    }
}
