package com.taltezo.androidtemp.engine.Font;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taltezo.androidtemp.engine.Shader.Shader;
import com.taltezo.androidtemp.engine.Shader.ShaderLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.joml.Matrix4f;

/**
 * Bakes the printable ASCII glyphs of a TTF asset into one texture and draws text as textured
 * quads, one per glyph, in the colour given to begin(). Needs a current GL context.
 */
public class Font {
    private static final char FIRST = 32, LAST = 126;
    private static final int COLUMNS = 16;

    private final AssetManager assets;
    private final TextureRegion[] regions = new TextureRegion[LAST - FIRST + 1];
    private final float[] widths = new float[LAST - FIRST + 1];
    private float cellHeight;
    private float scale = 1;
    private int texId;
    private Shader shader;

    private final Matrix4f vp = new Matrix4f();
    private final Matrix4f mvp = new Matrix4f();
    private final FloatBuffer mvpBuffer = FloatBuffer.allocate(16);
    private FloatBuffer quads = ByteBuffer.allocateDirect(0).asFloatBuffer();

    public Font(AssetManager assets) {
        this.assets = assets;
    }

    /**
     * Draws every glyph into a cell of a grid COLUMNS wide, padded by padX and padY on each side,
     * and keeps its texture region and its width at size.
     */
    public void load(String file, int size, int padX, int padY) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.createFromAsset(assets, file));
        paint.setTextSize(size);
        paint.setColor(0xFFFFFFFF);
        Paint.FontMetrics metrics = paint.getFontMetrics();

        int cellW = 0;
        for (char c = FIRST; c <= LAST; c++) {
            widths[c - FIRST] = paint.measureText(String.valueOf(c));
            cellW = Math.max(cellW, (int) Math.ceil(widths[c - FIRST]) + 2 * padX);
        }
        cellHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
        int cellH = (int) cellHeight + 2 * padY;
        int rows = (regions.length + COLUMNS - 1) / COLUMNS;

        Bitmap bitmap = Bitmap.createBitmap(COLUMNS * cellW, rows * cellH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (char c = FIRST; c <= LAST; c++) {
            int x = (c - FIRST) % COLUMNS * cellW + padX;
            int y = (c - FIRST) / COLUMNS * cellH + padY;
            canvas.drawText(String.valueOf(c), x, y - metrics.ascent, paint);
            regions[c - FIRST] = new TextureRegion(bitmap.getWidth(), bitmap.getHeight(), x, y, widths[c - FIRST], cellHeight);
        }

        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        // GLES 2 samples a texture whose size is not a power of two only with clamped edges.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        bitmap.recycle();

        // The unlit shader draws the glyphs: white vertex colour, the glyph texture, the blend colour.
        shader = ShaderLoader.load("flat.vert", "flat.frag");
    }

    public void begin(float r, float g, float b, float a, float[] viewProjection) {
        vp.set(viewProjection);
        shader.startUse();
        shader.sendVec4("blend", r, g, b, a);
        shader.sendBool("textureEnabled", true);
        shader.sendVec2("textureMultiplicator", 1, 1);
        shader.sendVec2("textureOffset", 0, 0);
        GLES20.glVertexAttrib4f(2, 1, 1, 1, 1);
        shader.bindTextureTo(0, texId, GLES20.GL_LINEAR);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glEnableVertexAttribArray(1);
    }

    public void end() {
        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
        shader.stopUse();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Draws the text centred on (x, y, z), turned by rx, ry and rz radians around that centre.
     */
    public void drawC(String text, float x, float y, float z, float rx, float ry, float rz) {
        draw(text, new Matrix4f().translate(x, y, z).rotateXYZ(rx, ry, rz), -getLength(text) / 2f);
    }

    /**
     * Draws the text starting at x, centred on y.
     */
    public void drawCY(String text, float x, float y) {
        draw(text, new Matrix4f().translate(x, y, 0), 0);
    }

    /**
     * The width of the text at the current scale; characters outside printable ASCII add nothing.
     */
    public float getLength(String text) {
        float length = 0;
        for (int i = 0; i < text.length(); i++) {
            int g = text.charAt(i) - FIRST;
            if (g >= 0 && g < widths.length) length += widths[g];
        }
        return length * scale;
    }

    private void draw(String text, Matrix4f model, float left) {
        vp.mul(model, mvp);
        mvp.get(0, mvpBuffer);
        shader.sendMatrix("uMVPMatrix", mvpBuffer);

        // Two triangles a glyph, each vertex x, y, u, v; the buffer grows to the longest text.
        if (quads.capacity() < text.length() * 6 * 4) {
            quads = ByteBuffer.allocateDirect(text.length() * 6 * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        quads.clear();
        float top = -cellHeight * scale / 2f, bottom = -top;
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            int g = text.charAt(i) - FIRST;
            if (g < 0 || g >= regions.length) continue;
            TextureRegion r = regions[g];
            float right = left + widths[g] * scale;
            quads.put(new float[]{
                    left, top, r.u1, r.v2, right, top, r.u2, r.v2, right, bottom, r.u2, r.v1,
                    left, top, r.u1, r.v2, right, bottom, r.u2, r.v1, left, bottom, r.u1, r.v1});
            left = right;
            count++;
        }
        quads.position(0);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 16, quads);
        quads.position(2);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 16, quads);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count * 6);
    }
}
