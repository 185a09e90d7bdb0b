/*
 * Checks the matrices of the four camera kinds by pushing points through them and comparing where
 * they land after the perspective divide. Camera2D maps pixel coordinates to clip space and
 * CameraTarget looks from a position at a target. CameraFree and CameraPivot turn with
 * setOrientation. Setters are followed by update() before the matrices are read, while resize
 * changes the projection on its own.
 */
package com.taltezo.androidtemp.engine.Camera;

import static org.junit.Assert.assertEquals;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.junit.Test;

public class CameraTest {
    /**
     * Transforms the point with w = 1 and divides by w, so one helper serves both orthographic and
     * perspective matrices, within 1e-4.
     */
    private static void assertMaps(Matrix4f m, float x, float y, float z, float ex, float ey, float ez) {
        Vector4f v = m.transform(new Vector4f(x, y, z, 1));
        assertEquals(ex, v.x / v.w, 1e-4);
        assertEquals(ey, v.y / v.w, 1e-4);
        assertEquals(ez, v.z / v.w, 1e-4);
    }

    @Test
    public void camera2DPutsTheOriginAtTheTopLeftAndFitsANewSize() {
        Camera2D cam = new Camera2D(200, 100, -1, 1);
        cam.update();
        Matrix4f pv = cam.getP().mul(cam.getV(), new Matrix4f());
        // Pixel (0,0) lands at clip (-1,1) and (200,100) at (1,-1), so the origin is top-left and
        // y grows downward.
        assertMaps(pv, 0, 0, 0, -1, 1, 0);
        assertMaps(pv, 200, 100, 0, 1, -1, 0);

        cam.resize(400, 300);
        assertMaps(cam.getP(), 400, 300, 0, 1, -1, 0);
    }

    @Test
    public void cameraTargetLooksFromItsPositionAtItsTargetAndKeepsTheNewAspect() {
        CameraTarget cam = new CameraTarget(100, 100, 70, 1, 1500);
        cam.setLookAt(0, 15, 35, 0, 15, -5);
        cam.update();
        // Eye (0,15,35) and target (0,15,-5) differ by 40 along z, so the target ends up straight
        // ahead at z = -40.
        assertMaps(cam.getV(), 0, 15, -5, 0, 0, -40);

        cam.resize(200, 100);
        // For a perspective matrix m11 / m00 is the aspect ratio, so 200 by 100 gives 2.
        assertEquals(2, cam.getP().m11 / cam.getP().m00, 1e-4);
    }

    @Test
    public void cameraFreeAndCameraPivotFollowTheirYawAndPitch() {
        CameraFree free = new CameraFree(100, 100, 60, 1, 100);
        free.update();
        assertMaps(free.getV(), 0, 0, -1, 0, 0, -1);
        free.setOrientation(0, 45, 0);
        free.update();
        // After the second orientation value turns to 45, the point (0,1,-1), √2 away, lies
        // straight ahead at z = -√2 ≈ -1.41421.
        assertMaps(free.getV(), 0, 1, -1, 0, 0, -1.41421f);
        free.setOrientation(90, 0, 0);
        free.update();
        assertMaps(free.getV(), -1, 0, 0, 0, 0, -1);

        CameraPivot pivot = new CameraPivot(100, 100, 60, 1, 100);
        pivot.update();
        // With no turn the pivot, the origin, sits 10 ahead, and (0,0,10) maps to the eye, so the
        // camera orbits at distance 10.
        assertMaps(pivot.getV(), 0, 0, 0, 0, 0, -10);
        assertMaps(pivot.getV(), 0, 0, 10, 0, 0, 0);
        pivot.setOrientation(90, 0, 0);
        pivot.update();
        assertMaps(pivot.getV(), 10, 0, 0, 0, 0, 0);
        assertMaps(pivot.getV(), 0, 0, 0, 0, 0, -10);
    }
}
