package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 27: a new guest opens tile27, one spin is charged and settles on the stand-in's balance, and the back button
 * leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme27Test {
    @Test
    public void tile27EntersSpinsAndReturns() throws Exception {
        Theme26Test.enterSpinAndReturn("tile27", "com.valtavik.godlike.slot.freespin.state.SlotGame");
    }
}
