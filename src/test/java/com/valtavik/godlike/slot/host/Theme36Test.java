package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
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
 * Theme 36 (Vegas link): tile36 opens its portrait slot screen, a spin that lands six link symbols starts the
 * hold-and-spin round; left at its intro, the next entry shows the intro again and the round goes on from the record:
 * its bonus spins run uncharged, each held cell's small slot is settled and the round's win is credited; the back button
 * returns to the lobby. A forced scatter opens the free-spin start dialog, whose button starts
 * the free spins, all uncharged, to the end dialog, whose tap credits the free game's win.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme36Test {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String VEGAS = "com.valtavik.godlike.slot.bonus3.BonusThemeScreen";

    @Test
    public void tile36SpinsIntoTheLinkRound() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 3);
        GameHost host = GameHost.startReturningPlayer("500036", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile36"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(VEGAS)));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(300);
            long before = PlayerProfile.instance.getCoins();
            host.seedStops(21L); // six link symbols in the window, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")
                    && SlotGameState.instance.serverData != null));
            assertEquals(1, SlotGameState.instance.serverData.getInteger("isbonus"));
            long charged = before - PlayerProfile.instance.getCoins();
            assertTrue(host.describe(), charged > 0);
            // The spin's wins play out, then the round's intro waits for a tap.
            assertTrue(host.describe(), host.framesUntil(1500, () -> !SlotGameState.instance.bonusFlag));
            host.frames(180);
            // Left at the round's intro, the next entry plays the trigger again and its intro shows the round from the record.
            Theme5Test.backToLobby(host);
            assertNotNull(host.describe(), host.tap("tile36"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(VEGAS)));
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.instance.bonusFlag));
            assertTrue(host.describe(), host.framesUntil(1500, () -> !SlotGameState.instance.bonusFlag));
            host.frames(180);
            host.tap("bg");
            assertTrue(host.describe(), host.framesUntil(1200, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            assertTrue(host.describe(), host.framesUntil(4000, () -> BonusMode.getInstance().freeSpins == 0));
            assertEquals(before - charged, PlayerProfile.instance.getCoins());
            long win = SlotGameState.instance.serverData.getLong("spintotalwin");
            assertTrue(SlotGameState.instance.serverData.toString(), win > 0);
            // Each held cell's small slot is played and tallied, then the end dialog shows the round's win.
            assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown("anniu")));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("anniu"));
            // A tap while the win still counts up finishes the count; the next one closes the dialog.
            if (!host.framesUntil(30, () -> !host.shown("anniu"))) host.tap("anniu");
            assertTrue(host.describe(), host.framesUntil(600, () -> SlotGameState.instance.spinMode == GameMode.Normal));
            assertTrue(host.describe(), host.framesUntil(600, () -> PlayerProfile.instance.getCoins() == before - charged + win));
            assertEquals(before - charged + win, SpinJobTest.serverCoins(host));
            assertTrue(host.describe(), host.framesUntil(600, () -> SpinJobTest.label(host) == before - charged + win)); // the top bar shows the round's credit
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(LOBBY)));
        } finally {
            host.stop();
        }
    }

    @Test
    public void scatterStartsUnchargedFreeSpins() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("510036", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile36"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(VEGAS)));
            host.frames(300);
            long bet = SpinJobTest.serverCoins(host);
            host.seedStops(1L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            bet -= SpinJobTest.serverCoins(host);
            assertTrue(bet > 0);
            int free = SpinJobTest.record(host).getd("themes").getd("36").getInteger("free_left", -1);
            assertTrue(host.describe(), free > 0 && host.framesUntil(3000, () -> host.shown("freeSpinBegin")));
            host.frames(120);
            long coins = SpinJobTest.serverCoins(host);
            host.seedStops(3L); // free spins with no scatter and no link round
            assertNotNull(host.describe(), host.tap("anniu"));
            // The first free spin goes out uncharged with the free-spin bar counting it.
            assertTrue(host.describe(), host.framesUntil(1200, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2
                    && host.describe().contains("'textFreeCount' \"1/" + free + "\"")));
            assertEquals(1, SlotGameState.freeSpinFlag);
            assertTrue(SpinJobTest.serverCoins(host) >= coins);
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));

            // The later free spins follow (the link cells they land stay on the board) to the end dialog, none charged;
            // its button ends free mode and the free game's win is credited.
            assertTrue(host.describe(), host.framesUntil(1500 * free, () -> host.shown("freeSpinEnd")));
            assertEquals(1 + free, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            Theme38Test.endDialogCredits(host, "36");
        } finally {
            host.stop();
        }
    }
}
