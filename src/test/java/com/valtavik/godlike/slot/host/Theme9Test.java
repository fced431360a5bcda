package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 9 (dynamite): tile9 opens its slot screen and a spin is answered; a spin that asks the stand-in for the bonus
 * symbols starts the hold-and-spin, whose respins hold the dynamite that lands, its shapes explode and their reels
 * spin on the player's taps, and the round's win ends on the stand-in's balance and the coin label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme9Test {
    static final String THEME9 = "com.valtavik.godlike.slot.bonus.dynamite.reel.DynamiteBonusTheme";

    @Test
    public void tile9SpinsAndPlaysTheDynamiteBonus() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500009", new PythonDict());
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile9"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME9) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(900, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            host.frames(300);

            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            // The shapes' markers wait for a touch before their reels spin.
            for (int i = 0; i < 300 && SlotGameState.instance.spinMode == GameMode.Bonus; i++) {
                host.frames(100);
                host.tap("bg");
            }
            assertEquals(host.describe(), GameMode.Normal, SlotGameState.instance.spinMode);
            assertTrue(Collections.frequency(host.server.getRequestLog(), "spin 200") > 3);
            long win = SpinJobTest.record(host).getd("themes").getd("9").getLong("hold_win");
            assertTrue(win > 0);
            assertTrue(host.describe(), host.framesUntil(1800, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
        } finally {
            host.stop();
        }
    }
}
