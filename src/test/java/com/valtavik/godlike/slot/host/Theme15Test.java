package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus.ui.RichCaveBonus;
import com.valtavik.godlike.slot.bonus.ui.ScatterBonusPanel;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ui.asset.panel.AssetPanel;

/**
 * Theme 15 (rich cave): tile15 opens its slot screen with its jackpot panel, a spin is charged and settles on the
 * stand-in's balance, and the back key leads to the lobby; a scatter opens the choice panel, whose left side starts the
 * collect board: its bonus spins hold the collect symbols until the board is full or no spin is left, and the counter
 * dialog shows the stand-in's pay, which the stand-in and the client credit; its right side starts the free spins, which run
 * uncharged to the end dialog, whose button credits their win. A player who left a board enters on it (restore 2) and
 * plays it to its pay, credited on both sides; one owed free spins enters them (restore 1) and plays on uncharged, and
 * one owed the scatter's choice (none of its free spins played) enters on the choice panel again, whose free side plays
 * them uncharged. The
 * bonus symbols' count on a base spin opens the coin prize: the player opens coins until one jackpot tier shows three
 * times, and that tier's dialog pays it through themespecial, on the stand-in's balance and the client's.
 */
// The coin prize leaves SlotGameState.bonusActive (the ready flag) cleared: FreeSpinController clears it as the prize
// starts and nothing sets it again, so the back key leaves no more in this JVM. Its method runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme15Test {
    static final String THEME15 = "com.valtavik.godlike.slot.bonus.ui.RichCaveGameScreen";

    @Test
    public void tile15EntersSpinsAndReturns() throws Exception {
        entersSpinsAndReturns("15", THEME15);
    }

    @Test
    public void boardInProgressResumesOnEntering() throws Exception {
        PythonArray cells = new PythonArray();
        for (int i = 0; i < 15; i++) {
            cells.add(i == 0 ? 2013 : i == 3 ? 15 : i == 7 ? 31 : 0);
        }
        PythonDict stats = new PythonDict();
        stats.put("table", table(5));
        stats.put("hold_cells", cells);
        stats.put("hold_left", 2);
        PythonDict themes = new PythonDict();
        themes.put("15", stats);
        PythonDict record = new PythonDict();
        record.put("themes", themes);
        GameHost host = GameHost.startReturningPlayer("520015", record);
        try {
            Theme9Test.enter(host, "15", THEME15);
            assertTrue(host.describe(), host.framesUntil(1800, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            assertTrue(host.describe(), host.framesUntil(12000, () -> dialog("RichCaveCounterText") != null));
            long win = SlotGameState.instance.serverData.getLong("win");
            assertTrue(win > 0);
            assertEquals(win, RichCaveBonus.getInstance().sumItemWin());
            assertTrue(!SpinJobTest.record(host).getd("themes").getd("15").containsKey("hold_cells"));
            host.frames(120);
            assertNotNull(host.describe(), host.tap(button(dialog("RichCaveCounterText"))));
            assertTrue(host.describe(), host.framesUntil(2000, () -> SlotGameState.instance.spinMode == GameMode.Normal && host.shown("normalButton")
                    && PlayerProfile.getInstance().getCoins() == SpinJobTest.serverCoins(host)));
        } finally {
            host.stop();
        }
    }

    @Test
    public void owedFreeSpinsResumeOnEntering() throws Exception {
        PythonDict stats = new PythonDict();
        stats.put("table", table(5));
        stats.put("free_left", 3);
        stats.put("free_all", 5);
        PythonDict themes = new PythonDict();
        themes.put("15", stats);
        PythonDict record = new PythonDict();
        record.put("themes", themes);
        GameHost host = GameHost.startReturningPlayer("530015", record);
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            long coins = SpinJobTest.serverCoins(host);
            assertNotNull(host.describe(), host.tap("tile15"));
            // The owed free spins' restore (restore 1) plays on uncharged.
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME15) && SlotGameState.freeSpinFlag == 1));
            assertTrue(host.describe(), host.framesUntil(1800, () -> SpinJobTest.record(host).getd("themes").getd("15").getInteger("free_spins", 0) >= 1));
            assertEquals(coins + SpinJobTest.record(host).getd("themes").getd("15").getLong("free_win", 0L), SpinJobTest.serverCoins(host));
        } finally {
            host.stop();
        }
    }

    @Test
    public void owedChoiceReopensOnEntering() throws Exception {
        PythonDict stats = new PythonDict();
        stats.put("table", table(5));
        stats.put("free_left", 5);
        stats.put("free_all", 5);
        GameHost host = GameHost.startReturningPlayer("540015", GameHost.owingRecord("15", stats));
        try {
            Theme9Test.enter(host, "15", THEME15);
            Stage stage = host.find("normalButton").getStage();
            assertTrue(host.describe(), host.framesUntil(1800, () -> find(stage.getRoot(), ScatterBonusPanel.class) != null));
            host.frames(200);
            List<Actor> sides = new ArrayList<>();
            buttons(find(stage.getRoot(), ScatterBonusPanel.class), sides);
            host.seedStops(47L); // stops with no retrigger, so the owed free spin counts free_left one down
            assertNotNull(host.describe(), host.tap(sides.get(1)));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SpinJobTest.record(host).getd("themes").getd("15").getInteger("free_left", 0) == 4));
            assertEquals(0L, SpinJobTest.record(host).getLong("total_bet", 0L));
        } finally {
            host.stop();
        }
    }

    @Test
    public void scatterPicksTheCollectBoard() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500015", new PythonDict());
        try {
            Stage stage = scatterToChoicePanel(host);
            assertTrue(SlotGameState.instance.serverData.getd("paylines").getLong("win") > 0);
            long before = SpinJobTest.serverCoins(host);
            assertNotNull(host.describe(), host.tap(button(find(stage.getRoot(), ScatterBonusPanel.class))));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            assertTrue(host.describe(), host.framesUntil(20000, () -> dialog("RichCaveCounterText") != null));
            assertTrue(Collections.frequency(host.server.getRequestLog(), "spin 200") > 2);
            long win = SlotGameState.instance.serverData.getLong("win");
            assertTrue(win > 0);
            assertEquals(win, RichCaveBonus.getInstance().sumItemWin());
            assertEquals(before + win, SpinJobTest.serverCoins(host));
            host.frames(120);
            assertNotNull(host.describe(), host.tap(button(dialog("RichCaveCounterText"))));
            // The scatter spin's line win, held back at its ShowWin, is in the balance the board's spins are sent.
            assertTrue(host.describe(), host.framesUntil(2000, () -> SlotGameState.instance.spinMode == GameMode.Normal && host.shown("normalButton")
                    && PlayerProfile.getInstance().getCoins() == SpinJobTest.serverCoins(host)));
        } finally {
            host.stop();
        }
    }

    @Test
    public void scatterPicksTheFreeSpins() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500015", new PythonDict());
        try {
            Stage stage = scatterToChoicePanel(host);
            List<Actor> sides = new ArrayList<>();
            buttons(find(stage.getRoot(), ScatterBonusPanel.class), sides);
            host.seedStops(1L);
            assertNotNull(host.describe(), host.tap(sides.get(1)));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.freeSpinFlag > 0));
            assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown("freeSpinEnd")));
            assertTrue(Collections.frequency(host.server.getRequestLog(), "spin 200") > 2);
            Theme38Test.endDialogCredits(host, "15");
        } finally {
            host.stop();
        }
    }

    @Test
    public void tileBonusSymbolsOpenTheCoinPrize() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500015", new PythonDict());
        try {
            Theme9Test.enter(host, "15", THEME15);
            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            Group coins = (Group) ((SlotScreen) host.screen()).spinReelsView.getActor();
            assertTrue(host.describe(), host.framesUntil(3000, () -> coin(coins) != null && coin(coins).getActions().isEmpty()));
            long before = SpinJobTest.record(host).getLong("total_win");
            int tier = SpinJobTest.record(host).getd("themes").getd("15").getInteger("coin_tier", -1); // the tier the coins show three times
            for (int i = 0; i < 12 && dialog("JackpotTierDialog") == null && coin(coins) != null; i++) {
                assertNotNull(host.describe(), host.tap(coin(coins)));
                host.frames(90);
            }
            assertTrue(host.describe(), host.framesUntil(600, () -> dialog("JackpotTierDialog") != null));
            long shown = ((CountUpLabel2) dialog("JackpotTierDialog").findActor("textnumber")).getTargetValue();
            assertEquals(SlotGameState.instance.themeData.numberMulti[tier] * SlotGameState.instance.getTotalBet(), shown); // as the jackpot panel names it
            assertTrue(host.describe(), host.framesUntil(1200, () -> dialog("JackpotTierDialog") == null && host.server.getRequestLog().contains("themespecial 200")));
            assertEquals(shown, SpinJobTest.record(host).getLong("total_win") - before);
            assertTrue(host.describe(), host.framesUntil(900, () -> PlayerProfile.getInstance().getCoins() == SpinJobTest.serverCoins(host) && host.shown("normalButton")));
        } finally {
            host.stop();
        }
    }

    /** A table the scatter could have stopped on (no collect symbol), as the stand-in keeps it. */
    /** From the lobby through tile15 to a forced scatter's choice panel; the slot screen's stage. */
    static Stage scatterToChoicePanel(GameHost host) throws Exception {
        Theme9Test.enter(host, "15", THEME15);
        Stage stage = host.find("normalButton").getStage();
        SpinResultHandler.forceScatter = true;
        host.seedStops(16L); // a scatter spin with a line win
        assertNotNull(host.describe(), host.tap("normalButton"));
        assertTrue(host.describe(), host.framesUntil(3000, () -> find(stage.getRoot(), ScatterBonusPanel.class) != null));
        host.frames(200);
        return stage;
    }

    static PythonArray table(int reels) {
        PythonArray table = new PythonArray();
        for (int c = 0; c < reels; c++) {
            PythonArray column = new PythonArray();
            for (int r = 0; r < 3; r++) {
                column.add(1 + (c + r) % 7);
            }
            table.add(column);
        }
        return table;
    }

    /** A coin of the coin prize that takes a tap. */
    static Actor coin(Group coins) {
        for (Actor item : coins.getChildren()) {
            if (item instanceof SpineActor2 && item.isVisible() && item.isTouchable() && item.getListeners().size > 0) return item;
        }
        return null;
    }

    /** The first actor of that class under the group, or null. */
    static Actor find(Group group, Class<?> type) {
        for (Actor item : group.getChildren()) {
            Actor found = type.isInstance(item) ? item : item instanceof Group ? find((Group) item, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The first spine under the group that takes taps (a dialog's button, the choice panel's left side). */
    static Actor button(Actor group) {
        for (Actor item : ((Group) group).getChildren()) {
            Actor found = item instanceof SpineActor2 && item.getListeners().size > 0 ? item : item instanceof Group ? button(item) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The spines under the group that take taps, in order (the choice panel's left and right sides). */
    static void buttons(Actor group, List<Actor> found) {
        for (Actor item : ((Group) group).getChildren()) {
            if (item instanceof SpineActor2 && item.getListeners().size > 0) found.add(item);
            else if (item instanceof Group) buttons(item, found);
        }
    }

    /** The dialog of that class (the collect board's RichCaveCounterText, the coin prize's JackpotTierDialog), while it shows. */
    static AssetPanel dialog(String name) {
        for (AssetPanel dialog : EventBus.getInstance().getMainLayer().getStack()) {
            if (dialog.getClass().getSimpleName().equals(name)) return dialog;
        }
        return null;
    }

    /** A returning player's tile, one spin settled on the stand-in's balance and the back key. */
    static void entersSpinsAndReturns(String id, String screen) throws Exception {
        GameHost host = GameHost.startReturningPlayer("5000" + id, new PythonDict());
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile" + id));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(900, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            host.frames(300);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
