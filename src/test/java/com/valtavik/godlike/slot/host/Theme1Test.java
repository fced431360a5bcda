package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 1 (the Zeus slot): tile1 opens its slot screen and one spin is answered and played out; a spin that asks the
 * stand-in for the bonus symbols opens the hold board, a touch on it starts its bonus spins, which run until the
 * stand-in has none left and pays the round, credited on the board's exit and on the coin label at the next spin; the
 * back key returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme1Test {
    static final String ZEUS = "com.valtavik.godlike.slot.bonus.effect.spine.ZeusGameScene";

    @Test
    public void tile1EntersAndSpins() throws Exception {
        entersAndSpins("1", ZEUS, true);
    }

    /** A new guest's tile, one spin played out, the hold board and the back key (themes 1 and 2). */
    static void entersAndSpins(String id, String screen, boolean holdBoard) throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile" + id));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton")));
            assertEquals(SpinJobTest.serverCoins(host), SpinJobTest.label(host));
            if (holdBoard) {
                host.frames(300);
                SpinResultHandler.forceBonus = true;
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
                // The board's dimmer (the sibling under its "tap" prompt) waits for a touch before the bonus spins.
                Actor prompt = host.find("tap");
                for (int i = 0; i < 300 && SlotGameState.instance.spinMode == GameMode.Bonus; i++) {
                    host.frames(100);
                    host.tap(prompt.getParent().getChildren().get(prompt.getZIndex() - 1));
                }
                assertEquals(host.describe(), GameMode.Normal, SlotGameState.instance.spinMode);
                assertTrue(SpinJobTest.record(host).getd("themes").getd(id).getLong("rows_win") > 0);
                // The board's exit returns to the SHOW state, whose ShowWin credits the round; the top bar, added before the
                // bottom bar, shows it at the next spin's win display.
                assertTrue(host.describe(), host.framesUntil(900, () -> PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
                host.seedStops(47L);
                assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton")));
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(900, () -> SpinJobTest.serverCoins(host) == SpinJobTest.label(host)));
            }
            host.back();
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
