package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Json;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.network.GameServerApi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 29 (locked below level 3): a guest registers; with the player's level raised in the stand-in's kept record,
 * the next start logs in, tile29 opens the settle slot screen, and one spin is answered and played out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme29Test {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String SETTLE = "com.valtavik.godlike.slot.game.settle.SettleGameScreen";

    @Test
    public void tile29EntersAndSpins() throws Exception {
        File device = Files.createTempDirectory("theme29").toFile();
        System.setProperty("host.device", device.getPath());
        try {
            GameHost first = GameHost.start(AndroidLauncher.class);
            try {
                assertTrue(first.describe(), first.framesUntil(600, () -> first.find("Button_1") != null && first.find("register").isVisible()));
                assertNotNull(first.describe(), first.tap("Button_1"));
                assertTrue(first.describe(), first.framesUntil(600, () -> first.screen().getClass().getName().equals(LOBBY)));
            } finally {
                first.stop();
            }
            File data = new File(device, "players.json");
            PythonDict players = new Json().fromJson(PythonDict.class, new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
            players.getd(GameServerApi.deviceId).put("level", 3);
            Files.write(data.toPath(), players.toJsonStr().getBytes(StandardCharsets.UTF_8));

            GameHost host = GameHost.start(AndroidLauncher.class);
            try {
                assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
                assertTrue(host.describe(), host.collectLoginReward());
                assertNotNull(host.describe(), host.tap("tile29"));
                assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(SETTLE)));
                assertTrue(host.server.getRequestLog().contains("themeenter 200"));
                host.frames(300);
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
                host.frames(900);
                assertEquals(host.describe(), SETTLE, host.screen().getClass().getName());
            } finally {
                host.stop();
            }
        } finally {
            System.clearProperty("host.device");
            System.clearProperty("slot.server.data");
        }
    }
}
