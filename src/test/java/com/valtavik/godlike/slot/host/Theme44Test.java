package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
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
 * Theme 44 (casino): tile44 opens its slot screen; a spin with three scatters turns the casino wheel, whose tap asks
 * themespecial for the drawn segment (the seeded stops land on a free-spin segment); the free spins run uncharged and
 * their end dialog closes and the free game's win is credited; a wheel stop on a coin segment pays through its dialog,
 * with no free-spin start dialog after it; a spin with three bonus symbols opens the money boxes, a picked box pays and
 * the spin button plays the next spin; held then, its count menu starts auto-spin, which its button stops; the settings
 * menu's pay table opens and closes; the back button (BackUp) returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme44Test {
    static final String CASINO = "com.valtavik.godlike.slot.ui.wheel.MainSlotScreen";

    @Test
    public void tile44PlaysTheWheelAndTheMoneyBoxes() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500044", record);
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile44"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(CASINO) && host.shown("normalButton")));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(200);
            long bet = SpinJobTest.serverCoins(host);
            host.seedStops(11L); // three scatters; the wheel stops on a free-spin segment, and the free spins win
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            bet -= SpinJobTest.serverCoins(host);
            assertTrue(bet > 0);

            assertTrue(host.describe(), host.framesUntil(1800, () -> host.shown("turnTable") && host.find("turnTable").getParent().getTouchable() == Touchable.enabled));
            assertNotNull(host.describe(), host.tap("wheel"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("themespecial 200")));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertTrue(host.describe(), host.describe().contains("'textSpinNum' \"5\""));
            host.frames(60);
            long shown = SpinJobTest.label(host);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.find("freeSpinBegin") == null));
            assertFalse(host.describe(), host.framesUntil(600, () -> SpinJobTest.label(host) < shown)); // the free spins charge no bet

            assertTrue(host.describe(), host.framesUntil(9000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(6, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("44").getInteger("free_left", -1));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            if (host.find("freeSpinEnd") != null) {
                host.frames(60);
                host.tap("anniu");
            }
            // The free game's win is credited once, at its last win display after the dialog.
            assertTrue(host.describe(), host.framesUntil(900, () -> host.find("freeSpinEnd") == null && SlotGameState.freeSpinFlag == 0
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertTrue(SpinJobTest.record(host).getLong("total_win") > 0);

            host.frames(120);
            host.seedStops(4L); // three scatters; the wheel stops on a coin segment
            SpinResultHandler.forceScatter = true;
            long charged = SpinJobTest.record(host).getLong("total_bet");
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 7));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.shown("turnTable") && host.find("turnTable").getParent().getTouchable() == Touchable.enabled));
            assertNotNull(host.describe(), host.tap("wheel"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            host.frames(60);
            for (int i = 0; i < 3 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) { // a first tap only finishes the total's count
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(900, () -> host.find("freeSpinEnd") == null && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            // the coin segment's dialog paid it: no free-spin start dialog follows, no spin is charged
            assertFalse(host.describe(), host.framesUntil(600, () -> host.find("freeSpinBegin") != null));
            assertEquals(charged + bet, SpinJobTest.record(host).getLong("total_bet"));
            assertEquals(7, Collections.frequency(host.server.getRequestLog(), "spin 200"));

            host.frames(120);
            host.seedStops(11L); // three bonus symbols: the money boxes
            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 8));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.shown("money")));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("box1"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "themespecial 200") == 3));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.describe().contains("'textnumber5' \""
                    + String.format("%,d", SpinJobTest.record(host).getd("themes").getd("44").getLong("feature_win")) + "\"")));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.find("money") == null && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            // The spin button plays the next spin.
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 9));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.shown("normalButton")));
            host.frames(120);
            // Held after a spin, the spin button's count menu starts auto-spin: the held spin, then the next by itself.
            assertNotNull(host.describe(), host.hold("normalButton"));
            assertNotNull(host.describe(), host.tap("20Bt"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.shown("autospineButton")
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == 11));
            assertNotNull(host.describe(), host.tap("autospineButton"));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.shown("normalButton") && Theme34Test.idle(host))); // the stopped spin's reels have stopped and its win shows

            host.frames(120);
            assertNotNull(host.describe(), host.tap("SettingUp"));
            host.frames(30);
            assertNotNull(host.describe(), host.tap("payTable"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("nexPage")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("back"));
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.shown("nexPage")));
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
