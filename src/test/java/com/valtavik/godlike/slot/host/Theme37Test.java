package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 37 (bonus board): tile37 opens its slot screen, a spin is charged and settles on the stand-in's balance, three
 * bonus symbols start the board round, whose bonus spins run uncharged, each held symbol pays its multiple of the bet,
 * the settlement panel shows the round's win (five bets: the big win plays before the board leaves) and its button
 * credits it; the back button returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme37Test {
    static final String BOARD = "com.valtavik.godlike.slot.bonus8.BonusGameScreen";

    @Test
    public void tile37SpinsIntoTheBoardRound() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500037", record);
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile37"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(BOARD) && host.shown("normalButton")));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(200);
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(SpinJobTest.record(host).getLong("total_bet") > 0);
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(BOARD, host.screen().getClass().getName());

            // Three bonus symbols on the shown rows start the board round; its bonus spins run uncharged.
            long coins = SpinJobTest.serverCoins(host);
            host.seedStops(91L); // five held symbols: a round paying five bets, so a big win shows before the board leaves
            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2
                    && SlotGameState.instance.serverData != null && SlotGameState.instance.serverData.getInteger("isbonus", 0) == 1));
            SpinResultHandler.forceBonus = false;
            long afterTrigger = SpinJobTest.serverCoins(host);
            assertTrue(coins - afterTrigger + SlotGameState.instance.serverData.getLong("spintotalwin") > 0);
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            // Each held symbol is revealed and paid on the board, then the settlement panel shows the round's win.
            assertTrue(host.describe(), host.framesUntil(9000, () -> host.shown("anniu")));
            PythonDict last = SlotGameState.instance.serverData;
            assertEquals("Bonus", last.getString("mode"));
            assertEquals(0, last.getInteger("bonusfree"));
            long win = last.getLong("spintotalwin");
            assertTrue(last.toString(), win >= 5 * SlotGameState.instance.getTotalBet());
            assertEquals(win, SlotGameState.instance.pendingBet);
            assertEquals(afterTrigger + win, SpinJobTest.serverCoins(host));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("dialogBigWin") != null));
            assertTrue(host.describe(), host.framesUntil(1200, () -> SlotGameState.instance.spinMode == GameMode.Normal
                    && host.shown("normalButton") && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));

            // Left with a board open, the next entry settles it: its held cells paid, the base reels back.
            int spins = Collections.frequency(host.server.getRequestLog(), "spin 200");
            long staked = SpinJobTest.record(host).getLong("total_bet");
            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(1500, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == spins + 2));
            SpinResultHandler.forceBonus = false;
            long left = SpinJobTest.serverCoins(host);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertNotNull(host.describe(), host.tap("tile37"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(BOARD) && host.shown("normalButton")
                    && SlotGameState.instance.spinMode == GameMode.Normal && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertFalse(SpinJobTest.record(host).getd("themes").getd("37").containsKey("board_cells"));
            assertTrue(SpinJobTest.serverCoins(host) > left);
            assertEquals(staked + SlotGameState.instance.getTotalBet(), SpinJobTest.record(host).getLong("total_bet"));

            host.frames(120);
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
