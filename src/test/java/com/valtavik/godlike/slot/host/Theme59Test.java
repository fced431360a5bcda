package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 59 (the battle theme): a new guest opens tile59, one spin is charged
 * and settles on the stand-in's balance, and the back button leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme59Test {
    @Test
    public void tile59EntersSpinsAndReturns() throws Exception {
        Theme26Test.enterSpinAndReturn("tile59", "com.valtavik.godlike.slot.battle.spin.MainGameScene");
    }
}
