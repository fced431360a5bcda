package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The daily mission's progress (from level 7): the mission box opens the mission dialog, which its close button closes;
 * a spin counts toward the running mission and is sent (mission_update type daily); the spin that finishes it opens the
 * collect popup, whose button collects it (mission_collect type daily) and shows the next mission; its continue button
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class DailyMissionTest {
    static final String THEME_20 = "com.valtavik.godlike.slot.game.normal.NormalGameScreen";

    /** A level 7 player's record whose first daily mission (spin `times` times), set at spin 0, is `spins` spins in. */
    static PythonDict missionRecord(long times, long spins) {
        PythonDict mission = new PythonDict();
        mission.put("id", 1);
        mission.put("group", 1);
        mission.put("type", 1);
        mission.put("para1", times);
        mission.put("para2", 0L);
        mission.put("reward_coins", 36000L);
        mission.put("reward_vippoint", 1);
        mission.put("reward_missionpoint", 10);
        mission.put("start_spins", 0L);
        mission.put("time_set", System.currentTimeMillis() / 1000L - 600L);
        PythonDict record = new PythonDict();
        record.put("level", 7);
        record.put("spins", spins);
        record.put("daily_mission", mission);
        return record;
    }

    @Test
    public void aSpinFinishesTheMissionAndItIsCollected() throws Exception {
        // The first daily mission (spin 5 times), set four spins ago.
        PythonDict record = missionRecord(5L, 4L);
        File device = Files.createTempDirectory("mission").toFile();
        GameHost.keepReturningPlayer(device, "500095", record);
        System.setProperty("host.device", device.getPath());
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
            host.collectLoginReward();
            assertEquals(1, PlayerProfile.getInstance().dailyMission.id);
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME_20)
                    && host.find("normalButton") != null && host.find("top").getActions().isEmpty()));
            host.frames(120);
            // the mission box opens the mission dialog, which its close button closes
            assertNotNull(host.describe(), host.tap("misson_type_24"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.describe().contains("DailyMissionDialog")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(120, () -> !host.describe().contains("DailyMissionDialog")));
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("mission_update 200")));
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.describe().contains("MissionCollectDialog") && host.shown("button")));
            host.frames(120); // the popup takes touches once it has come in
            assertNotNull(host.describe(), host.tap("button")); // continue: the rewards
            host.frames(120);
            long coins = SpinJobTest.serverCoins(host);
            assertNotNull(host.describe(), host.tap("button")); // collect
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("mission_collect 200")));
            assertTrue(host.describe(), host.framesUntil(120, () -> PlayerProfile.getInstance().dailyMission.id == 2));
            assertEquals(coins + 36000L, SpinJobTest.serverCoins(host));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("button")); // continue: the next mission, and the popup closes
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.describe().contains("MissionCollectDialog")));
            // the bottom bar's tip pops in with the next mission
            assertTrue(host.describe(), host.framesUntil(60, () -> host.describe().matches("(?s).*\\sGroup\n\\s*Image\n\\s*Label \"Spin 10 times\".*")));
            // the spin's win, shown after the collect, goes in once: the label ends on the stand-in's coins
            assertTrue(host.describe(), host.framesUntil(1200, () -> SlotGameState.instance.spinTotalWin == 0));
            host.frames(300);
            assertEquals(SpinJobTest.serverCoins(host), SpinJobTest.label(host));
        } finally {
            host.stop();
            System.clearProperty("host.device");
            System.clearProperty("slot.server.data");
        }
    }
}
