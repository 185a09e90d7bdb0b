/*
 * Fonts read AndroidApplication.assets and touches enter through activity.onTouchEvent, so each
 * test starts from a freshly launched activity. Tests that need quiet replace the game's state
 * with a QuietState through Engine.setState. Sounds are checked through the MediaPlayer each one
 * holds, read by reflection. Preferences are read back through Engine.getPrefences under their
 * title.
 */
package com.taltezo.androidtemp.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.solberex.fireworks.Fireworks;
import com.solberex.fireworks.GameHost;
import com.taltezo.androidtemp.engine.Audio.Sound;
import com.taltezo.androidtemp.engine.Audio.SoundManager;
import com.taltezo.androidtemp.engine.Camera.Camera2D;
import com.taltezo.androidtemp.engine.Font.Font;
import com.taltezo.androidtemp.engine.Input.Touch;
import com.taltezo.androidtemp.engine.Renderer.AndroidApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The engine's text, sound, input and preferences, inside the running game.
 */
@RunWith(RobolectricTestRunner.class)
public class HostTest {
    /**
     * Set anew before each test by launch().
     */
    private Fireworks activity;

    @Before
    public void launch() {
        activity = GameHost.launch().get();
    }

    @Test
    public void textLengthGrowsWithTextAndScaleAndDrawRightEndsTheTextAtX() {
        Font font = new Font(AndroidApplication.assets);
        font.load("manteka.ttf", 48, 2, 2);
        // Length grows linearly: three A's measure three times one A, and scale 2 doubles one A.
        float one = font.getLength("A");
        assertTrue(one > 0);
        assertEquals(3 * one, font.getLength("AAA"), 1e-3);
        font.setScale(2);
        assertEquals(2 * one, font.getLength("A"), 1e-3);

        float[] drawnFrom = new float[1];
        // Fakes a width of 10 per character and records the x handed to drawCY, so drawRight's
        // arithmetic is checked without real glyphs. The empty begin and end let TextBatch start
        // and end without drawing.
        Font recording = new Font(AndroidApplication.assets) {
            @Override public void begin(float r, float g, float b, float a, float[] vp) { }
            @Override public void end() { }
            @Override public float getLength(String text) { return 10 * text.length(); }
            @Override public void drawCY(String text, float x, float y) { drawnFrom[0] = x; }
        };
        TextBatch.start(recording, new Camera2D(100, 100, -1, 1));
        TextBatch.drawRight("abc", 100, 50);
        TextBatch.end();
        // "abc" measures 30, so drawRight at x = 100 draws from 100 - 30 = 70, ending the text at
        // x.
        assertEquals(70, drawnFrom[0], 0);
    }

    @Test
    public void oneMusicTrackPlaysAtATimeAndMuteAndUnmutePauseAndRestartIt() {
        // Two music Sounds of the same file, each with its own MediaPlayer, read by the private
        // field name "player".
        Sound first = new Sound(Sound.MUSIC, "bg.mp3"), second = new Sound(Sound.MUSIC, "bg.mp3");
        MediaPlayer a = ReflectionHelpers.getField(first, "player"), b = ReflectionHelpers.getField(second, "player");
        first.play();
        // Playing the second track pauses the first, so only one plays at a time.
        second.play();
        assertFalse(a.isPlaying());
        assertTrue(b.isPlaying());

        SoundManager.mute();
        // Mute pauses the current track, and a play asked for while muted starts nothing.
        assertFalse(b.isPlaying());
        first.play();
        assertFalse("nothing starts while muted", a.isPlaying());
        SoundManager.unmute();
        // Unmute restarts the track that was current before the mute, not the one requested during
        // it.
        assertTrue(b.isPlaying());

        // Stopping a track that is not playing leaves the current one under control.
        first.stop();
        SoundManager.pause();
        // If stopping the idle first track had cleared the current one, pause would have left b
        // playing.
        assertFalse(b.isPlaying());
        // A replaced or stopped track plays again, and a track that failed to load is ignored.
        first.play();
        assertTrue(a.isPlaying());
        first.stop();
        first.play();
        assertTrue(a.isPlaying());
        Sound missing = new Sound(Sound.MUSIC, "missing.mp3");
        // The file is not among the assets; the test passes only if play and stop on it throw
        // nothing.
        missing.play();
        missing.stop();
    }

    @Test
    public void touchesReachTheStateForEachPointer() {
        List<String> touches = new ArrayList<>();
        Engine.setState(new QuietState() {
            // Records each touch as pointer:type in arrival order.
            @Override public void onTouch(Touch t) { touches.add(t.pointer + ":" + t.type); }
        });
        touch(MotionEvent.ACTION_DOWN, 1);
        // The pointer index 1 is shifted into the action's index bits, so this is the second
        // finger going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);
        touch(MotionEvent.ACTION_MOVE, 2);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);
        touch(MotionEvent.ACTION_UP, 1);
        // Down and up report only the acting pointer, while the move reports both. So the five
        // events give six entries, with types 0, 1 and 2 for down, move and up.
        assertEquals(List.of("0:0", "1:0", "0:1", "1:1", "1:2", "0:2"), touches);
    }

    @Test
    public void aSurfaceCreatedAgainKeepsTheCurrentState() {
        State other = new QuietState();
        Engine.setState(other);
        // Runs the renderer's surface creation again with null arguments, as after a lost surface;
        // the state set above must stay current.
        activity.mGLView.mAndRenderer.onSurfaceCreated(null, null);
        assertSame(other, Engine.getState());
    }

    /**
     * A state that does nothing, in place of the game's.
     */
    private static class QuietState extends State {
        @Override public void create() { }
        @Override public void step(double delta) { }
        @Override public void fixedStep() { }
        @Override public void draw() { }
        @Override public void end() { }
        @Override public void resized(int w, int h) { }
    }

    /**
     * Builds an event with the given number of pointers, ids 0 upward, at x = 100, 200, … and y =
     * 100, and recycles it after dispatch.
     */
    private void touch(int action, int pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 * (i + 1);
            coords[i].y = 100;
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void preferencesKeepWhatWasWrittenUnderTheirTitle() {
        // A committed value reads back under the same title, while another title keeps its own
        // values and so gives the default 0.
        Engine.getPrefences("scores").edit().putInt("best", 7).commit();
        assertEquals(7, Engine.getPrefences("scores").getInt("best", 0));
        assertEquals(0, Engine.getPrefences("other").getInt("best", 0));
    }
}
