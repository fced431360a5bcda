package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.SlotGameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What a level-up unlocks, from a spin in theme 20: the theme that opens at the new level is offered beside the top bar,
 * and its PLAY button enters it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LevelUnlockTest {
    static final String THEME_20 = "com.valtavik.godlike.slot.game.normal.NormalGameScreen";

    /** A level 2 player one spin short of level 3, where theme 29 opens: the offer's PLAY enters theme 29. */
    @Test
    public void themeUnlockOffersTheNewTheme() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 2);
        record.put("exp", 2950L); // 50 short of level 3
        GameHost host = GameHost.startReturningPlayer("500442", record);
        try {
            spinInTheme20(host);
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown("dialogThemeUnlock")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("buttonUp"));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.screen().getClass().getName().equals(Theme29Test.SETTLE)
                    && host.find("normalButton") != null));
            assertEquals(29, SlotGameState.instance.slotGame.id);
        } finally {
            host.stop();
        }
    }

    /** From the lobby into theme 20, and one spin there (SpinJobTest's stops: no scatter). */
    static void spinInTheme20(GameHost host) throws Exception {
        assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
        assertTrue(host.describe(), host.collectLoginReward());
        assertNotNull(host.describe(), host.tap("tile20"));
        assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME_20)
                && host.find("normalButton") != null && host.find("top").getActions().isEmpty()));
        host.frames(120);
        host.seedStops(47L);
        assertNotNull(host.describe(), host.tap("normalButton"));
    }
}
