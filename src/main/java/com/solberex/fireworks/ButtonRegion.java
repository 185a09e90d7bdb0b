package com.solberex.fireworks;

/**
 * A screen rectangle in GUI pixels (y grows downward) with the action of the button drawn there.
 */
public abstract class ButtonRegion {
    public final float x, y, w, h;

    public ButtonRegion(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /**
     * Returns whether the button took the touch; false lets it fall through.
     */
    public abstract boolean onClick();
}
