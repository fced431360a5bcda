package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 19 (bank): tile19 opens its slot screen, a spin is answered and played out, a second spin follows, and the
 * back button leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme19Test {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String BANK = "com.valtavik.godlike.slot.freespin5.FreeSpinBankScene";

    @Test
    public void tile19EntersAndSpins() throws Exception {
        entersAndSpins("19", BANK, 1L);
    }

    /** A returning player's tile, two spins and the back button. */
    static void entersAndSpins(String id, String screen, long seed) throws Exception {
        GameHost host = GameHost.startReturningPlayer("5000" + id, new PythonDict());
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile" + id));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
            host.frames(120);
            host.seedStops(seed); // no scatter
            for (int spin = 1; spin <= 2; spin++) {
                int spins = spin;
                assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton") && Theme34Test.idle(host)));
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(300, () -> java.util.Collections.frequency(host.server.getRequestLog(), "spin 200") == spins));
            }
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton") && Theme34Test.idle(host)));
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
        } finally {
            host.stop();
        }
    }
}
