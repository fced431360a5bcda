package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.freespin.view.FreeSpinFeature;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 8 (the forest slot): tile8 opens its slot screen; a spin whose first reel is full of symbol 1 starts the hot
 * spin, whose two respins run by themselves, uncharged; a scatter spin shows the free-spin start dialog, whose button
 * plays the transition and turns the reel frame to the free-spin frame; the free spins run uncharged to the end dialog,
 * which pays their win and turns the frame back; the back key returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme8Test {
    static final String FOREST = "com.valtavik.godlike.slot.freespin.view.HotSpinTheme";

    @Test
    public void tile8SpinsIntoFreeSpins() throws Exception {
        // A player past the new player's guide, which counts the respins as spins and would stop at its third.
        GameHost host = GameHost.startReturningPlayer("500008", GameHost.pastGuideRecord());
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile8"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(FOREST) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(13L); // the first reel stops on four of symbol 1
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> FreeSpinFeature.freeSpinActive && FreeSpinFeature.remainingFreeSpins == 2));
            long hotBet = SpinJobTest.record(host).getLong("total_bet");
            assertTrue(host.describe(), host.framesUntil(6000, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 3
                    && !FreeSpinFeature.freeSpinActive && host.shown("normalButton")));
            assertEquals(hotBet, SpinJobTest.record(host).getLong("total_bet"));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("8").getInteger("hot_left", -1));
            host.frames(120);
            host.seedStops(15L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 4));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            int awarded = SpinJobTest.record(host).getd("themes").getd("8").getInteger("free_all", 0);
            assertTrue(awarded > 0);

            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 5));
            assertTrue(host.describe(), host.shown("scatter_reel"));
            assertTrue(host.describe(), host.framesUntil(600, () -> SlotGameState.pendingSpinId == -1)); // the first free spin's reply is taken
            host.seedStops(15L); // the free spins after it show no more scatters
            SpinResultHandler.forceScatter = true; // the next one's scatters bring the start dialog again, over the free-spin frame; its button plays on
            assertTrue(host.describe(), host.framesUntil(4800, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 7));
            awarded = SpinJobTest.record(host).getd("themes").getd("8").getInteger("free_all", 0);

            assertTrue(host.describe(), host.framesUntil(24000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(4 + awarded, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertTrue(SpinJobTest.record(host).getd("themes").getd("8").getLong("free_win") > 0);
            host.frames(120);
            for (int i = 0; i < 3 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) { // a first tap only finishes the total's count
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(1800, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && host.shown("reel") && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));

            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
