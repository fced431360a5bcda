package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.audio.BaseScreen;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.bonus.panel.ModeChoiceDialog;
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
 * Theme 5, the hearts: tile5 opens its slot screen and a spin is charged once and ends on the stand-in's balance; a
 * spin with three scatters opens the mode choice, whose free-spin side starts the free spins; they run uncharged to the end
 * dialog, whose button ends them with the free game's win credited; a second scatter's lock side sends one uncharged
 * spin, whose hearts open the heart board; left with the board running, the next entry opens it again from the
 * record; the board's bonus spins follow to the round's end, whose prize panel counts up the round's win, and the win is
 * credited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme5Test {
    static final String HEARTS = "com.valtavik.godlike.slot.bonus.panel.SlotGameScreen";

    @Test
    public void tile5PlaysItsFreeSpins() throws Exception {
        playsFreeSpins("5", HEARTS, host -> tapChoice(host, 4), host -> {
            assertTrue(host.describe(), host.framesUntil(1800, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            // a second scatter; the lock side's spin goes uncharged and opens the heart board, whose spins follow
            long charged = SpinJobTest.record(host).getLong("total_bet") + SlotGameState.instance.getTotalBet(); // the scatter's bet only
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            tapChoice(host, 3);
            assertTrue(host.describe(), host.framesUntil(2400, () -> SlotGameState.instance.serverData != null
                    && SlotGameState.instance.serverData.getInteger("isbonus", 0) == 1));
            assertTrue(SlotGameState.instance.serverData.getInteger("bonusrow") > 0);
            assertTrue(host.describe(), host.framesUntil(2400, () -> SlotGameState.instance.serverData.getString("mode").equals("Bonus")));
            assertEquals(charged, SpinJobTest.record(host).getLong("total_bet"));
            // the prize panel shows hearts001.txt's HeartPrizeVals (1000, 100, 50, 20) times the bet 500
            assertEquals("500,000 50,000 25,000 10,000", ((Label) host.find("grandLabel")).getText() + " " + ((Label) host.find("majorLabel")).getText()
                    + " " + ((Label) host.find("minorLabel")).getText() + " " + ((Label) host.find("miniLabel")).getText());
            // Left with the board running, the next entry plays the lock spin again and the board goes on from the record.
            backToLobby(host);
            int spins = Collections.frequency(host.server.getRequestLog(), "spin 200");
            int hearts = held(SpinJobTest.record(host).getd("themes").getd("5"));
            // the trigger row played again has a gap (hearts on reels 1-3 and 5), which the board's entry closes up
            PythonDict left = SpinJobTest.record(host).getd("themes").getd("5");
            for (int c = 0; c < 5; c++) {
                left.geta("table").geta(c).set(left.getInteger("heart_row") - 1, c == 3 ? 5 : 1011);
            }
            assertNotNull(host.describe(), host.tap("tile5"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(HEARTS)));
            // the restored board lays out every heart the record holds, not only the trigger row's
            assertTrue(host.describe(), host.framesUntil(3600, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            assertEquals(hearts, BonusMode.getInstance().bonusItems.size());
            assertTrue(host.describe(), host.framesUntil(3600, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") > spins
                    && SlotGameState.instance.spinMode == GameMode.Bonus));
            assertEquals(charged, SpinJobTest.record(host).getLong("total_bet"));
            // the board's last spin sends the round's win; the prize panel counts it up and it is credited
            long coins = SpinJobTest.serverCoins(host);
            assertTrue(host.describe(), host.framesUntil(15000, () -> SlotGameState.instance.serverData.containsKey("win")));
            long win = SlotGameState.instance.serverData.getLong("win");
            assertTrue(win > 0);
            Group prize = (Group) host.find("win");
            Label count = (Label) prize.getChildren().first();
            assertTrue(host.describe(), host.framesUntil(3600, () -> host.shown(prize) && !count.getText().toString().equals("0")));
            assertTrue(host.describe(), host.framesUntil(3600, () -> SlotGameState.instance.spinMode == GameMode.Normal
                    && SpinJobTest.label(host) == coins + win));
            assertEquals(coins + win, SpinJobTest.serverCoins(host));
            assertEquals(win, labels()); // the hearts' labels, grown at the board's spins, add up to the pay
        });
    }

    /** Taps one side of the mode choice once it is shown: 4 the free spins, 3 the lock. */
    static void tapChoice(GameHost host, int side) throws Exception {
        assertTrue(host.describe(), host.framesUntil(2400, () -> choice(host) != null));
        host.frames(60);
        Group buttons = (Group) choice(host).getChild(0);
        assertNotNull(host.describe(), host.tap(buttons.getChild(side)));
    }

    /** A theme's own step: what starts the free spins once the scatter spin has stopped, or what ends the test. */
    interface Start {
        void run(GameHost host) throws Exception;
    }

    /**
     * A level-5 player's tile, a spin charged and settled, a forced scatter spin, the theme's start of the free spins,
     * the free spins uncharged, the end dialog and its credit, and the theme's last steps (themes 5 and 6).
     */
    static void playsFreeSpins(String id, String screen, Start start, Start end) throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("5000" + id + "0", record);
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
            long bet = SpinJobTest.record(host).getLong("total_bet");
            assertTrue(bet > 0);
            assertTrue(host.describe(), host.framesUntil(1200, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)
                    && host.shown("normalButton")));

            host.seedStops(1L); // as Theme40Test: the free game on these strips wins
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            long charged = SpinJobTest.record(host).getLong("total_bet");
            assertTrue(charged > bet);
            int awarded = SpinJobTest.record(host).getd("themes").getd(id).getInteger("free_all", 0);
            assertTrue(awarded > 0);
            start.run(host);
            assertTrue(host.describe(), host.framesUntil(1200 * awarded, () -> host.shown("freeSpinEnd")));
            assertEquals(awarded, SpinJobTest.record(host).getd("themes").getd(id).getInteger("free_spins", 0));
            assertEquals(charged, SpinJobTest.record(host).getLong("total_bet"));
            for (int i = 0; i < 3 && host.find("freeSpinEnd") != null; i++) {
                host.tap("anniu");
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(1800, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            host.frames(120);
            end.run(host);
        } finally {
            host.stop();
        }
    }

    /** The hearts a theme's record holds on its open heart board (its heart_cells not -1). */
    static int held(PythonDict theme) {
        int count = 0;
        for (int cell : theme.getIntArray("heart_cells")) {
            if (cell >= 0) count++;
        }
        return count;
    }

    /** What the heart board's labels add up to: each held heart's value times the bet, and the jackpots its start collected. */
    static long labels() {
        long sum = BonusMode.getInstance().totalWin;
        for (int i = 0; i < BonusMode.getInstance().filled.length; i++) {
            if (BonusMode.getInstance().filled[i]) sum += BonusMode.getInstance().bonusExtras[i][0] * SlotGameState.instance.getTotalBet();
        }
        return sum;
    }

    /** The back key leads to the lobby. */
    static void backToLobby(GameHost host) throws Exception {
        host.back();
        assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
    }

    /** The mode choice dialog on the screen, or null. */
    static Group choice(GameHost host) {
        return choice(((BaseScreen) host.screen()).getMainStage().getRoot());
    }

    private static Group choice(Actor actor) {
        if (actor instanceof ModeChoiceDialog) return (Group) actor;
        if (!(actor instanceof Group)) return null;
        for (Actor child : ((Group) actor).getChildren()) {
            Group found = choice(child);
            if (found != null) return found;
        }
        return null;
    }
}
