package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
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
 * A level 9 player one spin short of level 10 spins in theme 20: the level-up popup shows and closes by itself, its
 * follow-ups run (the VIP room refresh, the top bar's level-up banner), the level label shows 10, the piggy bank's unlock
 * dialog closes and the next spin is answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LevelUpTest {
    static final String THEME_20 = "com.valtavik.godlike.slot.game.normal.NormalGameScreen";

    @Test
    public void spinThatLevelsUpShowsThePopupAndTheNewLevel() throws Exception {
        File device = Files.createTempDirectory("device").toFile();
        PythonDict record = new PythonDict();
        record.put("level", 9);
        record.put("exp", 44950L); // 50 short of level 10
        GameHost.keepReturningPlayer(device, "500002", record);
        System.setProperty("host.device", device.getPath());
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
            host.collectLoginReward();
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME_20)
                    && host.find("normalButton") != null && host.find("top").getActions().isEmpty()));
            host.frames(120);
            assertEquals("9", level(host));
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("dialogLevelUpLandscape")));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.find("dialogLevelUpLandscape") == null));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("dialogUpGradeShow")
                    && host.server.getRequestLog().contains("obtain_vip_point 200")));
            assertEquals("10", level(host));
            // Level 10 unlocks the top bar's pig; its unlock dialog's close returns to the reels.
            assertTrue(host.describe(), host.framesUntil(900, () -> host.describe().contains("PiggyBankDialog2") && host.shown("close")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.describe().contains("PiggyBankDialog2")));
            host.frames(300);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
        } finally {
            host.stop();
            System.clearProperty("host.device");
        }
    }

    static String level(GameHost host) {
        return ((Label) host.find("textExp")).getText().toString();
    }
}
