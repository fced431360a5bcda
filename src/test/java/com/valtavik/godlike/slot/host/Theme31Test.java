package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 31 (classic jackpot): tile31 opens its slot screen with the jackpot values, a spin is charged (nine lines), and a
 * spin with three 2x symbols on a line pays the first jackpot tier and shows its dialog, which closes on its button; the
 * win is credited once. The back button returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme31Test {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String CLASSIC = "com.valtavik.godlike.slot.jackpot.board.WinScreen";

    @Test
    public void tile31SpinsIntoAJackpot() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 3);
        GameHost host = GameHost.startReturningPlayer("500031", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile31"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(CLASSIC)));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(300);
            long before = PlayerProfile.instance.getCoins();
            host.seedStops(316L); // three 2x symbols on the bottom line: the first jackpot tier
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> SlotGameState.instance.serverData != null));
            PythonDict reply = SlotGameState.instance.serverData;
            // The bottom line's tier pays the bet times its multiple plus its pool.
            assertEquals(1, reply.getd("paylines").getd("1").getInteger("type"));
            long win = reply.getLong("spintotalwin");
            assertEquals(before - 900L, PlayerProfile.instance.getCoins());
            assertTrue(reply.toString(), win > 900L * 20);
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.shown("anniu")));
            host.frames(300);
            assertNotNull(host.describe(), host.tap("anniu"));
            // A tap while the win still counts up finishes the count; the next one closes the dialog.
            if (!host.framesUntil(30, () -> !host.shown("anniu"))) host.tap("anniu");
            assertTrue(host.describe(), host.framesUntil(120, () -> !host.shown("anniu")));
            // The jackpot win reaches the balance, once.
            assertTrue(host.describe(), host.framesUntil(600, () -> PlayerProfile.instance.getCoins() == before - 900L + win));
            host.frames(300);
            assertEquals(before - 900L + win, PlayerProfile.instance.getCoins());
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(LOBBY)));
        } finally {
            host.stop();
        }
    }
}
