package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus.map.JackpotLevelView;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 52, the easter map: tile52 opens its slot screen with the map over the reels; a spin with eggs on its board
 * is charged once and settles on the stand-in's balance, its eggs fly to the bar under the map, which fills to the
 * stand-in's share; a spin with a line win shows it on the coin label as it settles; a spin that fills the bar walks
 * the map to its next seat, whose classic reels pay at themespecial, credited; the next full bar walks to seat 2, a
 * free seat, whose free spins run uncharged to the end dialog, credited; four eggs open the egg board, whose spins run
 * uncharged to its pay, credited; a full egg board shows its grand jackpot and pays it with its eggs, and a jackpot
 * ball on it its tier's jackpot at the jackpot meter's value, credited; the back key leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme52Test {
    static final String MAP = "com.valtavik.godlike.slot.bonus.map.MapScene";

    @Test
    public void tile52EntersSpinsAndFillsTheEggBar() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 2);
        GameHost host = GameHost.startReturningPlayer("500520", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile52") != null));
            host.collectLoginReward();
            assertNotNull(host.describe(), host.tap("tile52"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(MAP) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            Actor bar = ((Group) host.find("progressClip")).findActor("progress");
            float empty = bar.getX();
            long bet = SpinJobTest.record(host).getLong("total_bet");
            host.seedStops(8L); // two eggs on the board, no win
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(1200, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)
                    && host.shown("normalButton") && bar.getActions().size == 0 && bar.getX() > empty));
            assertEquals(1, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertTrue(SpinJobTest.record(host).getLong("total_bet") > bet);
            int eggs = SpinJobTest.record(host).getd("themes").getd("52").getInteger("eggs", 0);
            assertTrue(eggs > 0);
            assertEquals(empty + eggs / 10f * bar.getWidth(), bar.getX(), 0.5f);
            host.frames(200);
            host.seedStops(14L); // a line win, two more eggs
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            assertTrue(SpinJobTest.record(host).getLong("total_win") > 0);
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton") && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));

            // One egg short of a full bar: two more fill it, the map comes down, the man walks to seat 1 and its classic
            // reels play their spins and pay at themespecial; the map goes up and the reels are the spin button's again.
            SpinJobTest.record(host).getd("themes").getd("52").put("eggs", 9);
            long won = SpinJobTest.record(host).getLong("total_win");
            host.frames(200);
            host.seedStops(8L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 3));
            assertEquals(1, SpinJobTest.record(host).getd("themes").getd("52").getInteger("map_level", 0));
            assertTrue(host.describe(), host.framesUntil(3000, () -> Collections.frequency(host.server.getRequestLog(), "themespecial 200") == 2));
            assertTrue(SpinJobTest.record(host).getLong("total_win") > won);
            assertTrue(host.describe(), host.framesUntil(1200, () -> SlotGameState.instance.spinMode == GameMode.Normal && host.shown("normalButton")
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));

            // A full bar at seat 1 walks the map to seat 2, a free seat: the map goes up, the begin dialog shows and the
            // seat's free spins run uncharged to their end, their win credited as the end dialog closes.
            SpinJobTest.record(host).getd("themes").getd("52").put("eggs", 9);
            host.frames(200);
            host.seedStops(8L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 4));
            assertEquals(2, SpinJobTest.record(host).getd("themes").getd("52").getInteger("map_level", 0));
            int awarded = SpinJobTest.record(host).getd("themes").getd("52").getInteger("free_all", 0);
            assertTrue(awarded > 0);
            long charged = SpinJobTest.record(host).getLong("total_bet");
            Actor map = ((Group) host.find("mapClip")).findActor("map");
            float raised = map.getY();
            assertTrue(host.describe(), host.framesUntil(1500, () -> map.getY() < raised));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(600, () -> SlotGameState.freeSpinFlag == 1));
            assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(4 + awarded, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(charged, SpinJobTest.record(host).getLong("total_bet"));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("52").getInteger("free_left", -1));
            long freeWin = SpinJobTest.record(host).getd("themes").getd("52").getLong("free_win", 0L);
            assertTrue(freeWin > 0);
            // The end dialog counts to the free game's win; one tap on its button closes it, and no second one follows.
            CountUpLabel2 shownWin = (CountUpLabel2) ((Group) host.find("freeSpinEnd")).findActor("textTotalWin");
            assertEquals(freeWin, shownWin.getTargetValue());
            assertTrue(host.describe(), host.framesUntil(600, shownWin::isFinished));
            for (int i = 0; i < 3 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) { // a first tap only finishes the total's count
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && host.shown("normalButton") && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));

            // Four eggs on the reels open the egg board: its cells spin uncharged until three spins bring no egg, its
            // eggs pay as the board closes, credited, and the bar under the map keeps the eggs it holds.
            int before = Collections.frequency(host.server.getRequestLog(), "spin 200");
            won = SpinJobTest.record(host).getLong("total_win");
            host.frames(200);
            host.seedStops(1L);
            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == before + 1));
            assertTrue(SpinJobTest.record(host).getd("themes").getd("52").containsKey("board_cells"));
            long triggered = SpinJobTest.record(host).getLong("total_bet");
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            assertTrue(host.describe(), host.framesUntil(6000, () -> SlotGameState.instance.spinMode == GameMode.Normal && host.shown("normalButton")
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host) && bar.getActions().size == 0));
            assertFalse(SpinJobTest.record(host).getd("themes").getd("52").containsKey("board_cells"));
            assertTrue(Collections.frequency(host.server.getRequestLog(), "spin 200") > before + 3);
            assertEquals(triggered, SpinJobTest.record(host).getLong("total_bet"));
            assertTrue(SpinJobTest.record(host).getLong("total_win") > won);
            int held = SpinJobTest.record(host).getd("themes").getd("52").getInteger("eggs", 0);
            assertEquals(empty + held / 10f * bar.getWidth(), bar.getX(), 0.5f);

            // A full egg board wins the grand jackpot: its dialog shows, and as it closes the eggs pay; a minor jackpot ball
            // held on it then shows its tier's dialog at the jackpot meter's value; the jackpots and the eggs credited.
            int start = Collections.frequency(host.server.getRequestLog(), "spin 200");
            long staked = SpinJobTest.record(host).getLong("total_bet");
            SpinJobTest.record(host).getd("themes").getd("52").put("eggs", 0);
            host.frames(200);
            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == start + 1));
            // Left with the board open, the next entry opens it again.
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme53Test.LOBBY)));
            assertNotNull(host.describe(), host.tap("tile52"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.screen().getClass().getName().equals(MAP)
                    && SlotGameState.instance.spinMode == GameMode.Bonus));
            PythonArray full = new PythonArray();
            for (int i = 0; i < 15; i++) {
                full.add(i == 7 ? 32 : 20);
            }
            SpinJobTest.record(host).getd("themes").getd("52").put("board_cells", full);
            long base = SpinJobTest.record(host).getLong("total_win");
            long spinBet = SpinJobTest.record(host).getLong("total_bet") - staked;
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.find("dialogJackpot") != null));
            assertEquals(500 * spinBet, ((CountUpLabel2) ((Group) host.find("dialogJackpot")).findActor("textTotalWin")).getTargetValue());
            assertEquals(50 * spinBet, EventBus.getInstance().getSessionValues()[1]);
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.find("dialogJackpot") != null
                    && ((CountUpLabel2) ((Group) host.find("dialogJackpot")).findActor("textTotalWin")).getTargetValue() == 50 * spinBet));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.spinMode == GameMode.Normal && host.shown("normalButton")
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            assertEquals(start + 2, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals((14 + 500 + 50) * spinBet, SpinJobTest.record(host).getLong("total_win") - base);
            host.back();
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(Theme53Test.LOBBY)));
            // Entered again, the map shows the seats reached (map_level 2) filled.
            assertNotNull(host.describe(), host.tap("tile52"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(MAP) && host.find("normalButton") != null));
            assertTrue(host.describe(), ((Group) host.find("seat_2")).findActor("after").isVisible());

            // README's row: an egg board whose eggs fill the bar walks to seat 2, a free seat; the free game's end dialog
            // counts to its own win (free_win), the board's eggs' pay not in it.
            host.back();
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(Theme53Test.LOBBY)));
            SpinJobTest.record(host).getd("themes").getd("52").put("eggs", 6);
            SpinJobTest.record(host).getd("themes").getd("52").put("map_level", 1);
            assertNotNull(host.describe(), host.tap("tile52"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(MAP) && host.find("normalButton") != null));
            host.frames(200);
            host.seedStops(2L);
            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(9000, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(SpinJobTest.record(host).getd("themes").getd("52").getLong("free_win", 0L),
                    ((CountUpLabel2) ((Group) host.find("freeSpinEnd")).findActor("textTotalWin")).getTargetValue());

            // A jackpot meter built over a grey label still shown, at a bet that unlocks its jackpot, hides it.
            Group meter = AssetLoader.loadAnimation(SlotGameState.instance.themeData.getManager(), SlotGameState.instance.themeData.layoutText);
            meter.findActor("miniGrey").setVisible(true);
            new JackpotLevelView(meter, SlotGameState.instance.themeData);
            assertFalse(meter.findActor("miniGrey").isVisible());
        } finally {
            host.stop();
        }
    }
}
