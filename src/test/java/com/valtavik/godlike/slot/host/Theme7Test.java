package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import com.valtavik.godlike.slot.panda.PandaIconGroup;
import com.valtavik.godlike.slot.panda.ZhuanchangEffect;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 7 (the panda slot): tile7 opens its slot screen; a spin with a wild on the first reel and a run of small pandas
 * on the fifth slides the panda icons over that reel before the wins show; a scatter spin shows the free-spin start
 * dialog, whose button plays the transition and turns to the free-spin reels; the free spins run uncharged to the end
 * dialog, which pays their win; the back key returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme7Test {
    static final String PANDA = "com.valtavik.godlike.slot.panda.PandaSlotGame";

    @Test
    public void tile7SpinsIntoFreeSpins() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertNotNull(host.describe(), host.tap("tile7"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(PANDA) && host.find("normalButton") != null));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(120);
            host.seedStops(102L); // a wild on reel 1, small pandas at the foot of reel 5
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(600, () -> iconsShown(host.find("0-4"))));
            assertTrue(host.describe(), host.framesUntil(900, () -> !iconsShown(host.find("0-4")) && host.shown("normalButton")));
            host.frames(120);
            host.seedStops(15L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            long bet = SpinJobTest.record(host).getLong("total_bet");
            int awarded = SpinJobTest.record(host).getd("themes").getd("7").getInteger("free_all", 0);
            assertTrue(awarded > 0);

            assertTrue(host.describe(), host.framesUntil(2400, () -> host.shown("freeSpinBegin") && host.find("anniu").isTouchable()));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 3));

            assertTrue(host.describe(), host.framesUntil(12000, () -> host.shown("freeSpinEnd") && host.find("anniu").isTouchable()));
            assertEquals(2 + awarded, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertTrue(SpinJobTest.record(host).getd("themes").getd("7").getLong("free_win") > 0);
            host.frames(120);
            for (int i = 0; i < 3 && host.shown("freeSpinEnd") && host.shown("anniu"); i++) { // a first tap only finishes the total's count
                assertNotNull(host.describe(), host.tap("anniu"));
                host.frames(60);
            }
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 0 && host.find("freeSpinEnd") == null && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
            Actor overlay = overlay(host); // a second transition on the same screen hides its overlay again
            EventBus.sendMessage("FREE_SPINE_SHOW");
            assertTrue(host.framesUntil(60, () -> overlay.getColor().a == 1));
            EventBus.sendMessage("ChangeBg2");
            assertTrue(host.describe(), host.framesUntil(600, () -> overlay.getColor().a == 0));

            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }

    static Actor overlay(GameHost host) throws ReflectiveOperationException {
        Field effect = host.screen().getClass().getDeclaredField("zhuanchangEffect");
        Field spine = ZhuanchangEffect.class.getDeclaredField("transitionSpine");
        effect.setAccessible(true);
        spine.setAccessible(true);
        return (Actor) spine.get(effect.get(host.screen()));
    }

    /** Whether the reel column slides its panda icons. */
    static boolean iconsShown(Actor column) {
        try {
            Field icons = PandaIconGroup.class.getDeclaredField("iconSpines");
            icons.setAccessible(true);
            return ((Object[]) icons.get(column))[0] != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
