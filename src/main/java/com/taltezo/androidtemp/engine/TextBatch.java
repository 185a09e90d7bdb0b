/*
 * Static helper for drawing text with one Font between start and end. start stores the font,
 * computes projection times view into a float array and passes it with the current colour to
 * font.begin. The draw methods apply the stored scale, then delegate to the font.
 */
package com.taltezo.androidtemp.engine;

import com.taltezo.androidtemp.engine.Camera.Camera;
import com.taltezo.androidtemp.engine.Font.Font;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class TextBatch
{

    private static Font font;
    private static Matrix4f vp = new Matrix4f();
    /**
     * Starts at 0 and is applied before every draw, so setScale must be called before drawing.
     */
    private static float scale;
    private static float[] vpa = new float[16];
    private static Vector4f color = new Vector4f(1, 1, 1, 1);

    public static void setColor(float r, float g, float b, float a)
    {
        // The colour is read only in start, so changes take effect from the next start.
        color.x = r;
        color.y = g;
        color.z = b;
        color.w = a;
    }

    public static void setColor(float r, float g, float b)
    {
        setColor(r, g, b, 1);
    }

    public static void start(Font font, Camera camera)
    {
        TextBatch.font = font;
        // V/P
        camera.getP().mul(camera.getV(), vp);
        vp.get(vpa, 0);
        font.begin(color.x, color.y, color.z, color.w, vpa);
    }

    public static void end()
    {
        font.end();
    }

    public static void draw(String text, float x, float y)
    {
        draw(text, x, y, 0, 0, 0, 0);
    }

    public static void draw(String text, float x, float y, float z, float rx,
            float ry, float rz)
    {
        // Scale is reapplied on each draw, so every call uses the current TextBatch scale.
        font.setScale(scale);
        TextBatch.font.drawC(text, x, y, z, rx, ry, rz);
    }

    public static void drawLeft(String text, float x, float y)
    {
        font.setScale(scale);
        TextBatch.font.drawCY(text, x, y);
    }

    public static void drawRight(String text, float x, float y)
    {
        font.setScale(scale);
        // Shifts x left by the text's length so the text ends at x. The length is measured after
        // the scale is set.
        TextBatch.font.drawCY(text, x - font.getLength(text), y);
    }

    public static void setScale(float scale)
    {
        TextBatch.scale = scale;
    }
}
