package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.bonus10.ShapeTheme;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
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
 * Theme 9 (dynamite): tile9 opens its slot screen and a spin is answered; a spin that asks the stand-in for the bonus
 * symbols starts the hold-and-spin, whose respins hold the dynamite that lands, its shapes explode and their reels
 * spin on the player's taps, and the round's win ends on the stand-in's balance and the coin label; the back button
 * then leads to the lobby. A forced scatter starts the free spins, which run uncharged to the end dialog, whose button
 * ends them with their win on the client's balance; a dynamite round started by the first free spin joins that win.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme9Test {
    static final String THEME9 = "com.valtavik.godlike.slot.bonus.dynamite.reel.DynamiteBonusTheme";

    @Test
    public void scatterFreeSpinsEndOnTheirDialog() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500009", new PythonDict());
        try {
            enter(host, "9", THEME9);
            host.seedStops(47L); // free spins that win, one of them a retrigger
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            SpinResultHandler.forceBonus = true; // the first free spin starts the dynamite round, its reels spun by taps on bg
            assertNotNull(host.describe(), host.tap("anniu"));
            // A retrigger shows the begin dialog again; its button goes on with the free spins.
            for (int i = 0; i < 60 && !(host.shown("freeSpinEnd") && host.find("anniu").isTouchable()); i++) {
                host.frames(300);
                if (host.shown("freeSpinBegin") && host.find("anniu").isTouchable()) host.tap("anniu");
                else host.tap("bg");
            }
            assertTrue(host.describe(), host.shown("freeSpinEnd") && host.find("anniu").isTouchable());
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertTrue(SpinJobTest.record(host).getd("themes").getd("9").getLong("free_win") > 0);
            // Its total is the record's free_win, the round's hold_win in it.
            assertEquals(SpinJobTest.record(host).getd("themes").getd("9").getLong("free_win"),
                    ((CountUpLabel2) ((Group) host.find("freeSpinEnd").getParent()).findActor("textnumber1")).getTargetValue());
            for (int i = 0; i < 3 && host.find("freeSpinEnd") != null; i++) {
                host.tap("anniu");
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(1800, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && PlayerProfile.getInstance().getCoins() == SpinJobTest.serverCoins(host) && host.shown("normalButton")));
        } finally {
            host.stop();
        }
    }

    @Test
    public void tile9SpinsAndPlaysTheDynamiteBonus() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500009", new PythonDict());
        try {
            enter(host, "9", THEME9);
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(900, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            host.frames(300);

            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            // The shapes' markers wait for a touch before their reels spin.
            for (int i = 0; i < 300 && SlotGameState.instance.spinMode == GameMode.Bonus; i++) {
                host.frames(100);
                host.tap("bg");
            }
            assertEquals(host.describe(), GameMode.Normal, SlotGameState.instance.spinMode);
            assertTrue(Collections.frequency(host.server.getRequestLog(), "spin 200") > 3);
            long win = SpinJobTest.record(host).getd("themes").getd("9").getLong("hold_win");
            // The top meter (numberMulti times the bet) names what the jackpot results 53-56 pay (Jackpot_Values times the bet).
            assertArrayEquals(SlotGameState.instance.themeData.numberMulti, ((ShapeTheme) SlotGameState.instance.sessionState).getJackpotValues());
            assertTrue(win > 0);
            assertTrue(host.describe(), host.framesUntil(1800, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            // The round's end leaves the screen ready again: its back button takes the tap.
            assertTrue(host.describe(), host.framesUntil(900, () -> host.find("BackUp").isTouchable()));
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }

    /** From the lobby into the theme of that tile (9, 15), its spin button shown. */
    static void enter(GameHost host, String id, String screen) throws InterruptedException {
        assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        assertTrue(host.describe(), host.collectLoginReward());
        assertNotNull(host.describe(), host.tap("tile" + id));
        assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
        host.frames(120);
    }
}
