package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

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
        File device = Files.createTempDirectory("device").toFile();
        keepReturningPlayer(device, "500001");
        System.setProperty("host.device", device.getPath());
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, LOBBY)));
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> inTheme(host)));
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(60, () -> isScreen(host, LOBBY)));
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> inTheme(host)));
            host.back();
            assertTrue(host.describe(), host.framesUntil(60, () -> isScreen(host, LOBBY)));
            assertNotNull(host.describe(), host.tap("btCard"));
            assertTrue(host.describe(), host.framesUntil(300, () -> isScreen(host, CARD_ALBUM) && host.server.getRequestLog().contains("card_enter 200")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("closeUp"));
            assertTrue(host.describe(), host.framesUntil(120, () -> isScreen(host, LOBBY)));
        } finally {
            host.stop();
            System.clearProperty("host.device");
            System.clearProperty("slot.server.data");
        }
    }

    /** The device's stored login (the player's id, one login before) and the stand-in's record of that player. */
    private static void keepReturningPlayer(File device, String id) throws Exception {
        HashMap<String, HashMap<String, Object>> stores = new HashMap<>();
        HashMap<String, Object> login = new HashMap<>();
        login.put("UUID", id);
        login.put("loginCount", 1);
        stores.put("slot_hero.prefs", login);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(device, "preferences.bin")))) {
            out.writeObject(stores);
        }
        // A game started before in this JVM left PlayerPrefs bound to its own store, which the next game reads.
        if (Gdx.app != null) {
            PlayerPrefs.instance.setUuid(id);
            PlayerPrefs.instance.setLoginCount(1);
        }
        PythonDict record = new PythonDict();
        record.put("id", id);
        record.put("psd", "returning");
        record.put("coins", 3000000L);
        record.put("level", 10);
        PythonDict cards = new PythonDict();
        cards.put("10101", 1);
        record.put("cards", cards);
        PythonDict players = new PythonDict();
        players.put(id, record);
        Files.write(new File(device, "players.json").toPath(), players.toJsonStr().getBytes(StandardCharsets.UTF_8));
    }

    /** Theme 20 at rest: its back button enabled and its top bar slid in. */
    private static boolean inTheme(GameHost host) {
        return isScreen(host, THEME_20) && host.find("BackUp").isTouchable() && host.find("top").getActions().isEmpty();
    }

    private static boolean isScreen(GameHost host, String name) {
        return host.screen() != null && host.screen().getClass().getName().equals(name);
    }
}
