package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.server.GameServerStub;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Free spins still owed in theme 20 (restore 2): entered again, the theme shows the table of the last spin on its
 * cascade board (the stand-in's freetable, whole strips as its stoptable), plays its cascade through and goes on
 * with the owed free spins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class FreeSpinRestoreTest {
    @Test
    public void owedFreeSpinsRestoreTheCascadeBoard() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(SpinJobTest.THEME20) && host.find("normalButton") != null));
            host.frames(120);
            host.seedStops(60L); // a spin that wins and cascades on
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("dialogBigWin") != null));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.find("dialogBigWin") == null));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.find("BackUp").isTouchable() && host.find("top").getActions().isEmpty()));
            host.frames(60);
            Field players = GameServerStub.class.getDeclaredField("players");
            players.setAccessible(true);
            PythonDict all = (PythonDict) players.get(host.server);
            PythonDict stats = all.getd(all.getKeyAt(0)).getd("themes").getd("20");
            stats.put("free_left", 3);
            stats.put("free_all", 5);
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.find("tile20") != null));
            assertNotNull(host.describe(), host.tap("tile20"));
            // Owed free spins run on with the stop button, as in free mode, so the normal button stays away.
            assertTrue(host.describe(), host.framesUntil(900, () -> Collections.frequency(host.server.getRequestLog(), "themeenter 200") == 2
                    && host.screen().getClass().getName().equals(SpinJobTest.THEME20)));
            assertTrue(host.describe(), host.framesUntil(1800, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2 && stats.getInteger("free_left", 0) == 2));
            host.frames(900);
        } finally {
            host.stop();
        }
    }
}
