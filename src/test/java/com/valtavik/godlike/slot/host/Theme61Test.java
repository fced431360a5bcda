package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 61: a new guest opens tile61; a spin that asks the stand-in for a scatter opens the free-spin start dialog,
 * whose button starts the free spins; they run uncharged until the stand-in has none left, the collect dialog shows
 * the free game's win, its button ends free mode with the win on the coin label, and the next spin is charged again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme61Test {
    static final String THEME61 = "com.valtavik.godlike.slot.theme.view.SlotGameScreen";

    @Test
    public void tile61ScatterSpinPlaysItsFreeSpins() throws Exception {
        Theme27Test.scatterSpinPlaysFreeSpins("61", THEME61);
    }
}
