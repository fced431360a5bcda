package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 23 (bingo): a returning player whose bingo card in the stand-in's record lacks nothing of its middle column
 * opens tile23; one spin is answered with the bingo, the card's round plays (its line, the wheel on the centre cell)
 * and is paid through themespecial, the card starts again, and the back button leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme23Test {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String BINGO = "com.valtavik.godlike.slot.bingo.ui.BingoGameScreen";

    @Test
    public void tile23SpinsIntoTheBingoRound() throws Exception {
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
        themes.put("23", card);
        PythonDict record = new PythonDict();
        record.put("themes", themes);
        GameHost host = GameHost.startReturningPlayer("500023", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile23"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(BINGO) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(3L); // no scatter among the cells
            long coins = SpinJobTest.serverCoins(host);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.server.getRequestLog().contains("themespecial 200")));
            PythonDict stats = SpinJobTest.record(host).getd("themes").getd("23");
            assertFalse(stats.toJsonStr(), stats.containsKey("bingo_wheel"));
            assertTrue("paid " + (SpinJobTest.serverCoins(host) - coins), SpinJobTest.serverCoins(host) > coins);
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton")));
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertEquals(LOBBY, host.screen().getClass().getName());
        } finally {
            host.stop();
        }
    }
}
