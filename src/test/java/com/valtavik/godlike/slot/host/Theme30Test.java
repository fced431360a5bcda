package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 30 (the dynamite code of theme 9 under its own names): tile30 opens its slot screen and a spin settles on the
 * stand-in's balance; a spin that asks the stand-in for the bonus symbols starts its dynamite board, whose respins and
 * shapes play out on the player's taps, and the round's win ends on the stand-in's balance and the coin label; the back
 * key then leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme30Test {
    static final String THEME30 = "com.valtavik.godlike.slot.bonus.spin.ThemeSetup";

    @Test
    public void tile30SpinsAndPlaysItsBonus() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500030", new PythonDict());
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile30"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME30) && host.find("normalButton") != null));
            host.frames(120);
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(900, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            host.frames(300);

            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            for (int i = 0; i < 300 && SlotGameState.instance.spinMode == GameMode.Bonus; i++) {
                host.frames(100);
                host.tap("bg");
            }
            assertEquals(host.describe(), GameMode.Normal, SlotGameState.instance.spinMode);
            assertTrue(SpinJobTest.record(host).getd("themes").getd("30").getLong("hold_win") > 0);
            assertTrue(host.describe(), host.framesUntil(1800, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
