package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 11 (ruby treasure): tile11 opens its slot screen and plays its free spins as theme 16 does; then five rubies
 * open the ruby treasure board, whose bonus spins run to its end popup, whose button closes it with the board's prizes
 * credited; the back key returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme11Test {
    static final String RUBY = "com.valtavik.godlike.slot.scene.ui.ruby.RubyGameScene";

    @Test
    public void tile11PlaysItsFreeSpinsAndBoard() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500011", new PythonDict());
        try {
            Theme16Test.freeSpins(host, "11", RUBY);

            // Counts the settled spins so far, so the wait below can tell the one new spin from
            // those the free spins left; with 6 logged, it waits for 7.
            int spins = Collections.frequency(host.server.getRequestLog(), "spin 200");
            host.seedStops(1L);
            // This is a static flag on SpinResultHandler, so it applies to the next spin this JVM
            // sends.
            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == spins + 1));
            // board_cells stays in the record while the board is open.
            assertTrue(SpinJobTest.record(host).getd("themes").getd("11").containsKey("board_cells"));
            assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown("bonusEnd")));
            // The board's end removes board_cells from the record.
            assertFalse(SpinJobTest.record(host).getd("themes").getd("11").containsKey("board_cells"));
            assertTrue(SlotGameState.instance.serverData.getLong("spintotalwin") > 0);
            host.frames(100);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.find("bonusEnd") == null && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));

            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
