package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.themes.board.FreeSpinStateHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 53, the exploding board: tile53 opens its slot screen; a winning spin explodes the winning cells, the columns
 * fall and refill and the board settles again until nothing wins, the coins ending on the stand-in's balance; a spin
 * with three scatters opens the free-spin start dialog, the free spins run uncharged (three scatters on the fourth add
 * five more), the end dialog shows their win, which is credited; the back button (BackUp) leads to the lobby;
 * on a later visit a scatter spin whose board also wins starts its free spins, and left at their start dialog they
 * open it again on the next entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme53Test {
    static final String EXPLODE = "com.valtavik.godlike.slot.board.GameMode";
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";

    @Test
    public void tile53EntersExplodesAndPlaysFreeSpins() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 2);
        GameHost host = GameHost.startReturningPlayer("500530", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile53") != null));
            host.collectLoginReward();
            // The sound is off: libGDX's asynchronous sound plays on its own thread while the board stops it on this one.
            PlayerPrefs.instance.setStateSound(false);
            assertNotNull(host.describe(), host.tap("tile53"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(EXPLODE) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            long coins = SpinJobTest.serverCoins(host);
            host.seedStops(15L); // a win of 60,000, its falls and 25,000 more, then nothing
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)
                    && host.find("normalButton").isTouchable() && SlotGameState.instance.winLines.size == 0));
            assertEquals(coins - 5000 + 85000, SpinJobTest.serverCoins(host));

            host.frames(300);
            host.seedStops(5050L); // three scatters, and three more on the fourth free spin (five more)
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(600, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            assertEquals(5, stats(host).getInteger("free_all", 0));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertNotNull(host.describe(), host.tap("anniu"));
            // The fourth free spin's scatters add five spins: the retrigger notice shows them, its button closes it.
            assertTrue(host.describe(), host.framesUntil(6000, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2 + 4
                    && !host.shown("freeSpinBegin") && !host.shown("freeSpinEnd") && host.shown("textnumber1") && host.find("anniu").isTouchable()));
            assertEquals(10, stats(host).getInteger("free_all", 0));
            // A touch while the notice comes in meets its cover; a later one closes it.
            for (int touch = 0; touch < 3 && host.find("textnumber1") != null; touch++) {
                assertNotNull(host.describe(), host.tap("anniu"));
                host.framesUntil(300, () -> host.find("textnumber1") == null);
            }
            assertTrue(host.describe(), host.framesUntil(12000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(2 + 10, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertEquals(0, stats(host).getInteger("free_left", -1));
            long freeWin = stats(host).getLong("free_win", 0L);
            assertTrue(freeWin > 0);
            CountUpLabel2 total = (CountUpLabel2) ((Group) host.find("freeSpinEnd").getParent()).findActor("textnumber1");
            assertEquals(freeWin, total.getTargetValue());
            // The multiplier label follows the multiplier each winning fall raises.
            assertEquals(stats(host).getInteger("free_multi", 0) + "X", ((Label) host.find("textMul")).getText().toString());
            Actor collect = ((Group) host.find("freeSpinEnd").getParent()).findActor("anniu");
            // A touch during the count-up finishes it; a later one closes the dialog.
            for (int touch = 0; touch < 3 && host.find("freeSpinEnd") != null; touch++) {
                assertNotNull(host.describe(), host.tap(collect));
                host.framesUntil(120, () -> host.find("freeSpinEnd") == null);
            }
            assertTrue(host.describe(), host.framesUntil(1800, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            // The win display after the end credits nothing more.
            host.frames(300);
            assertEquals(SpinJobTest.serverCoins(host), SpinJobTest.label(host));

            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(LOBBY)));

            // Left with two free spins owed: entering again restores the board the last spin stopped on (its heights and
            // top list) and the free game's win so far; they run uncharged (here winning nothing) to the end dialog,
            // which shows the free game's whole win, credited when it closes.
            stats(host).put("free_left", 2);
            stats(host).put("free_all", 10);
            assertNotNull(host.describe(), host.tap("tile53"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(EXPLODE) && SlotGameState.freeSpinFlag == 1));
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(0, stats(host).getInteger("free_left", -1));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertEquals(stats(host).getLong("free_win", 0L), ((CountUpLabel2) ((Group) host.find("freeSpinEnd").getParent()).findActor("textnumber1")).getTargetValue());
            Actor restoredCollect = ((Group) host.find("freeSpinEnd").getParent()).findActor("anniu");
            for (int touch = 0; touch < 3 && host.find("freeSpinEnd") != null; touch++) {
                assertNotNull(host.describe(), host.tap(restoredCollect));
                host.framesUntil(120, () -> host.find("freeSpinEnd") == null);
            }
            assertTrue(host.describe(), host.framesUntil(1800, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            host.back();
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(LOBBY)));

            // A later visit: a scatter spin whose board also wins (and explodes) starts its free spins.
            assertNotNull(host.describe(), host.tap("tile53"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(EXPLODE) && host.find("normalButton") != null));
            host.frames(120);
            host.seedStops(1L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(600, () -> SlotGameState.instance.serverData != null && SlotGameState.instance.serverData.getLong("spintotalwin") > 0));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            // Its start dialog counts the scatters of the board as it settled: the spins granted.
            assertEquals(String.valueOf(stats(host).getInteger("free_left", 0)), ((Label) host.find("textnumber1")).getText().toString());
            // Left at their start dialog, none played: entering again opens it again.
            host.back();
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertNotNull(host.describe(), host.tap("tile53"));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.screen().getClass().getName().equals(EXPLODE) && host.shown("freeSpinBegin")));
        } finally {
            host.stop();
        }
    }

    static PythonDict stats(GameHost host) {
        return SpinJobTest.record(host).getd("themes").getd("53");
    }

    /** After each fall, getRemaining totals the lines just counted, not those of the fall before. */
    @Test
    public void remainingTotalsTheNewLines() {
        SlotGameState.ensureInstance();
        SlotGameState.instance.bonusFlag = SlotGameState.instance.scatterFlag = false;
        SlotGameState.instance.winLines.clear();
        SlotGameState.instance.winLines.put(1, null);
        Counted handler = new Counted();
        assertEquals(1, handler.getRemaining());
        assertEquals(1, handler.total());
        SlotGameState.instance.winLines.clear();
        assertEquals(0, handler.getRemaining());
        assertEquals(0, handler.total());
    }

    static class Counted extends FreeSpinStateHandler {
        Counted() { gameState = SlotGameState.instance; }
        int total() { return totalLines; }
    }
}
