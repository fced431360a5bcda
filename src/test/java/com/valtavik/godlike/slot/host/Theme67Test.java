package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 67 (theme 26's screen with the bell reels and jackpot panel): a new guest opens tile67, one spin is charged
 * and settles on the stand-in's balance, and the back button leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme67Test {
    @Test
    public void tile67EntersSpinsAndReturns() throws Exception {
        Theme26Test.enterSpinAndReturn("tile67", "com.valtavik.godlike.slot.bonus.reels.BonusScreen");
    }
}
