/*
 * Static, global engine settings: the active State, the stored clear colour, depth-buffer
 * switches, the GL view's render mode and SharedPreferences lookup. GL calls here act on the
 * current GL context, and the view and preference helpers go through the static context and
 * activity held by AndroidApplication.
 */
package com.taltezo.androidtemp.engine;

import android.content.SharedPreferences;
import android.opengl.GLES10;

import com.taltezo.androidtemp.engine.Renderer.AndroidApplication;

import org.joml.Vector4f;

public class Engine {
    /**
     * Returned by reference from getBackground, so callers that change it change the stored
     * colour.
     */
    private static Vector4f background = new Vector4f();

    public static void setViewport(int x, int y, int w, int h){
        GLES10.glViewport(x, y, w, h);
    }

    private static State state;

    public static State getState() {
        return state;
    }

    /**
     * Sets a new State as active. This will end the old one and create the
     * new one, so keep that in mind when using state objects.
     *
     * @param state the new state to set
     */
    public static void setState(State state)
    {
        // The identity check makes setting the already active state a no-op. The old state's end()
        // always runs before the new state's create(), and null may be passed to leave no state
        // active.
        if (Engine.state != state)
        {
            // terminate old state
            if (Engine.state != null)
                Engine.state.end();
            // setup new state & create
            Engine.state = state;
            if (Engine.state != null)
                Engine.state.create();
        }
    }

    public static void start(State state) {
        setState(state);
    }

    /**
     * Only this overload also sets the GL clear colour. The Vector4f overload below only updates
     * the stored vector.
     */
    public static void setBackground(float r, float g, float b, float a) {
        background.set(r,g,b,a);
        GLES10.glClearColor(r,g,b,a);
    }

    public static Vector4f getBackground(){
        return background;
    }

    public static void setBackground(Vector4f col){
        background.set(col);
    }

    public static void clearDepth(){
        // glClear uses the clear depth that is already set, so the value 1 set next applies from
        // the following clear on.
        GLES10.glClear(GLES10.GL_DEPTH_BUFFER_BIT);
        GLES10.glClearDepthf(1f);
    }

    public static void depthEnabled(boolean enabled){
        // The depth mask and the depth test are switched together, so depth is either written and
        // tested or neither.
        GLES10.glDepthMask(enabled);
        if(enabled) {
            GLES10.glEnable(GLES10.GL_DEPTH_TEST);
        } else {
            GLES10.glDisable(GLES10.GL_DEPTH_TEST);
        }
    }

    public static SharedPreferences getPrefences(String title){
        // Each title maps to its own private preferences file.
        return AndroidApplication.context.getSharedPreferences(title, AndroidApplication.context.MODE_PRIVATE);
    }

    public static void setMode(boolean continuously)
    {
        AndroidApplication.activity.mGLView.setMode(continuously);
    }
    public static void requestRender(){
        AndroidApplication.activity.mGLView.dirty();
    }

    private static String testDevice = null;

    public static String getTestDevice() {
        return testDevice;
    }

    public static void setTestDevice(String testDevice) {
        Engine.testDevice = testDevice;
    }
}
