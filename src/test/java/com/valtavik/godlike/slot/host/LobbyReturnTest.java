package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A theme is left for the lobby: by the top bar's back button, and (entered again) by the device's back key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LobbyReturnTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String THEME_20 = "com.valtavik.godlike.slot.game.normal.NormalGameScreen";

    @Test
    public void themeReturnsToLobby() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("Button_1") != null && host.find("register").isVisible()));
            assertNotNull(host.describe(), host.tap("Button_1"));
            assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, LOBBY)));
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> inTheme(host)));
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(60, () -> isScreen(host, LOBBY)));
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> inTheme(host)));
            host.back();
            assertTrue(host.describe(), host.framesUntil(60, () -> isScreen(host, LOBBY)));
        } finally {
            host.stop();
        }
    }

    /** Theme 20 at rest: its back button enabled and its top bar slid in. */
    private static boolean inTheme(GameHost host) {
        return isScreen(host, THEME_20) && host.find("BackUp").isTouchable() && host.find("top").getActions().isEmpty();
    }

    private static boolean isScreen(GameHost host, String name) {
        return host.screen() != null && host.screen().getClass().getName().equals(name);
    }
}
