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
 * The piggy bank (unlocked at level 10): a returning player at level 10 in the stand-in's record logs in, the top
 * bar's pig downloads the Piggy pack and opens the piggy bank, its free coins are collected, and its close button
 * closes it; opened again, the back key closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PiggyBankTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";

    @Test
    public void pigOpensPiggyBank() throws Exception {
        File device = Files.createTempDirectory("piggy").toFile();
        PythonDict record = new PythonDict();
        record.put("level", 10);
        GameHost.keepReturningPlayer(device, "500004", record);
        System.setProperty("host.device", device.getPath());
        try {
            GameHost host = GameHost.start(AndroidLauncher.class);
            try {
                assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
                assertTrue(host.describe(), host.collectLoginReward());
                assertNotNull(host.describe(), host.tap("pig"));
                assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("anniu2") && host.describe().contains("PiggyBankSmallDialog")));
                assertTrue(host.server.getRequestLog().contains("GET /main/Piggy_1.zip 200"));
                host.frames(60);
                assertNotNull(host.describe(), host.tap("anniu2"));
                assertTrue(host.describe(), host.framesUntil(120, () -> host.server.getRequestLog().contains("free_coin_collect 200") && !host.shown("anniu2")));
                assertNotNull(host.describe(), host.tap("close"));
                assertTrue(host.describe(), host.framesUntil(120, () -> !host.describe().contains("PiggyBankSmallDialog")));
                // Opened again, the back key closes it too.
                assertNotNull(host.describe(), host.tap("pig"));
                assertTrue(host.describe(), host.framesUntil(300, () -> host.describe().contains("PiggyBankSmallDialog")));
                host.frames(60);
                host.back();
                assertTrue(host.describe(), host.framesUntil(120, () -> !host.describe().contains("PiggyBankSmallDialog")));
            } finally {
                host.stop();
            }
        } finally {
            System.clearProperty("host.device");
        }
    }
}
