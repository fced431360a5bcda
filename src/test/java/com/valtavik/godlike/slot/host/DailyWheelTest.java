/*
 * Drives one lobby session through a running host: a visit to the lounge screen and back, the
 * bonus center's second button group, then the daily wheel and the golden wheel that follows it.
 * Each step taps an actor by name and waits a bounded number of frames for a screen, dialog or
 * actor state before the next tap. Coin totals come from the PlayerProfile singleton, and the
 * overlay check reads the EventBus dialog state. The host is stopped and host.device cleared even
 * when an assertion fails.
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

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The daily wheel, opened from the bonus center once five lobby bonuses are collected: it spins, lands, pays on collect
 * and hands over to the golden wheel, whose purchase ends at the unpaid billing (the loading overlay goes, nothing is
 * collected); its close button shows the offer, whose close button closes the wheel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class DailyWheelTest {
    @Test
    public void dailyWheelThenGoldenWheel() throws Exception {
        // After the player id come record pairs: lobbycount 5, and vip_time 86400 seconds (one
        // day) past now, so the lounge pass is still running.
        GameHost host = startInLobby("500042", "lobbycount", 5, "vip_time", System.currentTimeMillis() / 1000L + 86400L);
        try {
            // A lounge pass running, its pack downloaded (btVip): the wheel pops the lounge's bonus.
            assertNotNull(host.describe(), host.tap("btVip"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.screen().getClass().getSimpleName().equals("VipRoomScreen")));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.screen().getClass().getName().equals(BonusCenterSteps.LOBBY)));
            openBonusCenter(host);
            assertNotNull(host.describe(), host.tap(inside(host, "2", "buttonGroup")));
            // Waits until the spin Button is no longer disabled, so the tap lands on a live
            // button.
            assertTrue(host.describe(), host.framesUntil(600, () -> host.describe().contains("DailyWheelDialog")
                    && !((Button) host.find("Button")).isDisabled()));
            // Coins before the spin; after collect, WinText must equal the formatted gain, e.g.
            // formatNumber(4000) for a rise from 1000 to 5000.
            long coins = PlayerProfile.getInstance().getCoins();
            assertNotNull(host.describe(), host.tap("Button"));
            // The first counted reward collect marks the wheel's pay, and anniu is the collect
            // button.
            assertTrue(host.describe(), host.framesUntil(900, () -> rewardCollects(host) == 1 && host.shown("anniu")));
            host.frames(30);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertEquals(PlayerProfile.formatNumber(PlayerProfile.getInstance().getCoins() - coins),
                    ((Label) host.find("WinText")).getText().toString());
            assertTrue(host.describe(), host.framesUntil(600, () -> host.describe().contains("GoldenWheelDialog")
                    && !host.describe().contains("DailyWheelDialog")));
            host.frames(300);

            assertNotNull(host.describe(), host.tap("Button"));
            // The billing is unpaid, so the loading overlay going away marks the purchase's end.
            assertTrue(host.describe(), host.framesUntil(120, () -> !EventBus.getInstance().isDialogShowing("DialogLoading")));
            host.frames(60);
            // Still one collect: the unpaid golden wheel purchase paid nothing.
            assertEquals(1, rewardCollects(host));
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("textnumber2")));
            host.frames(60);
            // More than one actor is named close here, so the one lastShown picks is tapped.
            assertNotNull(host.describe(), host.tap(lastShown(host, "close")));
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.describe().contains("GoldenWheelDialog")));
        } finally {
            host.stop();
            // Cleared so a later test does not start on this test's device folder.
            System.clearProperty("host.device");
        }
    }
}
