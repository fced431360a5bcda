package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 57, the dragon: tile57 opens its slot screen; a spin is charged once (the four hidden split reel sets take no
 * part) and ends on the stand-in's balance; the back key leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme57Test {
    static final String DRAGON = "com.valtavik.godlike.slot.bonus.wheel.DragonFreeSpinController";

    @Test
    public void tile57EntersAndSpins() throws Exception {
        Theme50Test.entersAndSpins("57", DRAGON);
    }
}
