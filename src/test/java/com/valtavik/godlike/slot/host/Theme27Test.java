package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 27: a new guest opens tile27; a spin that asks the stand-in for a scatter opens the free-spin start dialog,
 * whose button starts the free spins; they run uncharged until the stand-in has none left, the collect dialog shows
 * the free game's win, its button ends free mode with the win on the coin label, and the next spin is charged again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme27Test {
    static final String THEME27 = "com.valtavik.godlike.slot.freespin.state.SlotGame";

    @Test
    public void tile27ScatterSpinPlaysItsFreeSpins() throws Exception {
        scatterSpinPlaysFreeSpins("27", THEME27, host -> { }, host -> { });
    }

    /**
     * The theme's tile, its own charged spins (first), a forced scatter spin and what it shows (scatterStopped), its free
     * spins to the collect dialog and the next charged spin (themes 27, 59 and 61).
     */
    static void scatterSpinPlaysFreeSpins(String id, String screen, Theme5Test.Start first, Theme5Test.Start scatterStopped) throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile" + id));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
            host.frames(120);
            first.run(host);
            int before = Collections.frequency(host.server.getRequestLog(), "spin 200");
            host.seedStops(16L); // three scatters: five free spins that win, none retriggered
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == before + 1));
            scatterStopped.run(host);
            long bet = SpinJobTest.record(host).getLong("total_bet") / (before + 1);
            int awarded = SpinJobTest.record(host).getd("themes").getd(id).getInteger("free_all", 0);
            assertEquals(5, awarded);
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(600, () -> SlotGameState.freeSpinFlag == 1));
            assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(before + 1 + awarded, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals((before + 1) * bet, SpinJobTest.record(host).getLong("total_bet"));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd(id).getInteger("free_left", -1));
            assertTrue(SlotGameState.instance.spinTotalWin > 0);
            // A touch during the count-up finishes it; the next one closes the dialog.
            for (int i = 0; i < 2 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) {
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && host.find("normalButton") != null && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            host.frames(300);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == before + 2 + awarded));
            assertEquals((before + 2) * bet, SpinJobTest.record(host).getLong("total_bet"));
        } finally {
            host.stop();
        }
    }
}
