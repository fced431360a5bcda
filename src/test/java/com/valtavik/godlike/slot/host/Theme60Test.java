package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 60 (the fire-lit reels with the hold-and-spin bonus): a returning player opens tile60, a forced scatter spin
 * is charged and opens the free-spin start dialog; its spine button swaps in the free background and the first free
 * spin goes out uncharged. A forced scatter on the next free spin adds the stand-in's three spins through the start
 * dialog again, the free game runs to its end dialog, whose button ends free mode with the win credited. Then four
 * bonus symbols start the hold-and-spin: the spine reels take the base reels' place, the bonus spins run uncharged and
 * the round's win is credited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme60Test {
    /** Seeds the hold-and-spin's trigger and bonus spins: a round of four bonus spins. */
    private static final long SEED = 2L;

    @Test
    public void tile60SpinsIntoFreeSpins() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500060", record);
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile60"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals("com.valtavik.godlike.slot.bonus5.BonusSlotTheme")
                    && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            long bet = SlotGameState.instance.getTotalBet();
            host.seedStops(1L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            tapDialogButton(host, "freeSpinBegin");
            assertTrue(host.describe(), host.framesUntil(900, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            assertEquals(1, SlotGameState.freeSpinFlag);
            assertTrue(host.describe(), host.shown("bgScatter"));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertTrue(SpinJobTest.record(host).getd("themes").getd("60").getInteger("free_left", 0) > 0);

            SpinResultHandler.forceScatter = true;
            tapDialogButton(host, "freeSpinBegin");
            assertEquals(6, SpinJobTest.record(host).getd("themes").getd("60").getInteger("free_all", 0));
            assertEquals(1, SpinJobTest.record(host).getd("themes").getd("60").getInteger("retriggers", 0));
            assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown("freeSpinEnd") && host.shown("anniu")));
            assertEquals(7, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("60").getInteger("free_left", -1));
            tapDialogButton(host, "freeSpinEnd");
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertTrue(host.describe(), !host.shown("bgScatter"));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));

            // Four bonus symbols start the hold-and-spin: the spine reels hold them, the bonus spins run uncharged, the
            // held symbols are revealed and the round's win is credited.
            host.frames(60);
            host.seedStops(SEED);
            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 8));
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.instance.spinMode == GameMode.Bonus && host.shown("tipsGroup")));
            assertEquals(2 * bet, SpinJobTest.record(host).getLong("total_bet"));
            assertTrue(host.describe(), host.framesUntil(9000, () -> SlotGameState.instance.spinMode == GameMode.Normal && host.shown("normalButton")));
            PythonDict last = SlotGameState.instance.serverData;
            assertEquals("Bonus", last.getString("mode"));
            assertEquals(0, last.getInteger("bonusfree"));
            assertTrue(last.toString(), last.getLong("spintotalwin") > 0);
            assertTrue(host.describe(), host.framesUntil(600, () -> PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host))); // the round's win on the coin label, not only at the next spin
            // TOTAL WIN counts every held cell the round paid, each revealed at the round's end
            assertTrue(host.describe(), host.framesUntil(300, () -> ((SlotScreen) host.screen()).getBottomBar().winNumLabel.getText().toString().equals(SlotUtils.integerFormat.format(last.getLong("spintotalwin")))));
            assertEquals(2 * bet, SpinJobTest.record(host).getLong("total_bet"));
        } finally {
            host.stop();
        }
    }

    /** Waits for the dialog of that layout and taps the button spine on its background's "anniu" bone. */
    private static void tapDialogButton(GameHost host, String layout) throws Exception {
        assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown(layout) && host.shown("anniu")));
        host.frames(120);
        for (int taps = 0; taps < 5 && host.find(layout) != null; taps++) {
            host.tap("anniu");
            host.frames(60);
        }
        assertTrue(host.describe(), host.find(layout) == null);
    }
}
