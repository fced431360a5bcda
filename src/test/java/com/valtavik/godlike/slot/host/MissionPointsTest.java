/*
 * Writes a device with a level 8, VIP 1 player holding 60 mission points, and enters theme 20 from
 * the lobby. It opens the daily mission from the bottom bar's mission box, checks that the label
 * reads 60/100, and closes it with the back key. Each step waits through framesUntil before the
 * next tap.
 */
package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The mission points ladder (model/WheelProgress) the login loads for every player (here VIP 1): in theme 20 the bottom bar's
 * mission box opens the daily mission, which shows the player's 60 points against the ladder's 100 and closes by the
 * back key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MissionPointsTest {
    static final String THEME_20 = "com.valtavik.godlike.slot.game.normal.NormalGameScreen";

    @Test
    public void dailyMissionShowsThePoints() throws Exception {
        File device = Files.createTempDirectory("points").toFile();
        PythonDict record = new PythonDict();
        record.put("level", 8);
        record.put("vip_level", 1);
        // The 60 stored here becomes the numerator asserted later, and the 100 comes from the
        // ladder loaded at login.
        record.put("mission_points", 60);
        GameHost.keepReturningPlayer(device, "500046", record);
        System.setProperty("host.device", device.getPath());
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            // The lobby is recognised by tile20 existing rather than by the screen's class name.
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile20"));
            // Three conditions must all hold: the theme screen is shown, the mission box exists,
            // and the top bar has no running actions. Only then is the mission box tapped.
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME_20)
                    && host.find("mission_box_cover_22") != null && host.find("top").getActions().isEmpty()));
            // A further 120 idle frames pass before the tap.
            host.frames(120);
            assertNotNull(host.describe(), host.tap("mission_box_cover_22"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("icon1_shu")));
            // The label's text is compared exactly, so any change in spacing or format fails this
            // check.
            assertEquals("60/100", ((Label) host.find("icon1_shu")).getText().toString());
            host.frames(60);
            host.back();
            // The panel counts as closed when its label is gone from the stage, not merely hidden.
            assertTrue(host.describe(), host.framesUntil(300, () -> host.find("icon1_shu") == null));
        } finally {
            host.stop();
            System.clearProperty("host.device");
        }
    }
}
