/*
 * Describes how a mesh is drawn: an optional blend colour, up to eight texture IDs and texture
 * scale and offset. RenderBatch.sendMaterial reads the package-private fields. Constructors accept
 * raw int IDs or Texture objects, which are turned into IDs with getID, and some also take scale,
 * offset or blend. highestTexture records the last filled slot so the batch knows whether
 * texturing is on and how many units to bind.
 */
package com.taltezo.androidtemp.engine;

import com.taltezo.androidtemp.engine.Texture.Texture;

import org.joml.Vector2f;
import org.joml.Vector4f;

public class Material {
    /**
     * White blend with no textures. RenderBatch tags jobs with this when no material has been set.
     */
    public static final Material DEFAULT = new Material(Color.WHITE);
    /**
     * Fixed at eight slots, so passing more than eight textures makes the constructor loop throw
     * ArrayIndexOutOfBoundsException.
     */
    int[] textures = new int[8];
    /**
     * x and y hold the texture scale, and z and w hold the offset. The default is scale 1,1 and
     * offset 0,0.
     */
    public final Vector4f textureCoord = new Vector4f(1, 1, 0, 0);
    // -1 means no texture
    private int highestTexture = -1;

    /**
     * Stays null in texture-only constructors, and sendMaterial then sends no blend uniform.
     */
    Color blend;

    public Material(Color blend){
        this.blend = blend;
    }

    public Material(Vector2f textureScale, Vector2f textureOffset, int... textures){
        // Each copy overwrites highestTexture with its index, so three textures leave it at 2. An
        // empty varargs list leaves it at -1, which means untextured.
        for (int i = 0; i < textures.length; i++) {
            this.textures[i] = textures[i];
            highestTexture = i;
        }

        this.textureCoord.x = textureScale.x;
        this.textureCoord.y = textureScale.y;

        this.textureCoord.z = textureOffset.x;
        this.textureCoord.w = textureOffset.y;
    }

    public Material(Vector2f textureScale, Vector2f textureOffset, Texture... textures){
        for (int i = 0; i < textures.length; i++) {
            this.textures[i] = textures[i].getID();
            highestTexture = i;
        }

        this.textureCoord.x = textureScale.x;
        this.textureCoord.y = textureScale.y;

        this.textureCoord.z = textureOffset.x;
        this.textureCoord.w = textureOffset.y;
    }

    /**
     * Only the scale is set here, so the offset keeps its default of 0,0.
     */
    public Material(Vector2f textureScale, int... textures){
        for (int i = 0; i < textures.length; i++) {
            this.textures[i] = textures[i];
            highestTexture = i;
        }

        this.textureCoord.x = textureScale.x;
        this.textureCoord.y = textureScale.y;
    }

    public Material(Vector2f textureScale, Texture... textures){
        for (int i = 0; i < textures.length; i++) {
            this.textures[i] = textures[i].getID();
            highestTexture = i;
        }

        this.textureCoord.x = textureScale.x;
        this.textureCoord.y = textureScale.y;
    }

    public Material(int... textures){
        for (int i = 0; i < textures.length; i++) {
            this.textures[i] = textures[i];
            highestTexture = i;
        }
    }

    public Material(Texture... textures){
        for (int i = 0; i < textures.length; i++) {
            this.textures[i] = textures[i].getID();
            highestTexture = i;
        }
    }

    public Material(Color blend, Texture... textures){
        // Delegates to the Texture varargs constructor to fill the slots, then sets blend. Scale
        // and offset stay at their defaults.
        this(textures);
        this.blend = blend;
    }

    public Material(Vector2f textureScale, Vector2f textureOffset, Color blend, Texture... textures){
        this(textures);
        this.blend = blend;

        this.textureCoord.x = textureScale.x;
        this.textureCoord.y = textureScale.y;

        this.textureCoord.z = textureOffset.x;
        this.textureCoord.w = textureOffset.y;
    }

    public Material(Vector2f textureScale, Color blend, Texture... textures){
        this(textures);
        this.blend = blend;

        this.textureCoord.x = textureScale.x;
        this.textureCoord.y = textureScale.y;
    }

    public Material(Color blend, int... textures){
        this(textures);
        this.blend = blend;
    }

    public Material(Vector2f textureScale, Vector2f textureOffset, Color blend, int... textures){
        this(textures);
        this.blend = blend;

        this.textureCoord.x = textureScale.x;
        this.textureCoord.y = textureScale.y;

        this.textureCoord.z = textureOffset.x;
        this.textureCoord.w = textureOffset.y;
    }

    public Material(Vector2f textureScale, Color blend, int... textures){
        this(textures);
        this.blend = blend;

        this.textureCoord.x = textureScale.x;
        this.textureCoord.y = textureScale.y;
    }

    protected int getHighestTexture() {
        return highestTexture;
    }

    /**
     * No check against highestTexture is made, so slots past it return 0.
     */
    public int getTextureID(int i){
        return textures[i];
    }

}
