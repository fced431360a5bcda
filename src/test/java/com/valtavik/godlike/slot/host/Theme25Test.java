package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 25: a new guest opens tile25 (the train map free game's screen), one seeded spin is charged and settles on the
 * stand-in's balance, and its back button leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme25Test {
    static final String THEME25 = "com.valtavik.godlike.slot.screen.train.map.FreeGameStage";

    @Test
    public void tile25EntersSpinsAndReturns() throws Exception {
        Theme26Test.enterSpinAndReturn("tile25", THEME25);
    }
}
