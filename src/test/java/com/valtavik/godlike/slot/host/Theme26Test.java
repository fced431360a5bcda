package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.model.SlotGameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 26: a new guest opens tile26, the respin theme's slot screen shows, one spin is charged and settles on the
 * stand-in's balance, and the back button leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme26Test {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String THEME26 = "com.valtavik.godlike.slot.game.freespin.MainGameScreen";

    @Test
    public void tile26EntersSpinsAndReturns() throws Exception {
        enterSpinAndReturn("tile26", THEME26);
    }

    /** A new guest opens the tile, one seeded spin is charged and settles on the stand-in's balance, BackUp leads to the lobby. */
    static void enterSpinAndReturn(String tile, String screen) throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap(tile));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(47L); // SpinJobTest's stops: no scatter
            long bet = SlotGameState.instance.getTotalBet();
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.find("normalButton") != null && SlotGameState.instance.winLines.size == 0
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
        } finally {
            host.stop();
        }
    }
}
