package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 58 (Aladdin: collect bar, pick and turntable): a new guest opens tile58, one spin is charged
 * and settles on the stand-in's balance, and the back button leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme58Test {
    @Test
    public void tile58EntersSpinsAndReturns() throws Exception {
        Theme26Test.enterSpinAndReturn("tile58", "com.valtavik.godlike.slot.bonus6.MainThemeScene");
    }
}
