/*
 * Each test starts the game through GameHost, either as a new guest on an empty temporary device
 * directory or as a returning player whose saved record sets level, spins and guide step. It then
 * taps actors by name and waits a bounded number of frames until a condition on the screen class,
 * the shown actors or the server's request log holds. The "host.device" system property tells
 * GameHost which device directory to use and stays set between starts, so this class's stop clears
 * it along with "slot.server.data". Stops are seeded before the first spin, so each spin lands on
 * plain results.
 */
package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
 * The new player's guide. In a theme the guide's sidebar counts the first 3 spins (the spin button lifted under its
 * overlay until it is tapped), then pays its step (obtain_novice_guide, the awarded coins dialog) and counts the next
 * 12; after the 15th spin it pays again and leaves. Reaching level 9 offers the card album.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class TutorialTest {
    static final String THEME_20 = "com.valtavik.godlike.slot.game.normal.NormalGameScreen";
    static final String CARD_ALBUM = "com.valtavik.godlike.slot.collectcard.CollectCardScreen";

    @Test
    public void newGuestSpinsThroughTheFirstStep() throws Exception {
        // A new empty directory serves as the device, so no account is stored there yet and
        // registerGuest creates a fresh guest.
        System.setProperty("host.device", Files.createTempDirectory("guide").toFile().getPath());
        // The stops are seeded before anything is tapped, so all three counted spins are plain
        // ones.
        GameHost host = seeded(GameHost.start(AndroidLauncher.class));
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile20"));
            // On entering the theme the sidebar, the step-three overlay and its counter must all
            // be up within 900 frames, before any spin.
            assertTrue(host.describe(), host.framesUntil(900, () -> isScreen(host, THEME_20) && host.shown("NoviceSidebar")
                    && host.shown("dialogGameGuide3") && host.shown("spin3")));
            host.frames(60);
            for (int spin = 1; spin <= 3; spin++) {
                // An effectively final copy of the loop counter, so the lambda below can read it.
                int spins = spin;
                assertNotNull(host.describe(), host.tap("normalButton"));
                // Each tap must add exactly one successful spin to the log: the count is 1 after
                // the first tap, 2 after the second and 3 after the third.
                assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == spins));
                // The overlay goes with the first tap and must not come back on the later spins.
                assertTrue(host.describe(), host.find("dialogGameGuide3") == null);
                // Between spins the test waits 600 frames so the button takes the next tap; after
                // the third it goes straight to waiting for the payout.
                if (spin < 3) host.frames(600);
            }
            assertTrue(host.describe(), host.framesUntil(900, () -> host.server.getRequestLog().contains("obtain_novice_guide 200")
                    && host.shown("dialogNewPlayerAwarded")));
            // Nothing is tapped here: the awarded dialog has to close by itself and the sidebar
            // has to switch to its spinMore counter.
            assertTrue(host.describe(), host.framesUntil(900, () -> host.find("dialogNewPlayerAwarded") == null && host.shown("spinMore")));
        } finally {
            stop(host);
        }
    }

    @Test
    public void fifteenthSpinEndsTheGuide() throws Exception {
        // With 14 spins at novice step 1, the player is one spin short of the guide's end, so the
        // single tap below is the 15th spin.
        PythonDict record = new PythonDict();
        record.put("level", 3);
        record.put("spins", 14L);
        record.put("novice_step", 1);
        GameHost host = start("500041", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
            // Unlike the first test, this one does not assert that the login reward was collected.
            host.collectLoginReward();
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> isScreen(host, THEME_20) && host.shown("NoviceSidebar") && host.shown("spinMore")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.server.getRequestLog().contains("obtain_novice_guide 200")
                    && host.shown("dialogNewPlayerAwarded")));
            // After paying the last step, the guide removes its sidebar from the stage altogether.
            assertTrue(host.describe(), host.framesUntil(900, () -> host.find("NoviceSidebar") == null));
            // The coin label must reach the server's balance, so the guide's payout has reached
            // the label.
            assertTrue(host.describe(), host.framesUntil(600, () -> SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
        } finally {
            stop(host);
        }
    }

    /**
     * The offer's button enters the album with the card pack the device holds: here another account on the device
     * opened the album before (the lobby's album button downloads the pack).
     */
    @Test
    public void levelNineOffersTheCardAlbum() throws Exception {
        // Both accounts share this one device directory, so the first account's album visit leaves
        // its pack there for the second.
        File device = Files.createTempDirectory("guide").toFile();
        PythonDict first = new PythonDict();
        first.put("level", 10);
        PythonDict cards = new PythonDict();
        cards.put("10101", 1);
        first.put("cards", cards);
        // The first account is level 10 and holds one card; opening the album from the lobby's
        // btCard button brings the pack onto the device.
        GameHost.keepReturningPlayer(device, "500043", first);
        System.setProperty("host.device", device.getPath());
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
            host.collectLoginReward();
            assertNotNull(host.describe(), host.tap("btCard"));
            assertTrue(host.describe(), host.framesUntil(300, () -> isScreen(host, CARD_ALBUM)));
        } finally {
            host.stop();
        }
        // The second account is one level lower, holds the same cards and has 100 spins on its
        // record, well past the 15 the guide counts.
        PythonDict record = new PythonDict();
        record.put("level", 8);
        record.put("exp", 35950L); // 50 short of level 9
        record.put("spins", 100L);
        record.put("cards", cards);
        GameHost.keepReturningPlayer(device, "500042", record);
        // host.device was not set again here: it still names the shared device, because the first
        // block's host.stop() does not clear the property.
        GameHost second = seeded(GameHost.start(AndroidLauncher.class));
        try {
            assertTrue(second.describe(), second.framesUntil(600, () -> second.find("tile20") != null));
            second.collectLoginReward();
            assertNotNull(second.describe(), second.tap("tile20"));
            // Waits until the "top" actor has no actions left, so the theme's entry animation has
            // finished before the spin.
            assertTrue(second.describe(), second.framesUntil(900, () -> isScreen(second, THEME_20) && second.find("top").getActions().isEmpty()));
            second.frames(120);
            assertNotNull(second.describe(), second.tap("normalButton"));
            // The level-up dialog has no named actor of its own to find, so its class name is
            // searched for in the describe() text.
            assertTrue(second.describe(), second.framesUntil(900, () -> second.describe().contains("TutorialEndDialog") && second.shown("anniu")));
            second.frames(60);
            assertNotNull(second.describe(), second.tap("anniu"));
            // Entering the album counts only once the card_enter request has also succeeded.
            assertTrue(second.describe(), second.framesUntil(300, () -> isScreen(second, CARD_ALBUM) && second.server.getRequestLog().contains("card_enter 200")));
        } finally {
            // This class's stop runs here, so the shared device property is cleared once both
            // accounts are done.
            stop(second);
        }
    }

    private static GameHost start(String id, PythonDict record) throws Exception {
        return seeded(GameHost.startReturningPlayer(id, record));
    }

    /** The stand-in's stops seeded as SpinJobTest's: plain spins, with no scatter or big win holding the guide up. */
    private static GameHost seeded(GameHost host) throws Exception {
        host.seedStops(47L);
        return host;
    }

    private static void stop(GameHost host) throws Exception {
        // The finally block clears both properties even when stopping the host throws, so the next
        // test does not start on this one's device or data.
        try {
            host.stop();
        } finally {
            System.clearProperty("host.device");
            System.clearProperty("slot.server.data");
        }
    }

    /**
     * screen() may be null before the game sets its first screen, so it is checked before its
     * class is read.
     */
    private static boolean isScreen(GameHost host, String name) {
        return host.screen() != null && host.screen().getClass().getName().equals(name);
    }
}
