package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 43 (clover): tile43 opens its slot screen, one spin is charged and settles on the stand-in's balance; a spin
 * with six bonus symbols on the shown rows plays the rapid jackpot, whose dialog shows the rapid win and, closed, leaves
 * it credited; the back key returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme43Test {
    static final String CLOVER = "com.valtavik.godlike.slot.clover.freespin.SuperBonusScreen";

    @Test
    public void tile43SpinsIntoRapidJackpot() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500043", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile43"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(CLOVER) && host.shown("normalButton")));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(200);
            host.seedStops(47L);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(SpinJobTest.record(host).getLong("total_bet") > 0);
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));

            host.seedStops(19L); // six bonus symbols on the shown rows: the rapid jackpot
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> SlotGameState.instance.serverData != null
                    && SlotGameState.instance.serverData.getInteger("rapidcount", 0) == 6));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.shown("freeSpinEnd")));
            assertTrue(host.describe().contains("'textnumber1' \"" + String.format("%,d", SlotGameState.instance.serverData.getLong("rapidwin")) + "\""));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.find("freeSpinEnd") == null && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }
}
