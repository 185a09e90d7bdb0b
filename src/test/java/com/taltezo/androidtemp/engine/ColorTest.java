/*
 * Checks that Color clamps out-of-range channels, that mix interpolates with its factor held to at
 * most 1, and that asHex truncates rather than rounds.
 */
package com.taltezo.androidtemp.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorTest {
    @Test
    public void channelsClampMixInterpolatesAndHexTruncates() {
        Color c = new Color(2f, -1f, 0.5f);
        assertArrayEquals(new float[]{1, 0, 0.5f, 1}, c.asArray(), 0);
        assertEquals(1, new Color(300, 0, 0).r, 0);

        Color quarter = Color.mix(Color.BLACK, Color.WHITE, 0.25f);
        assertEquals(0.25f, quarter.g, 1e-6);
        // A factor of 2 is clamped to 1, giving WHITE's blue of 1.
        assertEquals(1, Color.mix(Color.BLACK, Color.WHITE, 2f).b, 0);
        assertEquals(0, Color.mix(Color.WHITE, Color.CLEAR, 1f).a, 0);
        assertArrayEquals("fading white out keeps it white", new float[]{1, 1, 1, 0.5f}, Color.mix(Color.WHITE, Color.CLEAR, 0.5f).asArray(), 0);

        assertEquals("#7F7F7F", Color.GRAY.asHex());
        assertEquals("#FF8000", new Color(255, 128, 0).asHex());
    }
}
