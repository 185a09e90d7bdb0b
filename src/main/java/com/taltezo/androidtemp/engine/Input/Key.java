/*
 * Integer key codes for a subset of keyboard keys. Letters run 65 to 90 in alphabetical order,
 * equal to the char codes of 'A' to 'Z', so KEY_A + ('C' - 'A') equals KEY_C. Digits 48 to 57
 * equal the char codes of '0' to '9'. The arrow keys run 37 to 40 in the order left, up, right,
 * down. Modifiers and editing keys use the smaller codes 8 to 46. The constants are listed
 * alphabetically by name, not by value, so lookups must compare values rather than rely on
 * position.
 */
package com.taltezo.androidtemp.engine.Input;

/**
 * Defines the keycode constants used from the native KeyEvent apis
 * Only the most commonly used for a desktop keyboard are listed
 */
public class Key {
	public static final int KEY_A = 65;
	public static final int KEY_ALT = 18;
	public static final int KEY_B = 66;
	public static final int KEY_BACKSPACE = 8;
	public static final int KEY_C = 67;
	public static final int KEY_CTRL = 17;
	public static final int KEY_D = 68;
	public static final int KEY_DELETE = 46;
	public static final int KEY_DOWN = 40;
	public static final int KEY_E = 69;
	public static final int KEY_EIGHT = 56;
	public static final int KEY_ENTER = 13;
	public static final int KEY_F = 70;
	public static final int KEY_FIVE = 53;
	public static final int KEY_FOUR = 52;
	public static final int KEY_G = 71;
	public static final int KEY_H = 72;
	public static final int KEY_I = 73;
	public static final int KEY_INSERT = 45;
	public static final int KEY_J = 74;
	public static final int KEY_K = 75;
	public static final int KEY_L = 76;
	public static final int KEY_LEFT = 37;
	public static final int KEY_M = 77;
	public static final int KEY_N = 78;
	public static final int KEY_NINE = 57;
	public static final int KEY_O = 79;
	public static final int KEY_ONE = 49;
	public static final int KEY_P = 80;
	public static final int KEY_Q = 81;
	public static final int KEY_R = 82;
	public static final int KEY_RIGHT = 39;
	public static final int KEY_S = 83;
	public static final int KEY_SEVEN = 55;
	public static final int KEY_SHIFT = 16;
	public static final int KEY_SIX = 54;
	public static final int KEY_SPACE = 32;
	public static final int KEY_T = 84;
	public static final int KEY_THREE = 51;
	public static final int KEY_TWO = 50;
	public static final int KEY_U = 85;
	public static final int KEY_UP = 38;
	public static final int KEY_V = 86;
	public static final int KEY_W = 87;
	public static final int KEY_X = 88;
	public static final int KEY_Y = 89;
	public static final int KEY_Z = 90;
	public static final int KEY_ZERO = 48;
}
