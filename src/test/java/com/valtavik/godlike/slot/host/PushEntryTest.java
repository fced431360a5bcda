package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.AndroidLauncher;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The push map entry among the login popups; it takes two starts of the game on one device, in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PushEntryTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";

    /** A quest runs and the push map's pack is on the device (a visit before): the push map entry's button opens the map. */
    @Test
    public void pushMapEntry() throws Exception {
        File device = Files.createTempDirectory("pushentry").toFile();
        GameHost.keepReturningPlayer(device, "500445", PushMapTest.withQuest(1));
        System.setProperty("host.device", device.getPath());
        try {
            GameHost first = GameHost.start(AndroidLauncher.class);
            try {
                assertTrue(first.describe(), first.framesUntil(600, () -> first.screen().getClass().getName().equals(LOBBY)));
                assertTrue(first.describe(), first.collectLoginReward());
                assertNotNull(first.describe(), first.tap("btPushMap"));
                assertTrue(first.describe(), first.framesUntil(600, () -> first.screen().getClass().getName().equals(PushMapTest.PUSH_MAP)));
            } finally {
                first.stop();
            }
            GameHost host = GameHost.start(AndroidLauncher.class);
            try {
                assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("dialogPushEntry")));
                host.frames(60);
                assertNotNull(host.describe(), host.tap("button"));
                assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(PushMapTest.PUSH_MAP)
                        && host.find("dialogPushEntry") == null));
            } finally {
                host.stop();
            }
        } finally {
            System.clearProperty("host.device");
            System.clearProperty("slot.server.data");
        }
    }

}
