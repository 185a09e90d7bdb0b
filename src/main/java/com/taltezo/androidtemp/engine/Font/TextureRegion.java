/*
 * Turns a pixel rectangle into 0..1 UVs: x 32, width 32, texture 128 gives u1 0.25, u2 0.5.
 */
package com.taltezo.androidtemp.engine.Font;

public class TextureRegion {
  public float u1, v2, u2, v1;

  public TextureRegion(float texWidth, float texHeight, float x, float y, float width, float height) {

    u1 = x / texWidth;
    v2 = y / texHeight;
    u2 = u1 + width / texWidth;
    v1 = y / texHeight + height / texHeight;

  }
}
