package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.server.GameServerStub;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The program starts: a first start shows the register panel; the guest button registers, logs in and opens the lobby. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class StartJobTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";

    @Test
    public void guestRegisterReachesLobby() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> {
                Actor register = host.find("register");
                return register != null && register.isVisible();
            }));
            assertNotNull("Button_1 not shown\n" + host.describe(), host.tap("Button_1"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.server.getRequestLog().contains("register 200"));
            assertTrue(host.describe(), host.server.getRequestLog().contains("login 200"));
            // The coins the stand-in keeps for this player; GameServerStub has no public accessor for its records.
            Field players = GameServerStub.class.getDeclaredField("players");
            players.setAccessible(true);
            PythonDict record = ((PythonDict) players.get(host.server)).getd(GameServerApi.deviceId);
            assertNotNull("no server record for player " + GameServerApi.deviceId, record);
            assertEquals(record.getLong("coins"), PlayerProfile.getInstance().getCoins());
        } finally {
            host.stop();
        }
    }
}
