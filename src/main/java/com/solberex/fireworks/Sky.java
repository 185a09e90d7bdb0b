package com.solberex.fireworks;

import org.joml.Vector3f;

/**
 * The day sky: its colour, and the sun that lights the scene. The sun circles the field once in
 * two minutes at a fixed height.
 */
public class Sky {
    private static final float SUN_STEP = (float) (2 * Math.PI / (120 * 60));

    public final Vector3f skyColor = new Vector3f(0.45f, 0.65f, 0.9f);
    /**
     * The direction from the field toward the sun.
     */
    public final Vector3f sunAngle = new Vector3f(1f, 1.5f, 0f);
    public float sunPower = 0.8f;
    private float sunTurn = 0;

    /**
     * One fixed step of the sun's path.
     */
    public void loop() {
        sunTurn += SUN_STEP;
        sunAngle.set((float) Math.cos(sunTurn), 1.5f, (float) Math.sin(sunTurn));
    }
}
