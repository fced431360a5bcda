package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Big wins in theme 20: a spin winning five times the bet or more opens its overlay once (from ten times the big win
 * overlay, whose amount counts up to the win; below that the nice win on the bottom bar). The big win overlay closes by
 * itself or by a tap, the coins end on the stand-in's balance and the spin button takes the next spin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class BigWinTest {
    @Test
    public void bigWinShowsOnceCountsUpAndCloses() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(SpinJobTest.THEME20) && host.find("normalButton") != null));
            host.frames(120);
            // The stand-in's stops: seed 60 wins 16 times the bet in its first step and cascades on, seed 13 wins thirty
            // times, seed 97 eight times (a nice win).
            long[] seeds = {60L, 13L, 97L};
            for (int spin = 1; spin <= 3; spin++) {
                int spins = spin;
                host.seedStops(seeds[spin - 1]);
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == spins));
                assertTrue(host.describe(), host.framesUntil(1200, () -> host.find("dialogBigWin") != null));
                long win = SlotGameState.instance.bigWinAmount;
                assertTrue(win + " " + SlotGameState.instance.getTotalBet(), win >= (spin == 3 ? 5 : 10) * SlotGameState.instance.getTotalBet());
                if (spin < 3) {
                    host.frames(30);
                    long counted = amount(host);
                    assertTrue(counted + " of " + win, counted > 0 && counted < win);
                    if (spin == 2) { // taps are taken after two seconds; a tap shows the whole amount and closes
                        host.frames(120);
                        assertNotNull(host.describe(), host.tap("dialogBigWin"));
                        host.frames(3);
                        assertEquals(win, amount(host));
                    }
                }
                assertTrue(host.describe(), host.framesUntil(spin == 2 ? 60 : 900, () -> host.find("dialogBigWin") == null));
                assertFalse(host.describe(), host.framesUntil(600, () -> host.find("dialogBigWin") != null));
            }
            assertTrue(host.describe(), host.framesUntil(600, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 4));
        } finally {
            host.stop();
        }
    }

    static long amount(GameHost host) {
        return Long.parseLong(((Label) ((Group) host.find("textnumber")).getChild(0)).getText().toString().replace(",", ""));
    }
}
