/*
 * Prepares a level 5 player whose bonanza ends two days from now, starts the game, and collects
 * the login reward, after which the pay-and-free dialog must open. Its first tier's buy button
 * must log the refused coin_pack1 purchase and close the loading overlay. Its close button must
 * then remove the dialog.
 */
package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.audio.EventBus;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pay-and-free bundle ladder: while the player's bonanza runs, the lobby offers it among its login popups; its first
 * tier's buy button meets the unpaid billing (the loading overlay closes) and its close button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PayAndFreeTest {
    @Test
    public void lobbyOffersThePayAndFreeLadder() throws Exception {
        File device = Files.createTempDirectory("payandfree").toFile();
        PythonDict record = new PythonDict();
        record.put("level", 5);
        // The end time is in seconds, not milliseconds. It is the current time divided by 1000
        // plus 172800, so the bonanza is still running for the whole test.
        record.put("bonanza_end", System.currentTimeMillis() / 1000L + 2 * 86400L);
        GameHost.keepReturningPlayer(device, "500023", record);
        System.setProperty("host.device", device.getPath());
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
            assertTrue(host.describe(), host.collectLoginReward());
            // The dialog is queued behind the login reward, so it is awaited only after
            // collectLoginReward returns.
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("dialogPayAndFree")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("buttonGroup"));
            // billingRefused, shared with NoCoinOfferTest, searches the log under tag
            // SymbolFactory for the refusal message naming coin_pack1. The overlay must also be
            // gone before closeGroup is tapped.
            assertTrue(host.describe(), host.framesUntil(120, () -> NoCoinOfferTest.billingRefused("coin_pack1")
                    && !EventBus.getInstance().isDialogShowing("DialogLoading")));
            assertNotNull(host.describe(), host.tap("closeGroup"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogPayAndFree") == null));
        } finally {
            host.stop();
            // Clearing host.device in finally runs even after a failed assertion, so the next test
            // starts with no device set.
            System.clearProperty("host.device");
        }
    }
}
