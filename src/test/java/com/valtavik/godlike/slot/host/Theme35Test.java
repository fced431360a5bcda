package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.bonus7.ModeReelManager;
import com.valtavik.godlike.slot.bonus7.WheelState;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.model.AssetMap;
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
 * Theme 35 (four reel modes, portrait): tile35 opens its slot screen on its normal reels, a seeded spin is charged and
 * settles on the stand-in's balance; a spin that asks the stand-in for a scatter plays the golden free popup and the
 * transition into the wheel mode, a tap spins the wheel and its themespecial answers the prize of the stop the scatter
 * spin named (wheelpos): the wheel stops there, the reels go back to the normal mode and the jackpot is credited, the
 * balance matching the stand-in's, no free spins kept; the back key returns to the lobby. A wheel stop on the free or
 * the bonus game plays that mode's reels to their end; one on the coin segment pays and the next spin plays out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme35Test {
    static final String MODES = "com.valtavik.godlike.slot.bonus7.MainGameScreen";

    @Test
    public void tile35SpinsAndAScatterOpensTheWheel() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile35"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(MODES) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(47L); // SpinJobTest's stops: no scatter
            long bet = SlotGameState.instance.getTotalBet();
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));

            long serverBefore = spinTheWheel(host, 16L, 2, false);
            assertEquals(2 * bet, SpinJobTest.record(host).getLong("total_bet"));
            WheelState wheel = (WheelState) SlotGameState.instance.sessionState;
            assertEquals(SpinJobTest.record(host).getd("themes").getd("35").getInteger("wheel_pos", -1), wheel.wheelPos);
            assertEquals(2, wheel.wheelStop); // seed 16: the minor jackpot
            assertTrue(host.describe(), host.framesUntil(60, () -> wheel.mainWin > 0));
            assertEquals(serverBefore + wheel.mainWin, SpinJobTest.serverCoins(host));
            assertEquals(50 * bet, wheel.mainWin); // the reel file's WheelPrize for the minor, BonusMeter's second value
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("35").getInteger("free_left", -1)); // no free spins kept that the client never plays
            assertTrue(host.describe(), host.framesUntil(1200, () -> ModeReelManager.currentMode == 0 && wheel.wheelStop == -1
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertTrue(host.describe(), host.framesUntil(900, () -> !host.shown("dialogJetpot"))); // it closes on its timer

            // On a tall screen, a second resize to the same size leaves the hero figure where the first one put it,
            // and the background figure follows it.
            Field scene = host.screen().getClass().getDeclaredField("heroScene");
            scene.setAccessible(true);
            Field figure = scene.getType().getDeclaredField("caishenSpine");
            figure.setAccessible(true);
            Actor hero = (Actor) figure.get(scene.get(host.screen()));
            host.screen().resize(720, 1600);
            float heroY = hero.getY();
            host.screen().resize(720, 1600);
            assertEquals(heroY, hero.getY(), 0.5f);
            Field back = scene.getType().getDeclaredField("beijingSpine");
            back.setAccessible(true);
            assertEquals(heroY, ((Actor) back.get(scene.get(host.screen()))).getY(), 0.5f);
            host.screen().resize(GameHost.WIDTH, GameHost.HEIGHT);

            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }

    /**
     * The wheel's free game: a scatter spin whose wheel stops on the free game (seed 94: symbol 18, stop 4, on three
     * scatters: five free spins; the wheel left open with the back key, the next entry opens it again) opens its start
     * dialog; its button turns the reels to the free mode's five rows, whose
     * spins run uncharged to the end dialog; its button takes the reels back to the normal mode with the free game's win credited
     * on the coin label.
     */
    @Test
    public void theWheelsFreeStopPlaysTheFreeReels() throws Exception {
        playTheWheelsReelMode(94L, 4, 1);
    }

    /**
     * The same for the wheel's bonus game (seed 15: symbol 19, stop 5): its spins run on the bonus mode's six rows, and
     * the symbols 20..38 they show are collected and paid.
     */
    @Test
    public void theWheelsBonusStopPlaysTheBonusReels() throws Exception {
        playTheWheelsReelMode(15L, 5, 2);
    }

    /**
     * A wheel stop on the coin segment (seed 9: symbol 17, stop 3) pays through its award, shown over the hidden reels;
     * the scatter spin gave no free spins, and the next spin's reels show again and stop: its scatter's wheel turns and
     * stops too.
     */
    @Test
    public void theWheelsCoinStopPaysAndTheNextSpinPlays() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile35"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(MODES) && host.find("normalButton") != null));
            host.frames(120);
            spinTheWheel(host, 9L, 1, false);
            WheelState wheel = (WheelState) SlotGameState.instance.sessionState;
            assertEquals(3, wheel.wheelStop);
            assertEquals(0, SlotGameState.instance.freeSpinCount);
            assertTrue(host.describe(), host.framesUntil(1200, () -> ModeReelManager.currentMode == 0 && wheel.wheelStop == -1
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            host.frames(120);
            spinTheWheel(host, 9L, 2, false); // the next spin stops and its scatter opens the wheel again, whose reel was left hidden
            assertTrue(host.describe(), host.framesUntil(1200, () -> ModeReelManager.currentMode == 0 && wheel.wheelStop == -1
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
        } finally {
            host.stop();
        }
    }

    static void playTheWheelsReelMode(long seed, int stop, int mode) throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile35"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(MODES) && host.find("normalButton") != null));
            host.frames(120);
            long bet = SlotGameState.instance.getTotalBet();
            spinTheWheel(host, seed, 1, mode == 1);
            WheelState wheel = (WheelState) SlotGameState.instance.sessionState;
            assertEquals(stop, wheel.wheelStop);
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.shown("anniu")));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> ModeReelManager.currentMode == mode && SlotGameState.freeSpinFlag == 1
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            assertEquals(mode == 2 ? 6 : 5, SlotGameState.instance.reelTable[0].length);
            int freeAll = SpinJobTest.record(host).getd("themes").getd("35").getInteger("free_all", 0);
            long[] collected = {0};
            assertTrue(host.describe(), host.framesUntil(4800 * freeAll, () -> {
                collected[0] = host.shown("dialogEnd") ? collected[0] : SlotGameState.instance.bonusWin;
                return host.shown("anniu") && SpinJobTest.record(host).getd("themes").getd("35").getInteger("free_left", -1) == 0;
            }));
            assertEquals(1 + freeAll, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet")); // the free spins went uncharged
            assertTrue(SlotGameState.instance.spinTotalWin > 0);
            if (mode == 2) { // the bonus reels' symbols 20..38 were collected, each at its bonusMulti times the bet, as the stand-in paid them
                long collect = 0;
                for (int[] column : SlotGameState.instance.reelTable) {
                    for (int symbol : column) {
                        collect += AssetMap.getInstance().isBonus(symbol) ? SlotGameState.instance.themeData.bonusMulti[symbol] * bet : 0;
                    }
                }
                assertTrue(collect > 0);
                assertTrue(collected[0] >= collect); // the last collect is in the free game's win, as it stands before the end dialog
            }
            Actor dialog = host.find("dialogEnd"); // the end dialog shows the free game's win (its label rides the spine's "textnumber" bone, under that name), credited once below
            while (!(dialog instanceof FreeSpinDialog)) dialog = dialog.getParent();
            long won = SpinJobTest.record(host).getd("themes").getd("35").getLong("free_win");
            assertEquals(won, ((CountUpLabel2) ((Group) dialog).findActor("textnumber")).getTargetValue());
            long coins = PlayerProfile.instance.getCoins();
            for (int i = 0; i < 3 && host.shown("dialogEnd"); i++) { // a first tap finishes the win's count-up
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(2400, () -> ModeReelManager.currentMode == 0 && SlotGameState.freeSpinFlag == 0
                    && SpinJobTest.label(host) == SpinJobTest.serverCoins(host) && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(coins + won, PlayerProfile.instance.getCoins());
        } finally {
            host.stop();
        }
    }

    /**
     * A spin the stand-in gives a scatter (seeded), the transition into the wheel mode and a tap on the wheel, up to
     * its themespecial's answer (left with the wheel open and entered again first, when leave); gives the stand-in's
     * balance before the tap.
     */
    static long spinTheWheel(GameHost host, long seed, int spins, boolean leave) throws Exception {
        host.seedStops(seed);
        SpinResultHandler.forceScatter = true;
        assertNotNull(host.describe(), host.tap("normalButton"));
        assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == spins));
        SpinResultHandler.forceScatter = false;
        // From the request the scatter spin takes about 2,350 frames to the wheel (the scatter reels' slow stops, the win
        // display, the golden free popup and its transition), the reply's own time on top.
        assertTrue(host.describe(), host.framesUntil(4800, () -> ModeReelManager.currentMode == 3 && host.shown("kuang")));
        if (leave) {
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertNotNull(host.describe(), host.tap("tile35"));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.screen().getClass().getName().equals(MODES)
                    && ModeReelManager.currentMode == 3 && host.shown("kuang")));
        }
        host.frames(240);
        long serverBefore = SpinJobTest.serverCoins(host);
        assertNotNull(host.describe(), host.tap("kuang")); // the wheel's tap area covers the screen
        assertTrue(host.describe(), host.framesUntil(600, () -> host.server.getRequestLog().contains("themespecial 200")));
        return serverBefore;
    }
}
