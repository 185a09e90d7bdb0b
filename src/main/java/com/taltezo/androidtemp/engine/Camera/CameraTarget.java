/*
 * Perspective camera that looks from x,y,z at tx,ty,tz with +Y up. The fov is kept in degrees so
 * resize() can rebuild the projection for a new width and height.
 */
package com.taltezo.androidtemp.engine.Camera;

public class CameraTarget extends Camera {
  public float tx, ty, tz;
  private float fov;

  public CameraTarget(int width, int height, float fov, float pRenderNear, float pRenderFar) {
    super(width, height, pRenderNear, pRenderFar);
    this.fov = fov;

    projection.identity();

    projection.setPerspective((float) (fov * Math.PI / 180), width / (float) height, pRenderNear, pRenderFar);
  }

  /**
   * Unlike Camera2D there is no flag, so the camera always aims at the target.
   */
  public void setLookAt(float x, float y, float z, float tx, float ty, float tz) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.tx = tx;
    this.ty = ty;
    this.tz = tz;
  }

  public void setTarget(float tx, float ty, float tz) {
    this.tx = tx;
    this.ty = ty;
    this.tz = tz;
  }

  @Override
  public void update() {

    view.identity();

    // Both eye and target are read fresh on every call.
    view.setLookAt(x, y, z, tx, ty, tz, 0, 1.0f, 0);

  }

  @Override
  protected void resize() {
    projection.identity();
    projection.setPerspective((float) (fov * Math.PI / 180), width / (float) height, near, far);
  }


}
