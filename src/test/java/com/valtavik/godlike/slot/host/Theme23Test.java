package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.bingo.ui.BingoTheme;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ui.asset.panel.AssetPanel;

/**
 * Theme 23 (bingo): a returning player whose bingo card in the stand-in's record lacks only the last cell of its middle
 * column opens tile23; one spin lands the minor jackpot symbol there and is answered with the bingo, the card's round
 * plays (its line, the jackpot dialog of each of its two jackpot cells, the wheel on the centre cell) and is paid
 * through themespecial, the card starts again, and the back button leads to the lobby.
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
                creditColumn.add(c == 2 && r < 2 ? 100L : 0L);
                symbolColumn.add(c == 2 && r == 2 ? 116 : c == 2 && r == 3 ? 118 : 0);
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
            host.seedStops(26L); // no scatter among the cells, the minor jackpot symbol (19) on the line's last cell
            long coins = SpinJobTest.serverCoins(host);
            long totalBet = SpinJobTest.record(host).getLong("total_bet");
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            long bet = SpinJobTest.record(host).getLong("total_bet") - totalBet;
            assertTrue(host.describe(), host.framesUntil(300, () -> SlotGameState.instance.reelTable != null && SlotGameState.instance.reelTable[2][4] == 19 && BingoTheme.symbols[2][4] == 119));
            coins -= bet;
            // Each jackpot cell of the line shows its dialog, which closes on its own.
            Set<AssetPanel> jackpots = Collections.newSetFromMap(new IdentityHashMap<>());
            assertTrue(host.describe(), host.framesUntil(2400, () -> jackpotShown(jackpots) == 2));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.server.getRequestLog().contains("themespecial 200")));
            PythonDict stats = SpinJobTest.record(host).getd("themes").getd("23");
            assertFalse(stats.toJsonStr(), stats.containsKey("bingo_wheel"));
            // The line's credits, its jackpot cells (118 and 119: the reply's first two jackpots, 20 and 50 bets) and the
            // wheel's multiple of the bet.
            long paid = SpinJobTest.serverCoins(host) - coins;
            assertEquals(70 * bet, BingoTheme.jackpot[0] + BingoTheme.jackpot[1]);
            assertTrue("paid " + paid, paid >= 200 + 72 * bet && paid < 150 * bet);
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton")));
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertEquals(LOBBY, host.screen().getClass().getName());
        } finally {
            host.stop();
        }
    }

    /** The jackpot dialogs seen so far, the one on the screen added; their count. */
    private static int jackpotShown(Set<AssetPanel> jackpots) {
        for (AssetPanel dialog : EventBus.getInstance().getMainLayer().getStack()) {
            if (dialog instanceof JackpotDialog) jackpots.add(dialog);
        }
        return jackpots.size();
    }
}
