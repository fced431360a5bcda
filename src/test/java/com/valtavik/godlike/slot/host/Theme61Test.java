package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.bonus.view.ReelLayout;
import com.valtavik.godlike.slot.bonus.view.ReelsPanel;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 61: a new guest opens tile61; a spin with a wild on each of the first two reels extends reels 2 to 4 by the
 * stand-in's rowadd (the plates tween to four rows), the next spin takes them back to three; a spin that asks the
 * stand-in for a scatter opens the free-spin start dialog, whose button starts the free spins; they run uncharged
 * until the stand-in has none left, the collect dialog shows the free game's win, its button ends free mode with the
 * win on the coin label, and the next spin is charged again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme61Test {
    static final String THEME61 = "com.valtavik.godlike.slot.theme.view.SlotGameScreen";

    @Test
    public void tile61WildsExtendTheReelsAndAScatterSpinPlaysItsFreeSpins() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile61"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME61) && host.find("normalButton") != null));
            host.frames(120);
            ReelsPanel reels = (ReelsPanel) ((SlotScreen) host.screen()).reelsController;
            float cell = SlotGameState.instance.themeData.cellSize.y;
            host.seedStops(103L); // a wild on reels 0 and 1: one row more on reels 2 to 4
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertEquals(1, SpinJobTest.record(host).getd("themes").getd("61").getInteger("row_add", -1));
            assertTrue(host.describe(), host.framesUntil(600, () -> reels.getReelHalfHeight(2) * 2 == 4 * cell && reels.getReelHalfHeight(1) * 2 == 3 * cell));
            assertEquals(4, ((ReelLayout) SlotGameState.instance.sessionState).baseRows);
            assertTrue(host.describe(), host.framesUntil(600, () -> host.shown("normalButton")));
            host.seedStops(16L); // three scatters in the shown rows: five free spins, none retriggered
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            assertTrue(host.describe(), host.framesUntil(60, () -> reels.getReelHalfHeight(2) * 2 == 3 * cell));
            long bet = SpinJobTest.record(host).getLong("total_bet") / 2;
            int awarded = SpinJobTest.record(host).getd("themes").getd("61").getInteger("free_all", 0);
            assertEquals(5, awarded);
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(600, () -> SlotGameState.freeSpinFlag == 1));
            assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(2 + awarded, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(2 * bet, SpinJobTest.record(host).getLong("total_bet"));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("61").getInteger("free_left", -1));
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
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 3 + awarded));
            assertEquals(3 * bet, SpinJobTest.record(host).getLong("total_bet"));
        } finally {
            host.stop();
        }
    }
}
