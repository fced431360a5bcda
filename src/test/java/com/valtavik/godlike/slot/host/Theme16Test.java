package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 16: tile16 opens its slot screen; a spin that asks the stand-in for a scatter shows the free-spin begin dialog,
 * whose button plays the transition to the free background and the free spins, uncharged; the end dialog's button
 * returns to the normal background with the free game's win on the stand-in's balance and the coin label, and the
 * back button (BackUp) leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme16Test {
    static final String THEME16 = "com.valtavik.godlike.slot.game.wild.bonus.SlotGameScreen";

    @Test
    public void tile16PlaysItsFreeSpins() throws Exception {
        playsFreeSpins("16", THEME16);
    }

    /** A returning player's tile, a forced scatter spin, the begin dialog, the free spins and the end dialog (themes 16, 17 and 12). */
    static void playsFreeSpins(String id, String screen) throws Exception {
        GameHost host = GameHost.startReturningPlayer("5000" + id, new PythonDict());
        try {
            freeSpins(host, id, screen);
            host.frames(300);
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }

    /** From the lobby: the tile, a forced scatter spin, the begin dialog, the free spins and the end dialog's credit. */
    static void freeSpins(GameHost host, String id, String screen) throws Exception {
        assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        assertTrue(host.describe(), host.collectLoginReward());
        assertNotNull(host.describe(), host.tap("tile" + id));
        assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
        assertTrue(host.server.getRequestLog().contains("themeenter 200"));
        host.frames(120);
        host.seedStops(15L);
        SpinResultHandler.forceScatter = true;
        assertNotNull(host.describe(), host.tap("normalButton"));
        assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
        long bet = SpinJobTest.record(host).getLong("total_bet");
        int awarded = SpinJobTest.record(host).getd("themes").getd(id).getInteger("free_all", 0);
        assertTrue(awarded > 0);

        assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
        assertNotNull(host.describe(), host.tap("anniu"));
        assertTrue(host.describe(), host.framesUntil(12000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
        assertEquals(1 + awarded, Collections.frequency(host.server.getRequestLog(), "spin 200"));
        assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
        for (int i = 0; i < 3 && host.find("freeSpinEnd") != null; i++) {
            host.tap("anniu");
            host.frames(60);
        }
        assertTrue(host.describe(), host.framesUntil(1800, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
    }
}
