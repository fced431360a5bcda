package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 18 (evil): tile18 opens its slot screen, one spin is charged and settles on the stand-in's balance; the back key
 * returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme18Test {
    static final String EVIL = "com.valtavik.godlike.slot.bonus.ui2.ThemeScreen";

    @Test
    public void tile18EntersAndSpins() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500018", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile18"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(EVIL) && host.shown("normalButton")));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(200);
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(SpinJobTest.record(host).getLong("total_bet") > 0);
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
