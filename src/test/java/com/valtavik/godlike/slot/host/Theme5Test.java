package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 5, the hearts: tile5 opens its slot screen; a spin is charged once and ends on the stand-in's balance; the back
 * key leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme5Test {
    static final String HEARTS = "com.valtavik.godlike.slot.bonus.panel.SlotGameScreen";

    @Test
    public void tile5EntersAndSpins() throws Exception {
        Theme50Test.entersAndSpins("5", HEARTS);
    }
}
