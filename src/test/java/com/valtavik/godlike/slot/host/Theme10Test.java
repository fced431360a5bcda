package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import com.qs.utils.json.PythonDict;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 10 (theme 3's screen with its own background and transition): tile10 opens its slot screen; a scatter spin
 * shows the free-spin start dialog, whose button plays the transition, fades to the free-spin background and swaps the
 * reels; the free spins run uncharged to the end dialog, which pays their win and swaps back; the back key returns to
 * the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme10Test {
    static final String THEME10 = "com.valtavik.godlike.slot.freespin3.ThemeScene";

    @Test
    public void tile10SpinsIntoFreeSpins() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile10"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME10) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(30L); // a fourth scatter on the last reel, past a reel without one
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            int awarded = SpinJobTest.record(host).getd("themes").getd("10").getInteger("free_all", 0);
            assertTrue(awarded > 0);

            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertEquals(String.valueOf(awarded), ((Label) host.find("textnumber1")).getText().toString());
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            assertTrue(host.describe(), host.shown("scatter_reel") && host.shown("scatterBg"));

            assertTrue(host.describe(), host.framesUntil(12000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(1 + awarded, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertTrue(SpinJobTest.record(host).getd("themes").getd("10").getLong("free_win") > 0);
            host.frames(120);
            for (int i = 0; i < 3 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) { // a first tap only finishes the total's count
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(1800, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && host.shown("reel") && !host.shown("scatterBg") && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));

            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));

            // Owed free spins entered again run to the end dialog; the back key leaves it, and the lobby's coins hold the win.
            PythonDict stats = SpinJobTest.record(host).getd("themes").getd("10");
            stats.put("free_left", 1);
            stats.put("free_all", awarded);
            stats.put("free_win", bet);
            stats.put("table", Theme15Test.table(5));
            SpinJobTest.record(host).put("coins", SpinJobTest.serverCoins(host) + bet);
            assertNotNull(host.describe(), host.tap("tile10"));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
        } finally {
            host.stop();
        }
    }
}
