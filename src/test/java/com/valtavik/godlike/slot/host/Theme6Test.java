package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import com.valtavik.godlike.slot.reel.view.BottomBar;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 6, the wasteland: tile6 opens its slot screen and a spin is charged once and ends on the stand-in's balance; a
 * spin with three scatters opens the free-spin start view, whose button starts the free spins (the first forced onto a
 * row of hearts, whose board, left running, the next entry restores with the free spins, and which runs to its end and
 * banks its win for the end dialog); they run uncharged to
 * the end dialog, whose button ends them with the free game's win credited; a spin with a row of three hearts opens
 * the heart board, whose bonus spins run to the round's end, and its win is credited; a forced bonus spin holds a
 * jackpot heart, whose dialog opens as the board starts and takes its tap, and the round's win holding its tier is
 * credited; the back key leads to the lobby. A player who left at the start view enters on it again, and its button
 * starts the owed free spins uncharged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme6Test {
    static final String WASTEDLAND = "com.valtavik.godlike.slot.freespin.bonus.GameStage";

    @Test
    public void tile6PlaysItsFreeSpins() throws Exception {
        Theme5Test.playsFreeSpins("6", WASTEDLAND, host -> {
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("btfree") && host.find("btfree").isTouchable()));
            host.frames(60);
            SpinResultHandler.forceBonus = true; // the first free spin stops on a row of hearts
            assertNotNull(host.describe(), host.tap("btfree"));
            assertTrue(host.describe(), host.framesUntil(1200, () -> SlotGameState.instance.serverData.getInteger("isbonus", 0) == 1));
            assertTrue(SlotGameState.instance.serverData.getInteger("freecount") > 0);
            // Left with the board running, the next entry restores the free spins and the board goes on from the record.
            assertTrue(host.describe(), host.framesUntil(2400, () -> SlotGameState.instance.serverData.getString("mode").equals("Bonus")));
            Theme5Test.backToLobby(host);
            int spins = Collections.frequency(host.server.getRequestLog(), "spin 200");
            PythonDict left = SpinJobTest.record(host).getd("themes").getd("6");
            // One free spin is left after the board, and the free game's own spins won nothing.
            left.put("free_left", 1);
            left.put("free_spins", left.getInteger("free_all") - 1);
            left.put("free_win", 0L);
            host.seedStops(1L); // the board goes on, then the last free spin wins nothing
            String played = (left.getInteger("free_all") - left.getInteger("free_left")) + "/" + left.getInteger("free_all");
            assertNotNull(host.describe(), host.tap("tile6"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(WASTEDLAND)));
            // the restored board holds every heart of the record, and the free-spin counter shows the spins played
            assertTrue(host.describe(), host.framesUntil(3600, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            assertEquals(Theme5Test.held(left), BonusMode.getInstance().bonusItems.size());
            assertEquals(played, ((Label) host.find("textFreeCount")).getText().toString());
            assertTrue(host.describe(), host.framesUntil(3600, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") > spins
                    && SlotGameState.instance.spinMode == GameMode.Bonus));
            assertTrue(host.describe(), host.framesUntil(15000, () -> SlotGameState.instance.serverData.containsKey("win")));
            long heartWin = SlotGameState.instance.serverData.getLong("win");
            assertTrue(heartWin > 0);
            // The board's win is banked into the free game's win, which its end view shows.
            assertTrue(host.describe(), host.framesUntil(6000, () -> SlotGameState.instance.bonusWin == heartWin));
            // The end view opens on the board's win alone.
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinEnd")));
            assertEquals(heartWin, ((CountUpLabel2) host.find("textnumber1")).getTargetValue());
        }, host -> {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.find("dialogBigWin") == null)); // the free game's big win
            host.seedStops(7L); // a row of three hearts
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(600, () -> SlotGameState.instance.serverData != null
                    && SlotGameState.instance.serverData.getInteger("isbonus", 0) == 1));
            assertTrue(SlotGameState.instance.serverData.getInteger("bonusrow") > 0);
            assertTrue(host.describe(), host.framesUntil(2400, () -> SlotGameState.instance.serverData.getString("mode").equals("Bonus")));
            assertTrue(host.describe(), host.shown("grand")); // the jackpot panel over the heart board
            long coins = SpinJobTest.serverCoins(host);
            assertTrue(host.describe(), host.framesUntil(600, () -> SpinJobTest.label(host) == coins));
            assertTrue(host.describe(), host.framesUntil(15000, () -> SlotGameState.instance.serverData.containsKey("win")));
            long win = SlotGameState.instance.serverData.getLong("win");
            assertTrue(win > 0);
            assertTrue(host.describe(), host.framesUntil(6000, () -> SlotGameState.instance.spinMode == GameMode.Normal
                    && PlayerProfile.instance.getCoins() == coins + win)); // the label follows at the next display (top bar first)
            assertEquals(coins + win, SpinJobTest.serverCoins(host));

            // A forced bonus spin: a row of hearts holding a jackpot heart (the mini), collected at the board's start
            // through its jackpot dialog; the round's win holds its tier.
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton")));
            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(600, () -> SlotGameState.instance.serverData != null
                    && SlotGameState.instance.serverData.getInteger("isbonus", 0) == 1));
            long bet = SlotGameState.instance.getTotalBet();
            long before = SpinJobTest.serverCoins(host);
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.find("dialogJackpot") != null && host.shown(host.find("dialogJackpot"))));
            Group dialog = (Group) host.find("dialogJackpot");
            CountUpLabel2 amount = dialog.findActor("textnumber1");
            assertEquals(20 * bet, amount.getTargetValue()); // the mini's pay, as the stand-in's HeartPrizeVals tier
            assertTrue(host.describe(), host.framesUntil(240, amount::isFinished));
            host.frames(30);
            // The collect button rides the dialog spine's anniu slot.
            Actor button = null;
            for (Actor slot : ((Group) dialog.findActor("spineBg")).getChildren()) {
                if (slot instanceof Group && ((Group) slot).getChildren().first() instanceof SpineActor2) {
                    button = ((Group) slot).getChildren().first();
                }
            }
            assertNotNull(host.describe(), host.tap(button));
            // A tap while the amount still counts up finishes the count; the next one closes the dialog.
            if (!host.framesUntil(30, () -> dialog.getStage() == null)) host.tap(button);
            assertTrue(host.describe(), host.framesUntil(120, () -> dialog.getStage() == null));
            assertTrue(host.describe(), host.framesUntil(15000, () -> SlotGameState.instance.serverData.containsKey("win")));
            long jackpotWin = SlotGameState.instance.serverData.getLong("win");
            assertTrue(jackpotWin >= 20 * bet);
            assertTrue(host.describe(), host.framesUntil(6000, () -> SlotGameState.instance.spinMode == GameMode.Normal
                    && PlayerProfile.instance.getCoins() == before + jackpotWin));
            assertEquals(before + jackpotWin, SpinJobTest.serverCoins(host));
            assertEquals(jackpotWin, Theme5Test.labels()); // the jackpot collected and the hearts' grown labels
            // the bottom bar's TOTAL WIN counts to the round's pay, the jackpot held in it once
            BottomBar bar = ((SlotScreen) host.screen()).getBottomBar();
            assertTrue(host.describe(), host.framesUntil(600, () -> bar.winNumLabel.isFinished() && !bar.winNumLabel.getText().toString().equals("0")));
            assertEquals(SlotUtils.integerFormat.format(jackpotWin), bar.winNumLabel.getText().toString());
            Theme5Test.backToLobby(host);
        });
    }

    @Test
    public void owedFreeSpinsEnterOnTheStartView() throws Exception {
        PythonArray table = Theme15Test.table(5);
        for (int c = 0; c < 3; c++) table.geta(c).set(1, 9); // the scatter spin's three scatters
        PythonDict stats = new PythonDict();
        stats.put("free_left", 5);
        stats.put("free_all", 5);
        stats.put("table", table);
        GameHost host = GameHost.startReturningPlayer("520006", GameHost.owingRecord("6", stats));
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.find("tile6") != null));
            host.collectLoginReward();
            assertNotNull(host.describe(), host.tap("tile6"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.shown("btfree") && host.find("btfree").isTouchable()));
            host.frames(60);
            host.seedStops(47L); // stops with no retrigger, so the owed free spin counts free_left one down
            assertNotNull(host.describe(), host.tap("btfree"));
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.server.getRequestLog().contains("spin 200")
                    && SpinJobTest.record(host).getd("themes").getd("6").getInteger("free_left", 0) == 4));
            assertTrue(host.describe(), host.framesUntil(600, () -> ((Label) host.find("textFreeCount")).getText().toString().equals("1/5")));
            assertEquals(0L, SpinJobTest.record(host).getLong("total_bet", 0L));
        } finally {
            host.stop();
        }
    }
}
