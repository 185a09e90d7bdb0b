package com.taltezo.androidtemp.engine.Camera;

/**
 * Orbits at distance around (x, y, z) and always looks at that point.
 */
public class CameraPivot extends Camera {
  public float fov;
  public float roll, pitch, yaw, distance = 10;

  public CameraPivot(int w, int h, float fov, float pRenderNear, float pRenderFar) {
    super(w, h, pRenderNear, pRenderFar);
    this.fov = fov;

    projection.setPerspective((float) (fov * Math.PI / 180), w / (float) h, pRenderNear, pRenderFar);
  }


  public void setOrientation(float yaw, float pitch, float roll) {
    this.yaw = yaw;
    this.pitch = pitch;
    this.roll = roll;
  }

  @Override
  public void update() {
    view.identity();
    float radius = distance;
    // The eye offset is distance times the same direction as CameraFree, with opposite sign; yaw
    // 90, pitch 0 and distance 10 put the eye at x+10, and yaw 0 puts it at z+10.
    float lookX = (float) (radius * Math.cos(pitch * Math.PI / 180) * Math.sin(yaw * Math.PI / 180));
    float lookY = -(float) (radius * Math.sin(pitch * Math.PI / 180));
    float lookZ = (float) (radius * Math.cos(pitch * Math.PI / 180) * Math.cos(yaw * Math.PI / 180));
    view.setLookAt(x + lookX, y + lookY, z + lookZ, x, y, z, 0, 1, 0);
  }

  @Override
  protected void resize() {

    projection.setPerspective((float) (fov * Math.PI / 180), width / (float) height, near, far);
  }
}
