package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.bigwinend.BonusReelMath;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import com.qs.utils.json.PythonDict;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 24: a returning player opens tile24 (the big-win-end wheel theme's screen); a seeded spin is charged and settles on
 * the stand-in's balance; a spin that asks the stand-in for a scatter plays the scatters' jump and opens the wheel
 * (WheelScene, the theme's bonus layout); its spin button sends the themespecial, the wheel stops where the scatter
 * spin said and pays that segment: its free spins, which start from their dialog and run uncharged to the end, the
 * balance matching the stand-in's; a second scatter's wheel stops on coins, whose settlement credits them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme24Test {
    static final String THEME24 = "com.valtavik.godlike.slot.bigwinend.SlotGameScreen";

    @Test
    public void tile24SpinsAndAScatterOpensTheWheel() throws Exception {
        // A player past the new player's guide: its reward's reply carries the balance, wheel coins included, mid-round.
        GameHost host = GameHost.startReturningPlayer("500024", GameHost.pastGuideRecord());
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile24"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME24) && host.find("normalButton") != null));
            host.frames(120);
            host.seedStops(47L); // SpinJobTest's stops: no scatter
            long bet = SlotGameState.instance.getTotalBet();
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.find("normalButton") != null && SlotGameState.instance.winLines.size == 0
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));

            host.seedStops(16L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            SpinResultHandler.forceScatter = false; // the free spins are not forced
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.find("wheel") != null && host.shown("button")));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("button"));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.server.getRequestLog().contains("themespecial 200")));
            BonusReelMath wheel = (BonusReelMath) SlotGameState.instance.sessionState;
            assertEquals(SpinJobTest.record(host).getd("themes").getd("24").getInteger("wheel_pos", -1), wheel.wheelPos);
            int awarded = wheel.reelWeights[wheel.wheelPos]; // seed 16: a free-spin segment
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.shown("freeSpinBegin") && host.shown("anniu")));
            for (int i = 0; i < 3 && host.shown("freeSpinBegin") && host.shown("anniu"); i++) {
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(9000, () -> host.shown("freeSpinEnd") && host.shown("anniu")
                    && SlotGameState.instance.bonusWin == SpinJobTest.record(host).getd("themes").getd("24").getLong("free_win", -1L)));
            for (int i = 0; i < 3 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) {
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(9000, () -> SlotGameState.freeSpinFlag == 0 && host.find("normalButton") != null
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == 2 + awarded
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            assertEquals(awarded, SpinJobTest.record(host).getd("themes").getd("24").getInteger("free_spins", 0));
            assertEquals(2 * bet, SpinJobTest.record(host).getLong("total_bet"));

            host.seedStops(5L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 3 + awarded));
            SpinResultHandler.forceScatter = false;
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.find("wheel") != null && host.shown("button")));
            host.frames(120);
            long coins = PlayerProfile.instance.getCoins();
            assertNotNull(host.describe(), host.tap("button"));
            assertTrue(host.describe(), host.framesUntil(1500, () -> Collections.frequency(host.server.getRequestLog(), "themespecial 200") == 2));
            int segment = wheel.reelWeights[wheel.wheelPos]; // seed 5: a coin segment
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.shown("freeSpinEnd") && host.shown("anniu")));
            for (int i = 0; i < 3 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) {
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.find("normalButton") != null && SlotGameState.instance.spinTotalWin == 0
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            assertEquals(coins + wheel.isAvailable(segment) * bet, PlayerProfile.instance.getCoins());
            // Left with two free spins owed: entering again restores them (the reel heights sized from the restored
            // table), and the next one goes out uncharged.
            PythonDict stats = SpinJobTest.record(host).getd("themes").getd("24");
            stats.put("free_left", 2);
            stats.put("free_all", 10);
            long charged = SpinJobTest.record(host).getLong("total_bet");
            int before = Collections.frequency(host.server.getRequestLog(), "spin 200");
            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("tile24"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME24) && SlotGameState.freeSpinFlag == 1
                    && SlotGameState.instance.freeSpinCount == 2));
            assertTrue(host.describe(), host.framesUntil(1500, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == before + 1
                    && stats.getInteger("free_left", -1) == 1));
            assertEquals(charged, SpinJobTest.record(host).getLong("total_bet"));
        } finally {
            host.stop();
        }
    }
}
