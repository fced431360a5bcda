/*
 * Runs the game through a GameHost launched with a reward link, then checks the outcome against
 * the server stub's request log and the player records it keeps in a private field. The steps
 * share one running host and must stay in order: register and collect the login reward, let the
 * gift dialog pay and close it, then reopen the same link and finally an unknown one. Each later
 * check depends on the state the earlier steps leave.
 */
package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.server.GameServerStub;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The reward link doodle-slothero://reward?code=...: launched by it, the first lobby sends its code (popup 9,
 * get_link_reward_status) and the gift dialog pays it; the same link opened again while the game runs shows the
 * already-collected notice (13), and an unknown code the expired notice (14).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class RewardLinkTest {
    /**
     * The value after code= is the key the test later expects in the player's links record.
     */
    static final String LINK = "doodle-slothero://reward?code=fanpage-gift";

    @Test
    public void rewardLinkPaysOnceThenRefuses() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class, LINK);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertTrue(host.describe(), host.collectLoginReward());
            assertTrue(host.describe(), host.framesUntil(600, () -> host.shown("SevenLogin")));
            assertTrue(host.server.getRequestLog().contains("get_link_reward_status 200"));
            // players is private to GameServerStub, so reflection reads it, and the record at
            // index 0 is taken as the guest just registered.
            Field players = GameServerStub.class.getDeclaredField("players");
            players.setAccessible(true);
            PythonDict all = (PythonDict) players.get(host.server);
            PythonDict record = all.getd(all.getKeyAt(0));
            assertTrue(record.toJsonStr(), record.getd("links").containsKey("fanpage-gift"));
            // After the gift is paid, the client's coin count must equal the balance the server
            // record holds.
            assertEquals(record.getLong("coins"), PlayerProfile.getInstance().getCoins());
            host.frames(60); // the dialog takes touches once it has popped in
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("SevenLogin") == null));

            host.open(LINK);
            assertTrue(host.describe(), host.framesUntil(600, () -> host.shown("NoticeBoard")));
            // A count of 2 shows that the reopened link was sent to the server again, not refused
            // on the client.
            assertEquals(2, Collections.frequency(host.server.getRequestLog(), "get_link_reward_status 200"));
            assertTrue(host.describe(), host.describe().contains("\"This reward link was already used.\""));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.find("NoticeBoard") == null));

            host.open("doodle-slothero://reward?code=no-such-gift");
            assertTrue(host.describe(), host.framesUntil(600, () -> host.shown("NoticeBoard")));
            assertTrue(host.describe(), host.describe().contains("\"This reward link is not valid any more.\""));
            // Still one entry after the unknown code, so the refused code was never stored as a
            // redeemed link.
            assertEquals(1, record.getd("links").size);
        } finally {
            host.stop();
        }
    }
}
