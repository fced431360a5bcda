package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 50, the moon: tile50 opens its slot screen; a spin is charged once (the bonus game's reels, not yet on the
 * screen, take no part) and ends on the stand-in's balance; the back key leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme50Test {
    static final String MOON = "com.valtavik.godlike.slot.bonus4.GameScreen";

    @Test
    public void tile50EntersAndSpins() throws Exception {
        entersAndSpins("50", MOON);
    }

    /** A level-2 player's tile, one spin charged once and settled, and the back key (themes 50 and 57). */
    static void entersAndSpins(String id, String screen) throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 2);
        GameHost host = GameHost.startReturningPlayer("500" + id + "0", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile" + id) != null));
            host.collectLoginReward();
            assertNotNull(host.describe(), host.tap("tile" + id));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            long bet = SpinJobTest.record(host).getLong("total_bet");
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(1200, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)
                    && host.shown("normalButton")));
            host.frames(300);
            assertEquals(1, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertTrue(SpinJobTest.record(host).getLong("total_bet") > bet);
            assertEquals(SpinJobTest.serverCoins(host), SpinJobTest.label(host));
            host.back();
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(Theme53Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
