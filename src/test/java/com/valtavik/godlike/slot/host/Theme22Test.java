package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 22 (Medusa): tile22 opens its slot screen, a spin is answered and played out, a second spin follows, and the
 * back button leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme22Test {
    static final String MEDUSA = "com.valtavik.godlike.slot.animation.SlotGameScreen";

    @Test
    public void tile22EntersAndSpins() throws Exception {
        Theme19Test.entersAndSpins("22", MEDUSA, 3L);
    }
}
