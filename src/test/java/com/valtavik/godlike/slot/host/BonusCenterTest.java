package com.valtavik.godlike.slot.host;

import static com.valtavik.godlike.slot.host.BonusCenterSteps.faceAmount;
import static com.valtavik.godlike.slot.host.BonusCenterSteps.inside;
import static com.valtavik.godlike.slot.host.BonusCenterSteps.openBonusCenter;
import static com.valtavik.godlike.slot.host.BonusCenterSteps.rewardCollects;
import static com.valtavik.godlike.slot.host.BonusCenterSteps.startInLobby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valtavik.godlike.slot.model.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The bonus center: the lobby's bonus entry (btBonus) counts the rewards ready on its badge; the top bar's quick collect
 * takes the gift; the center, opened by the entry, shows the gift waiting out its three hours, collects its coin
 * button's coins, the amount its face shows, and closes by its close button, the badge then hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class BonusCenterTest {
    @Test
    public void quickCollectThenCoinButton() throws Exception {
        // A lounge pass running: its bonus (X1.5) raises the lobby bonuses.
        GameHost host = startInLobby("500041", "vip_time", System.currentTimeMillis() / 1000L + 86400L);
        try {
            assertEquals("2", ((Label) inside(host, "bonusBadge", "text")).getText().toString());
            long coins = PlayerProfile.getInstance().getCoins();
            assertNotNull(host.describe(), host.tap("collect"));
            assertTrue(host.describe(), host.framesUntil(300, () -> rewardCollects(host) == 1 && host.shown("bonusCenterTip")));
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.shown("bonusCenterTip")));
            assertTrue(PlayerProfile.getInstance().getCoins() > coins);
            assertEquals("1", ((Label) inside(host, "bonusBadge", "text")).getText().toString());

            openBonusCenter(host);
            assertTrue(host.describe(), host.shown(inside(host, "3", "dropGroup")) && !host.shown(inside(host, "3", "buttonGroup")));
            coins = PlayerProfile.getInstance().getCoins();
            long face = faceAmount(host, "4");
            assertNotNull(host.describe(), host.tap(inside(host, "4", "buttonGroup")));
            assertTrue(host.describe(), host.framesUntil(120, () -> rewardCollects(host) == 2 && host.shown("bonusCenterRewardGroup")));
            assertTrue(PlayerProfile.getInstance().getCoins() > coins);
            assertTrue(host.describe(), host.framesUntil(600, () -> !host.shown("bonusCenterRewardGroup")));
            assertEquals("X1.5", ((Label) inside(host, "bonusCenterRewardGroup", "multi")).getText().toString());
            assertEquals(PlayerProfile.formatNumber(PlayerProfile.getInstance().getCoins() - coins),
                    ((Label) inside(host, "bonusCenterRewardGroup", "reward")).getText().toString());
            // The card's face shows what its collect pays, before the pass's half again.
            assertEquals((long) (face * 1.5), PlayerProfile.getInstance().getCoins() - coins);
            assertTrue(host.describe(), host.shown(inside(host, "4", "dropGroup")));
            assertNotNull(host.describe(), host.tap("closeGroup"));
            assertTrue(host.describe(), host.framesUntil(120, () -> !host.describe().contains("BonusCenterDialog")));
            assertFalse(host.shown("bonusBadge"));
        } finally {
            host.stop();
            System.clearProperty("host.device");
        }
    }
}
