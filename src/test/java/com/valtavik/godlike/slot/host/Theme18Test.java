package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.bonus.ui2.RapidWinFeature;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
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
 * Theme 18 (evil), for a level 7 player with a daily mission: tile18 opens its slot screen (the bottom bar shows the
 * mission's tip and progress), one spin is charged, shows its rapid win (six rapid symbols pay the bet
 * ladder's step the spin sent) and settles on the stand-in's balance; entered again with nine free games collected on the
 * stand-in, a scatter spin opens the free-spin start dialog and adds the tenth to the super bonus counter, the super free
 * game (its background, the ten bets' total) runs its free spins uncharged, the end
 * dialog's button ends free mode on the stand-in's balance; the back key returns to the lobby. A forced bonus spin opens the wicked bonus: its dialog's button starts the
 * boards the bonus count opens, each spins its bonus spins uncharged (the stand-in pays the round), the exit dialog's
 * button returns to the base game with the round's win credited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme18Test {
    static final String EVIL = "com.valtavik.godlike.slot.bonus.ui2.ThemeScreen";

    /** The returning player, at level 7 with a daily mission (spin 100 times) 40 spins in. */
    static GameHost start() throws Exception {
        return GameHost.startReturningPlayer("500018", DailyMissionTest.missionRecord(100L, 40L));
    }

    /** From the lobby through tile18 to the slot screen and its spin button. */
    static void enter(GameHost host) throws InterruptedException {
        assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        assertTrue(host.describe(), host.collectLoginReward());
        assertNotNull(host.describe(), host.tap("tile18"));
        assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(EVIL) && host.shown("normalButton")));
        // the saved mission, replayed to the bottom bar: its tip and the box's progress
        assertTrue(host.describe(), host.framesUntil(60, () -> host.describe().contains("Label \"Spin 100 times\"")
                && ((RadialWipeImage) host.find("daily_progress")).getProgress() == 0.4f));
    }

    @Test
    public void tile18WickedBonus() throws Exception {
        GameHost host = start();
        try {
            enter(host);
            host.frames(200);
            host.seedStops(47L);
            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            SpinResultHandler.forceBonus = false;
            assertTrue(host.describe(), host.framesUntil(300, () -> ((RapidWinFeature) SlotGameState.instance.sessionState).getBonusCounts() != null));
            assertTrue(((RapidWinFeature) SlotGameState.instance.sessionState).getBonusCounts()[0] > 0); // the boards' spins
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.shown("anniu")));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            assertTrue(host.describe(), host.framesUntil(6000, () -> !SpinJobTest.record(host).getd("themes").getd("18").containsKey("wicked_left")
                    && host.shown("anniu")));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("anniu")); // a tap while the win counts up finishes the count-up
            host.frames(60);
            if (host.shown("freeSpinEnd")) host.tap("anniu");
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.instance.spinMode == GameMode.Normal && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertTrue(BonusMode.getInstance().totalWin > 0); // the boards paid (the exit dialog's win), credited on the client
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet")); // the boards' spins went uncharged
        } finally {
            host.stop();
        }
    }

    @Test
    public void tile18EntersAndSpins() throws Exception {
        GameHost host = start();
        try {
            enter(host);
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(200);
            host.seedStops(725L); // six rapid symbols, then free spins without one
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            assertTrue(bet > 0);
            RapidWinFeature rapid = (RapidWinFeature) SlotGameState.instance.sessionState;
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.shown("freeSpinEnd") && host.shown("anniu"))); // the rapid win's dialog
            assertEquals(6, rapid.getRapidCount());
            assertEquals(SlotGameState.instance.winAmounts[1], rapid.getRapidWin()); // the bet ladder's step for six, as the spin sent it
            assertTrue(rapid.getRapidWin() > 0);
            host.frames(200);
            assertNotNull(host.describe(), host.tap("anniu"));
            host.frames(60);
            if (host.shown("freeSpinEnd")) host.tap("anniu");
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));

            assertTrue(host.describe(), !host.shown("Collection_1")); // the super bonus counter, empty
            PythonDict stats = SpinJobTest.record(host).getd("themes").getd("18");
            stats.put("super_count", 9); // nine free games collected, at bets that add up to 19 of this spin's
            stats.put("super_bets", 19 * bet);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertNotNull(host.describe(), host.tap("tile18"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(EVIL) && host.shown("normalButton")));
            assertTrue(host.describe(), host.shown("Collection_9") && !host.shown("Collection_10")); // the count at the entry
            host.frames(200);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            assertTrue(host.describe(), host.framesUntil(2000, () -> host.shown("freeSpinBegin") && host.shown("anniu")));
            assertTrue(host.describe(), host.shown("Collection_10")); // the free game's start collected the tenth: the super one
            assertEquals(20 * bet, ((RapidWinFeature) SlotGameState.instance.sessionState).getFreeBetTotal()); // the ten bets
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.instance.freeSpinFlag == 1
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == 3));
            assertTrue(host.describe(), host.shown("bgSuperFree")); // the super free game's background
            assertEquals(10, SlotGameState.instance.serverData.getInteger("superbonuscount"));
            assertTrue(host.describe(), host.framesUntil(14000, () -> host.shown("freeSpinEnd") && host.shown("anniu")));
            assertEquals(stats.getLong("free_win"), // the free game's win, without the earlier base game boards' win
                    ((CountUpLabel2) ((Group) host.find("freeSpinEnd").getParent()).findActor("textnumber1")).getTargetValue());
            host.frames(200);
            assertNotNull(host.describe(), host.tap("anniu")); // a tap while the win counts up finishes the count-up
            host.frames(60);
            if (host.shown("freeSpinEnd")) host.tap("anniu");
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.instance.freeSpinFlag == 0 && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(2 * bet, SpinJobTest.record(host).getLong("total_bet")); // the free spins went uncharged
            assertTrue(host.describe(), !host.shown("Collection_1")); // the super game's end emptied the counter
            assertEquals(0, stats.getInteger("super_count", 0));
            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            // Left with two super free spins owed: entering again restores them from the theme's entry (its record),
            // and they run uncharged.
            stats.put("super_count", 10);
            stats.put("super_bets", 10 * bet);
            stats.put("free_left", 2);
            stats.put("free_all", 10);
            stats.put("table", Theme15Test.table(5));
            SpinResultHandler.forceBonus = true; // the first of them opens the wicked boards, whose spins take the one left
            assertNotNull(host.describe(), host.tap("tile18"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(EVIL) && SlotGameState.instance.freeSpinFlag == 1));
            assertTrue(host.describe(), host.shown("bgSuperFree")); // the super free game's background, restored
            assertTrue(host.describe(), host.framesUntil(4000, () -> host.shown("freeSpinBegin") && host.shown("anniu")));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(6000, () -> stats.getInteger("free_left", -1) == 0 && host.shown("freeSpinEnd")));
            assertEquals(2 * bet, SpinJobTest.record(host).getLong("total_bet"));
        } finally {
            host.stop();
        }
    }
}
