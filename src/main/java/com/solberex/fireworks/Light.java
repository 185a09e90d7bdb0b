package com.solberex.fireworks;

import com.taltezo.androidtemp.engine.Color;

import org.joml.Vector3f;

/**
 * A point light that Mainstate.sendLight hands to the lit shader. Its brightness is
 * (intensity + curFlicker) * fadeMultiplier.
 */
public class Light {
    public Color rgb;
    public final Vector3f position = new Vector3f();
    public float intensity;
    public float attenuation;
    /**
     * Each loop() picks a new flicker within ±flicker.
     */
    private final float flicker;
    public float curFlicker;
    /**
     * startAlpha falls by fade each loop(); fadeMultiplier is it clamped to 0..1, so a start above
     * 1 holds full brightness before the fade shows, and a start of 0 keeps the light dark.
     */
    private final float fade;
    public float startAlpha, fadeMultiplier;

    public Light(Color rgb, float intensity, float attenuation, float flicker, float startAlpha, float fade) {
        this.rgb = rgb;
        this.intensity = intensity;
        this.attenuation = attenuation;
        this.flicker = flicker;
        this.startAlpha = startAlpha;
        this.fade = fade;
        fadeMultiplier = Math.min(1f, Math.max(0f, startAlpha));
    }

    public void loop() {
        curFlicker = flicker * (float) (2 * Math.random() - 1);
        startAlpha -= fade;
        fadeMultiplier = Math.min(1f, Math.max(0f, startAlpha));
    }
}
