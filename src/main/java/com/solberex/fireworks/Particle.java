package com.solberex.fireworks;

import com.taltezo.androidtemp.engine.Camera.Camera;
import com.taltezo.androidtemp.engine.Color;
import com.taltezo.androidtemp.engine.Material;
import com.taltezo.androidtemp.engine.RenderBatch;
import com.taltezo.androidtemp.engine.Texture.Texture;

import org.joml.Vector3f;

/**
 * One spark, star or puff of smoke. Types: 0 star, 2 multi-dot, 3 spark, 4 smoke. It moves only
 * when drawn, one tick per render(), inside Mainstate's open particle batch.
 */
public class Particle {
    public float x, y, z;
    private final Vector3f speed;
    private final float gravity;
    private final Color color;
    private final int type;

    public boolean sparkle;
    /**
     * An aligned particle stays upright, turning only to face the camera from the side; it is
     * drawn as a streak.
     */
    public boolean alignToGround;
    public float scale = 1;
    public int lifetime;
    public int life;
    private final int smoke = (int) (Math.random() * 3);

    public Particle(int type, Vector3f position, Vector3f speed, float gravity, Color color) {
        this.type = type;
        x = position.x;
        y = position.y;
        z = position.z;
        this.speed = speed;
        this.gravity = gravity;
        this.color = color;
        lifetime = type == 4 ? 180 : 60;
        life = lifetime;
    }

    /**
     * Moves one tick, counts down the life and queues a quad facing the camera, its colour fading
     * with the life left; a sparkling particle also twinkles.
     */
    public void render() {
        x += speed.x;
        y += speed.y;
        z += speed.z;
        speed.y -= gravity;
        life--;

        float fade = Math.max(0f, (float) life / lifetime);
        if (sparkle) fade *= (float) Math.random();
        RenderBatch.setMaterial(new Material(new Color(color.r * fade, color.g * fade, color.b * fade, fade), texture()));

        Camera cam = RenderBatch.currentCamera();
        float dx = cam.x - x, dy = cam.y - y, dz = cam.z - z;
        float yaw = (float) Math.atan2(dx, dz);
        float pitch = alignToGround ? 0 : (float) Math.atan2(-dy, Math.sqrt(dx * dx + dz * dz));
        float size = scale * (type == 4 ? 8 : 2);
        Mainstate.centerMesh.render(x, y, z, size, size, size, pitch, yaw, 0, 213);
    }

    private Texture texture() {
        switch (type) {
            case 0: return Mainstate.pstar;
            case 2: return Mainstate.pmultidot;
            case 4: return smoke == 0 ? Mainstate.smoke1 : smoke == 1 ? Mainstate.smoke2 : Mainstate.smoke3;
            default: return alignToGround ? Mainstate.trail : sparkle ? Mainstate.pstarthin : Mainstate.pdot;
        }
    }
}
