package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import com.valtavik.godlike.slot.bonus6.MainThemeScene;
import com.valtavik.godlike.slot.bonus6.SpinData;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Collections;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 58 (Aladdin): a new guest opens tile58 (a download theme); a spin that asks the stand-in for a scatter opens the
 * turntable, whose button turns it (themespecial) to the free-spin buff at the position the scatter spin named, then the
 * free-spin start dialog, whose button starts the free spins; they run uncharged until the stand-in has none left and
 * the collect dialog shows the free game's win; its button ends free mode with the win on the coin label, and the next
 * spin is a base spin, charged again, whose lamps fly to the collect bar and fill it: the jackpot spin runs to the jackpot
 * the stand-in chose and pays it, and the bar empties. With the collect bar full a scatter opens the pick instead, whose
 * pick starts the free spins. A player who left before the turntable turned enters on it again, and the free game's
 * collect dialog shows that game's win.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme58Test {
    static final String THEME58 = "com.valtavik.godlike.slot.bonus6.MainThemeScene";

    @Test
    public void tile58ScatterSpinTurnsTheTurntableAndPlaysItsFreeSpins() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile58"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME58) && host.find("normalButton") != null));
            host.frames(120);
            host.seedStops(16L); // three scatters: five free spins that win, none retriggered
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            int awarded = SpinJobTest.record(host).getd("themes").getd("58").getInteger("free_all", 0);
            assertEquals(5, awarded);
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("turntable") && turntableButton(host).isTouchable()));
            assertNotNull(host.describe(), host.tap(turntableButton(host)));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("themespecial 200")));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(600, () -> SlotGameState.freeSpinFlag == 1));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            PythonDict stats = SpinJobTest.record(host).getd("themes").getd("58");
            assertEquals(stats.getInteger("wheel_pos", -1), ((SpinData) SlotGameState.instance.sessionState).getPos());
            assertTrue(stats.getInteger("free_buff", 0) != 0);
            assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(1 + awarded, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("58").getInteger("free_left", -1));
            assertTrue(SlotGameState.instance.spinTotalWin > 0);
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu")); // the first tap finishes the win's count-up
            host.frames(60);
            if (host.shown("freeSpinEnd")) host.tap("anniu");
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            host.frames(120);
            SpinJobTest.record(host).getd("themes").getd("58").put("collected", 16); // the bar four steps short
            long coins = SpinJobTest.serverCoins(host);
            long totalWin = SpinJobTest.record(host).getLong("total_win");
            SpinResultHandler.forceBonus = true; // four lamps (the step symbol): they fly to the bar's ring and fill it
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2 + awarded));
            assertEquals(2 * bet, SpinJobTest.record(host).getLong("total_bet"));
            MainThemeScene scene = (MainThemeScene) host.screen();
            assertTrue(host.describe(), host.framesUntil(600, () -> scene.getSpinState().isFlying()));
            assertTrue(host.describe(), host.framesUntil(300, () -> !scene.getSpinState().isFlying() && scene.getTextView().getProgressBar().isAnimating()));
            SpinData data = (SpinData) SlotGameState.instance.sessionState;
            assertEquals(1f, data.getCollectProgress(), 1e-6f);
            int slot = data.getJackpotChooseArr().getInteger("index"); // the full bar's jackpot spin stops where the stand-in chose
            long jackpot = data.getJackpot()[slot];
            assertTrue(host.describe(), host.framesUntil(2400, () -> data.getJackpot()[slot] == 0 && !SlotGameState.instance.bonusFlag
                    && data.getCollectProgress() == 0f && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            assertEquals(coins - bet + SpinJobTest.record(host).getLong("total_win") - totalWin + jackpot, SpinJobTest.serverCoins(host));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("58").getInteger("collected", -1));
            SpinJobTest.record(host).getd("themes").getd("58").put("collected", 20); // the bar full (20 steps)
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("normalButton")));
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("pickLayer") && host.find("pick2").isTouchable()));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("58").getInteger("collected", -1));
            assertNotNull(host.describe(), host.tap("pick2"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.find("pickLayer") == null
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == 4 + awarded));
            assertEquals(3 * bet, SpinJobTest.record(host).getLong("total_bet"));
            assertTrue(SpinJobTest.record(host).getd("themes").getd("58").getInteger("free_buff", 0) != 0);
        } finally {
            host.stop();
        }
    }

    @Test
    public void owedFreeSpinsEnterOnTheTurntable() throws Exception {
        PythonArray table = Theme15Test.table(5);
        for (int c = 0; c < 3; c++) table.geta(c).set(1, 8); // the scatter spin's three scatters
        PythonDict stats = new PythonDict();
        stats.put("free_left", 5);
        stats.put("free_all", 5);
        stats.put("table", table);
        stats.put("wheel_pos", 3);
        stats.put("free_win", 2200L); // a win the free game holds already
        GameHost host = GameHost.startReturningPlayer("520058", GameHost.owingRecord("58", stats));
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile58") != null));
            host.collectLoginReward();
            SlotGameState.instance.bonusWin = 12500L; // a win another theme left behind
            assertNotNull(host.describe(), host.tap("tile58"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.shown("turntable") && turntableButton(host).isTouchable()));
            assertEquals(3, ((SpinData) SlotGameState.instance.sessionState).getPos());
            assertNotNull(host.describe(), host.tap(turntableButton(host)));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            host.frames(60);
            host.seedStops(9L); // five free spins, the first wins, no scatter among them (one opens the turntable again, to be tapped)
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(5, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(0L, SpinJobTest.record(host).getLong("total_bet", 0L));
            assertEquals(SpinJobTest.record(host).getd("themes").getd("58").getLong("free_win"), ((CountUpLabel2) host.find("textTotalWin")).getTargetValue());
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu")); // the first tap finishes the win's count-up
            host.frames(60);
            if (host.shown("freeSpinEnd")) host.tap("anniu");
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
        } finally {
            host.stop();
        }
    }

    static Actor turntableButton(GameHost host) {
        return ((Group) host.find("turntableLayer")).findActor("button");
    }
}
