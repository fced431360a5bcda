package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.gfx.loader.DeviceFlags;

/**
 * A device of the low quality tiers (1 here, as an old Android's): the lobby and the slot screen pause their spines
 * (the top bar's pig among them) and the lobby drops its particles; the tiles still enter theme 20, whose spins run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LowQualityTest {
    @Test
    public void lobbyAndSlotScreenPauseTheirSpines() throws Exception {
        DeviceFlags.textureQuality = 1;
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500444", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
            assertNull(host.describe(), host.find("particle"));
            assertTrue(((SpineActor2) host.find("pig")).getSkeletonWidget().paused);
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(LevelUpTest.THEME_20)
                    && host.find("normalButton") != null && host.find("top").getActions().isEmpty()));
            assertTrue(((SpineActor2) host.find("pig")).getSkeletonWidget().paused);
            host.frames(120);
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            host.frames(600);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
        } finally {
            host.stop();
            DeviceFlags.textureQuality = 2;
        }
    }
}
