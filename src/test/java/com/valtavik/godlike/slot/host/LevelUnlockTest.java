package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What a level-up unlocks, from a spin in theme 20: the theme that opens at the new level is offered beside the top bar,
 * and its PLAY button enters it; at level 10 the top bar's pig unlocks and its unlock dialog opens the piggy bank.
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

    /** A level 9 player one spin short of level 10: the top bar's pig unlocks, and its unlock dialog opens the piggy bank. */
    @Test
    public void piggyBankUnlocks() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 9);
        record.put("exp", 44950L); // 50 short of level 10
        GameHost host = GameHost.startReturningPlayer("500443", record);
        try {
            spinInTheme20(host);
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.describe().contains("PiggyBankDialog2") && host.shown("close")));
            host.frames(60);
            // The green button sits in the unlock spine's last slot group, beside the poster's close.
            Group unlockSpine = host.find("close").getParent().getParent();
            assertNotNull(host.describe(), host.tap(((Group) unlockSpine.getChildren().peek()).getChild(0)));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.describe().contains("PiggyBankSmallDialog")
                    && !host.describe().contains("PiggyBankDialog2") && host.shown("close")));
            assertTrue(host.server.getRequestLog().contains("GET /main/Piggy_1.zip 200"));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.describe().contains("PiggyBankSmallDialog")));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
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
