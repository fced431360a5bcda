package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 60 (the fire-lit reels with the hold-and-spin bonus): a new guest opens tile60, one spin is charged
 * and settles on the stand-in's balance, and the back button leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme60Test {
    @Test
    public void tile60EntersSpinsAndReturns() throws Exception {
        Theme26Test.enterSpinAndReturn("tile60", "com.valtavik.godlike.slot.bonus5.BonusSlotTheme");
    }
}
