package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 30 (the dynamite code of theme 9 under its own names): tile30 opens its slot screen, a spin is charged and
 * settles on the stand-in's balance, and the back key leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme30Test {
    static final String THEME30 = "com.valtavik.godlike.slot.bonus.spin.ThemeSetup";

    @Test
    public void tile30EntersSpinsAndReturns() throws Exception {
        Theme15Test.entersSpinsAndReturns("30", THEME30);
    }
}
