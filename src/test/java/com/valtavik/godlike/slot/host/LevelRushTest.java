package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.levelrush.LevelRushActivity;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The level rush (from level 31): after five spins a new run starts and the top bar shows its checkpoint; the exp
 * bar opens the rush dialog, whose close brings the double-exp notice; a spin that reaches the last checkpoint's
 * level passes it, shows its coins and ends the run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LevelRushTest {
    static final String THEME_20 = "com.valtavik.godlike.slot.game.normal.NormalGameScreen";

    @Test
    public void spinsStartARunAndItsDialogsOpen() throws Exception {
        // An earlier run ended at its second checkpoint an hour ago: five spins start the next one.
        PythonDict record = new PythonDict();
        record.put("level", 31);
        record.put("level_rush", rush(31, 2, -3600));
        record.put("missions_done", 9); // the daily mission asks 50 spins: none of the five finishes it
        GameHost host = GameHost.startReturningPlayer("500080", record);
        try {
            enterTheme(host);
            for (int spin = 1; spin <= 5; spin++) {
                final int spins = spin;
                // The top bar counts each spin once, so the first four start nothing.
                assertFalse("a run started before spin " + spin, host.server.getRequestLog().contains("activity_start 200"));
                host.seedStops(9L); // stops that win nothing and hold no scatter: no cascade, one win display
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == spins));
                assertTrue(host.describe(), host.framesUntil(1200, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)
                        && host.find("dialogBigWin") == null && host.shown("normalButton")));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("activity_start 200")
                    && host.describe().contains("\"2 LEVELS LEFT\"")));
            assertTrue(LevelRushActivity.getInstance().active);
            host.frames(300);
            assertNotNull(host.describe(), host.tap("bgExp"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.describe().contains("\"REACH LEVEL 33 TO UNLOCK YOUR BONUS\"")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.describe().contains("DoubleExpDialog")
                    && !host.describe().contains("LevelRushDialog\n")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(120, () -> !host.describe().contains("DoubleExpDialog")));
        } finally {
            stop(host);
        }
    }

    @Test
    public void theLastCheckpointPaysAndEndsTheRun() throws Exception {
        // A run at its third checkpoint (level 37), the player 50 exp short of it.
        PythonDict record = new PythonDict();
        record.put("level", 36);
        record.put("exp", 500L * 36 * 37 - 50);
        record.put("level_rush", rush(31, 3, 3600));
        GameHost host = GameHost.startReturningPlayer("500081", record);
        try {
            enterTheme(host);
            assertTrue(LevelRushActivity.getInstance().active);
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.server.getRequestLog().contains("activity_update 200")
                    && host.describe().contains("\"CHECKPOINT #3\"")));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("activity_collect 200")));
            assertFalse(LevelRushActivity.getInstance().active);
        } finally {
            stop(host);
        }
    }

    /** A run that started at the given level, now at the given checkpoint, ending the given seconds from now. */
    static PythonDict rush(int level, int stage, long endsIn) {
        long now = System.currentTimeMillis() / 1000L;
        PythonDict rush = new PythonDict();
        rush.put("id", 1);
        rush.put("time", now + endsIn);
        rush.put("time_last", now + endsIn - 7200);
        rush.put("player_level", level);
        rush.put("activity_times", 1);
        rush.put("stage_now", stage);
        rush.put("stage_paid", stage - 1);
        for (int i = 1; i <= 3; i++) {
            rush.put("level_" + i, level + 2 * i);
            rush.put("award_coin" + i, 100000L * i);
        }
        return rush;
    }

    private static void enterTheme(GameHost host) throws Exception {
        assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
        host.collectLoginReward();
        assertNotNull(host.describe(), host.tap("tile20"));
        assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME_20)
                && host.find("normalButton") != null && host.find("top").getActions().isEmpty()));
        host.frames(120);
    }

    private static void stop(GameHost host) throws Exception {
        host.stop();
        // The level rush is a singleton built from the first player's profile; the next start builds its own.
        Field activity = LevelRushActivity.class.getDeclaredField("instance");
        activity.setAccessible(true);
        activity.set(null, null);
    }
}
