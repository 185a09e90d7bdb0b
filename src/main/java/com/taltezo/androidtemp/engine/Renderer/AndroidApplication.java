/*
 * Base activity that hosts the engine. It sets up a fullscreen landscape window holding an
 * andView, and publishes itself, its context and its assets through static fields. It forwards raw
 * touches and flings to whichever State Engine currently holds. start records the State that
 * andRenderer gives to Engine when its first surface is created, so it must be called before then.
 * Pause and resume are passed on to the GL view, the game-loop flag and SoundManager.
 */
package com.taltezo.androidtemp.engine.Renderer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.taltezo.androidtemp.engine.Audio.SoundManager;
import com.taltezo.androidtemp.engine.Engine;
import com.taltezo.androidtemp.engine.Input.FlingGesture;
import com.taltezo.androidtemp.engine.Input.Touch;
import com.taltezo.androidtemp.engine.State;

public abstract class AndroidApplication extends Activity
{
    public andView mGLView;

    protected static State startState;
    /**
     * Static so engine code without a Context can reach the assets; these fields stay null until
     * onCreate runs.
     */
    public static AssetManager assets;
    public static AndroidApplication activity;
    public static Context context;

    public static void start(State start)
    {
        startState = start;
    }

    private GestureDetectorCompat mDetector;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Instantiate the gesture detector with the
        // application context and an implementation of
        // GestureDetector.OnGestureListener
        mDetector = new GestureDetectorCompat(this,new GestureListener());

        mGLView = new andView(this);
        context = this;
        activity = this;

        assets = getAssets();

        setContentView(mGLView);

        SoundManager.init();

        mGLView.mAndRenderer.paused = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // Only meaningful for down and up actions, which name a single changed pointer; move
        // events carry every pointer and are handled by the loop below.
        int pointerIndex = e.getActionIndex();
        int pointerId;

        switch (e.getActionMasked())
        {
            //Touch begin/end
            case MotionEvent.ACTION_DOWN:
            // Each new finger, first or later, becomes a DOWN Touch keyed by its pointer id, which
            // stays stable for that finger while its index may change.
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerId = e.getPointerId(pointerIndex);
                // Events that arrive before any State is set are dropped.
                if (Engine.getState() != null)
                {
                    Engine.getState().onTouch(new Touch(e.getX(pointerIndex), e.getY(pointerIndex), pointerId, Touch.DOWN));
                }
                break;
            // Cancel is treated as a lift, so the State sees an UP for a gesture the system
            // aborted.
            case MotionEvent.ACTION_UP: //Same as cancel
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                pointerId = e.getPointerId(pointerIndex);
                if (Engine.getState() != null)
                {
                    Engine.getState().onTouch(new Touch(e.getX(pointerIndex), e.getY(pointerIndex), pointerId, Touch.UP));
                }
                break;

            case MotionEvent.ACTION_MOVE:
                //For every active pointer, trigger drag events
                for (int pointerNumber = 0 ; pointerNumber < e.getPointerCount() ; pointerNumber++)
                {
                    pointerId = e.getPointerId(pointerNumber);
                    if (Engine.getState() != null)
                    {
                        Engine.getState().onTouch(new Touch(e.getX(pointerNumber), e.getY(pointerNumber), pointerId, Touch.MOVE));
                    }
                }

                break;
        }

        // The detector also sees every event; on a fling, its listener sends a FlingGesture after
        // the raw touches above.
        mDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The loop thread keeps running through a pause; pauseLoop only stops it from stepping the
        // State.
        mGLView.onPause();
        mGLView.mAndRenderer.pauseLoop();
        SoundManager.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        mGLView.onResume();
        mGLView.mAndRenderer.continueLoop();
        SoundManager.resume();
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
        {
            if (Engine.getState() != null)
            {
                Engine.getState().onGesture(new FlingGesture(velocityX, velocityY));
            }
            // Returning true marks the fling as consumed.
            return true;
        }
    }
}
