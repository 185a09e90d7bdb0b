package com.taltezo.androidtemp.engine.Input;

/**
 * Defines the constants used for the Mouse interface
 */
public class Mouse {
	/**
	 * Right is 1 and middle is 2, not the reverse.
	 */
	public static final int MOUSE_LEFT = 0;
	public static final int MOUSE_RIGHT = 1;
	public static final int MOUSE_MIDDLE = 2;
}
