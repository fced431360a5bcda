package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 4 (free mode entry): tile4 opens its slot screen; a spin is charged, its reveal wilds turn into the revealed
 * symbol and it settles on the stand-in's balance; a spin that asks the stand-in for a scatter shows the free-spin start
 * dialog, whose button plays the transition and fades in the free reels; the free spins run uncharged (a scatter among
 * them adds spins through the start dialog) to the end dialog, which pays their win and fades the normal reels back; a
 * free game that wins nothing ends without that dialog, and the normal reels come back for the next paid spin; the back
 * key returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme4Test {
    @Test
    public void tile4SpinsIntoFreeSpins() throws Exception {
        playsFreeSpins("4", "com.valtavik.godlike.slot.freespin.FreeModeEnterSlot");
    }

    /** The path through a reveal theme on SlotStateMachine: enter, a charged spin, forced free spins to their pay, back. */
    static void playsFreeSpins(String themeId, String screen) throws Exception {
        // a player past the new player's guide (level 5), whose reward would stop the free spins until closed
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("50000" + themeId, record);
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile" + themeId));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            // with this seed the first spin shows reveal wilds on a winning line and the free game wins (themes 4 and 13)
            host.seedStops(27774L);
            long won = SpinJobTest.record(host).getLong("total_win");
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            assertTrue(bet > 0);
            host.frames(60);
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.find("normalButton") != null && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            assertTrue(SpinJobTest.record(host).getd("themes").getd(themeId).geta("table").toString().contains("11"));
            assertTrue(Arrays.stream(SlotGameState.instance.reelTable).flatMapToInt(Arrays::stream).noneMatch(symbol -> symbol == 11));
            assertTrue(SpinJobTest.record(host).getLong("total_win") > won);

            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            long charged = SpinJobTest.record(host).getLong("total_bet");
            int awarded = SpinJobTest.record(host).getd("themes").getd(themeId).getInteger("free_all", 0);
            assertTrue(awarded > 0);

            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 3));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.find("freeSpinBegin") == null));
            assertTrue(host.describe(), host.shown("free") && SlotGameState.freeSpinFlag == 1);

            // a scatter in the free spins opens the start dialog again; its button goes on with the spins added
            for (int retriggers = 0; !host.shown("freeSpinEnd"); retriggers++) {
                assertTrue(host.describe(), retriggers < 3 && host.framesUntil(9000, () -> (host.shown("freeSpinEnd") || host.shown("freeSpinBegin"))
                        && host.find("anniu").isTouchable()));
                if (host.shown("freeSpinBegin")) {
                    assertNotNull(host.describe(), host.tap("anniu"));
                    assertTrue(host.describe(), host.framesUntil(900, () -> host.find("freeSpinBegin") == null));
                }
            }
            assertEquals(2 + SpinJobTest.record(host).getd("themes").getd(themeId).getInteger("free_all", 0), Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(charged, SpinJobTest.record(host).getLong("total_bet"));
            host.frames(120);
            for (int i = 0; i < 3 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) { // a first tap only finishes the total's count
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && host.shown("normal") && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            host.frames(120);

            // a free game that wins nothing (theme 4 with this seed) ends without the end dialog; the normal reels come
            // back and the next paid spin plays on them
            if (themeId.equals("4")) {
                host.seedStops(4L);
                SpinResultHandler.forceScatter = true;
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
                assertNotNull(host.describe(), host.tap("anniu"));
                assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 1 && host.shown("free")));
                for (int i = 0; i < 60 && SlotGameState.freeSpinFlag == 1; i++) {
                    host.frames(150);
                    if ((host.shown("freeSpinEnd") || host.shown("freeSpinBegin")) && host.find("anniu").isTouchable()) host.tap("anniu");
                }
                assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normal") && !host.shown("free") && host.shown("normalButton")));
                long paid = SpinJobTest.record(host).getLong("total_bet");
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(300, () -> SpinJobTest.record(host).getLong("total_bet") > paid));
                assertTrue(host.describe(), host.shown("normal") && !host.shown("free"));
            }

            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
