package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.dialog.ThemeConfig;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 41 (mammoth): tile41 opens its slot screen; a spin with three scatters opens the free-spin start panel (it
 * closes by itself), the free spins run uncharged on the free-spin bar (the first shows the bonus wild on every reel and
 * its jackpot popup) and end with the congratulation panel (it closes by itself) and the free game's win credited; the
 * back button (BackUp) returns to the lobby, and a free game left partway goes on when the theme is entered again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme41Test {
    static final String MAMMOTH = "com.valtavik.godlike.slot.dialog.MainThemeScreen";

    @Test
    public void tile41SpinsIntoFreeSpins() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500041", record);
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile41"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(MAMMOTH) && host.shown("normalButton")));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(200);
            long bet = SpinJobTest.serverCoins(host);
            host.seedStops(1L); // three scatters: five free spins that win
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            bet -= SpinJobTest.serverCoins(host);
            assertTrue(bet > 0);

            assertTrue(host.describe(), host.framesUntil(1200, () -> host.shown("freeSpinBegin")));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.shown("betFree") && host.describe().contains("'textFreeCount' \"1/5\"")));
            // The scatter spin drew bonus wild 5: the first free spin, on its reel set Free_4, shows it on every reel and the
            // jackpot popup rolls up its jackpot (the bet of 500 times 500).
            assertEquals(SpinJobTest.record(host).getd("themes").getd("41").getInteger("bonus_wild", 0), ThemeConfig.bonusWild);
            assertTrue(host.describe(), host.framesUntil(1800, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2
                    && host.describe().contains("FittedCountLabel 'textnumber1' \"250,000\"")));
            assertTrue(host.describe(), host.framesUntil(9000, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 6
                    && host.shown("freeSpinEnd")));
            // Its total is the free game's win, the record's free_win; the jackpot, shown by its own popup, is paid apart.
            assertEquals(SpinJobTest.record(host).getd("themes").getd("41").getLong("free_win"),
                    ((CountUpLabel2) ((Group) host.find("freeSpinEnd").getParent()).findActor("textnumber1")).getTargetValue());
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("freeSpinEnd") && host.describe().contains("CountUpLabel2 'textnumber1' \"23,500\"")));
            assertTrue(SpinJobTest.record(host).getLong("total_win") > 0);
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.find("freeSpinEnd") == null && SlotGameState.freeSpinFlag == 0
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(bet, SpinJobTest.record(host).getLong("total_bet"));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("41").getInteger("free_left", -1));

            // The free game's end set its big win (FreeSpinDialog.endFreeSpin: bigWinLevel 1) with freeSpinFlag 0; the spin
            // button shows before the screen's timer opens the big win dialog (SpinStateHandler.startBonusEvent, level 0).
            assertTrue(host.describe(), host.framesUntil(1800, () -> SlotGameState.instance.bigWinLevel == 0 && host.find("dialogBigWin") == null
                    && host.shown("normalButton")));
            host.frames(120);
            assertTrue(host.describe(), host.tap("BackUp").startsWith("SpriteButton 'BackUp'"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            // A free game left partway is entered again: its restore shows the last free spin, and the spins left follow.
            SpinJobTest.record(host).getd("themes").getd("41").put("free_left", 2);
            assertNotNull(host.describe(), host.tap("tile41"));
            assertTrue(host.describe(), host.framesUntil(1800, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 7));
        } finally {
            host.stop();
        }
    }
}
