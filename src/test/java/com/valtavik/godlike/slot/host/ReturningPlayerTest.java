package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.ui.dialog.reward.OldRewardDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The returning player's reward board: a player back after ten days away (a payer, so the shop's billboard carries only
 * this offer) finds it among the login popups; today's card unlocks, its reward is collected (back_collect) and ticked,
 * and the board's close button closes it; the shop then opens, its billboard offering the board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class ReturningPlayerTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";

    @Test
    public void shopBillboardOpensTheBoard() throws Exception {
        File device = Files.createTempDirectory("back").toFile();
        PythonDict record = new PythonDict();
        record.put("level", 10);
        record.put("consumemoney", 100L);
        record.put("time_login", System.currentTimeMillis() / 1000L - 10 * 86400L);
        GameHost.keepReturningPlayer(device, "500045", record);
        System.setProperty("host.device", device.getPath());
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogOldReward") != null));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("dialogReward")));
            host.frames(60);
            long coins = PlayerProfile.getInstance().getCoins();
            assertNotNull(host.describe(), host.tap("buttonGroup"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.server.getRequestLog().contains("back_collect 200")
                    && host.find("dialogReward") == null && host.shown("gou")));
            assertTrue(PlayerProfile.getInstance().getCoins() > coins);
            assertNotNull(host.describe(), host.tap("closeGroup"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.find("dialogOldReward") == null));
            assertNotNull(host.describe(), host.tap("btSale1"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogNewShop") != null
                    && host.server.getRequestLog().contains("GET /main/billboard/old_reward.zip 200")));
            host.frames(60);
            assertTrue(host.describe(), host.shown("billboard"));
        } finally {
            host.stop();
            System.clearProperty("host.device");
        }
    }

    /** Back on the board's last day, that day collected: the last card's total counts its multiplier once (1 + 1 + 5). */
    @Test
    public void collectedLastDayCountsOnce() throws Exception {
        long now = System.currentTimeMillis() / 1000L;
        PythonDict record = new PythonDict();
        record.put("level", 10);
        record.put("time_login", now - 86400L);
        record.put("back_ts", now - 6 * 86400L - 600L);
        PythonArray collected = new PythonArray();
        for (int day : new int[]{1, 1, 0, 0, 0, 0, 1}) collected.add(day);
        record.put("back_collected", collected);
        System.clearProperty("slot.server.data"); // left by a start before in this JVM that kept its own device
        GameHost host = GameHost.startReturningPlayer("500046", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            host.collectLoginReward();
            assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogOldReward") != null));
            assertEquals(7, ((OldRewardDialog) Theme15Test.dialog("OldRewardDialog")).coinTotal);
        } finally {
            host.stop();
        }
    }
}
