/*
 * Starts the game on a fresh device directory, prepared by keepReturningPlayer with a level 10
 * record holding one card, and drives it frame by frame through three round trips from the lobby.
 * Theme 20 is left once by BackUp and once by the back key, then the card album is left by
 * closeUp. Every wait polls isScreen or inTheme inside framesUntil. The finally block clears the
 * system properties so later tests in the same JVM don't start on this device.
 */
package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Returns to the lobby, on a device that logged in before as a level 10 player holding a card: a theme is left by the
 * top bar's back button and, entered again, by the device's back key; the card album is opened and closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LobbyReturnTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String THEME_20 = "com.valtavik.godlike.slot.game.normal.NormalGameScreen";
    static final String CARD_ALBUM = "com.valtavik.godlike.slot.collectcard.CollectCardScreen";

    @Test
    public void themeAndCardAlbumReturnToLobby() throws Exception {
        // A new temporary directory per run keeps one test's device state from reaching another.
        File device = Files.createTempDirectory("device").toFile();
        PythonDict record = new PythonDict();
        record.put("level", 10);
        PythonDict cards = new PythonDict();
        cards.put("10101", 1);
        // The cards dict is nested inside the player record under "cards", so the card travels
        // with the player rather than as a separate entry.
        record.put("cards", cards);
        GameHost.keepReturningPlayer(device, "500001", record);
        // host.device is set only after the directory is filled and before GameHost.start, so the
        // started game is pointed at the prepared device.
        System.setProperty("host.device", device.getPath());
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, LOBBY)));
            assertNotNull(host.describe(), host.tap("tile20"));
            // Theme loading gets 900 frames against 600 for the lobby. inTheme also waits for
            // BackUp to become touchable, because tapping it while the top bar is still sliding in
            // could fall through.
            assertTrue(host.describe(), host.framesUntil(900, () -> inTheme(host)));
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(60, () -> isScreen(host, LOBBY)));
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> inTheme(host)));
            // The second entry leaves by the back key instead of BackUp, so both exits are held to
            // the same 60-frame return.
            host.back();
            assertTrue(host.describe(), host.framesUntil(60, () -> isScreen(host, LOBBY)));
            assertNotNull(host.describe(), host.tap("btCard"));
            // Both must hold at once: the album screen is shown and the server's log has recorded
            // card_enter answered with 200.
            assertTrue(host.describe(), host.framesUntil(300, () -> isScreen(host, CARD_ALBUM) && host.server.getRequestLog().contains("card_enter 200")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("closeUp"));
            assertTrue(host.describe(), host.framesUntil(120, () -> isScreen(host, LOBBY)));
        } finally {
            host.stop();
            System.clearProperty("host.device");
            // slot.server.data is cleared too, although this test never sets it here, so no
            // leftover value reaches the next test.
            System.clearProperty("slot.server.data");
        }
    }

    /** Theme 20 at rest: its back button enabled and its top bar slid in. */
    private static boolean inTheme(GameHost host) {
        // An empty action list on "top" means its slide-in animation has finished.
        return isScreen(host, THEME_20) && host.find("BackUp").isTouchable() && host.find("top").getActions().isEmpty();
    }

    private static boolean isScreen(GameHost host, String name) {
        // The null check comes first, so polling during a moment with no screen yields false
        // instead of throwing.
        return host.screen() != null && host.screen().getClass().getName().equals(name);
    }
}
