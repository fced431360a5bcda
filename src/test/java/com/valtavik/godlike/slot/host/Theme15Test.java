package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 15 (rich cave): tile15 opens its slot screen with its jackpot panel, a spin is charged and settles on the
 * stand-in's balance, and the back key leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme15Test {
    static final String THEME15 = "com.valtavik.godlike.slot.bonus.ui.RichCaveGameScreen";

    @Test
    public void tile15EntersSpinsAndReturns() throws Exception {
        entersSpinsAndReturns("15", THEME15);
    }

    /** A returning player's tile, one spin settled on the stand-in's balance and the back key. */
    static void entersSpinsAndReturns(String id, String screen) throws Exception {
        GameHost host = GameHost.startReturningPlayer("5000" + id, new PythonDict());
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile" + id));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(900, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            host.frames(300);
            host.back();
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
