package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import com.qs.utils.json.PythonDict;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 22 (Medusa): tile22 opens its slot screen; a spin that asks the stand-in for a scatter opens the Medusa
 * free-spin select, a picked panel starts free mode, the panel's count of free spins (the counter from 1) run uncharged, left after the first and restored on
 * entering again, to the end dialog (its spin count the panel's), whose button credits the free game's win; the back button leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme22Test {
    static final String MEDUSA = "com.valtavik.godlike.slot.animation.SlotGameScreen";

    @Test
    public void tile22PicksItsFreeSpins() throws Exception {
        // A player past the new player's guide, as in Theme8Test.
        GameHost host = GameHost.startReturningPlayer("500022", GameHost.pastGuideRecord());
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(Theme19Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile22"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(MEDUSA) && host.find("normalButton") != null));
            host.frames(120);
            long bet = SlotGameState.instance.getTotalBet();
            host.seedStops(5L); // three scatters: the third panel is five free spins
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            // the select's third panel: the most wilds, the fewest free spins
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.shown("spineBg3")));
            host.frames(120);
            int picked = Integer.parseInt(((Label) host.find("number5")).getText().toString()); // the panel's count of free spins
            assertNotNull(host.describe(), host.tap("spineBg3"));
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 1
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == 2 && SlotGameState.pendingSpinId == -1)); // its reply taken, which clears a force flag
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            // the counter counts the panel's spins from the first, the award is the panel's count, and that many are played
            assertEquals("1/" + picked, ((Label) host.find("textFreeCount")).getText().toString());
            // a retrigger on the next free spin opens the select again, and its pick is the free game's count: the counter's after its first spin is the record's
            SpinResultHandler.forceScatter = true;
            assertTrue(host.describe(), host.framesUntil(6000, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 3 && host.shown("spineBg3")));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("spineBg3"));
            assertTrue(host.describe(), host.framesUntil(900, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 4 && SlotGameState.pendingSpinId == -1));
            PythonDict free = SpinJobTest.record(host).getd("themes").getd("22");
            assertEquals(free.getInteger("free_all", 0) - free.getInteger("free_left", 0) + "/" + free.getInteger("free_all", 0), ((Label) host.find("textFreeCount")).getText().toString());
            // left partway and entered again, the free game is restored and played on
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(Theme19Test.LOBBY)));
            assertNotNull(host.describe(), host.tap("tile22"));
            assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown("freeSpinEnd") && host.shown("anniu")));
            assertEquals(3 + picked, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(picked + "/" + picked, ((Label) host.find("textFreeCount")).getText().toString());
            assertEquals(String.valueOf(picked), ((Label) host.find("textnumber2")).getText().toString()); // the end dialog's spin count
            long won = SpinJobTest.record(host).getd("themes").getd("22").getLong("free_win", 0L);
            for (int i = 0; i < 3 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) { // a first tap only finishes the total's count
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.freeSpinFlag == 0 && Theme34Test.idle(host)
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertTrue(won > 0);
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(Theme19Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
