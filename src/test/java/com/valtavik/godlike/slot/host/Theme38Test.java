package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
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
 * Theme 38 (bonus round): tile38 opens its slot screen with its jackpot meter, a spin is charged and settles on the stand-in's balance, the
 * back button returns to the lobby; entered again, a spin with three scatters opens the free-spin start dialog, whose
 * tap closes it and starts the free spins, all uncharged, to the end dialog, whose tap credits the free game's win.
 * Four bonus coins start the coin round: its bonus spins hold the coins that land, then each held coin pays its value
 * (a jackpot coin with its jackpot popup) and the round's win is credited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme38Test {
    static final String ROUND = "com.valtavik.godlike.slot.bonus.BonusGameScreen";

    @Test
    public void tile38SpinsIntoTheFreeSpinStart() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500038", record);
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile38"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(ROUND) && host.shown("normalButton")));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(200);
            // The jackpot meter shows each tier (mini, minor, major, mega, grand) as its jackpot popup pays it.
            long[] tiers = ((EventBus) host.screen()).getSessionValues();
            assertEquals(5, tiers.length);
            assertEquals(4 * SlotGameState.instance.getTotalBet(), tiers[0]);
            assertEquals(200 * SlotGameState.instance.getTotalBet(), tiers[3]);
            assertEquals(15 * SlotGameState.instance.getTotalBet(), tiers[4]); // the full board's grand, as BonusRoundState.sumItemWin pays it
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(SpinJobTest.record(host).getLong("total_bet") > 0);
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(ROUND, host.screen().getClass().getName());

            host.frames(120);
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));

            // Again in: a spin with three scatters opens the free-spin start dialog, which holds the spins awarded.
            assertNotNull(host.describe(), host.tap("tile38"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(ROUND) && host.shown("normalButton")));
            host.frames(120);
            host.seedStops(1L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2
                    && SlotGameState.instance.serverData.getInteger("isscatter", 0) == 1));
            SpinResultHandler.forceScatter = false;
            int awarded = SlotGameState.instance.serverData.getInteger("freeall");
            assertTrue(awarded > 0);
            // The scatter spin takes about 1,700 frames to its start dialog: the scatter reels' slow stops, the win
            // display (10 s) and the scatter state.
            assertTrue(host.describe(), host.framesUntil(3600, () -> host.shown("freeSpinBegin")));
            assertTrue(host.describe(), host.describe().contains("'textSpinNum' \"" + awarded + "\""));
            long bet = SpinJobTest.record(host).getLong("total_bet");

            // A tap on its button closes it and the free spins start: the first goes out uncharged.
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("anniu").isTouchable()));
            host.seedStops(4L); // free spins without four bonus coins (the coin round is the next test's)
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(600, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 3));
            assertTrue(host.describe(), host.find("freeSpinBegin") == null && SlotGameState.freeSpinFlag == 1);
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));

            // The later free spins follow (FuLaiFreeSpin, answered by the locked reveal cells' layer) to the end dialog,
            // none charged; its button ends free mode and the free game's win is credited.
            assertTrue(host.describe(), host.framesUntil(2000 * awarded, () -> host.shown("freeSpinEnd")));
            assertEquals(2 + awarded, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            endDialogCredits(host, "38");

            // Again a free game (seed 1): its second spin lands four bonus coins. The coin round's bonus spins go out "free"
            // and each takes one of the spins left, as GameServerApi.spin counts them, so when the round is over the
            // stand-in owes no more spins than the client has left.
            host.seedStops(1L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(3600, () -> host.shown("freeSpinBegin")));
            SpinResultHandler.forceScatter = false;
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("anniu").isTouchable()));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(6000, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            assertTrue(host.describe(), host.framesUntil(12000, () -> SlotGameState.instance.spinMode == GameMode.Normal));
            assertEquals(SlotGameState.instance.freeSpinCount, SpinJobTest.record(host).getd("themes").getd("38").getInteger("free_left", 0));
        } finally {
            host.stop();
        }
    }

    @Test
    public void fourCoinsPlayTheCoinRound() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500038", record);
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile38"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(ROUND) && host.shown("normalButton")));
            host.frames(120);
            long coins = PlayerProfile.instance.getCoins();
            host.seedStops(2166L); // a jackpot coin among the four, and three bonus spins that land no coin
            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> SlotGameState.instance.serverData != null
                    && SlotGameState.instance.serverData.getInteger("isbonus", 0) == 1));
            SpinResultHandler.forceBonus = false;
            long bet = SpinJobTest.record(host).getLong("total_bet");
            long spinWin = SlotGameState.instance.serverData.getLong("spintotalwin");

            // The bonus spins go out uncharged until none is left; the last one's reply holds the round's win.
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            assertTrue(host.describe(), host.framesUntil(6000, () -> "Bonus".equals(SlotGameState.instance.serverData.getString("mode", ""))
                    && SlotGameState.instance.serverData.getInteger("bonusfree", 1) == 0));
            assertTrue(Collections.frequency(host.server.getRequestLog(), "spin 200") > 2);
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            long roundWin = SlotGameState.instance.serverData.getLong("spintotalwin");
            assertTrue(roundWin > 0);

            // Each held coin pays in turn; the jackpot coin opens its popup; the round ends on the reels, credited.
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.describe().contains("JackpotWidget")));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.spinMode == GameMode.Normal && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(coins - bet + spinWin + roundWin, PlayerProfile.instance.getCoins());
            // TOTAL WIN shows the round's win (BonusRoundState.settle's pendingBet, kept through the round's exit)
            assertTrue(host.describe(), host.framesUntil(300, () -> ((SlotScreen) host.screen()).getBottomBar().winNumLabel.getText().toString().equals(SlotUtils.integerFormat.format(roundWin))));
        } finally {
            host.stop();
        }
    }

    /** The free game's end dialog: its button ends free mode and the free game's win (the record's) is credited. */
    static void endDialogCredits(GameHost host, String themeId) throws InterruptedException {
        host.frames(120);
        long coins = PlayerProfile.instance.getCoins();
        long freeWin = SpinJobTest.record(host).getd("themes").getd(themeId).getLong("free_win", 0L);
        assertTrue(freeWin > 0);
        for (int i = 0; i < 3 && host.shown("freeSpinEnd"); i++) {
            assertNotNull(host.describe(), host.tap("anniu"));
            host.frames(60);
        }
        assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.shown("normalButton")
                && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
        assertEquals(coins + freeWin, PlayerProfile.instance.getCoins());
    }
}
