package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 1 (the Zeus slot): tile1 opens its slot screen and one spin is answered and played out; the back key returns
 * to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme1Test {
    static final String ZEUS = "com.valtavik.godlike.slot.bonus.effect.spine.ZeusGameScene";

    @Test
    public void tile1EntersAndSpins() throws Exception {
        entersAndSpins("1", ZEUS);
    }

    /** A new guest's tile, one spin played out and the back key (themes 1 and 2). */
    static void entersAndSpins(String id, String screen) throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile" + id));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton")));
            assertEquals(SpinJobTest.serverCoins(host), SpinJobTest.label(host));
            host.back();
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
