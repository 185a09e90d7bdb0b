/*
 * Empty base type; FlingGesture extends it to carry its values.
 */
package com.taltezo.androidtemp.engine.Input;

public class Gesture {
}
