package com.taltezo.androidtemp.engine;

import com.taltezo.androidtemp.engine.Input.Gesture;
import com.taltezo.androidtemp.engine.Input.Touch;

/**
 * An abstract State class which represents a game state.
 */
public abstract class State
{
    // resize flag of the state
    public boolean resized;

    /**
     * Starts the state
     */
    public abstract void create();

    /**
     * advances this state by the given time
     */
    public abstract void step(double delta);

    /**
     * Performs a fixed step.
     */
    public abstract void fixedStep();

    /**
     * Does nothing by default, so a state overrides only the input it handles.
     */
    public void onTouch(Touch touch){

    }

    /**
     * Same for gestures: a no-op unless overridden.
     */
    public void onGesture(Gesture gesture){

    }

    /**
     * Draws the state.
     */
    public abstract void draw();

    /**
     * deactivates this state
     */
    public abstract void end();

    /**
     * notifies the state about a resize of the application screen
     * 
     * @param w
     *            new width of the view
     * @param h
     *            new height of the view
     */
    public abstract void resized(int w, int h);


}
