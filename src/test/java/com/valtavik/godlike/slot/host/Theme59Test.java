package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.battle.spin.FreeSpinState;
import com.valtavik.godlike.slot.battle.spin.SlotWinBoard;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 59 (battle): a new guest opens tile59; a spin that asks the stand-in for a scatter opens the free-spin start dialog,
 * whose button starts the free spins; they run uncharged until the stand-in has none left, the collect dialog shows
 * the free game's win, its button ends free mode with the win on the coin label, and the next spin is charged again.
 * A player past the tutorial raises the bet to the first tier: the scatter spin opens the battle, whose free spins put
 * symbols on the battle board and pay its columns out until it settles, the end dialog shows the win, credited on the
 * coin label as it closes, and the next spin is charged.
 * A player who left a battle's free spins (won at the first tier's bet) enters to the battle board with its symbols,
 * and its free spins go on uncharged: a scatter on the first fights the board empty, which opens its jackpot dialog,
 * then sets a new board up; a scatter after a wild spin puts that spin's unpaid symbols on the board again first, as
 * the stand-in does; the battle goes on to the end dialog, whose win (the jackpot's too) is credited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme59Test {
    static final String THEME59 = "com.valtavik.godlike.slot.battle.spin.MainGameScene";

    @Test
    public void tile59ScatterSpinPlaysItsFreeSpins() throws Exception {
        Theme27Test.scatterSpinPlaysFreeSpins("59", THEME59, host -> { }, host -> { });
    }

    @Test
    public void tile59RaisedBetScatterPlaysTheBattle() throws Exception {
        PythonDict record = new PythonDict();
        record.put("spins", 15); // past the novice tutorial, whose mask covers the bet buttons
        GameHost host = GameHost.startReturningPlayer("500159", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile59") != null));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile59"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME59) && host.find("normalButton") != null));
            host.frames(120);
            FreeSpinState battle = (FreeSpinState) SlotGameState.instance.sessionState;
            assertNotNull(host.describe(), host.tap("btAddUp"));
            assertEquals(1, battle.tier);
            host.seedStops(16L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertEquals(1, battle.stage);
            Field field = Class.forName("com.valtavik.godlike.slot.battle.spin.BattleScene").getDeclaredField("winEffects");
            field.setAccessible(true);
            SlotWinBoard battleBoard = (SlotWinBoard) field.get(((SlotScreen) host.screen()).symbolGrid);
            assertNotNull(host.describe(), host.tap("anniu"));
            // the counter counts the battle's spins from its first, of the scatter's five
            assertTrue(host.describe(), host.framesUntil(600, () -> ((Label) host.find("textFreeCount")).getText().toString().equals("1/5")));
            assertTrue(host.describe(), host.framesUntil(3000, () -> battleBoard.getActor().isVisible() && battleBoard.getSymbolCount() > 0));
            assertTrue(host.describe(), host.framesUntil(12000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            PythonDict board = SpinJobTest.record(host).getd("themes").getd("59").getd("battle_map");
            int held = 0;
            for (int symbol = 2; symbol <= 5; symbol++) {
                held += board.getInteger(String.valueOf(symbol), 0);
            }
            assertEquals(held, battleBoard.getSymbolCount()); // the board the battle settled on (full, with this seed)
            long won = SlotGameState.instance.spinTotalWin;
            assertTrue(won > 0);
            assertEquals(won, ((CountUpLabel2) ((Group) host.find("freeSpinEnd").getParent()).findActor("textTotalWin")).getTargetValue());
            for (int i = 0; i < 2 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) {
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            // The coin label counts the battle's win up after the end dialog.
            assertTrue(host.describe(), host.framesUntil(1800, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && host.find("normalButton") != null && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            // The next spin is charged again.
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(600, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            assertEquals(2 * bet, SpinJobTest.record(host).getLong("total_bet"));
        } finally {
            host.stop();
        }
    }

    @Test
    public void tile59RestoresTheBattleBoard() throws Exception {
        PythonDict board = new PythonDict();
        board.put("2", 2);
        board.put("4", 1);
        PythonArray table = new PythonArray();
        for (int reel = 0; reel < 5; reel++) {
            PythonArray column = new PythonArray();
            for (int row = 0; row < 3; row++) {
                column.add(6 + (reel + row) % 6);
            }
            table.add(column);
        }
        PythonDict battle = new PythonDict();
        battle.put("free_left", 3);
        battle.put("free_all", 5);
        battle.put("betlevel", 1);
        battle.put("battle_stage", 1);
        battle.put("battle_map", board);
        battle.put("table", table);
        PythonDict themes = new PythonDict();
        themes.put("59", battle);
        PythonDict record = new PythonDict();
        record.put("spins", 15); // past the novice tutorial, whose guide dialogs open on entering
        record.put("themes", themes);
        GameHost host = GameHost.startReturningPlayer("500059", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile59") != null));
            assertTrue(host.describe(), host.collectLoginReward());
            host.seedStops(16L);
            long coins = SpinJobTest.serverCoins(host);
            SpinResultHandler.forceScatter = true; // three scatters on the first restored free spin
            assertNotNull(host.describe(), host.tap("tile59"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME59)));
            Field field = Class.forName("com.valtavik.godlike.slot.battle.spin.BattleScene").getDeclaredField("winEffects");
            field.setAccessible(true);
            SlotWinBoard battleBoard = (SlotWinBoard) field.get(((SlotScreen) host.screen()).symbolGrid);
            assertTrue(host.describe(), host.framesUntil(300, () -> battleBoard.getActor().isVisible()));
            assertEquals(3, battleBoard.getSymbolCount());
            // The three scatters fight the board's two columns out: the emptied board opens the jackpot dialog at the
            // board's tier (minor: ten total bets), paid in the spin's win; the scatter's begin dialog sets a new board up.
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.find("dialogJackpot") != null));
            long jackpot = 10 * SlotGameState.instance.getTotalBet();
            Actor dialog = host.find("dialogJackpot");
            while (!(dialog instanceof JackpotDialog)) dialog = dialog.getParent();
            Field label = JackpotDialog.class.getDeclaredField("totalWinLabel"); // attached to the dialog spine's bone
            label.setAccessible(true);
            assertEquals(jackpot, ((CountUpLabel2) label.get(dialog)).getTargetValue());
            assertTrue(SlotGameState.instance.serverData.getLong("spintotalwin") >= jackpot);
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(300, () -> battleBoard.getSymbolCount() == 4));
            // A wild spin (seed 14: one wild, a 2 and a 4 on the reels) pays the board's column of 5s; a scatter after it
            // puts the wild spin's unpaid symbols on the board again before its fighters pay (FreeSpinState's scatter
            // branch keeps them, SlotWinBoard.payOut cleared the paid column's), as the stand-in's board does.
            host.seedStops(14L);
            int spins = Collections.frequency(host.server.getRequestLog(), "spin 200");
            assertTrue(host.describe(), host.framesUntil(600, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") > spins));
            SpinResultHandler.forceScatter = true;
            PythonDict stats = SpinJobTest.record(host).getd("themes").getd("59");
            int held = 0;
            for (int symbol = 2; symbol <= 5; symbol++) {
                held += stats.getd("battle_map").getInteger(String.valueOf(symbol), 0) + stats.getd("battle_left").getInteger(String.valueOf(symbol), 0);
            }
            assertEquals(7, held);
            assertTrue(host.describe(), host.framesUntil(1200, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") > spins + 1));
            int[] peak = {0};
            assertTrue(host.describe(), host.framesUntil(6000, () -> (peak[0] = Math.max(peak[0], battleBoard.getSymbolCount())) >= 0
                    && host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertEquals(held, peak[0]);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(300, () -> battleBoard.getSymbolCount() == 4));
            // The battle's free spins go on, uncharged, until the board settles; the end dialog's win is credited.
            assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(0L, SpinJobTest.record(host).getLong("total_bet", 0L));
            long won = SlotGameState.instance.spinTotalWin;
            assertTrue(won > 0);
            assertEquals(coins + won, SpinJobTest.serverCoins(host));
            for (int i = 0; i < 2 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) {
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && host.find("normalButton") != null && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
        } finally {
            host.stop();
        }
    }
}
