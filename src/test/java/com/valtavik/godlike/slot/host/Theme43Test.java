package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import com.valtavik.godlike.slot.clover.freespin.BonusState;
import com.valtavik.godlike.slot.clover.freespin.FreeSpinFactory;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 43 (clover): tile43 opens its slot screen; a spin with six bonus symbols on the shown rows is charged and plays
 * the rapid jackpot, whose dialog shows the rapid win and, closed, leaves it credited; a spin with three scatters opens
 * the clover pick, whose coins are picked until a symbol has three, then the free spins run uncharged (their rapid
 * jackpots closed as they come) to the end dialog, which shows the free game's win and closes with it credited; the player starts with
 * eight super bonus coins, so that free game brings the ninth and the next scatter spin the tenth: the super free game
 * starts without the pick, runs to its end dialog and leaves no coin; the back button (BackUp) returns to the lobby. A player who
 * left the clover pick open enters on the same pick, and its free spins run uncharged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme43Test {
    static final String CLOVER = "com.valtavik.godlike.slot.clover.freespin.SuperBonusScreen";

    @Test
    public void tile43SpinsIntoRapidJackpotAndFreeSpins() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        PythonDict themes = new PythonDict();
        PythonDict clover43 = new PythonDict();
        clover43.put("super_count", 8); // eight super bonus coins: the free game after next is the super one
        themes.put("43", clover43);
        record.put("themes", themes);
        GameHost host = GameHost.startReturningPlayer("500043", record);
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile43"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(CLOVER) && host.shown("normalButton")));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(200);

            host.seedStops(19L); // six bonus symbols on the shown rows: the rapid jackpot
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> SlotGameState.instance.serverData != null
                    && SlotGameState.instance.serverData.getInteger("rapidcount", 0) == 6));
            assertTrue(SpinJobTest.record(host).getLong("total_bet") > 0);
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.shown("freeSpinEnd")));
            assertTrue(host.describe().contains("'textnumber1' \"" + String.format("%,d", SlotGameState.instance.serverData.getLong("rapidwin")) + "\""));
            for (int i = 0; i < 3 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) { // a first tap only finishes the total's count
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.find("freeSpinEnd") == null && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));

            long bet = SpinJobTest.record(host).getLong("total_bet");
            host.seedStops(47L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            assertTrue(host.describe(), host.framesUntil(300, () -> SlotGameState.instance.serverData.containsKey("picklist")));
            assertEquals(9, SlotGameState.instance.serverData.getInteger("superbonuscount", 0));
            int free = SpinJobTest.record(host).getd("themes").getd("43").getInteger("free_left", 0);
            assertTrue(free > 0);
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("0,0")));
            BonusState clover = (BonusState) SlotGameState.instance.sessionState;
            for (int cell = 0; cell < 30 && clover.getWinningPickId() == -1; cell++) {
                assertNotNull(host.describe(), host.tap((cell / 6) + "," + (cell % 6)));
                host.frames(30);
            }
            assertEquals(SlotGameState.instance.serverData.getInteger("pickid"), clover.getWinningPickId());
            assertTrue(host.describe(), host.framesUntil(900, () -> host.find("0,0") == null));
            Actor dialog = endDialog(host, free);
            assertEquals(SpinJobTest.record(host).getd("themes").getd("43").getLong("free_win", -1L),
                    ((CountUpLabel2) ((Group) dialog).findActor("textnumber1")).getTargetValue());
            assertEquals(2 + free, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("43").getInteger("free_left", -1));
            assertEquals(bet * 2, SpinJobTest.record(host).getLong("total_bet"));
            close(host, dialog);
            assertTrue(host.describe(), host.framesUntil(1200, () -> SlotGameState.freeSpinFlag == 0 && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));

            // The tenth coin: the super free game starts without the pick (the curtain opens the reels) and its end takes
            // the coins.
            host.seedStops(47L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 3 + free));
            assertTrue(host.describe(), host.framesUntil(300, () -> ((BonusState) SlotGameState.instance.sessionState).getSuperBonusCount() == 10));
            int superFree = SpinJobTest.record(host).getd("themes").getd("43").getInteger("free_left", 0);
            close(host, endDialog(host, superFree));
            assertTrue(host.describe(), host.framesUntil(1200, () -> SlotGameState.freeSpinFlag == 0 && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(3 + free + superFree, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(0, ((BonusState) SlotGameState.instance.sessionState).getSuperBonusCount());

            host.frames(120);
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.find("dialogBigWin") == null)); // the super game's big win
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }

    @Test
    public void owedPickEntersOnThePick() throws Exception {
        PythonArray table = new PythonArray();
        for (int c = 0; c < 5; c++) {
            PythonArray column = new PythonArray();
            for (int r = 0; r < 6; r++) column.add(c < 3 && r == 1 ? 9 : 1 + (c + r) % 6); // three scatters
            table.add(column);
        }
        PythonArray picks = new PythonArray();
        for (int i = 0; i < 30; i++) picks.add(i < 3 ? 4 : 1 + i % 3); // the fourth symbol has three picks first
        PythonDict stats = new PythonDict();
        stats.put("free_left", 8);
        stats.put("free_all", 8);
        stats.put("table", table);
        stats.put("super_count", 1);
        stats.put("picklist", picks);
        stats.put("pickid", 4);
        GameHost host = GameHost.startReturningPlayer("520043", GameHost.owingRecord("43", stats));
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.find("tile43") != null));
            host.collectLoginReward();
            assertNotNull(host.describe(), host.tap("tile43"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.shown("0,0")));
            BonusState clover = (BonusState) SlotGameState.instance.sessionState;
            for (int cell = 0; cell < 30 && clover.getWinningPickId() == -1; cell++) {
                assertNotNull(host.describe(), host.tap((cell / 6) + "," + (cell % 6)));
                host.frames(30);
            }
            assertEquals(4, clover.getWinningPickId());
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.find("0,0") == null && host.server.getRequestLog().contains("spin 200")));
            assertEquals(7, SpinJobTest.record(host).getd("themes").getd("43").getInteger("free_left", -1));
            assertEquals(0L, SpinJobTest.record(host).getLong("total_bet", 0L));
        } finally {
            host.stop();
        }
    }

    /** The free game's end dialog: the free spins' rapid jackpot dialogs (SuperBonusScreen's, on its layout) closed on the way. */
    private static Actor endDialog(GameHost host, int free) throws InterruptedException {
        Actor dialog = null;
        for (int dialogs = 0; dialogs <= free + 1; dialogs++) {
            assertTrue(host.describe(), host.framesUntil(1200 * free, () -> host.shown("freeSpinEnd")));
            dialog = host.find("freeSpinEnd");
            if (dialog.getParent().getClass().getName().startsWith(FreeSpinFactory.class.getName())) {
                break;
            }
            close(host, dialog);
        }
        return dialog;
    }

    /** Taps the dialog's button until it goes: a first tap may only finish its win's count-up. */
    private static void close(GameHost host, Actor dialog) throws InterruptedException {
        for (int taps = 0; taps < 2 && dialog.getStage() != null; taps++) {
            assertNotNull(host.describe(), host.tap("anniu"));
            host.framesUntil(300, () -> dialog.getStage() == null);
        }
        assertNull(host.describe(), dialog.getStage());
    }
}
