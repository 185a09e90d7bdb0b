/*
 * Immutable touch event holding position, pointer index and a type compared against DOWN, MOVE or
 * UP.
 */
package com.taltezo.androidtemp.engine.Input;

// a touch is a final instance

public class Touch {
  public static final int DOWN = 0;
  public static final int MOVE = 1;
  public static final int UP = 2;
  public final float x, y;
  public final int pointer, type;

  public Touch(float x, float y, int pointer, int type) {
    this.type = type;
    this.pointer = pointer;
    this.x = x;
    this.y = y;
  }
}
