/*
 * Drives the engine from two threads. GLSurfaceView calls the Renderer methods on its GL thread,
 * where each frame clears to Engine's background and lets the current State run fixedStep and
 * draw. A separate thread, started on the first surface creation, repeatedly calls gameLoop to
 * step the State about 60 times a second with a time-scaled delta. The two threads share Engine's
 * State and the volatile paused flag, which pauseLoop and continueLoop set from the activity. The
 * loop thread calls gameLoop on the instance held in the static me, which continueLoop assigns.
 */
package com.taltezo.androidtemp.engine.Renderer;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.taltezo.androidtemp.engine.Engine;
import com.taltezo.androidtemp.engine.State;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.joml.Vector4f;

public class andRenderer implements GLSurfaceView.Renderer
{
    private static final String TAG = "andRenderer";

    private float mAngle;

    // -- Loop specifics
    final int TARGET_FPS = 60;
    /**
     * Nanoseconds per frame at the target rate: 1,000,000,000 / 60 = 16,666,666 with integer
     * division.
     */
    final long OPTIMAL_TIME = (1000000000 / TARGET_FPS); // 1 bil. ns == 1 sec.
    private static andRenderer me;
    /**
     * Static and never reset, so onSurfaceCreated starts the loop thread at most once per process,
     * even if it runs again.
     */
    private static Thread gameThread;
    long lastLoopTime = System.nanoTime();
    private long lastFpsTime;
    private int fps;
    private boolean gamerunning = false;

    public volatile boolean paused = false;

    public static int loadShader(int type, String shaderCode)
    {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        return shader;
    }

    public static void checkGlError(String glOperation)
    {
        int error;
        // The throw leaves the loop at the first pending error, so any later queued errors are not
        // logged.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR)
        {
            Log.e(TAG, glOperation + ": glError " + error);
            throw new RuntimeException(glOperation + ": glError " + error);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig eglConfig)
    {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Only this renderer's first surface hands on the start state; a surface created again
        // after a pause or a lost context keeps the current state.
        if (!gamerunning) Engine.setState(AndroidApplication.startState);

        gamerunning = true;
        if (gameThread == null)
        {
            startLoopThread();
        }


        paused = false;
    }

    public void pauseLoop()
    {
        paused = true;
    }

    public void continueLoop()
    {
        paused = false;

        me = this;
    }

    private void startLoopThread()
    {
        // Run the game loop on its own thread
        gameThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs until gamerunning is false; the only pause between passes is the sleep
                // inside gameLoop.
                while (gamerunning)
                    me.gameLoop();
            }
        });
        gameThread.start();
    }

    private void gameLoop()
    {
        // Calculate how long since last loop
        long now = System.nanoTime();
        long updateLength = (now - lastLoopTime);
        lastLoopTime = now;
        // Elapsed time in frame units: 33,333,332 ns since the last pass gives 2.0, so the State
        // can scale movement when passes run late.
        double delta = updateLength / ((double)OPTIMAL_TIME);

        // Update the frame rate after 1 sec has passed
        lastFpsTime += updateLength;
        fps++;
        if (lastFpsTime >= 1000000000)
        {
            lastFpsTime = 0;
            fps = 0;
        }


        State currentState = Engine.getState();

        if (currentState != null)
        {
            // Timing still advances while paused, so the first step after resuming gets a normal
            // delta rather than the length of the whole pause.
            if (!paused)
            {
                currentState.step(delta);
            }
        }

        // Milliseconds left in this pass's slot, truncated; if stepping took 5,000,000 ns,
        // (16,666,666 - 5,000,000) / 1,000,000 = 11 ms of sleep, and an overrun skips the sleep.
        long waitTime = (lastLoopTime - System.nanoTime() + OPTIMAL_TIME) / 1000000;
        if (waitTime > 0)
        {
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        // Draw background color

        Vector4f bgColor = Engine.getBackground();
        GLES20.glClearColor(bgColor.x, bgColor.y, bgColor.z, bgColor.w);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        State currentState = Engine.getState();

        if (currentState != null)
        {
            // Runs once per drawn frame on the GL thread, apart from the loop thread's step, so
            // the State receives calls from both threads.
            currentState.fixedStep();
            currentState.draw();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // The viewport always covers the whole new surface; the State is then told the new size.
        GLES20.glViewport(0, 0, width, height);

        //Check state after size of display changes.
        State currentState = Engine.getState();

        if (currentState != null)
        {
            currentState.resized(width, height);
        }
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        mAngle = angle;
    }


}
