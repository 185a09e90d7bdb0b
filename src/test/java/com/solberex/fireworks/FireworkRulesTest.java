/*
 * Checks the rules that the show's lights, rockets and sparks keep: an entity's light is dark
 * until it goes off, a light with no flicker or fade holds steady, a rocket bursts into particles
 * under a light that holds and then fades, and a spark keeps its own copy of its start point.
 */
package com.solberex.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltezo.androidtemp.engine.Color;

import org.joml.Vector3f;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the fireworks' lights, projectiles and particles that the show rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class FireworkRulesTest {
    @Before
    public void launch() {
        // Launching clears Mainstate's static lists, which would otherwise carry over between
        // tests, and draws the first frame.
        GameHost.launch();
    }

    /**
     * Example: intensity 0.3, curFlicker 0 and fadeMultiplier 1 give 0.3.
     */
    private static float brightness(Light l) {
        return (l.intensity + l.curFlicker) * l.fadeMultiplier;
    }

    @Test
    public void anEntitysLightIsDarkBeforeItGoesOffAndLitAfter() {
        FireworkEntity bottle = new FireworkEntity(FireworkDefinition.fireworks.get(0), new Vector3f(3, 0, 4));
        // Before activate() the light must give exactly zero brightness.
        assertEquals(0, brightness(bottle.getLight()), 0);

        bottle.activate();
        // One loop after activate() is enough to light it, and the light sits at height 8, not on
        // the ground.
        bottle.loop();
        Light lit = bottle.getLight();
        assertTrue(brightness(lit) > 0);
        assertEquals(8, lit.position.y, 0.01);
    }

    @Test
    public void theLanternLightShinesSteadily() {
        // With flicker 0, fade 0 and start 1.0, each loop() sets curFlicker to 0 and leaves
        // startAlpha at 1, so after 100 loops the brightness is exactly 0.3 * 1.
        Light lantern = new Light(new Color(1, 1, 1), 0.3f, 0.05f, 0, 1.0f, 0);
        for (int i = 0; i < 100; i++) lantern.loop();
        assertEquals(0.3f, brightness(lantern), 0);
    }

    @Test
    public void aRocketBurstsIntoParticlesAndItsLightHoldsThenFadesOut() {
        FireworkProjectile rocket = new FireworkProjectile(0, 0, 0, Mainstate.cube, 50, 3, FireworkDefinition.ARROW);
        assertNull(rocket.getLight());
        while (!rocket.detonated) rocket.loop();
        // The burst queues its particles in newParticles.
        assertTrue(Mainstate.newParticles.size() >= 30);

        Light burst = rocket.getLight();
        assertNotNull(burst);
        assertEquals(1, burst.fadeMultiplier, 0);
        for (int i = 0; i < 200; i++) rocket.loop();
        // The old reference is checked, so the fade must show on that same Light object.
        rocket.getLight();
        assertEquals(0, burst.fadeMultiplier, 0);
        assertTrue(rocket.lightFade <= 0);
    }

    @Test
    public void sparksKeepTheirOwnPositionWhenTheFireworkMoves() {
        Vector3f firework = new Vector3f(1, 2, 3);
        // The constructor copies the three coordinates, so moving the vector afterwards leaves the
        // spark at y 2.
        Particle spark = new Particle(3, firework, new Vector3f(), 0, Color.WHITE);
        firework.set(50, 50, 50);
        assertEquals(2, spark.y, 0);
        assertFalse(spark.life <= 0);
    }
}
