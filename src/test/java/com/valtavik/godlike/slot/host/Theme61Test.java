package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.bonus.view.ReelLayout;
import com.valtavik.godlike.slot.bonus.view.ReelsPanel;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 61: a new guest opens tile61, its back button (BackUp) shown; a spin with a wild on each of the first two
 * reels extends reels 2 to 4 by the stand-in's rowadd (the plates tween to four rows) and the bottom bar's TOTAL WIN
 * shows its win, the next spin takes them back to three; a spin that asks the stand-in for a scatter opens the
 * free-spin start dialog, whose button starts the free spins; they run uncharged until the stand-in has none left, the
 * collect dialog shows the free game's win, its button ends free mode with the win on the coin label, and the next
 * spin is charged again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme61Test {
    static final String THEME61 = "com.valtavik.godlike.slot.theme.view.SlotGameScreen";

    @Test
    public void tile61WildsExtendTheReelsAndAScatterSpinPlaysItsFreeSpins() throws Exception {
        Theme27Test.scatterSpinPlaysFreeSpins("61", THEME61, host -> {
            assertTrue(host.describe(), host.shown("BackUp"));
            float cell = SlotGameState.instance.themeData.cellSize.y;
            host.seedStops(103L); // a wild on reels 0 and 1: one row more on reels 2 to 4
            long won = SpinJobTest.record(host).getLong("total_win", 0L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertEquals(1, SpinJobTest.record(host).getd("themes").getd("61").getInteger("row_add", -1));
            assertTrue(host.describe(), host.framesUntil(600, () -> reels(host).getReelHalfHeight(2) * 2 == 4 * cell && reels(host).getReelHalfHeight(1) * 2 == 3 * cell));
            assertEquals(4, ((ReelLayout) SlotGameState.instance.sessionState).baseRows);
            assertTrue(host.describe(), host.framesUntil(600, () -> host.shown("normalButton")));
            // The bottom bar's TOTAL WIN counts to the spin's win, the stand-in's pay.
            String paid = SlotUtils.integerFormat.format(SpinJobTest.record(host).getLong("total_win", 0L) - won);
            assertTrue(host.describe(), host.framesUntil(300, () -> ((SlotScreen) host.screen()).getBottomBar().winNumLabel.getText().toString().equals(paid)));
        }, host -> assertTrue(host.describe(), host.framesUntil(60, () -> reels(host).getReelHalfHeight(2) * 2 == 3 * SlotGameState.instance.themeData.cellSize.y)));
    }

    static ReelsPanel reels(GameHost host) {
        return (ReelsPanel) ((SlotScreen) host.screen()).reelsController;
    }
}
