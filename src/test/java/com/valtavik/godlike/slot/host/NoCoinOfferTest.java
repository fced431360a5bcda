package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.audio.EventBus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The out-of-coins offer: a returning player without coins (the day's login reward already collected) taps spin in
 * theme 20; no spin goes out, the offer opens with the login's three no-coins products; its buy button meets the unpaid
 * billing (the loading overlay closes), its benefits button opens the purchase benefits, whose close button closes
 * them, and its own close button closes the offer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class NoCoinOfferTest {
    static final String THEME_20 = "com.valtavik.godlike.slot.game.normal.NormalGameScreen";

    @Test
    public void spinWithoutCoinsOffersCoins() throws Exception {
        File device = Files.createTempDirectory("nocoin").toFile();
        PythonDict record = new PythonDict();
        record.put("level", 3);
        record.put("login_reward_day", System.currentTimeMillis() / 86400000L);
        GameHost.keepReturningPlayer(device, "500021", record);
        record.put("coins", 0L);
        PythonDict players = new PythonDict();
        players.put("500021", record);
        Files.write(new File(device, "players.json").toPath(), players.toJsonStr().getBytes(StandardCharsets.UTF_8));
        System.setProperty("host.device", device.getPath());
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME_20)
                    && host.find("normalButton") != null && host.find("top").getActions().isEmpty()));
            host.frames(120);
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("anniu_big1") && host.describe().contains("NoCoinDialog")));
            host.frames(60);
            assertFalse(host.server.getRequestLog().contains("spin 200"));
            assertNotNull(host.describe(), host.tap("anniu_big1"));
            assertTrue(host.describe(), host.framesUntil(120, () -> billingRefused("coin_pack1") && !EventBus.getInstance().isDialogShowing("DialogLoading")));
            assertNotNull(host.describe(), host.tap("anniu3"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.describe().contains("PurchaseBenefitDialog")
                    && host.describe().contains("\"Wild Card\"") && host.describe().contains("\"Game Fever\"")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("closeGroup"));
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.describe().contains("PurchaseBenefitDialog")));
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.describe().contains("NoCoinDialog")));
        } finally {
            host.stop();
            System.clearProperty("host.device");
        }
    }

    /** The billing stand-in logged the purchase of this product, which it does not start. */
    static boolean billingRefused(String product) {
        return ShadowLog.getLogsForTag("SymbolFactory").stream()
                .anyMatch(item -> item.msg.equals("purchase of " + product + " not started: billing unavailable"));
    }
}
