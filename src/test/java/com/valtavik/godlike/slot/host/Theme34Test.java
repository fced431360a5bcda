package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.bingo.ui.BingoTheme;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 34 (the bingo board on the landscape screen): a returning player whose bingo card in the stand-in's record lacks
 * nothing of its middle column opens tile34; one spin is answered with the bingo, the card's round plays and is paid
 * through themespecial, the card starts again; a scatter spin starts three free spins, played uncharged and collected, and the back
 * button leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme34Test {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String BINGO = "com.valtavik.godlike.slot.bingo.JiangchiScene";

    @Test
    public void tile34SpinsIntoTheBingoRound() throws Exception {
        PythonArray credits = new PythonArray();
        PythonArray symbols = new PythonArray();
        for (int c = 0; c < 5; c++) {
            PythonArray creditColumn = new PythonArray();
            PythonArray symbolColumn = new PythonArray();
            for (int r = 0; r < 5; r++) {
                creditColumn.add(c == 2 && r != 2 ? 100L : 0L);
                symbolColumn.add(c == 2 && r == 2 ? 116 : 0);
            }
            credits.add(creditColumn);
            symbols.add(symbolColumn);
        }
        PythonDict card = new PythonDict();
        card.put("bingo_credits", credits);
        card.put("bingo_symbol", symbols);
        PythonDict themes = new PythonDict();
        themes.put("34", card);
        PythonDict record = new PythonDict();
        record.put("themes", themes);
        GameHost host = GameHost.startReturningPlayer("500034", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile34"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(BINGO) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(3L); // no scatter among the cells
            long coins = SpinJobTest.serverCoins(host);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            long spinWon = SpinJobTest.record(host).getLong("total_win");
            assertTrue(host.describe(), host.framesUntil(4800, () -> host.server.getRequestLog().contains("themespecial 200")));
            PythonDict stats = SpinJobTest.record(host).getd("themes").getd("34");
            assertFalse(stats.toJsonStr(), stats.containsKey("bingo_wheel"));
            assertTrue("paid " + (SpinJobTest.serverCoins(host) - coins), SpinJobTest.serverCoins(host) > coins);
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton") && idle(host)));
            // TOTAL WIN shows the card's pay (the bingo bar keeps it at the round's end)
            assertEquals(SlotUtils.integerFormat.format(SpinJobTest.record(host).getLong("total_win") - spinWon), ((SlotScreen) host.screen()).getBottomBar().winNumLabel.getText().toString());
            // A scatter spin: the free spins' start dialog, then three spins uncharged, and normal spins again.
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            SpinResultHandler.forceScatter = false;
            String freeAll = String.valueOf(SpinJobTest.record(host).getd("themes").getd("34").getInteger("free_all", 0));
            assertEquals(freeAll, ((Label) ((Group) host.find("freeSpinBegin")).findActor("textnumber1")).getText().toString());
            // Left at the dialog and entered again after a launch (no count of its own yet): the dialog shows the same count.
            host.back();
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(LOBBY)));
            BingoTheme.bingoFreeAll = 0;
            assertNotNull(host.describe(), host.tap("tile34"));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertEquals(freeAll, ((Label) ((Group) host.find("freeSpinBegin")).findActor("textnumber1")).getText().toString());
            long totalBet = SpinJobTest.record(host).getLong("total_bet");
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 5));
            // A free game that won ends with its collect dialog, one that won nothing without.
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.freeSpinFlag == 0 && host.shown("normalButton")
                    || host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            if (host.shown("freeSpinEnd")) {
                // A touch during the count-up finishes it; the next one, a second later, closes the dialog.
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
                if (host.shown("freeSpinEnd")) assertNotNull(host.describe(), host.tap("anniu"));
                assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.shown("normalButton")));
            }
            assertEquals(totalBet, SpinJobTest.record(host).getLong("total_bet"));
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertEquals(LOBBY, host.screen().getClass().getName());
        } finally {
            host.stop();
        }
    }

    /** The slot screen takes a spin press: its IDLE or SHOW state (not a round's WAIT), reels and top bar ready. */
    static boolean idle(GameHost host) {
        SlotScreen screen = (SlotScreen) host.screen();
        return (screen.getStateNode() == screen.stateMap.get("IDLE") || screen.getStateNode() == screen.stateMap.get("SHOW")) && screen.isReadyToSpin();
    }
}
