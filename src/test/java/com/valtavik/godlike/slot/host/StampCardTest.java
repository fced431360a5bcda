package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shop's stamp card: a player with four purchases since the bonus period began opens the shop, which collects the
 * card (shop_purchase_bonus_collect pays the purchases' average) and shows it in the stamp coins popup, whose collect
 * button closes it; the shop opened again holds an empty card, and a coin card's benefits button opens the purchase
 * benefits, closed by the back key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class StampCardTest {
    @Test
    public void shopPaysTheFullStampCard() throws Exception {
        File device = Files.createTempDirectory("stamp").toFile();
        PythonDict record = new PythonDict();
        record.put("level", 3);
        long now = System.currentTimeMillis() / 1000L;
        record.put("time_purchase_bonus", now - 86400L);
        PythonArray purchases = new PythonArray();
        for (int i = 1; i <= 4; i++) {
            PythonDict purchase = new PythonDict();
            purchase.put("time", now - 3600L * i);
            purchase.put("coins", 100000L * i);
            purchases.add(purchase);
        }
        record.put("purchases", purchases);
        GameHost.keepReturningPlayer(device, "500022", record);
        System.setProperty("host.device", device.getPath());
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
            assertTrue(host.describe(), host.collectLoginReward());
            long coins = SpinJobTest.serverCoins(host);
            assertNotNull(host.describe(), host.tap("btCoin1"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("shop_purchase_bonus_collect 200")
                    && host.shown("anniu") && host.describe().contains("StampCollectDialog")));
            assertEquals("250,000", ((Label) host.find("textnumber1")).getText().toString());
            assertEquals(coins + 250000L, SpinJobTest.serverCoins(host));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.describe().contains("StampCollectDialog") && host.find("dialogNewShop") == null));
            assertNotNull(host.describe(), host.tap("btCoin1"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("benefitGroup")));
            host.frames(60);
            assertEquals(1, Collections.frequency(host.server.getRequestLog(), "shop_purchase_bonus_collect 200"));
            assertNotNull(host.describe(), host.tap("benefitGroup"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.describe().contains("PurchaseBenefitDialog")));
            host.frames(60);
            // The shop's own close button bears the same name as the benefits' one; the back key closes the dialog on top.
            host.back();
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.describe().contains("PurchaseBenefitDialog")
                    && host.find("dialogNewShop") != null));
        } finally {
            host.stop();
            System.clearProperty("host.device");
        }
    }
}
