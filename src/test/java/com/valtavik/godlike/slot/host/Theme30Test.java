package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.bonus10.ShapeTheme;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 30 (the dynamite code of theme 9 under its own names): tile30 opens its slot screen; a spin that asks the
 * stand-in for a scatter shows the free-spin start dialog (left there by the back key, the next entry shows it again),
 * whose button starts the free spins, uncharged to their end;
 * a spin settles on the stand-in's balance; a spin that asks the stand-in for the bonus symbols starts its dynamite board, whose respins and
 * shapes play out on the player's taps, and the round's win ends on the stand-in's balance and the coin label; the back
 * button (BackUp) then leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme30Test {
    static final String THEME30 = "com.valtavik.godlike.slot.bonus.spin.ThemeSetup";

    @Test
    public void tile30SpinsAndPlaysItsBonus() throws Exception {
        // a player past the new player's guide (level 5), whose reward would stop the free spins until closed
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500030", record);
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile30"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME30) && host.find("normalButton") != null));
            host.frames(120);

            // a scatter's free spins: the start dialog, the spins uncharged, their end (a win's end dialog pays it)
            host.seedStops(1L); // five free spins, no dynamite board among them
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            // Left at the start dialog, the next entry offers the won free spins again, and builds its screen without an exception.
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            PrintStream err = System.err;
            System.setErr(new PrintStream(printed, true));
            try {
                assertNotNull(host.describe(), host.tap("tile30"));
                assertTrue(host.describe(), host.framesUntil(2400, () -> host.screen().getClass().getName().equals(THEME30)
                        && host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            } finally {
                System.setErr(err);
            }
            assertFalse(printed.toString(), printed.toString().contains("Exception"));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 1));
            for (int i = 0; i < 40 && SlotGameState.freeSpinFlag == 1 && !(host.shown("freeSpinEnd") && host.find("anniu").isTouchable()); i++) {
                host.frames(300);
            }
            PythonDict stats = SpinJobTest.record(host).getd("themes").getd("30");
            assertEquals(stats.getInteger("free_all", 0), stats.getInteger("free_spins", 0));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            for (int i = 0; i < 3 && host.find("freeSpinEnd") != null; i++) {
                host.tap("anniu");
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(1800, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                    && PlayerProfile.getInstance().getCoins() == SpinJobTest.serverCoins(host) && host.shown("normalButton")));
            host.frames(120);

            host.seedStops(47L);
            int sent = Collections.frequency(host.server.getRequestLog(), "spin 200");
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == sent + 1));
            host.frames(60);
            assertTrue(host.describe(), host.framesUntil(900, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host) && host.shown("normalButton")));
            host.frames(300);

            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            for (int i = 0; i < 300 && SlotGameState.instance.spinMode == GameMode.Bonus; i++) {
                host.tap("bg");
                host.frames(100);
            }
            assertEquals(host.describe(), GameMode.Normal, SlotGameState.instance.spinMode);
            assertTrue(SpinJobTest.record(host).getd("themes").getd("30").getLong("hold_win") > 0);
            // The top meter (numberMulti times the bet) names what the jackpot results 53-56 pay (Jackpot_Values times the bet).
            assertArrayEquals(SlotGameState.instance.themeData.numberMulti, ((ShapeTheme) SlotGameState.instance.sessionState).getJackpotValues());
            assertTrue(host.describe(), host.framesUntil(1800, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            // TOTAL WIN shows the round's win
            assertTrue(host.describe(), host.framesUntil(300, () -> ((SlotScreen) host.screen()).getBottomBar().winNumLabel.getText().toString().equals(SlotUtils.integerFormat.format(SpinJobTest.record(host).getd("themes").getd("30").getLong("hold_win")))));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
