package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 14 (Olympus): tile14 opens its slot screen; a spin that asks the stand-in for a scatter stops with symbol 1 on
 * the middle reel, whose lightning strikes the cells the reply names into its symbol, then shows the free-spin begin
 * dialog, whose button starts the free spins, uncharged; the end dialog's button pays the free game's win onto the
 * stand-in's balance and the coin label, and the back button (BackUp) leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme14Test {
    static final String THEME14 = "com.valtavik.godlike.slot.freespin.SlotScene";

    @Test
    public void tile14PlaysItsFreeSpins() throws Exception {
        // A player past the new player's guide, as in Theme8Test: the guide's opening popup, when it comes as the spin is
        // pressed, holds the spin up.
        GameHost host = GameHost.startReturningPlayer("500014", GameHost.pastGuideRecord());
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile14"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME14) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(15L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            int awarded = SpinJobTest.record(host).getd("themes").getd("14").getInteger("free_all", 0);
            assertTrue(awarded > 0);

            // The reels stop on the device's clock (SpinReel), so the frames they take vary with the time a frame takes; the
            // lightning, the scatter's show and the begin dialog after their stop (SHOW) come on frames.
            SlotScreen screen = (SlotScreen) host.screen();
            assertTrue(host.describe(), host.framesUntil(2400, () -> screen.stateMachine.getCurrentState() == screen.stateMap.get("SHOW")));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            // Symbol 1 on the middle reel: the lightning struck the cells the reply names, which now hold its symbol.
            int[] struck = SlotGameState.instance.serverData.getIntArray("replacepos");
            assertTrue(struck.length >= 4);
            for (int i = 0; i < struck.length; i += 2) {
                assertEquals(SlotGameState.instance.serverData.getInteger("replacesymbol"), SlotGameState.instance.reelTable[struck[i]][struck[i + 1]]);
            }
            // Left at the start dialog, the next entry offers the won free spins again.
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertNotNull(host.describe(), host.tap("tile14"));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.screen().getClass().getName().equals(THEME14)
                    && host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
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
            host.frames(300);
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
