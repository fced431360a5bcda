/*
 * Starts the game with AndroidLauncher through GameHost and steps frames until the register panel,
 * the lobby or a notice appears. It then checks the result against the server stub's request log,
 * whose entries read as a request name followed by a status. The second test sets a system
 * property so the stub refuses register, and clears the stub's private refused set partway
 * through. That makes the first guest tap fail and the retry succeed.
 */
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
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The program starts: a first start shows the register panel; the guest button registers, logs in and opens the lobby; after a refused register the panel shows again and one tap registers once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class StartJobTest {
    /**
     * The current screen's class name is compared with this string to tell when the lobby has
     * opened.
     */
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";

    @Test
    public void guestRegisterReachesLobby() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            // The panel must exist and be visible; finding the actor alone is not enough.
            assertTrue(host.describe(), host.framesUntil(600, () -> {
                Actor register = host.find("register");
                return register != null && register.isVisible();
            }));
            // Button_1 is the guest button; tap returns null when nothing by that name is shown.
            assertNotNull("Button_1 not shown\n" + host.describe(), host.tap("Button_1"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.server.getRequestLog().contains("register 200"));
            assertTrue(host.describe(), host.server.getRequestLog().contains("login 200"));
            // The coins the stand-in keeps for this player; GameServerStub has no public accessor for its records.
            Field players = GameServerStub.class.getDeclaredField("players");
            players.setAccessible(true);
            // The stub keys its records by GameServerApi.deviceId.
            PythonDict record = ((PythonDict) players.get(host.server)).getd(GameServerApi.deviceId);
            assertNotNull("no server record for player " + GameServerApi.deviceId, record);
            assertEquals(record.getLong("coins"), PlayerProfile.getInstance().getCoins());
        } finally {
            host.stop();
        }
    }

    @Test
    public void aRefusedGuestRegisterShowsThePanelAgainAndOneTapRegistersOnce() throws Exception {
        // The property is set only while the host starts and is cleared in finally, even if start
        // throws, so other tests in the same JVM start without it.
        System.setProperty("slot.server.refuse", "register");
        GameHost host;
        try {
            host = GameHost.start(AndroidLauncher.class);
        } finally {
            System.clearProperty("slot.server.refuse");
        }
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("register") != null && host.find("register").isVisible()));
            assertNotNull(host.describe(), host.tap("Button_1"));
            // register 503 is the refused request, and anniu is the notice's button that the test
            // taps next.
            assertTrue(host.describe(), host.framesUntil(600, () -> host.server.getRequestLog().contains("register 503")
                    && host.shown("anniu")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            // Recovery means the guest button is shown again and no NoticeDialog remains.
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("Button_1") && !host.describe().contains("NoticeDialog")));
            // The stand-in answers again: one more tap on the guest button registers once.
            Field refused = GameServerStub.class.getDeclaredField("refused");
            // refused is private to GameServerStub; emptying it through reflection makes the stub
            // accept register from here on.
            refused.setAccessible(true);
            ((Set<?>) refused.get(host.server)).clear();
            host.frames(60);
            assertNotNull(host.describe(), host.tap("Button_1"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            host.frames(60);
            // Exactly one register 200 shows that the retry tap sent a single successful register.
            assertEquals(host.server.getRequestLog().toString(), 1, Collections.frequency(host.server.getRequestLog(), "register 200"));
        } finally {
            host.stop();
        }
    }
}
