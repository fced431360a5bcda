/*
 * Starts in the lobby with a wheel count of 3 through BonusCenterSteps, opens the bonus center,
 * and plays the lotto's free round and then its super round. Elements are found by nested name
 * paths through inside, and reward dialogs through lastShown. rewardCollects is read twice: once
 * after the free draw, and again after the super round's purchase and close. This shows that only
 * the free round collects.
 */
package com.valtavik.godlike.slot.host;

import static com.valtavik.godlike.slot.host.BonusCenterSteps.inside;
import static com.valtavik.godlike.slot.host.BonusCenterSteps.lastShown;
import static com.valtavik.godlike.slot.host.BonusCenterSteps.openBonusCenter;
import static com.valtavik.godlike.slot.host.BonusCenterSteps.rewardCollects;
import static com.valtavik.godlike.slot.host.BonusCenterSteps.startInLobby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The lotto, opened from the bonus center after three wheel spins: the free round's balls spin, its two-ball draw pays
 * on the reward's collect button and leads to the super round, whose purchase ends at the unpaid billing; its close
 * button shows the offer and then closes the lotto.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LottoTest {
    @Test
    public void freeLottoThenSuperLotto() throws Exception {
        // The three recorded wheel spins are what let the bonus center's first button open the
        // lotto.
        GameHost host = startInLobby("500043", "wheelcount", 3);
        try {
            openBonusCenter(host);
            // inside resolves "buttonGroup" under the element named "1", because a bare name could
            // match several actors.
            assertNotNull(host.describe(), host.tap(inside(host, "1", "buttonGroup")));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.shown(inside(host, "free", "Board2", "3"))));
            host.frames(60);
            // The balance is read before the draw, so the later greater-than check proves the free
            // round paid.
            long coins = PlayerProfile.getInstance().getCoins();
            assertNotNull(host.describe(), host.tap(inside(host, "free", "Board2", "3")));
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.describe().contains("LottoRewardDialog")
                    && lastShown(host, "anniu") != null));
            // Exactly one collect has been recorded at this point, and it comes from the free
            // round's reward.
            assertEquals(1, rewardCollects(host));
            assertTrue(PlayerProfile.getInstance().getCoins() > coins);
            host.frames(60);
            assertNotNull(host.describe(), host.tap(lastShown(host, "anniu")));

            // The 1200-frame budget covers the reward closing and the super round appearing, which
            // needs its close button shown.
            assertTrue(host.describe(), host.framesUntil(1200, () -> !host.describe().contains("LottoRewardDialog")
                    && host.shown(inside(host, "pay", "close"))));
            host.frames(60);
            assertNotNull(host.describe(), host.tap(inside(host, "pay", "Board2", "3")));
            assertTrue(host.describe(), host.framesUntil(120, () -> !EventBus.getInstance().isDialogShowing("DialogLoading")));
            // The close actor is looked up once and tapped twice. The first tap shows the offer
            // with textnumber1, and the second closes the lotto dialog.
            Actor close = inside(host, "pay", "close");
            assertNotNull(host.describe(), host.tap(close));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("textnumber1")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap(close));
            assertTrue(host.describe(), host.framesUntil(120, () -> !host.describe().contains("LottoDialog2")));
            // The count is still 1, so the super round's unpaid purchase and the closing offer
            // added no collect.
            assertEquals(1, rewardCollects(host));
        } finally {
            host.stop();
            // host.device is cleared here even though it is set inside startInLobby, which is not
            // in this file.
            System.clearProperty("host.device");
        }
    }
}
