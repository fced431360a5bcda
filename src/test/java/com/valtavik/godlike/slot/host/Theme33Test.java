package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.utils.json.PythonArray;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.lantern.ClumpReelLayout;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 33 (lantern): tile33 opens its slot screen, a seeded spin is charged and settles on the stand-in's balance and
 * lights a lantern, whose wild spreads on the next spin and pays on the lines; a spin that asks the stand-in for a scatter opens the pick count dialog, its button opens the free pick, the rising
 * lanterns are picked until the picks run out, the free-spin start dialog shows the free spins the stand-in awarded and
 * its button starts free mode, whose spins go out uncharged on the lantern board the free game started on to the end
 * dialog, whose tap credits the free game's win;
 * the back key returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme33Test {
    static final String LANTERN = "com.valtavik.godlike.slot.lantern.LanternScreen";

    @Test
    public void tile33SpinsAndAScatterOpensThePick() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile33"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(LANTERN) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(6L); // a lantern lands on reel 5's third row and lights its cell
            long bet = SlotGameState.instance.getTotalBet();
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));

            // The wild board: the lit lantern rises onto a seven (SpinJobTest's stops, seed 47), the client spreads its
            // wild into the neighbouring cells, and the lines pay on the spread board (30 line bets, 2 without it).
            Field evaluator = SlotScreen.class.getDeclaredField("spinEvaluator");
            evaluator.setAccessible(true);
            int[][] board = ((ClumpReelLayout) evaluator.get(host.screen())).grid;
            long won = SpinJobTest.record(host).getLong("total_win");
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(1500, () -> board[4][4] == 1 && board[3][3] == 2 && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(won + 30 * (bet / 8), SpinJobTest.record(host).getLong("total_win"));
            assertEquals(2 * bet, SpinJobTest.record(host).getLong("total_bet"));

            host.seedStops(93L); // a pick round of three picks
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 3));
            assertTrue(host.describe(), host.framesUntil(4800, () -> host.shown("dialogPick") && host.shown("anniu")));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.shown("dialogLantern")));
            // The pick dialog is laid out over the whole stage, centred on it.
            Actor pick = host.find("dialogLantern");
            assertTrue(pick.localToStageCoordinates(new Vector2(pick.getWidth() / 2, pick.getHeight() / 2)).epsilonEquals(pick.getStage().getWidth() / 2, pick.getStage().getHeight() / 2, 1));
            int owed = SpinJobTest.record(host).getd("themes").getd("33").getInteger("free_all", 0);
            assertTrue(owed > 0);
            for (int i = 0; i < 120 && host.find("dialogLantern") != null && host.find("freeSpinBegin") == null; i++) {
                for (Actor item : ((Group) host.find("dialogLantern")).getChildren().toArray(Actor.class)) {
                    if (item.getClass() == SpineActor.class && item.isTouchable() && item.getY() > 100 && item.getY() < 800) {
                        host.tap(item);
                        break;
                    }
                }
                host.frames(20);
            }
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("freeSpinBegin") && host.shown("anniu")));
            assertEquals(owed, SlotGameState.instance.winStreak);
            host.frames(120);
            host.seedStops(1L); // free spins with no scatter
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 1
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == 4));
            assertEquals(3 * bet, SpinJobTest.record(host).getLong("total_bet"));

            // The later free spins follow to the end dialog, none charged; its button ends free mode and the free game's
            // win is credited.
            assertTrue(host.describe(), host.framesUntil(1500 * owed, () -> host.shown("freeSpinEnd")));
            assertEquals(3 + owed, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(3 * bet, SpinJobTest.record(host).getLong("total_bet"));
            // The free game's lantern board: the client's free board is the stand-in's held board (lockFree).
            assertArrayEquals(PythonArray.arrayToTable2D(SpinJobTest.record(host).getd("themes").getd("33").get("lock_free")),
                    ((ClumpReelLayout) evaluator.get(host.screen())).getFreeGrid());
            Theme38Test.endDialogCredits(host, "33");

            // A pick left with the back key is not opened again (the client's restore has no pick): its free spins are
            // dropped, the next entry starts clean on the base game, nothing owed and nothing charged.
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.find("dialogBigWin") == null)); // the free game's big win
            host.frames(120);
            host.seedStops(93L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("dialogPick") && host.shown("anniu")));
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertNotNull(host.describe(), host.tap("tile33"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(LANTERN) && host.shown("normalButton")
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("33").getInteger("free_left", -1));
            assertEquals(4 * bet, SpinJobTest.record(host).getLong("total_bet"));

            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
