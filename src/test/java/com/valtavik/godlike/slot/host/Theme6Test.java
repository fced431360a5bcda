package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 6, the wasteland: tile6 opens its slot screen and a spin is charged once and ends on the stand-in's balance; a
 * spin with three scatters opens the free-spin start view, whose button starts the free spins; they run uncharged to
 * the end dialog, whose button ends them with the free game's win credited; the back key leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme6Test {
    static final String WASTEDLAND = "com.valtavik.godlike.slot.freespin.bonus.GameStage";

    @Test
    public void tile6PlaysItsFreeSpins() throws Exception {
        Theme5Test.playsFreeSpins("6", WASTEDLAND, host -> {
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("btfree") && host.find("btfree").isTouchable()));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("btfree"));
        }, Theme5Test::backToLobby);
    }
}
