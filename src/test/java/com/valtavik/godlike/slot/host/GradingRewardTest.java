package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The new player's level-up reward ladder (a week from registration): in a theme the bottom bar's box opens it, a
 * reached level's free coins are collected, and its activate button opens the paid offer, whose purchase billing does
 * not complete; reaching one of its levels opens the ladder after the level-up popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GradingRewardTest {
    static final String THEME_20 = "com.valtavik.godlike.slot.game.normal.NormalGameScreen";

    @Test
    public void theBoxOpensTheLadderAndAReachedLevelPays() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500090", newPlayer(7, 0));
        try {
            enterTheme(host);
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("sz")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("sz"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.describe().contains("GradingRewardDialog") && host.shown("buttonGroup1")));
            assertTrue(host.server.getRequestLog().contains("enter_newplayer_levelup 200"));
            host.frames(60);
            long coins = SpinJobTest.serverCoins(host);
            assertNotNull(host.describe(), host.tap("buttonGroup1")); // level 5, reached
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("get_newplayer_levelupreward 200")));
            assertEquals(coins + 100000L, SpinJobTest.serverCoins(host));
            host.frames(300);
            assertNotNull(host.describe(), host.tap("buttonGroup"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.describe().contains("GradingOverDialog") && host.shown("anniu")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            host.frames(120);
            assertTrue(host.describe(), host.describe().contains("GradingOverDialog"));
        } finally {
            host.stop();
        }
    }

    @Test
    public void reachingALadderLevelOpensIt() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500091", newPlayer(9, 500L * 9 * 10 - 50));
        try {
            enterTheme(host);
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("dialogLevelUpLandscape"))); // after a big win's popup, if any
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.describe().contains("GradingRewardDialog")));
            assertTrue(host.describe(), host.describe().contains("\"LV.10\""));
        } finally {
            host.stop();
        }
    }

    /** A player registered yesterday, at the given level and experience. */
    static PythonDict newPlayer(int level, long exp) {
        PythonDict record = new PythonDict();
        record.put("level", level);
        record.put("exp", exp);
        record.put("time_register", System.currentTimeMillis() / 1000L - 86400L);
        return record;
    }

    private static void enterTheme(GameHost host) throws Exception {
        assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
        host.collectLoginReward();
        assertNotNull(host.describe(), host.tap("tile20"));
        assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME_20)
                && host.find("normalButton") != null && host.find("top").getActions().isEmpty()));
        host.frames(120);
    }
}
