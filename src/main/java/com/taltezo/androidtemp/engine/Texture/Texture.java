/*
 * Creates a GL 2D texture from an image asset. It generates a texture name, decodes the asset into
 * a bitmap and records its size. It then uploads the bitmap as mip level 0 with nearest filtering
 * and unbinds. It requires a current GL context.
 */
package com.taltezo.androidtemp.engine.Texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taltezo.androidtemp.engine.Renderer.AndroidApplication;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
    /**
     * Holds -1 until the constructor stores the generated name.
     */
    protected int texId = -1;

    protected int width,height;

    public Texture(String file) throws IOException {
        int[] texIds = new int[1];
        GLES20.glGenTextures(1, texIds, 0);
        texId = texIds[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

        InputStream stream = AndroidApplication.assets.open(file);
        Bitmap img = BitmapFactory.decodeStream(stream);
        stream.close();
        width = img.getWidth();
        height = img.getHeight();

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);

        // GLUtils derives the internal format and type from the bitmap's configuration; the last
        // argument is the border, which must be 0.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img,0);

        // Unbinding keeps later texture calls from changing this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
    }

    public int getID(){
        return texId;
    }

    public void destroy(){}

    public int getWidth(){return width;}

    public int getHeight(){return height;}
}
