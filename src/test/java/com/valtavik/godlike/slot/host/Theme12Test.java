package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 12 (farm): tile12 opens its slot screen; a charged spin with three scatters opens the free-spin start dialog,
 * whose button starts the free spins; they run uncharged to the end dialog, whose button closes it with the free game's
 * win credited on the stand-in's balance and the coin label; the back button (BackUp) returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme12Test {
    static final String FARM = "com.valtavik.godlike.slot.scene.ui.farm.BonusTheme";

    @Test
    public void tile12PlaysItsFreeSpins() throws Exception {
        Theme16Test.playsFreeSpins("12", FARM);
    }
}
