/*
 * Free-flying perspective camera at x,y,z. update() turns yaw and pitch, in degrees, into a unit
 * direction and looks from the position toward position plus direction, with +Y up.
 */
package com.taltezo.androidtemp.engine.Camera;

public class CameraFree extends Camera {
  public float fov;
  public float roll, pitch, yaw;

  public CameraFree(int width, int height, float fov, float pRenderNear, float pRenderFar) {
    super(width, height, pRenderNear, pRenderFar);
    this.fov = fov;

    // The fov is converted from degrees to radians, so 60 becomes about 1.047. The float cast
    // keeps the aspect ratio fractional: 800x600 gives 1.333, not 1.
    projection.setPerspective((float) (fov * Math.PI / 180), width / (float) height, pRenderNear, pRenderFar);
  }



  public void setOrientation(float yaw, float pitch, float roll) {
    this.yaw = yaw;
    this.pitch = pitch;
    this.roll = roll;
  }


  @Override
  public void update() {
    view.identity();
    float radius = 1;
    // Unit direction. Yaw 0 looks along -Z; yaw 90 with pitch 0 gives (-1, 0, 0); pitch 45 with
    // yaw 0 looks up to (0, 0.707, -0.707).
    float lookX = -(float) (radius * Math.cos(pitch * Math.PI / 180) * Math.sin(yaw * Math.PI / 180));
    float lookY = (float) (radius * Math.sin(pitch * Math.PI / 180));
    float lookZ = -(float) (radius * Math.cos(pitch * Math.PI / 180) * Math.cos(yaw * Math.PI / 180));
    view.setLookAt(x, y, z, x + lookX, y + lookY, z + lookZ, 0, 1, 0);
  }

  @Override
  protected void resize() {

    // A changed fov takes effect only when resize() rebuilds the projection.
    projection.setPerspective((float) (fov * Math.PI / 180), width / (float) height, near, far);
  }
}
