package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import com.valtavik.godlike.slot.reel.SymbolPools;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 1 (the Zeus slot): tile1 opens its slot screen and one spin is answered and played out; a spin that asks the
 * stand-in for the bonus symbols opens the hold board, a touch on it starts its bonus spins, which run until the
 * stand-in has none left and pays the round (its jackpot cell through the jackpot dialog), credited on the board's exit
 * and on the coin label at the next spin; a forced scatter's free spins run uncharged, a scatter among them adds spins
 * through the "extra" begin dialog, and they end credited; the back key returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme1Test {
    static final String ZEUS = "com.valtavik.godlike.slot.bonus.effect.spine.ZeusGameScene";

    @Test
    public void tile1EntersAndSpins() throws Exception {
        entersAndSpins("1", ZEUS, true, true);
    }

    /**
     * A new guest's tile, one spin played out, the hold board, a forced scatter's free spins where asked, and the back
     * key (themes 1 and 2).
     */
    static void entersAndSpins(String id, String screen, boolean holdBoard, boolean freeSpins) throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile" + id));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(screen) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton")));
            assertEquals(SpinJobTest.serverCoins(host), SpinJobTest.label(host));
            if (holdBoard) {
                host.frames(300);
                host.seedStops(41L); // a round of seven bonus spins that holds one mini jackpot cell
                SpinResultHandler.forceBonus = true;
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
                // The board's dimmer (the sibling under its "tap" prompt) waits for a touch before the bonus spins.
                Actor prompt = host.find("tap");
                boolean jackpot = false;
                for (int i = 0; i < 300 && SlotGameState.instance.spinMode == GameMode.Bonus; i++) {
                    host.frames(100);
                    jackpot |= host.find("dialogJackpot") != null;
                    host.tap(prompt.getParent().getChildren().get(prompt.getZIndex() - 1));
                }
                assertEquals(host.describe(), GameMode.Normal, SlotGameState.instance.spinMode);
                // The cells the board cleared handed their symbol animations back to the shared pool.
                assertTrue(SymbolPools.effectPool.getFree() > 0);
                // The jackpot cell's pay is shown in the jackpot dialog as the board collects it.
                assertTrue(jackpot);
                assertTrue(SpinJobTest.record(host).getd("themes").getd(id).getLong("rows_win") > 0);
                // The board's exit returns to the SHOW state, whose ShowWin credits the round; the top bar, added before the
                // bottom bar, shows it at the next spin's win display.
                assertTrue(host.describe(), host.framesUntil(900, () -> PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
                if (freeSpins) {
                    scatterPlaysFreeSpins(host, id);
                }
                host.seedStops(47L);
                assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton")));
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(900, () -> SpinJobTest.serverCoins(host) == SpinJobTest.label(host)));
            }
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }

    /**
     * A forced scatter: the hero's scatter animation opens the free-spin begin dialog, whose button starts the free
     * spins; they run uncharged to the end dialog, which shows their win and whose button ends them with it credited once.
     */
    static void scatterPlaysFreeSpins(GameHost host, String id) throws Exception {
        host.seedStops(5L); // three scatters: eight free spins that win (theme 2: none retriggered)
        SpinResultHandler.forceScatter = true;
        assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("normalButton")));
        assertNotNull(host.describe(), host.tap("normalButton"));
        assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
        long bet = SpinJobTest.record(host).getLong("total_bet");
        int spins = Collections.frequency(host.server.getRequestLog(), "spin 200");
        int awarded = SpinJobTest.record(host).getd("themes").getd(id).getInteger("free_all", 0);
        assertTrue(awarded > 0);
        // The free game's win starts from the scatter spin's: the hold board's round before it left none of its win there.
        assertEquals(SpinJobTest.record(host).getd("themes").getd(id).getLong("free_win"), SlotGameState.instance.bonusWin);
        assertNotNull(host.describe(), host.tap("anniu"));
        // A scatter among the free spins adds spins through the begin dialog; while they run, theme 1's is its "extra" one.
        SpinResultHandler.forceScatter = id.equals("1");
        // Theme 2's first free spin is a forced bonus: its pig round (three bonus spins, each taking a free spin on both
        // sides) runs inside the free game, which then goes on.
        SpinResultHandler.forceBonus = id.equals("2");
        if (id.equals("2")) host.seedStops(37L);
        assertTrue(host.describe(), host.framesUntil(600, () -> host.find("freeSpinBegin") == null));
        if (id.equals("2")) {
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            Actor prompt = host.find("tap");
            for (int i = 0; i < 300 && SlotGameState.instance.spinMode == GameMode.Bonus; i++) {
                host.frames(100);
                host.tap(prompt.getParent().getChildren().get(prompt.getZIndex() - 1));
            }
            assertEquals(host.describe(), GameMode.Normal, SlotGameState.instance.spinMode);
            assertEquals(4, SlotGameState.instance.freeSpinCount);
            assertEquals(4, SpinJobTest.record(host).getd("themes").getd(id).getInteger("free_left", 0));
            // Its last free spin is a forced bonus too: the same round, its three bonus spins past the free spins, ends the
            // free game and is part of its win.
            assertTrue(host.describe(), host.framesUntil(24000, () -> SlotGameState.instance.freeSpinCount == 1 && SlotGameState.pendingSpinId == -1));
            long before = SpinJobTest.record(host).getd("themes").getd(id).getLong("free_win");
            host.seedStops(37L);
            SpinResultHandler.forceBonus = true;
            assertTrue(host.describe(), host.framesUntil(3000, () -> SlotGameState.instance.spinMode == GameMode.Bonus));
            for (int i = 0; i < 300 && SlotGameState.instance.spinMode == GameMode.Bonus; i++) {
                host.frames(100);
                host.tap(prompt.getParent().getChildren().get(prompt.getZIndex() - 1));
            }
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd(id).getInteger("free_left", 0));
            assertEquals(before + SpinJobTest.record(host).getd("themes").getd(id).getLong("rows_win"), SpinJobTest.record(host).getd("themes").getd(id).getLong("free_win"));
        }
        boolean extra = false;
        for (int i = 0; i < 5; i++) {
            assertTrue(host.describe(), host.framesUntil(24000, () -> (host.shown("freeSpinEnd") || host.shown("freeSpinBegin")) && host.find("anniu").isTouchable()));
            if (host.shown("freeSpinEnd")) break;
            extra |= SlotGameState.instance.themeData.getManager().isLoaded("themes/ultimatezeus1/spines/jiesuan_samll_extra.json");
            for (int j = 0; j < 5 && host.find("freeSpinBegin") != null; j++) {
                host.frames(60);
                host.tap("anniu");
                host.framesUntil(300, () -> host.find("freeSpinBegin") == null);
            }
        }
        assertEquals(id.equals("1"), extra);
        awarded = SpinJobTest.record(host).getd("themes").getd(id).getInteger("free_all", 0);
        assertEquals(spins + awarded + (id.equals("2") ? 3 : 0), Collections.frequency(host.server.getRequestLog(), "spin 200"));
        assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
        long won = SpinJobTest.record(host).getd("themes").getd(id).getLong("free_win");
        assertTrue(won > 0);
        // The end dialog shows the free game's win (theme 1's label rides its spine's "textnumber1" bone, under that
        // name), and its close credits it once.
        Actor dialog = host.find("freeSpinEnd");
        while (!(dialog instanceof FreeSpinDialog)) dialog = dialog.getParent();
        CountUpLabel2 total = (CountUpLabel2) ((Group) dialog).findActor(id.equals("1") ? "textnumber1" : "textTotalWin");
        assertEquals(won, total.getTargetValue());
        // A tap while the win counts up (two seconds) only finishes the count (ScatterDialog.dismiss, FreeEndDialog): the
        // close waits for it.
        assertTrue(host.describe(), host.framesUntil(300, total::isFinished));
        long coins = PlayerProfile.instance.getCoins();
        assertNotNull(host.describe(), host.tap("anniu"));
        assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null
                && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
        assertEquals(coins + won, PlayerProfile.instance.getCoins());
    }
}
