package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.feature.FeatureAssets;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 42 (feature reels): tile42 opens its slot screen, one spin is charged and plays the feature (its reels switch
 * to the feature set, hold while the 5s light up reel by reel, then stop) and settles on the stand-in's balance, a grand
 * jackpot line shows its jackpot dialog with the tier's win, whose button closes it with the win credited, a
 * forced scatter spin (the tenth free game of the super cycle: its ball, the super reels) opens the free-spin start dialog,
 * its button starts five free spins that run uncharged (scatters forced on the fifth add five more in place: the
 * start dialog in its third look holds that spin until its button closes it), the end dialog
 * shows the free game's win and its button credits it, and the back button (BackUp) returns to the lobby. Owed free spins entered
 * again run, and the back key leaves them for the lobby with their retrigger closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme42Test {
    static final String FEATURE = "com.valtavik.godlike.slot.feature.SlotGameScreen";

    @Test
    public void tile42EntersAndSpins() throws Exception {
        PythonDict stats = new PythonDict();
        stats.put("super_count", 9);
        PythonDict themes = new PythonDict();
        themes.put("42", stats);
        PythonDict record = new PythonDict();
        record.put("level", 5);
        record.put("themes", themes);
        GameHost host = GameHost.startReturningPlayer("500042", record);
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile42"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(FEATURE) && host.shown("normalButton")));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(200);
            host.seedStops(4656L); // a spin that plays the feature on its feature reels, three 5s on reels 2-5
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(300, () -> FeatureAssets.getInstance().isFeatureType(2) && !FeatureAssets.getInstance().autoStop));
            assertEquals(3, FeatureAssets.getInstance().symbolRows.size);
            assertTrue(host.describe(), host.framesUntil(1200, () -> FeatureAssets.getInstance().autoStop));
            assertTrue(SpinJobTest.record(host).getLong("total_bet") > 0);
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(FEATURE, host.screen().getClass().getName());

            // Three sevens on the middle line hit the grand tier: its jackpot dialog shows the tier's win, its button
            // closes it, and the win is credited.
            host.seedStops(30L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2
                    && host.find("dialogJackpot") != null && host.shown(host.find("dialogJackpot"))));
            assertEquals(1, SlotGameState.instance.serverData.getd("paylines").getd("1").getInteger("jackpot"));
            long jackpot = SlotGameState.instance.serverData.getd("paylines").getd("1").getLong("win");
            assertEquals(jackpot, SlotGameState.instance.serverData.getLongArray("jackpot")[0]);
            assertEquals(jackpot, FeatureAssets.getInstance().winCounters[0]);
            Group dialog = (Group) host.find("dialogJackpot");
            // The collect button rides the dialog spine's anniu slot; a tap while the win counts up finishes the count.
            Actor button = ((Group) ((Group) dialog.findActor("spineBg")).getChildren().peek()).getChildren().first();
            host.frames(60);
            assertNotNull(host.describe(), host.tap(button));
            if (!host.framesUntil(30, () -> host.find("dialogJackpot") == null)) host.tap(button);
            assertTrue(host.describe(), host.framesUntil(120, () -> host.find("dialogJackpot") == null));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));

            long bet = SlotGameState.instance.getTotalBet();
            host.seedStops(16L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 3));
            assertEquals(5, SpinJobTest.record(host).getd("themes").getd("42").getInteger("free_all", 0));
            assertTrue(host.describe(), host.framesUntil(2000, () -> host.shown("freeSpinBegin") && host.shown("anniu")));
            assertTrue(FeatureAssets.getInstance().isFullCycle() && FeatureAssets.getInstance().isFeatureType(4));
            assertNotNull(host.describe(), host.find("superSpine"));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 1
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == 4));
            assertTrue(host.describe(), host.framesUntil(4800, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 7
                    && SlotGameState.pendingSpinId == -1));
            // Scatters on a free spin add five spins in place: the start dialog shows in its third look while that
            // spin waits, and its button lets the free spins go on.
            SpinResultHandler.forceScatter = true;
            assertTrue(host.describe(), host.framesUntil(2400, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 8
                    && host.shown("freeSpinBegin") && host.shown("anniu")));
            assertEquals(10, SpinJobTest.record(host).getd("themes").getd("42").getInteger("free_all", 0));
            assertEquals("3", ((SpineActor2) ((Group) host.find("freeSpinBegin")).findActor("spineBg")).getSkeleton().getSkin().getName());
            assertNotNull(host.describe(), host.tap("anniu"));
            // A later free spin's own scatters show it again, and its button lets them go on too.
            for (int drawn = 0; drawn < 24000 && !(host.shown("freeSpinEnd") && host.shown("anniu")); drawn += 10) {
                if (host.shown("freeSpinBegin") && host.find("anniu").isTouchable()) host.tap("anniu");
                host.frames(10);
            }
            assertTrue(host.describe(), host.shown("freeSpinEnd") && host.shown("anniu"));
            assertEquals(3 + SpinJobTest.record(host).getd("themes").getd("42").getInteger("free_all", 0),
                    Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertTrue(FeatureAssets.getInstance().isFeatureType(4));
            long freeWin = SpinJobTest.record(host).getd("themes").getd("42").getLong("free_win", 0L);
            assertTrue(freeWin > 0);
            host.frames(200);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.freeSpinFlag == 0 && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("42").getInteger("free_left", -1));
            assertEquals(10, SpinJobTest.record(host).getd("themes").getd("42").getInteger("super_count", 0));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.find("superSpine") == null));
            assertEquals(3 * bet, SpinJobTest.record(host).getLong("total_bet"));

            assertTrue(host.describe(), host.framesUntil(1800, () -> host.find("dialogBigWin") == null)); // the free game's big win
            host.frames(120);
            assertTrue(host.describe(), host.tap("BackUp").startsWith("SpriteButton 'BackUp'"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));

            // Owed free spins entered again (restore) run with their retrigger open; the back key leaves them, and the
            // next theme's scatters take their own path again.
            SpinJobTest.record(host).getd("themes").getd("42").put("free_left", 2);
            assertNotNull(host.describe(), host.tap("tile42"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(FEATURE) && SlotGameState.instance.scatterAllowed));
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertFalse(SlotGameState.instance.scatterAllowed);
        } finally {
            host.stop();
        }
    }
}
