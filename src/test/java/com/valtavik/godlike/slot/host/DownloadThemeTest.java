package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.background.bonus.ProgressBarWidget;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.ThemeStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 29 comes as a download: on a new device its tile shows its download badge; a refused download shows the
 * download notice; a tap downloads it with its progress on the tile, installs the version the player's A/B value
 * names and opens the settle slot screen; a later start enters without a download, and an install whose md5 the host's
 * list no longer names downloads again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class DownloadThemeTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String SETTLE = "com.valtavik.godlike.slot.game.settle.SettleGameScreen";
    static final String ZIP = "GET /themes/theme29.zip";

    @Test
    public void tile29DownloadsInstallsAndOpens() throws Exception {
        File device = Files.createTempDirectory("download29").toFile();
        PythonDict record = new PythonDict();
        record.put("level", 3);
        GameHost.keepReturningPlayer(device, "500029", record);
        System.setProperty("host.device", device.getPath());
        try {
            System.setProperty("slot.server.refuse", "themes/theme29.zip");
            try {
                refusedDownload();
            } finally {
                System.clearProperty("slot.server.refuse");
            }
            System.setProperty("ddna.engage.resources", "resources_B");
            try {
                downloadAndOpen();
            } finally {
                System.clearProperty("ddna.engage.resources");
            }
            enterInstalled();
        } finally {
            System.clearProperty("host.device");
            System.clearProperty("slot.server.data");
        }
    }

    /** On a new device the tile shows its download state; a refused download shows the download notice. */
    private static void refusedDownload() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertTrue(host.describe(), host.framesUntil(300, () -> downloadBadgeShown(host)));
            assertFalse("installed".equals(ThemeStore.instance.states[29]));
            assertNotNull(host.describe(), host.tap("tile29"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("text1")
                    && ((Label) host.find("text1")).getText().toString().equals("DOWNLOAD FAILED")));
            assertTrue(host.server.getRequestLog().contains(ZIP + " 503"));
            assertEquals(LOBBY, host.screen().getClass().getName());
            assertTrue(host.describe(), downloadBadgeShown(host));
        } finally {
            host.stop();
        }
    }

    /** The stored A/B value names variant B; a tap downloads with its progress on the tile, installs and opens. */
    private static void downloadAndOpen() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.framesUntil(300, () -> progressBar(host) != null));
            // The bar notes each frame whether it shows: the download may end within the tap's own frames.
            boolean[] progressShown = new boolean[1];
            ProgressBarWidget bar = progressBar(host);
            bar.addAction(Actions.forever(Actions.run(() -> progressShown[0] |= host.shown(bar))));
            assertNotNull(host.describe(), host.tap("tile29"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(SETTLE)));
            assertTrue(host.server.getRequestLog().contains(ZIP + " 200"));
            assertTrue("the tile showed the download's progress", progressShown[0]);
            assertEquals("installed", ThemeStore.instance.states[29]);
            assertTrue(Gdx.files.local("themes/settle/settle001.txt").exists());
            // The stored A/B value 1 (variant B) swapped theme29B.json (its faster reels) in as theme29.json.
            assertEquals(1, SlotGameState.instance.themeVersion);
            assertEquals(3.0f, SlotGameState.instance.themeData.speedStandard, 0f);
            assertTrue(Gdx.files.local("themes/theme29A.json").exists());
        } finally {
            host.stop();
        }
    }

    /** A later start finds the theme installed and enters without a download; an expired install downloads again. */
    private static void enterInstalled() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            assertTrue(host.describe(), host.framesUntil(60, () -> progressBar(host) != null && !downloadBadgeShown(host)));
            assertNotNull(host.describe(), host.tap("tile29"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(SETTLE)));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            assertFalse(host.server.getRequestLog().stream().anyMatch(line -> line.startsWith(ZIP)));

            // An install whose md5 the list no longer names has expired: the tap downloads the theme again.
            assertTrue(host.describe(), host.framesUntil(900, () -> host.find("BackUp").isTouchable() && host.find("top").getActions().isEmpty()));
            host.back();
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            AssetDownloader.saveTheme(29, "0");
            assertNotNull(host.describe(), host.tap("tile29"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(SETTLE)));
            assertTrue(host.server.getRequestLog().contains(ZIP + " 200"));
            assertEquals(StreamUtils2.getFileMd5("theme29"), AssetDownloader.loadTheme(29));
        } finally {
            host.stop();
        }
    }

    /** Whether theme 29's tile shows its download badge (the theme is not installed). */
    private static boolean downloadBadgeShown(GameHost host) {
        Actor tile = host.find("tile29");
        if (!(tile instanceof Group)) return false;
        for (Actor child : ((Group) tile).getChildren()) {
            if (child.getClass() == SpineActor.class && host.shown(child)) return true;
        }
        return false;
    }

    /** Theme 29's tile's download progress bar, once the tile shows its download state. */
    private static ProgressBarWidget progressBar(GameHost host) {
        Actor tile = host.find("tile29");
        if (!(tile instanceof Group)) return null;
        for (Actor child : ((Group) tile).getChildren()) {
            if (child instanceof ProgressBarWidget) return (ProgressBarWidget) child;
        }
        return null;
    }
}
