/*
 * Gesture carrying two float values, x and y, fixed at construction.
 */
package com.taltezo.androidtemp.engine.Input;

public class FlingGesture extends Gesture {
    public final float x;
    public final float y;

    public FlingGesture(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
