/*
 * Drives one returning player through theme 40 on a simulated host, advancing frames until each
 * screen or dialog condition holds and checking the server's request log and player record against
 * the client's balance. The steps share static state (SpinResultHandler.forceScatter,
 * SlotGameState.freeSpinFlag, PlayerProfile's coins), so order matters: stops are seeded and the
 * scatter flag set before the tap whose spin they shape. The finally block stops the host even
 * when an assertion fails.
 */
package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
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
 * Theme 40 (jackpot): tile40 opens its slot screen, one spin is charged and settles on the stand-in's balance; a spin
 * with three scatters opens the free-spin start dialog, whose button starts the free spins; they run uncharged to the
 * end dialog, whose button closes it with the free game's win credited; the back key returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme40Test {
    /**
     * The fully qualified screen class name that host.screen() must match before the theme counts
     * as open.
     */
    static final String JACKPOT = "com.valtavik.godlike.slot.bonus.wheel2.JackpotGameScreen";

    @Test
    public void tile40EntersAndSpins() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500040", record);
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile40"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(JACKPOT) && host.shown("normalButton")));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(200);
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            // A positive total_bet in the server record shows the first spin was charged.
            assertTrue(SpinJobTest.record(host).getLong("total_bet") > 0);
            // Waiting for both the spin button and a balance equal to the server's coins lets the
            // first spin fully settle before the next one is seeded.
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(JACKPOT, host.screen().getClass().getName());

            host.seedStops(1L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            // Read right after the scatter spin, free_left is the number of free spins awarded,
            // and it sizes both the expected request count and the frame budget below.
            int free = SpinJobTest.record(host).getd("themes").getd("40").getInteger("free_left", 0);
            assertTrue(free > 0);
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin")));
            assertNotNull(host.describe(), host.tap("anniu"));
            // Example: with free = 5 the wait allows 9000 frames and expects 7 spin requests, the
            // two paid spins plus five free ones.
            assertTrue(host.describe(), host.framesUntil(1800 * free, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2 + free
                    && host.shown("freeSpinEnd")));
            // A free_left of 0 confirms every awarded free spin was played.
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("40").getInteger("free_left", -1));
            // At most three taps; the loop stops as soon as the end dialog or its button is gone.
            for (int i = 0; i < 3 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) { // a first tap only finishes the total's count
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            // The dialog gone, freeSpinFlag at 0 and matching coins together show the free game's
            // win was credited.
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.find("freeSpinEnd") == null && SlotGameState.freeSpinFlag == 0
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));

            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
