package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 21 (mode-switch and mystery reels): tile21 opens its slot screen, a spin is answered with the mystery cells
 * drawn, a scatter spin opens the free spins' start dialog, the transition switches the reels to their free mode, the
 * free spins run uncharged and end (collected when they won), the reels go back to their normal mode, and the back
 * button leads to the lobby. A player owed free spins enters on the free reels (the restore's result mode) and plays on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme21Test {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String MODE = "com.valtavik.godlike.slot.scene.mode.ThemeGameScreen";

    @Test
    public void tile21SpinsIntoFreeSpins() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500021", new PythonDict());
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile21"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(MODE) && host.find("normalButton") != null));
            host.frames(120);
            host.seedStops(4L); // no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton") && Theme34Test.idle(host)));
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            SpinResultHandler.forceScatter = false;
            long totalBet = SpinJobTest.record(host).getLong("total_bet");
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.shown("free") && Collections.frequency(host.server.getRequestLog(), "spin 200") == 5));
            // A free game that won ends with its collect dialog, one that won nothing without.
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.freeSpinFlag == 0 && host.shown("normalButton")
                    || host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            if (host.shown("freeSpinEnd")) {
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
                if (host.shown("freeSpinEnd")) assertNotNull(host.describe(), host.tap("anniu"));
                assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.shown("normalButton")));
            }
            assertEquals(totalBet, SpinJobTest.record(host).getLong("total_bet"));
            // The free game's end fades the reels back to their normal mode.
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("normal") && !host.shown("free")));
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
        } finally {
            host.stop();
        }
    }

    @Test
    public void owedFreeSpinsEnterOnTheFreeReels() throws Exception {
        PythonDict stats = new PythonDict();
        stats.put("free_left", 3);
        stats.put("free_all", 5);
        stats.put("table", Theme15Test.table(5));
        PythonDict themes = new PythonDict();
        themes.put("21", stats);
        PythonDict record = new PythonDict();
        record.put("themes", themes);
        GameHost host = GameHost.startReturningPlayer("510021", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            host.seedStops(47L); // stops with no retrigger, so the owed free spin counts free_left one down
            assertNotNull(host.describe(), host.tap("tile21"));
            // The owed free spins' restore shows the free reels at once and plays on.
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(MODE) && host.shown("free") && !host.shown("normal")));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.server.getRequestLog().contains("spin 200")
                    && SpinJobTest.record(host).getd("themes").getd("21").getInteger("free_left", 0) == 2));
        } finally {
            host.stop();
        }
    }
}
