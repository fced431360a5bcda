package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.bonus4.SpinScreen;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 50, the moon: tile50 opens its slot screen; a spin is charged once (the bonus game's reels, not yet on the
 * screen, take no part) and ends on the stand-in's balance; the back key leads to the lobby. A scatter opens the bonus
 * panel, whose pick starts the moon round (the stand-in's LockedRows board): moons and jackpots are held over the bonus
 * spins, the round's end flies each held cell to the win, opening the jackpot dialog for each jackpot, and is credited.
 * The next scatter's panel gives the free pattern: the scatter's free spins, uncharged to the end dialog, credited.
 * A moon round left unfinished is paid on entering again, which opens the base game; free spins left unfinished go on
 * on entering again, and a scatter in them opens the panel, whose pick adds free spins that go on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme50Test {
    static final String MOON = "com.valtavik.godlike.slot.bonus4.GameScreen";

    @Test
    public void tile50EntersAndSpins() throws Exception {
        entersAndSpins("50", MOON);
    }

    @Test
    public void scatterPanelPlaysTheMoonRound() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 2);
        GameHost host = GameHost.startReturningPlayer("510050", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile50") != null));
            host.collectLoginReward();
            assertNotNull(host.describe(), host.tap("tile50"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(MOON) && host.find("normalButton") != null));
            host.frames(120);
            // A bonus spin's stop on row 0, column 3 shows the moon of that cell.
            int cells = SlotGameState.instance.themeData.colBonus * SlotGameState.instance.themeData.rowBonus;
            BonusMode.getInstance().bonusValues = new int[cells][1];
            BonusMode.getInstance().bonusExtras = new int[cells][1];
            BonusMode.getInstance().bonusValues[3][0] = 12; // a moon on row 0, column 3
            SlotGameState.instance.spinMode = GameMode.Bonus;
            EventBus.sendMessage("ReelsStopIndex", 3);
            assertTrue(((SpinScreen) ((SlotScreen) host.screen()).symbolGrid).getCell(0, 3).isVisible());
            SlotGameState.instance.spinMode = GameMode.Normal;
            long bet = SlotGameState.instance.getTotalBet();
            host.seedStops(178L); // a round of four bonus spins holding a mini and a major jackpot
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200") && SlotGameState.instance.serverData != null));
            assertEquals(1, SlotGameState.instance.serverData.getInteger("isscatterbonus"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.find("freeSpinBegin") != null));
            host.frames(60);
            assertNotNull(host.describe(), host.tap(((Group) host.find("freeSpinBegin")).findActor("left")));
            assertTrue(host.describe(), host.framesUntil(600, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            Set<Actor> jackpots = new HashSet<>();
            for (int i = 0; i < 100 && SlotGameState.instance.spinMode == GameMode.Bonus; i++) {
                host.frames(60);
                Group dialog = (Group) host.find("dialogJackpot");
                if (dialog != null && host.shown(dialog)) {
                    jackpots.add(dialog);
                    host.frames(60);
                    // The collect button rides the dialog spine's anniu slot; a tap while the win counts up finishes the count.
                    for (Actor button : ((Group) ((Group) dialog.findActor("spineBg")).getChildren().peek()).getChildren()) {
                        if (button instanceof SpineActor2) host.tap(button);
                    }
                    host.framesUntil(120, () -> !host.shown(dialog));
                }
            }
            assertEquals(host.describe(), GameMode.Normal, SlotGameState.instance.spinMode);
            assertEquals(2, jackpots.size());
            assertEquals(60 * bet, SpinJobTest.record(host).getd("themes").getd("50").getLong("rows_win"));
            assertTrue(host.describe(), host.framesUntil(900, () -> PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            // TOTAL WIN shows the round's win after the round (BonusWinSequence's total, in pendingBet)
            assertTrue(host.describe(), host.framesUntil(300, () -> ((SlotScreen) host.screen()).getBottomBar().winNumLabel.getText().toString().equals(SlotUtils.integerFormat.format(60 * bet))));

            // The next scatter: the panel's other side, the free pattern and the scatter's free spins, uncharged to the end
            // dialog, whose button credits their win.
            host.frames(300);
            int spins = Collections.frequency(host.server.getRequestLog(), "spin 200");
            PythonDict before = SlotGameState.instance.serverData;
            host.seedStops(1L); // the second panel, three scatters: free pattern 1
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == spins + 1
                    && SlotGameState.instance.serverData != before));
            assertEquals(1, SlotGameState.instance.serverData.getInteger("freepattern"));
            long charged = SpinJobTest.record(host).getLong("total_bet");
            int awarded = SpinJobTest.record(host).getd("themes").getd("50").getInteger("free_all", 0);
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.find("freeSpinBegin") != null));
            host.frames(60);
            assertNotNull(host.describe(), host.tap(((Group) host.find("freeSpinBegin")).findActor("right")));
            assertTrue(host.describe(), host.framesUntil(600, () -> SlotGameState.freeSpinFlag == 1));
            assertTrue(host.describe(), host.framesUntil(9000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(spins + 1 + awarded, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(charged, SpinJobTest.record(host).getLong("total_bet"));
            assertEquals(SpinJobTest.record(host).getd("themes").getd("50").getLong("free_win", -1L), SlotGameState.instance.bonusWin); // the end total leaves out the moon round's win
            for (int i = 0; i < 2 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) {
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
        } finally {
            host.stop();
        }
    }

    /** A level-2 player's tile, one spin charged once and settled, and the back key (themes 50 and 57). */
    @Test
    public void unfinishedMoonRoundIsPaidOnEntering() throws Exception {
        PythonArray held = new PythonArray();
        for (int k = 0; k < 15; k++) held.add(k == 1 || k == 6 ? 12 : 0); // two moons of one bet each
        PythonArray locks = new PythonArray();
        for (int r = 0; r < 3; r++) locks.add(0);
        PythonDict stats = new PythonDict();
        stats.put("rows_held", held);
        stats.put("rows_lock", locks);
        stats.put("rows_left", 2);
        stats.put("table", Theme15Test.table(5));
        PythonDict themes = new PythonDict();
        themes.put("50", stats);
        PythonDict record = new PythonDict();
        record.put("level", 2);
        record.put("themes", themes);
        GameHost host = GameHost.startReturningPlayer("520050", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile50") != null));
            host.collectLoginReward();
            long coins = SpinJobTest.serverCoins(host);
            assertNotNull(host.describe(), host.tap("tile50"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(MOON) && host.shown("normalButton")));
            long bet = SlotGameState.instance.getTotalBet();
            assertEquals(coins + 2 * bet, SpinJobTest.serverCoins(host));
            assertTrue(host.describe(), host.framesUntil(300, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            assertTrue(!SpinJobTest.record(host).getd("themes").getd("50").containsKey("rows_left"));

            // Entering again with free spins owed: a scatter in them opens the panel, whose pick adds free spins and the
            // free spins go on.
            host.back();
            assertTrue(host.describe(), host.framesUntil(900, () -> host.find("tile50") != null));
            PythonDict theme = SpinJobTest.record(host).getd("themes").getd("50");
            theme.put("free_left", 2);
            theme.put("free_all", 5);
            theme.put("table", Theme15Test.table(5));
            int spins = Collections.frequency(host.server.getRequestLog(), "spin 200");
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("tile50"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.find("freeSpinBegin") != null));
            assertEquals(spins + 1, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            host.frames(60);
            assertNotNull(host.describe(), host.tap(((Group) host.find("freeSpinBegin")).findActor("left")));
            assertTrue(host.describe(), host.framesUntil(900, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == spins + 2));
            assertTrue(SpinJobTest.record(host).getd("themes").getd("50").getInteger("free_all", 0) > 5);
        } finally {
            host.stop();
        }
    }

    static void entersAndSpins(String id, String screen) throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 2);
        GameHost host = GameHost.startReturningPlayer("500" + id + "0", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile" + id) != null));
            host.collectLoginReward();
            assertNotNull(host.describe(), host.tap("tile" + id));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            long bet = SpinJobTest.record(host).getLong("total_bet");
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(1200, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)
                    && host.shown("normalButton")));
            host.frames(300);
            assertEquals(1, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertTrue(SpinJobTest.record(host).getLong("total_bet") > bet);
            assertEquals(SpinJobTest.serverCoins(host), SpinJobTest.label(host));
            host.back();
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(Theme53Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
