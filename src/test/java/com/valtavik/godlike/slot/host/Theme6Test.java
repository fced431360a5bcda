package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 6, the wasteland: tile6 opens its slot screen; a spin is charged once and ends on the stand-in's balance; the back
 * key leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme6Test {
    static final String WASTEDLAND = "com.valtavik.godlike.slot.freespin.bonus.GameStage";

    @Test
    public void tile6EntersAndSpins() throws Exception {
        Theme50Test.entersAndSpins("6", WASTEDLAND);
    }
}
