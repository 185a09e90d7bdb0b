/*
 * Orthographic 2D camera in pixel units. update() rebuilds the view each frame: it looks at the
 * target once one is set, otherwise straight along -Z from x,y,z.
 */
package com.taltezo.androidtemp.engine.Camera;

public class Camera2D extends Camera {
  public float tx, ty, tz;
  /**
   * Once set, this never resets, so target mode stays on.
   */
  boolean setLookAt = false;

  public Camera2D(int w, int h, float pRenderNear, float pRenderFar) {
    super(w, h, pRenderNear, pRenderFar);
    // Putting h before 0 makes y grow downward, as screen pixels do.
    projection.setOrtho(0, w, h, 0, pRenderNear, pRenderFar);
  }

  public void setLookAt(float x, float y, float z, float tx, float ty, float tz) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.tx = tx;
    this.ty = ty;
    this.tz = tz;
    setLookAt = true;
  }

  public void setTarget(float tx, float ty, float tz) {
    this.tx = tx;
    this.ty = ty;
    this.tz = tz;
    setLookAt = true;
  }

  @Override
  public void update() {

    view.identity();
    if (setLookAt) {
      view.setLookAt(x, y, z, tx, ty, tz, 0, 1.0f, 0);
    } else {
      view.setLookAt(x, y, z, x, y, z - 1.0f, 0, 1, 0);
    }

  }

  @Override
  protected void resize() {

    projection.setOrtho(0, width, height, 0, near, far);
  }
}
