package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The piggy bank's full prompt: a level 11 player whose free piggy coins are a coin short of the level's limit spins in
 * theme 20; the prompt opens after the spin, its button downloads the Piggy pack and opens the piggy bank, whose close button
 * returns to the reels, where the next spin is answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PiggyPromptTest {
    @Test
    public void fullPiggyPromptsAfterASpin() throws Exception {
        File device = Files.createTempDirectory("piggyprompt").toFile();
        PythonDict record = new PythonDict();
        record.put("level", 11);
        record.put("free_piggy", 440999L); // a coin short of level 11's limit (252,000 shop coins x 3.5 x 0.5): full after a spin
        GameHost.keepReturningPlayer(device, "500024", record);
        System.setProperty("host.device", device.getPath());
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(NoCoinOfferTest.THEME_20)
                    && host.find("normalButton") != null && host.find("top").getActions().isEmpty()));
            host.frames(120);
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.describe().contains("PiggyPromptCompactDialog") && host.shown("anniu")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.describe().contains("PiggyBankSmallDialog")
                    && !host.describe().contains("PiggyPromptCompactDialog") && host.shown("close")));
            assertTrue(host.server.getRequestLog().contains("GET /main/Piggy_1.zip 200"));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.describe().contains("PiggyBankSmallDialog")));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
        } finally {
            host.stop();
            System.clearProperty("host.device");
        }
    }
}
