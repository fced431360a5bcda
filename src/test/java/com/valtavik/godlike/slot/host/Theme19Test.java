package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.freespin5.CashFeature;
import com.valtavik.godlike.slot.freespin5.FreeSpinTrigger;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 19 (bank): tile19 opens its slot screen, a spin is answered and played out, its cash locks in the vault,
 * whose count goes down over the next two spins (the theme left and entered again between them keeps it), the fourth
 * spin pays it out and credits it, and the back button leads to the lobby; the jackpot panel shows the reel file's
 * tiers at the bet; a forced scatter opens the free-spin select, left open and entered again it comes back with the
 * same options, whose second option starts the free spins, which run uncharged (their cash collected) and end with the
 * end dialog, showing the free game's win, whose button credits it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme19Test {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String BANK = "com.valtavik.godlike.slot.freespin5.FreeSpinBankScene";

    @Test
    public void tile19EntersAndSpins() throws Exception {
        entersAndSpins("19", BANK, 1L);
    }

    @Test
    public void tile19ScatterPicksFreeSpins() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500019", new PythonDict());
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile19"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(BANK) && host.find("normalButton") != null));
            host.frames(120);
            long tiers = SlotGameState.instance.getTotalBet() / SlotGameState.instance.themeData.betMin;
            assertEquals(SlotUtils.formatWithDigits(1000 * tiers, 9), ((Label) host.find("textGrand")).getText().toString());
            assertEquals(SlotUtils.formatWithDigits(20 * tiers, 9), ((Label) host.find("textMini")).getText().toString());
            host.seedStops(15L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            SpinResultHandler.forceScatter = false;
            long bet = SpinJobTest.record(host).getLong("total_bet");
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("trigger_anniu1") && picking(host.find("trigger_anniu1"))));
            int awarded = Integer.parseInt(((Label) host.find("textnumber6")).getText().toString()); // the second option's free spins
            assertTrue(awarded > 0);
            // left with the select open and entered again, the select comes back with the scatter spin's row
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertNotNull(host.describe(), host.tap("tile19"));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.screen().getClass().getName().equals(BANK) && host.shown("trigger_anniu1") && picking(host.find("trigger_anniu1"))));
            assertEquals(String.valueOf(awarded), ((Label) host.find("textnumber6")).getText().toString());
            host.seedStops(12L); // free spins that win
            assertNotNull(host.describe(), host.tap("trigger_anniu2")); // at the option's centre
            assertTrue(host.describe(), host.framesUntil(1800, () -> SlotGameState.freeSpinFlag == 1));
            // the first free spin's cash (seed 12: symbols 16 and 12, 15 and 3 minimum bets) is locked as lockFree, the
            // bags land on it and the collect counts its values
            long cash = 18 * SlotGameState.instance.getTotalBet() / SlotGameState.instance.themeData.betMin;
            assertTrue(host.describe(), host.framesUntil(1800, () -> {
                boolean counted = false;
                for (Actor label : ((Group) host.find("reward")).getChildren()) counted |= label instanceof CountUpLabel2 && ((CountUpLabel2) label).getTargetValue() == cash;
                return SlotGameState.freeSpinFlag == 1 && counted;
            }));
            // the picked option's count is the award: the counter counts it from the first spin, the record grants it
            assertEquals("1/" + awarded, ((Label) host.find("textFreeCount")).getText().toString());
            assertEquals(awarded, SpinJobTest.record(host).getd("themes").getd("19").getInteger("free_all", 0));
            assertTrue(host.describe(), host.framesUntil(30000, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 1 + awarded));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("19").getInteger("free_left", -1));
            assertTrue(SpinJobTest.record(host).getd("themes").getd("19").getLong("free_win", 0L) > 0);
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.shown("freeSpinEnd") && host.shown("anniu")));
            // The end dialog shows the free game's win, the stand-in's free_win.
            String freeWin = SlotUtils.integerFormat.format(SpinJobTest.record(host).getd("themes").getd("19").getLong("free_win", 0L));
            assertTrue(host.describe(), host.framesUntil(200, () -> ((Label) host.find("textnumber2")).getText().toString().equals(freeWin)));
            host.frames(200);
            assertNotNull(host.describe(), host.tap("anniu")); // a tap while the win counts up finishes the count-up
            host.frames(60);
            if (host.shown("freeSpinEnd")) host.tap("anniu");
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.freeSpinFlag == 0 && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
        } finally {
            host.stop();
        }
    }

    /** Whether the free-spin select around the button takes taps (it does once its intro has played). */
    static boolean picking(Actor button) {
        for (Actor actor = button; actor != null; actor = actor.getParent()) {
            if (actor instanceof FreeSpinTrigger) return actor.isTouchable();
        }
        return false;
    }

    /** A returning player's tile, four spins (cash locked, counted down, paid out) and the back button. */
    static void entersAndSpins(String id, String screen, long seed) throws Exception {
        // A player past the new player's guide, as in Theme8Test.
        GameHost host = GameHost.startReturningPlayer("5000" + id, GameHost.pastGuideRecord());
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile" + id));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
            host.frames(120);
            host.seedStops(seed); // no scatter; the first spin lands cash, the third a jackpot symbol, the fourth pays the vault out
            for (int spin = 1; spin <= 4; spin++) {
                int spins = spin;
                assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton") && Theme34Test.idle(host)));
                if (spin == 3) { // left and entered again with the vault running: themeenter's feature restores its count
                    assertNotNull(host.describe(), host.tap("BackUp"));
                    assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
                    assertNotNull(host.describe(), host.tap("tile" + id));
                    assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.shown("normalButton")
                            && Theme34Test.idle(host)));
                }
                if (spin > 1) assertEquals(5 - spin, ((CashFeature) SlotGameState.instance.sessionState).getRowCount());
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(300, () -> java.util.Collections.frequency(host.server.getRequestLog(), "spin 200") == spins));
            }
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton") && Theme34Test.idle(host)
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            long vault = ((CashFeature) SlotGameState.instance.sessionState).getSettlementAmount();
            assertTrue(vault > 0);
            boolean collected = false; // the collect counted the locked cells' values up to the vault's pay
            for (Actor label : ((Group) host.find("reward")).getChildren()) collected |= label instanceof CountUpLabel2 && ((CountUpLabel2) label).getTargetValue() == vault;
            assertTrue(host.describe(), host.shown("reward") && collected);
            boolean jackpot = false; // the third spin's mini jackpot symbol (21) was locked and paid with the vault
            for (int[] column : SlotGameState.instance.reelTable) for (int symbol : column) jackpot |= symbol == 21;
            assertTrue(host.describe(), jackpot);
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
        } finally {
            host.stop();
        }
    }
}
