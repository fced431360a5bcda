package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 24: a new guest opens tile24 (the big-win-end wheel theme's screen), one seeded spin is charged and settles on the
 * stand-in's balance, and its back button leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme24Test {
    static final String THEME24 = "com.valtavik.godlike.slot.bigwinend.SlotGameScreen";

    @Test
    public void tile24EntersSpinsAndReturns() throws Exception {
        Theme26Test.enterSpinAndReturn("tile24", THEME24);
    }
}
