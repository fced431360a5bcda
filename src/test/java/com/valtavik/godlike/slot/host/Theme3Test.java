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
 * Theme 3 (the pony slot): tile3 opens its slot screen; a spin that asks the stand-in for a scatter shows the free-spin
 * start dialog, whose button swaps the reels to the free-spin reels; the free spins run uncharged to the end dialog,
 * which pays their win and swaps the reels back; the back button (BackUp) returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme3Test {
    static final String PONY = "com.valtavik.godlike.slot.freespin2.PonyThemeSlot";

    @Test
    public void tile3SpinsIntoFreeSpins() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile3"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(PONY) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(30L); // a fourth scatter on the last reel, past a reel without one
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            int awarded = SpinJobTest.record(host).getd("themes").getd("3").getInteger("free_all", 0);
            assertTrue(awarded > 0);

            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertEquals(String.valueOf(awarded), ((Label) host.find("textnumber1")).getText().toString());
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            assertTrue(host.describe(), host.shown("scatter_reel"));
            SpinResultHandler.forceScatter = true; // the next free spin retriggers; the free spins after its begin dialog charge no bet
            assertTrue(host.describe(), host.framesUntil(2400, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 3
                    && host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            awarded = SpinJobTest.record(host).getd("themes").getd("3").getInteger("free_all", 0);
            long shown = SpinJobTest.label(host);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertFalse(host.describe(), host.framesUntil(600, () -> SpinJobTest.label(host) < shown));

            assertTrue(host.describe(), host.framesUntil(12000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(1 + awarded, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertTrue(SpinJobTest.record(host).getd("themes").getd("3").getLong("free_win") > 0);
            assertEquals(SpinJobTest.record(host).getd("themes").getd("3").getLong("free_win"),
                    ((CountUpLabel2) ((Group) host.find("freeSpinEnd").getParent()).findActor("textnumber1")).getTargetValue());
            host.frames(120);
            for (int i = 0; i < 3 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) { // a first tap only finishes the total's count
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(1800, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null // the big-win dialog shows first
                    && host.shown("reel") && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));

            host.frames(120);
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
