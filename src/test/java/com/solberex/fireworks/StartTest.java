/*
 * Launches the game activity under Robolectric, runs ten frames through GameHost and then checks
 * what startup left behind. It checks that the activity is registered in Fireworks.me and has
 * asked for sensor landscape and a fullscreen window, and that the current engine state is a
 * Mainstate. It also checks that the firework list holds eleven entries and that the main state's
 * shaders, font and every static texture and sound have loaded.
 */
package com.solberex.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.taltezo.androidtemp.engine.Audio.Sound;
import com.taltezo.androidtemp.engine.Engine;
import com.taltezo.androidtemp.engine.Texture.Texture;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLoadsEverythingAndOpensTheMenuWithTenFireworksAndTheLockedPremiumEntry() throws IllegalAccessException {
        Fireworks activity = GameHost.launch().get();
        // The state is read only after the frames have run, so the checks below see what those
        // first frames set up.
        GameHost.frames(activity, 10);

        Mainstate game = (Mainstate) Engine.getState();
        assertSame(activity, Fireworks.me);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(11, FireworkDefinition.fireworks.size());
        // The last of the eleven entries, at index 10, must have type 99, after the ten at indices
        // 0 to 9.
        assertEquals(99, FireworkDefinition.fireworks.get(10).type);

        assertNotNull(game.shader);
        assertNotNull(game.flat2d);
        assertTrue(game.font.getLength("Select") > 0);
        // Walks every field declared on Mainstate and skips instance fields, so a static texture
        // or sound added later is checked without editing this test.
        for (Field f : Mainstate.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) continue;
            if (f.getType() == Texture.class) assertNotNull(f.getName(), f.get(null));
            if (f.getType() == Sound.class) {
                // A sound counts as loaded through its private field "isloaded", which is read by
                // that exact name.
                assertTrue(f.getName(), ReflectionHelpers.<Boolean>getField(f.get(null), "isloaded"));
            }
        }
    }
}
