package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The popups the lobby queues among its login popups when the player's record or the device's store calls for them:
 * each opens after the day's login reward, its button does what it names, it closes, and the lobby takes taps after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LoginPopupsTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";

    /** A Facebook bind paid its reward on this device: the reward dialog's COLLECT adds it to the balance and closes. */
    @Test
    public void bindingReward() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = startWithBindingReward("500440", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("BindingReward")));
            host.frames(60);
            long coins = PlayerProfile.getInstance().getCoins();
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(400, () -> host.find("BindingReward") == null));
            assertEquals(2, PlayerPrefs.instance.getFaceBookBindingRewardType());
            assertEquals(coins + 2000000L, PlayerProfile.getInstance().getCoins());
            lobbyTakesTaps(host);
        } finally {
            host.stop();
            System.clearProperty("host.device");
            System.clearProperty("slot.server.data");
        }
    }

    /** A level 11 player's free piggy coins reached the level's limit: the full prompt's button opens the piggy bank. */
    @Test
    public void piggyFullPrompt() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 11);
        record.put("free_piggy", 500000L);
        GameHost host = GameHost.startReturningPlayer("500441", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertTrue(host.describe(), host.framesUntil(300, () -> host.describe().contains("PiggyPromptCompactDialog") && host.shown("anniu")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.describe().contains("PiggyBankSmallDialog")
                    && !host.describe().contains("PiggyPromptCompactDialog") && host.shown("close")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.describe().contains("PiggyBankSmallDialog")));
            lobbyTakesTaps(host);
        } finally {
            host.stop();
        }
    }

    /** With the popups closed, the lobby's top bar opens the player overview. */
    static void lobbyTakesTaps(GameHost host) throws InterruptedException {
        assertTrue(host.describe(), host.framesUntil(300, () -> EventBus.getInstance().getMainLayer().dialogCount() == 0));
        assertNotNull(host.describe(), host.tap("headPhotoUp"));
        assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogPlayerOverview") != null));
    }

    /** Starts the game as the given returning player on a device where a Facebook bind paid its reward (type 1). */
    @SuppressWarnings("unchecked")
    static GameHost startWithBindingReward(String id, PythonDict record) throws Exception {
        File device = Files.createTempDirectory("loginpopup").toFile();
        GameHost.keepReturningPlayer(device, id, record);
        File store = new File(device, "preferences.bin");
        HashMap<String, HashMap<String, Object>> stores;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(store))) {
            stores = (HashMap<String, HashMap<String, Object>>) in.readObject();
        }
        stores.get("slot_hero.prefs").put("faceBookBindingRewardType", 1);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(store))) {
            out.writeObject(stores);
        }
        // As keepReturningPlayer: a game started before in this JVM left PlayerPrefs bound to its own store.
        if (Gdx.app != null) PlayerPrefs.instance.setFaceBookBindingRewardType(1);
        System.setProperty("host.device", device.getPath());
        return GameHost.start(AndroidLauncher.class);
    }
}
