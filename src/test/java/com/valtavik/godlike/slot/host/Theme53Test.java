package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.AndroidLauncher;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 53, the exploding board: tile53 opens its slot screen; a spin whose board wins explodes the winning cells, the
 * columns fall and refill and the board settles again until nothing wins, and the coins end on the stand-in's balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme53Test {
    static final String EXPLODE = "com.valtavik.godlike.slot.board.GameMode";

    @Test
    public void tile53EntersSpinsAndExplodes() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile53"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(EXPLODE) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            long coins = SpinJobTest.serverCoins(host);
            host.seedStops(8L); // a win, its fall and a second win, then nothing
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            assertEquals(coins - 5000 + 85000, SpinJobTest.serverCoins(host));
            host.frames(600);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(600, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
        } finally {
            host.stop();
        }
    }
}
