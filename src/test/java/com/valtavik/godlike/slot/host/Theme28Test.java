package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import com.valtavik.godlike.slot.screen.bonus.BonusWheelScreen;
import com.valtavik.godlike.slot.screen.bonus.CollectDialog;
import com.valtavik.godlike.slot.screen.bonus.GameState;
import com.valtavik.godlike.slot.screen.bonus.MapGameData;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.qs.utils.json.PythonDict;

import java.util.Collections;

import ui.asset.panel.AssetPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 28: a new guest opens tile28 (the lock free game's screen); a seeded spin is charged and settles on the
 * stand-in's balance, its scatter a coin on the map's coin bar; a jackpot symbol in the sixth reel's middle row shows
 * the jackpot dialog, whose collect closes it with the jackpot paid in the spin's win; a spin that asks the stand-in
 * for a scatter opens the free-spin start dialog, whose button starts free mode; the free spins run uncharged (a
 * retrigger shows the start dialog again) to the end dialog, whose button credits the free game's win. The map: a spin
 * that fills the coin bar opens the first mark's intro and the bonus wheel, whose prize is credited and whose close
 * moves the train; the free game's scatters fill the bar again and its wheel opens after the free game; the next fill
 * reaches the first station: its super free game's tip, its spins on the golden reel, uncharged, its end dialog showing
 * their win, credited. A player owed the second station's super free game enters again on its golden reel and plays it
 * uncharged to its credited end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme28Test {
    static final String THEME28 = "com.valtavik.godlike.slot.screen.bonus.freegame.FreeGameScreen";

    @Test
    public void tile28SpinsAndAScatterStartsItsFreeGame() throws Exception {
        spinAndStartFreeGame("tile28", THEME28, "28");
    }

    /** The bonus wheel, while it shows. */
    static AssetPanel wheel() {
        for (AssetPanel dialog : EventBus.getInstance().getMainLayer().getStack()) {
            if (dialog instanceof BonusWheelScreen) return dialog;
        }
        return null;
    }

    /** The first mark's intro to the wheel (28's WheelSpinAction, 25's WaitingTimerAction), while it shows. */
    static AssetPanel intro() {
        for (AssetPanel dialog : EventBus.getInstance().getMainLayer().getStack()) {
            if (dialog instanceof CollectDialog && !dialog.getClass().isAnonymousClass()) return dialog;
        }
        return null;
    }

    /** The wheel's result dialog, while it shows. */
    static AssetPanel result() {
        for (AssetPanel dialog : EventBus.getInstance().getMainLayer().getStack()) {
            if (dialog instanceof CollectDialog && dialog.getClass().isAnonymousClass()) return dialog;
        }
        return null;
    }

    /** The steps above, for the themes that share the train map's free game (25 and 28). */
    static void spinAndStartFreeGame(String tile, String screen, String themeId) throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap(tile));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
            host.frames(120);
            host.seedStops(47L); // SpinJobTest's stops: no scatter
            long bet = SlotGameState.instance.getTotalBet();
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.find("normalButton") != null && SlotGameState.instance.winLines.size == 0
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            // The spin's scatter brings the map's coin bar its first coin of the ten the reel file gives.
            Actor bar = host.find("jindutiao");
            assertTrue(host.describe(), host.framesUntil(60, () -> bar.getX() == bar.getWidth() * (1f / 10 - 1)));
            if (themeId.equals("28") || themeId.equals("25")) {
                // The sixth reel stops its minor jackpot (11) in the middle row: the jackpot dialog shows the tier the
                // reel file gives (50 bets), its collect closes it and the spin settles with the jackpot in its win.
                host.seedStops(14L);
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(1500, () -> Theme15Test.dialog("JackpotDialog") != null));
                assertEquals(50 * bet, GameState.getInstance().lastTriggerTime);
                assertTrue(host.describe(), host.framesUntil(300, () -> Theme15Test.dialog("JackpotDialog").content.getActions().size == 0));
                assertNotNull(host.describe(), host.tap(Theme15Test.button(Theme15Test.dialog("JackpotDialog"))));
                assertTrue(host.describe(), host.framesUntil(1500, () -> GameState.getInstance().bonusPhase == 3 && host.find("normalButton") != null
                        && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            }
            // The bar's last coin (the record holds nine of ten, each at the bet): the spin's scatter fills it, the
            // train's next mark is the map's first (maplevel 1), its buff (the reel file's MapBuff, 1) opens the wheel;
            // the first mark's intro comes first, its collect opens the wheel, whose button spins it to the drawn stop
            // and asks the stand-in for its prize; the result's collect closes both, the train moves to the mark, the
            // prize credited; the next spin waits for the train's arrival to free the spin lock.
            SpinJobTest.record(host).getd("themes").getd(themeId).put("map_coin", 9);
            SpinJobTest.record(host).getd("themes").getd(themeId).put("map_bet", 9 * bet);
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(1500, () -> intro() != null));
            assertEquals(1, GameState.getInstance().triggerIndex);
            assertEquals(1, GameState.getInstance().coinCount);
            int stop = GameState.getInstance().roundCount;
            assertTrue(host.describe(), host.framesUntil(300, () -> intro().content.getActions().size == 0
                    && intro().getStage().getRoot().isTouchable())); // the guide's fading popup gives touch back (Popup.exit)
            assertNotNull(host.describe(), host.tap(Theme15Test.button(intro())));
            assertTrue(host.describe(), host.framesUntil(600, () -> wheel() != null && wheel().content.getActions().size == 0));
            assertNotNull(host.describe(), host.tap(Theme15Test.button(wheel())));
            assertTrue(host.describe(), host.framesUntil(1500, () -> result() != null && result().content.getActions().size == 0));
            assertEquals(new int[]{2, 3, 5, 10}[stop - 1] * bet, MapGameData.getInstance().coinWin);
            assertNotNull(host.describe(), host.tap(Theme15Test.button(result())));
            assertTrue(host.describe(), host.framesUntil(1500, () -> wheel() == null && host.find("pass1") instanceof SpineActor2 && host.find("normalButton") != null
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host) && !SlotGameState.isSpinLocked()));
            assertEquals(0, GameState.getInstance().coinCount);
            int spins = Collections.frequency(host.server.getRequestLog(), "spin 200");

            host.seedStops(16L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == spins + 1));
            SpinResultHandler.forceScatter = false; // the free spins are not forced
            assertEquals(5, SpinJobTest.record(host).getd("themes").getd(themeId).getInteger("free_all", 0));
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.shown("freeSpinBegin") && host.shown("anniu")));
            assertEquals("5", ((Label) host.find(themeId.equals("25") ? "textnumber3" : "textnumber2")).getText().toString());
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 1
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == spins + 2));
            assertEquals((spins + 1) * bet, SpinJobTest.record(host).getLong("total_bet"));
            // Free spins run uncharged to their end; a retrigger shows the start dialog again, whose button goes on.
            for (int i = 0; i < 40 && SpinJobTest.record(host).getd("themes").getd(themeId).getInteger("free_left", -1) > 0; i++) {
                host.framesUntil(600, () -> host.shown("freeSpinBegin") && host.shown("anniu")
                        || SpinJobTest.record(host).getd("themes").getd(themeId).getInteger("free_left", -1) == 0);
                if (host.shown("freeSpinBegin") && host.shown("anniu")) host.tap("anniu");
            }
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.shown("freeSpinEnd") && host.shown("anniu")));
            assertEquals((spins + 1) * bet, SpinJobTest.record(host).getLong("total_bet"));
            assertTrue(SlotGameState.instance.spinTotalWin > 0);
            // A touch during the count-up finishes it; the next one closes the dialog.
            for (int i = 0; i < 2 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) {
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            // The free game's scatters filled the bar again: the map's second mark (buff 2) opens its wheel after the
            // free game's end, with no intro; its prize is the wheel's stop times the free game's average bet.
            assertTrue(host.describe(), host.framesUntil(1500, () -> wheel() != null && wheel().content.getActions().size == 0));
            assertEquals(2, GameState.getInstance().coinCount);
            long average = SpinJobTest.record(host).getd("themes").getd(themeId).getLong("map_average");
            int second = GameState.getInstance().roundCount;
            assertNotNull(host.describe(), host.tap(Theme15Test.button(wheel())));
            assertTrue(host.describe(), host.framesUntil(1500, () -> result() != null && result().content.getActions().size == 0));
            assertEquals(new int[]{2, 3, 5, 10}[second - 1] * average, MapGameData.getInstance().coinWin);
            assertNotNull(host.describe(), host.tap(Theme15Test.button(result())));
            assertTrue(host.describe(), host.framesUntil(1500, () -> wheel() == null && host.find("pass2") instanceof SpineActor2));
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.freeSpinFlag == 0 && host.find("normalButton") != null
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host) && !SlotGameState.isSpinLocked()));
            // The next fill reaches the first station (mark 3, the reel file's MapBuff -1): the super free game's tip
            // shows, its collect starts the reel file's MapFree spins (3) on the map level's golden reel (reelindex 2,
            // three rows of five reels), uncharged; a win ends them with the end dialog, whose collect credits it, and
            // the base reels come back.
            SpinJobTest.record(host).getd("themes").getd(themeId).put("map_coin", 9);
            SpinJobTest.record(host).getd("themes").getd(themeId).put("map_bet", 9 * bet);
            int before = Collections.frequency(host.server.getRequestLog(), "spin 200");
            long charged = SpinJobTest.record(host).getLong("total_bet");
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(1500, () -> intro() != null));
            assertEquals(3, GameState.getInstance().triggerIndex);
            assertEquals(-1, GameState.getInstance().coinCount);
            assertEquals(2, GameState.getInstance().selectedReel);
            assertTrue(host.describe(), host.framesUntil(300, () -> intro().content.getActions().size == 0
                    && intro().getStage().getRoot().isTouchable())); // the guide's fading popup gives touch back (Popup.exit)
            assertNotNull(host.describe(), host.tap(Theme15Test.button(intro())));
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.freeSpinFlag == 1 && host.shown("2-0")
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == before + 2));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.reelTable.length == 5
                    && SpinJobTest.record(host).getd("themes").getd(themeId).getInteger("free_left", -1) == 0));
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.shown("anniu") || SlotGameState.freeSpinFlag == 0));
            assertEquals(charged + bet, SpinJobTest.record(host).getLong("total_bet"));
            // The end dialog shows the super free game's win, the stand-in's free_win.
            String superWin = SlotUtils.integerFormat.format(SpinJobTest.record(host).getd("themes").getd(themeId).getLong("free_win", 0L));
            assertTrue(host.describe(), host.framesUntil(600, () -> ((Label) host.find("textnumber3_1")).getText().toString().equals(superWin)));
            if (host.shown("anniu")) host.tap("anniu");
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.freeSpinFlag == 0 && host.shown("reels") && host.shown("0-0")
                    && PlayerProfile.getInstance().getCoins() == SpinJobTest.serverCoins(host)));
            assertTrue(host.describe(), host.framesUntil(900, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host))); // the coin label shows it
            // A player who left the second station's super free game (mark 7: its MapFree spins, 4, on golden reel 3, three
            // rows of six reels) is owed two of its spins, its first spins' win (a bet) credited. Entering again restores
            // them on that golden reel (restore 2, the station's maptype and reelindex); they run uncharged to the end
            // dialog, whose collect credits the game, and the base reels come back.
            PythonDict stats = SpinJobTest.record(host).getd("themes").getd(themeId);
            stats.put("map_level", 7);
            stats.put("map_buff", 111);
            stats.put("map_reel", 3);
            stats.put("map_free", 4);
            stats.put("free_left", 2);
            stats.put("free_all", 4);
            stats.put("free_win", bet);
            stats.put("table", Theme15Test.table(6));
            SpinJobTest.record(host).put("coins", SpinJobTest.serverCoins(host) + bet);
            long owed = SpinJobTest.record(host).getLong("total_bet");
            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertNotNull(host.describe(), host.tap(tile));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.screen().getClass().getName().equals(screen) && SlotGameState.freeSpinFlag == 1
                    && host.shown("3-0") && !host.shown("reels")));
            assertEquals(-1, GameState.getInstance().coinCount);
            assertEquals(7, GameState.getInstance().triggerIndex);
            assertTrue(host.describe(), host.framesUntil(3000, () -> SpinJobTest.record(host).getd("themes").getd(themeId).getInteger("free_left", -1) == 0
                    && host.shown("anniu")));
            assertEquals(owed, SpinJobTest.record(host).getLong("total_bet"));
            for (int i = 0; i < 2 && host.shown("anniu"); i++) {
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.freeSpinFlag == 0 && host.shown("reels") && host.shown("0-0")
                    && PlayerProfile.getInstance().getCoins() == SpinJobTest.serverCoins(host)));
            // Left with two of a scatter's free spins owed: entering again restores them on the base reels (restore 1),
            // and they run uncharged to free mode's end.
            stats.put("map_free", 0);
            stats.put("free_left", 2);
            stats.put("free_all", 5);
            stats.put("free_win", 0L);
            stats.put("table", Theme15Test.table(5));
            long plain = SpinJobTest.record(host).getLong("total_bet");
            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertNotNull(host.describe(), host.tap(tile));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.screen().getClass().getName().equals(screen) && SlotGameState.freeSpinFlag == 1
                    && host.shown("reels")));
            assertTrue(host.describe(), host.framesUntil(3000, () -> stats.getInteger("free_left", -1) == 0 && SlotGameState.freeSpinFlag == 0
                    && host.shown("normalButton")));
            assertEquals(plain, SpinJobTest.record(host).getLong("total_bet"));
        } finally {
            host.stop();
        }
    }
}
