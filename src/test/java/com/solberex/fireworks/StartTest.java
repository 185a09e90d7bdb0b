package com.solberex.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taltezo.androidtemp.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startOpensTheMenuWithTenFireworksAndTheLockedPremiumEntry() {
        Fireworks activity = GameHost.launch().get();
        GameHost.frames(activity, 10);

        assertTrue(Engine.getState() instanceof Mainstate);
        assertSame(activity, Fireworks.me);
        assertEquals(11, FireworkDefinition.fireworks.size());
        assertEquals(99, FireworkDefinition.fireworks.get(10).type);
    }
}
