/*
 * Immutable RGBA colour with each channel stored as a float clamped to 0..1 when it is built. Int
 * constructors divide by 255 first, and float constructors take values directly. The gray
 * constructors copy one value into r, g and b. Static constants give ready-made colours. mix
 * blends two colours channel by channel, and asHex and asArray export the value.
 */
package com.taltezo.androidtemp.engine;

public class Color
{
	/**
	 * The int gray constructor is chosen here, so 0/255 gives black with alpha 1.
	 */
	public static final Color BLACK = new Color(0);
	public static final Color DARKGRAY = new Color(0.25f, 0.25f, 0.25f);
	public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f);
	public static final Color LIGHTGRAY = new Color(0.75f, 0.75f, 0.75f);
	public static final Color WHITE = new Color(1f, 1f, 1f);
	// Transparent color
	public static final Color CLEAR = new Color(1f, 1f, 1f, 0f);
	public static final Color SEMICLEAR = new Color(1f, 1f, 1f, 0.5f);
	// Basic colors
	public static final Color YELLOW = new Color(1f, 1f, 0f);
	public static final Color RED = new Color(1f, 0f, 0f);
	public static final Color BLUE = new Color(0f, 0f, 1f);
	public static final Color GREEN = new Color(0f, 1f, 0f);
	public static final Color PINK = new Color(1f, 0f, 1f);
	public static final Color PURPLE = new Color(0.5f, 0f, 1f);
	public static final Color ORANGE = new Color(1f, 0.5f, 0f);
	/**
	 * Unlike its neighbours, this uses the 0..255 int constructor, so 140 becomes about 0.549, 87
	 * about 0.341 and 55 about 0.216.
	 */
	public static final Color BROWN = new Color(140, 87, 55);
	public static final Color CYAN = new Color(0.5f, 1f, 1f);
	public static final Color LIME = new Color(0.75f, 1f, 0.5f);
	public final float r, g, b, a;

	public Color(int r, int g, int b, int a)
	{
		// Each int is scaled by 1/255 and then clamped, so 300 becomes 1 and -5 becomes 0 rather
		// than wrapping.
		this.r = Math.min(1, Math.max(0, r/255f));
		this.g = Math.min(1, Math.max(0, g/255f));
		this.b = Math.min(1, Math.max(0, b/255f));
		this.a = Math.min(1, Math.max(0, a/255f));
	}
	
	public Color(int r, int g, int b)
	{
		this.r = Math.min(1, Math.max(0, r/255f));
		this.g = Math.min(1, Math.max(0, g/255f));
		this.b = Math.min(1, Math.max(0, b/255f));
		this.a = 1;
	}

	public Color(float r, float g, float b, float a)
	{
		this.r = Math.min(1, Math.max(0, r));
		this.g = Math.min(1, Math.max(0, g));
		this.b = Math.min(1, Math.max(0, b));
		this.a = Math.min(1, Math.max(0, a));
	}

	public Color(float r, float g, float b)
	{
		this.r = Math.min(1, Math.max(0, r));
		this.g = Math.min(1, Math.max(0, g));
		this.b = Math.min(1, Math.max(0, b));
		this.a = 1;
	}
	
	public Color(int gray)
	{
		this.r = Math.min(1, Math.max(0, gray/255f));
		this.g = Math.min(1, Math.max(0, gray/255f));
		this.b = Math.min(1, Math.max(0, gray/255f));
		this.a = 1;
	}
	
	public Color(float gray)
	{
		this.r = Math.min(1, Math.max(0, gray));
		this.g = Math.min(1, Math.max(0, gray));
		this.b = Math.min(1, Math.max(0, gray));
		this.a = 1;
	}
	
	public Color(int gray, int alpha)
	{
		this.r = Math.min(1, Math.max(0, gray/255f));
		this.g = Math.min(1, Math.max(0, gray/255f));
		this.b = Math.min(1, Math.max(0, gray/255f));
		this.a = Math.min(1, Math.max(0, alpha/255f));
	}
	
	public Color(float gray, float alpha)
	{
		this.r = Math.min(1, Math.max(0, gray));
		this.g = Math.min(1, Math.max(0, gray));
		this.b = Math.min(1, Math.max(0, gray));
		this.a = Math.min(1, Math.max(0, alpha));
	}

	/**
	 * Masks to the low 8 bits and left-pads to two uppercase digits. For example, 10 gives "a",
	 * which becomes "0A", and 255 gives "FF".
	 */
	private static String toHexValue(int number)
	{
		StringBuilder builder = new StringBuilder(
				Integer.toHexString(number & 0xFF));
		// pad with leading zeros to two digits
		while (builder.length() < 2)
			builder.insert(0, "0");
		return builder.toString().toUpperCase();
	}

	public static Color mix(Color a, Color b, double percent)
	{
		return mix(a, b, (float) percent);
	}

	/**
	 * Linear interpolation per channel, alpha included. Percent 0 returns a's values and 1 returns
	 * b's. With a.r 0, b.r 1 and percent 0.25, r is 0.25. Percents outside 0..1 extrapolate, but
	 * the constructor clamps the result.
	 */
	public static Color mix(Color a, Color b, float percent)
	{
		return new Color(a.r + (b.r - a.r) * percent, a.g + (b.g - a.g)
				* percent, a.b + (b.b - a.b) * percent, a.a + (b.a - a.a)
				* percent);
	}

	public String asHex()
	{
		// Alpha is left out. Channels are truncated, not rounded, so r 0.5 gives 127, which is
		// "7F".
		return "#" + toHexValue((int) (r * 255)) + toHexValue((int) (g * 255))
				+ toHexValue((int) (b * 255));
	}
	
	public float[] asArray()
	{
		// A new array is made on each call, so callers can change it without touching this colour.
		float[] col = {r,g,b,a};
		return col;
	}
}
