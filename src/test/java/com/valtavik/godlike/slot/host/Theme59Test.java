package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 59 (battle): a new guest opens tile59; a spin that asks the stand-in for a scatter opens the free-spin start dialog,
 * whose button starts the free spins; they run uncharged until the stand-in has none left, the collect dialog shows
 * the free game's win, its button ends free mode with the win on the coin label, and the next spin is charged again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme59Test {
    static final String THEME59 = "com.valtavik.godlike.slot.battle.spin.MainGameScene";

    @Test
    public void tile59ScatterSpinPlaysItsFreeSpins() throws Exception {
        Theme27Test.scatterSpinPlaysFreeSpins("59", THEME59);
    }
}
