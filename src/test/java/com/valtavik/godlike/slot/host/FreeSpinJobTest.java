package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Free spins in theme 20: a spin that asks the stand-in for a scatter shows the free-spin start dialog; its button
 * starts the free spins, which run by themselves, free of charge, until the stand-in has none left, with the free-spin
 * bar counting them; the collect dialog shows the free game's win, its button ends them, the win is on the coin label,
 * the bar is gone and the spin button charges a bet again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class FreeSpinJobTest {
    @Test
    public void scatterSpinPlaysItsFreeSpinsAndCollects() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(SpinJobTest.THEME20) && host.find("normalButton") != null));
            host.frames(120);
            host.seedStops(15L); // three scatters: five free spins, none retriggered
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            int awarded = SpinJobTest.record(host).getd("themes").getd("20").getInteger("free_all", 0);
            assertEquals(5, awarded);

            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertEquals(awarded, SlotGameState.instance.freeSpinCount);
            assertEquals(String.valueOf(awarded), ((Label) host.find("textnumber1")).getText().toString());
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(600, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            assertEquals(1, SlotGameState.freeSpinFlag);
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("betFree")));
            assertEquals("1/" + awarded, freeCount(host));

            assertTrue(host.describe(), host.framesUntil(9000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertTrue(host.shown("betFree"));
            assertEquals(awarded + "/" + awarded, freeCount(host));
            assertEquals(1 + awarded, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("20").getInteger("free_left", -1));
            long freeWin = SlotGameState.instance.spinTotalWin;
            assertTrue(freeWin > 0);
            assertEquals(SpinJobTest.serverCoins(host) - freeWin, SpinJobTest.label(host));
            CountUpLabel2 total = (CountUpLabel2) ((Group) host.find("freeSpinEnd").getParent()).findActor("textnumber1");
            assertEquals(freeWin, total.getTargetValue());
            // A touch during the count-up finishes it; the next one, a second later, closes the dialog.
            if (!total.isFinished()) assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(total.isFinished());
            host.frames(60);
            for (int i = 0; i < 3 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) { // a first tap only finishes the total's count
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }

            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            host.frames(120);
            assertFalse(host.shown("betFree"));
            assertEquals(SpinJobTest.serverCoins(host), SpinJobTest.label(host));
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2 + awarded));
            assertEquals(2 * bet, SpinJobTest.record(host).getLong("total_bet"));
        } finally {
            host.stop();
        }
    }

    /** The free-spin bar's count, played over awarded. */
    static String freeCount(GameHost host) {
        return ((Label) host.find("textFreeCount")).getText().toString();
    }
}
