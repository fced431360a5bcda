package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.server.GameServerStub;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Spins in theme 20: two taps of the spin button give two answered spins, the second at a bet raised by the bet's plus
 * button and set to the top bet by max bet; each plays its cascade, gives the spin button back and ends with the
 * stand-in's balance on the coin label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class SpinJobTest {
    static final String THEME20 = "com.valtavik.godlike.slot.game.normal.NormalGameScreen";

    @Test
    public void twoSpinsEndIdleOnTheServersBalance() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME20) && host.find("normalButton") != null));
            host.frames(120);
            // The stand-in's stops from here on: with this seed both spins win and cascade.
            host.seedStops(47L);
            long firstBet = SlotGameState.instance.getTotalBet();
            for (int spin = 1; spin <= 2; spin++) {
                int spins = spin;
                if (spin == 2) { // the bet's plus button raises the bet, and max bet sets the top bet the second spin is charged
                    assertNotNull(host.describe(), host.tap("btAddUp"));
                    assertTrue(host.describe(), SlotGameState.instance.getTotalBet() > firstBet);
                    long[] bets = SlotGameState.instance.currentRecord.geta("betGroup").asLongArray();
                    assertNotNull(host.describe(), host.tap("btMaxUp"));
                    assertEquals(String.format("%,d", bets[bets.length - 1]), ((Label) host.find("textBet")).getText().toString());
                }
                long won = record(host).getLong("total_win", 0L);
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == spins));
                host.frames(60);
                assertTrue("spin " + spin + " coins " + label(host) + " server " + serverCoins(host) + "\n" + host.describe(),
                        host.framesUntil(2000, () -> host.find("normalButton") != null && SlotGameState.instance.winLines.size == 0
                                && label(host) == serverCoins(host)));
                // TOTAL WIN ends on the spin's win, all its falls, as the stand-in paid it.
                String paid = String.format("%,d", record(host).getLong("total_win", 0L) - won);
                assertTrue(paid + "\n" + host.describe(), host.framesUntil(300, () -> ((SlotScreen) host.screen()).getBottomBar().winNumLabel.getText().toString().equals(paid)));
            }
            assertEquals(firstBet + SlotGameState.instance.getTotalBet(), record(host).getLong("total_bet"));
        } finally {
            host.stop();
        }
    }

    static long label(GameHost host) {
        return Long.parseLong(((Label) host.find("textCoin")).getText().toString().replace(",", ""));
    }

    static long serverCoins(GameHost host) {
        return record(host).getLong("coins");
    }

    /** The player's record the stand-in keeps; GameServerStub has no public accessor for it. */
    static PythonDict record(GameHost host) {
        try {
            Field players = GameServerStub.class.getDeclaredField("players");
            players.setAccessible(true);
            return ((PythonDict) players.get(host.server)).getd(GameServerApi.deviceId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
