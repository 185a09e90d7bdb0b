package com.taltezo.androidtemp.engine.Camera;

import org.joml.Matrix4f;

/**
 * Base of every camera: a position, the screen size and depth range, and the projection and view
 * matrices that RenderBatch and TextBatch read.
 */
public abstract class Camera {
  public float x, y, z;
  public int width, height;
  public float near, far;
  protected final Matrix4f projection = new Matrix4f();
  protected final Matrix4f view = new Matrix4f();

  public Camera(int width, int height, float pRenderNear, float pRenderFar) {
    this.width = width;
    this.height = height;
    this.near = pRenderNear;
    this.far = pRenderFar;
  }

  public void setPosition(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Stores the new size and lets the camera rebuild its projection for it.
   */
  public void resize(int width, int height) {
    this.width = width;
    this.height = height;
    resize();
  }

  public Matrix4f getP() {
    return projection;
  }

  public Matrix4f getV() {
    return view;
  }

  /**
   * Rebuilds the view matrix from the camera's position and orientation.
   */
  public abstract void update();

  protected abstract void resize();
}
