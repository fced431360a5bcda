package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus.reels.BonusScreen;
import com.valtavik.godlike.slot.bonus.reels.SlotReel;
import com.valtavik.godlike.slot.bonus.reels.WinBellDialog;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ui.asset.panel.AssetPanel;

/**
 * Theme 67 (theme 26's screen with the bell reels and jackpot panel): a new guest opens tile67, a spin showing nine
 * bells (seeded stops) is charged, the win-bell dialog shows the bells and their pay and closes by itself, the win
 * (the bells' five bets with the line wins) is credited once; a spin showing eight bell cells starts the penguin round,
 * whose respins go uncharged (a bonus symbol raising the bells around it) until the win-bell dialog counts the table's
 * bells and the end dialog shows the round's win, the bells paid and credited once; a forced scatter spin starts the
 * round on four tables (begin dialog), whose spins go uncharged while the special symbol sends the penguin to the next
 * table, its dog runs off and the table unlocks, until the end dialog shows the round's win, the unlocked tables' bells
 * paid and credited once; a penguin round on one table whose respin shows three scatters (forced) moves onto four
 * tables, the table's bells kept on the first, and ends with its win credited once, uncharged; and the back button
 * leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme67Test {
    @Test
    public void tile67BellsPayThroughTheWinBellDialog() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile67"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals("com.valtavik.godlike.slot.bonus.reels.BonusScreen") && host.find("normalButton") != null));
            host.frames(120);
            host.seedStops(38L); // nine bells: the first pay step
            long bet = SlotGameState.instance.getTotalBet();
            long before = SpinJobTest.serverCoins(host);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(1500, () -> bellDialog() != null));
            assertEquals(9, com.valtavik.godlike.slot.game.freespin.SlotGameState.getInstance().totalWeight);
            assertEquals(5 * bet, com.valtavik.godlike.slot.game.freespin.SlotGameState.getInstance().lastWin);
            assertTrue(host.describe(), host.framesUntil(60, () -> host.describe().contains("'textnumber2' \"" + String.format("%,d", 5 * bet) + "\""))); // the dialog shows the bells' pay
            assertTrue(host.describe(), host.framesUntil(1500, () -> bellDialog() == null && host.find("normalButton") != null
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            long win = SpinJobTest.serverCoins(host) - before + bet;
            assertTrue(win + " won", win >= 5 * bet);
            assertEquals(win, SpinJobTest.record(host).getLong("total_win"));
            host.seedStops(23L); // eight bell cells: the penguin round, five respins
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            long charged = SpinJobTest.record(host).getLong("total_bet");
            long trigger = SpinJobTest.record(host).getLong("total_win");
            SlotReel table = (SlotReel) ((BonusScreen) host.screen()).bonusStage.reels[0];
            assertTrue(host.describe(), host.framesUntil(6000, () -> table.frame.hasWin)); // a bonus symbol raises the bells around it
            assertTrue(host.describe(), host.framesUntil(6000, () -> bellDialog() != null)); // the round's bells counted
            assertTrue(host.describe(), host.framesUntil(6000, () -> !SpinJobTest.record(host).getd("themes").getd("67").containsKey("bell_left")
                    && host.shown("anniu")));
            assertEquals(SpinJobTest.record(host).getLong("total_win") - trigger, endDialogWin()); // the end dialog shows the round's win
            assertNotNull(host.describe(), host.tap("anniu")); // a tap while the win counts up finishes the count-up
            host.frames(60);
            if (host.shown("freeSpinEnd")) host.tap("anniu");
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.instance.spinMode == GameMode.Normal && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertTrue(SpinJobTest.record(host).getLong("total_win") > win); // the round paid its bells, credited once
            assertEquals(charged, SpinJobTest.record(host).getLong("total_bet")); // the respins went uncharged
            long paid = SpinJobTest.record(host).getLong("total_win");
            SpinResultHandler.forceScatter = true; // three scatters: the round on four tables
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.shown("freeSpinBegin") && host.shown("anniu")));
            SpinResultHandler.forceScatter = false;
            assertTrue(host.describe(), host.describe().contains("'textSpinNum' \"10\"")); // the begin dialog shows the ten spins played
            assertEquals(4, com.valtavik.godlike.slot.game.freespin.SlotGameState.getInstance().stopTables.length);
            host.seedStops(1L); // the special symbol on the last unlocked table in the round's spins
            long charged4 = SpinJobTest.record(host).getLong("total_bet");
            long trigger4 = SpinJobTest.record(host).getLong("total_win");
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            SlotReel second = (SlotReel) ((BonusScreen) host.screen()).bonusStage.reels[1];
            assertTrue(second.frame.hasBonusIcon);
            // the penguin's run to the next table: its dog runs off and the table unlocks
            assertTrue(host.describe(), host.framesUntil(6000, () -> !second.frame.hasBonusIcon
                    && com.valtavik.godlike.slot.game.freespin.SlotGameState.getInstance().tableUnlock[1] > 0));
            assertTrue(host.describe(), host.framesUntil(9000, () -> !SpinJobTest.record(host).getd("themes").getd("67").containsKey("bell_left")
                    && host.shown("freeSpinEnd") && host.shown("anniu")));
            assertEquals(SpinJobTest.record(host).getLong("total_win") - trigger4, endDialogWin()); // the end dialog shows the tables' win
            assertNotNull(host.describe(), host.tap("anniu"));
            host.frames(60);
            if (host.shown("freeSpinEnd")) host.tap("anniu");
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.instance.spinMode == GameMode.Normal && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertTrue(SpinJobTest.record(host).getLong("total_win") > paid); // the unlocked tables' bells paid, credited once
            assertEquals(charged4, SpinJobTest.record(host).getLong("total_bet")); // the four tables' spins went uncharged
            long paid4 = SpinJobTest.record(host).getLong("total_win");
            host.seedStops(23L); // eight bell cells: the penguin round on one table
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            long chargedUp = SpinJobTest.record(host).getLong("total_bet");
            long triggerUp = SpinJobTest.record(host).getLong("total_win");
            SpinResultHandler.forceScatter = true; // three scatters on the table's free cells: the round moves onto four tables
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.shown("freeSpinBegin") && host.shown("anniu")));
            SpinResultHandler.forceScatter = false;
            assertTrue(host.describe(), host.describe().contains("'textSpinNum' \"10\"")); // the begin dialog shows the ten spins played
            int[][][] tables = com.valtavik.godlike.slot.game.freespin.SlotGameState.getInstance().stopTables;
            assertEquals(4, tables.length);
            int bells = 0;
            for (int[] column : tables[0]) {
                for (int cell : column) bells += cell >= 2000 ? 1 : 0;
            }
            assertTrue(bells + " bells kept", bells >= 8); // the table's bells kept on the first table
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(18000, () -> !SpinJobTest.record(host).getd("themes").getd("67").containsKey("bell_left")
                    && host.shown("freeSpinEnd") && host.shown("anniu")));
            assertEquals(SpinJobTest.record(host).getLong("total_win") - triggerUp, endDialogWin());
            assertNotNull(host.describe(), host.tap("anniu"));
            host.frames(60);
            if (host.shown("freeSpinEnd")) host.tap("anniu");
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.instance.spinMode == GameMode.Normal && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertTrue(SpinJobTest.record(host).getLong("total_win") > paid4); // the tables' bells paid, credited once
            assertEquals(chargedUp, SpinJobTest.record(host).getLong("total_bet")); // the round's spins went uncharged
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.find("NoviceSidebar") == null)); // the new player's guide, its spins counted, pays and goes
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(Theme26Test.LOBBY)));
        } finally {
            host.stop();
        }
    }

    @Test
    public void twoJackpotLabelsPlayInTurnAndTheBellsFollow() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile67"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen() instanceof BonusScreen && host.find("normalButton") != null));
            host.frames(120);
            com.valtavik.godlike.slot.game.freespin.SlotGameState round = com.valtavik.godlike.slot.game.freespin.SlotGameState.getInstance();
            round.stopTables = new int[4][5][3];
            round.stopTables[0][1][1] = 2009; // a mini and a minor jackpot on the unlocked table
            round.stopTables[0][3][1] = 2010;
            round.tableFinished = new boolean[4];
            round.totalWeight = 9;
            SpineActor2 label = ((BonusScreen) host.screen()).bonusStage.buildWinLabel();
            host.find("normalButton").getStage().addActor(label);
            assertTrue(host.describe(), host.framesUntil(1500, () -> label.getParent() == null)); // both labels played, then it goes
            assertTrue(host.describe(), host.framesUntil(300, () -> bellDialog() != null)); // the bells are counted next
        } finally {
            host.stop();
        }
    }

    private static long endDialogWin() {
        for (AssetPanel dialog : EventBus.getInstance().getMainLayer().getStack()) {
            if (dialog instanceof FreeSpinDialog) return ((CountUpLabel2) dialog.findActor("textnumber1")).getTargetValue();
        }
        return -1;
    }

    private static AssetPanel bellDialog() {
        for (AssetPanel dialog : EventBus.getInstance().getMainLayer().getStack()) {
            if (dialog instanceof WinBellDialog) return dialog;
        }
        return null;
    }
}
