/*
 * GLSurfaceView that creates an OpenGL ES 2.0 context, attaches an andRenderer and renders
 * continuously by default; setMode switches to drawing only on request, and dirty then asks for a
 * single frame.
 */
package com.taltezo.androidtemp.engine.Renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class andView extends GLSurfaceView
{

    public final andRenderer mAndRenderer;

    private final float TOUCH_SCALE_FACTOR = 720.0f / 1280;
    private float mPreviousX;
    private float mPreviousY;

    /**
     * setEGLContextClientVersion must come before setRenderer, which starts the GL thread. Keeping
     * the EGL context across pauses lets GL objects survive wherever the device allows it.
     */
    public andView(Context context)
    {
        super(context);

        // Create an OpenGL ES 2.0 context
        setEGLContextClientVersion(2);

        // Set the Renderer for drawing on the GLSurfaceView
        mAndRenderer = new andRenderer();
        setRenderer(mAndRenderer);

        setPreserveEGLContextOnPause(true);

        // Render the view continuously
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // flagging
        mAndRenderer.paused = false;
    }

    public void setMode(boolean continuously)
    {
        this.setRenderMode(continuously ? GLSurfaceView.RENDERMODE_CONTINUOUSLY : GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void dirty()
    {
        this.requestRender();
    }
}
