/*
 * Two checks run here. The first keeps a level-3 returning player's record in a fresh temporary
 * directory, starts the app under Robolectric, collects the login reward and enters the settle
 * screen from tile29. It then plays one seeded plain spin, and next a forced scatter spin through
 * the free-spin start dialog to the end dialog. The second feeds two win lines, then none, into a
 * WinLineState subclass over SlotGameState's shared instance and reads back its line total after
 * each recount.
 */
package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.board2.WinLineState;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 29 (locked below level 3): a returning player at level 3 in the stand-in's record logs in, tile29 opens the
 * settle slot screen, and one spin is answered and played out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme29Test {
    /**
     * Theme28Test and Theme30Test use this name too; screens are matched by their class name as a
     * string.
     */
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String SETTLE = "com.valtavik.godlike.slot.game.settle.SettleGameScreen";

    @Test
    public void tile29EntersAndSpins() throws Exception {
        // A new directory on each run keeps one run's saved record out of the next.
        File device = Files.createTempDirectory("theme29").toFile();
        PythonDict record = new PythonDict();
        record.put("level", 3);
        GameHost.keepReturningPlayer(device, "500003", record);
        System.setProperty("host.device", device.getPath());
        // The outer finally clears the properties even when the host fails to start; the inner one
        // stops the host first.
        try {
            GameHost host = GameHost.start(AndroidLauncher.class);
            try {
                assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
                assertTrue(host.describe(), host.collectLoginReward());
                assertNotNull(host.describe(), host.tap("tile29"));
                assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(SETTLE)));
                assertTrue(host.server.getRequestLog().contains("themeenter 200"));
                host.frames(300);
                host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
                assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton") && Theme34Test.idle(host)));
                assertEquals(host.describe(), SETTLE, host.screen().getClass().getName());
                host.seedStops(1L); // three scatters: the free game's start dialog and its spins to the end dialog
                // This is a static flag on SpinResultHandler, so it stays set after the tap.
                SpinResultHandler.forceScatter = true;
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(3000, () -> host.shown("freeSpinBegin") && host.shown("anniu")));
                assertNotNull(host.describe(), host.tap("anniu"));
                // The long frame budget leaves room for every free spin to be answered and played
                // out.
                assertTrue(host.describe(), host.framesUntil(9000, () -> host.shown("freeSpinEnd") && host.shown("anniu")));
            } finally {
                host.stop();
            }
        } finally {
            System.clearProperty("host.device");
            System.clearProperty("slot.server.data");
        }
    }

    /** Each fall's recount totals the lines just counted, not those of the fall before. */
    @Test
    public void recountTotalsTheNewLines() {
        // SlotGameState.instance is shared static state, so the flags and lines an earlier test
        // left behind are reset first.
        SlotGameState.ensureInstance();
        SlotGameState.instance.bonusFlag = SlotGameState.instance.scatterFlag = false;
        SlotGameState.instance.winLines.clear();
        // Only the number of keys counts here, so null values are enough: two keys should give a
        // total of 2.
        SlotGameState.instance.winLines.put(1, null);
        SlotGameState.instance.winLines.put(2, null);
        Counted state = new Counted();
        state.updateLineCount();
        assertEquals(2, state.total());
        SlotGameState.instance.winLines.clear();
        // With the map emptied, a total of 0 shows the recount replaces the old count rather than
        // adding to it.
        state.updateLineCount();
        assertEquals(0, state.total());
    }

    /**
     * Subclassing gives the test access to totalLines and lets it wire gameState without a screen.
     */
    static class Counted extends WinLineState {
        Counted() { gameState = SlotGameState.instance; }
        int total() { return totalLines; }
    }
}
