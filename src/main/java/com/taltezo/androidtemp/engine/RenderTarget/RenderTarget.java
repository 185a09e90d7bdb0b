/*
 * Wraps an off-screen framebuffer whose color and depth each go to a texture, so a scene can be
 * drawn into it and sampled afterwards. The constructor creates both textures, configures them and
 * attaches them. startRender redirects drawing into the framebuffer with a matching viewport and
 * an optional clear, and endRender sends drawing back to the default framebuffer. getTexture and
 * getDepthTexture return the texture names for shaders to sample.
 */
package com.taltezo.androidtemp.engine.RenderTarget;

import android.opengl.GLES20;
import android.opengl.GLES30;

public class RenderTarget
{
    protected int width;
    protected int height;

    protected int texId;
    protected int depId;

    protected int fboId;

    /**
     * Must run with a current GL context. Both textures get storage at the given size with no
     * initial data, plus nearest filtering and edge clamping, so samples are neither blended nor
     * wrapped.
     */
    public RenderTarget(int width, int height, boolean depthConfig)
    {
        //TODO: DepthConfig boolean
        this.width = width;
        this.height = height;

        int[] buffers = new int[1];
        GLES20.glGenFramebuffers(1, buffers, 0);
        fboId = buffers[0];

        int[] textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
        texId = textures[0];
        depId = textures[1];

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texId, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, depId);
        // Depth is stored as 16-bit unsigned values in a depth-format texture, so it can be
        // sampled later and not only used for depth testing.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_DEPTH_COMPONENT, width, height, 0, GLES20.GL_DEPTH_COMPONENT, GLES20.GL_UNSIGNED_SHORT, null);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_TEXTURE_2D, depId, 0);

        int[] drawBuffers = {GLES20.GL_COLOR_ATTACHMENT0};
        // Makes color attachment 0 the only draw target; this call comes from the ES 3.0 API.
        GLES30.glDrawBuffers(1, drawBuffers, 0);

        // Unbinds, so creating a target leaves the default framebuffer active.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public void startRender()
    {
        this.startRender(true);
    }

    public int getTexture()
    {
        return texId;
    }

    public int getDepthTexture()
    {
        return depId;
    }

    /**
     * Sets the viewport to the target's size, because the viewport is not stored per framebuffer;
     * the no-argument overload clears to opaque white.
     */
    public void startRender(boolean shouldClear)
    {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fboId);
        GLES20.glViewport(0, 0, this.width, this.height);

        if (shouldClear)
        {
            GLES20.glClearColor(1, 1, 1, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
    }

    public void startRender(boolean shouldClear, float r, float g, float b, float a)
    {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fboId);
        GLES20.glViewport(0, 0, this.width, this.height);

        if (shouldClear)
        {
            GLES20.glClearColor(r, g, b, a);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
    }

    /**
     * Only the framebuffer binding is restored; the viewport keeps this target's size until the
     * caller sets it again.
     */
    public void endRender()
    {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Clears whichever framebuffer is bound, using the clear color set last.
     */
    public void clear()
    {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
