package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Facebook from the lobby: a returning player past level 15 gets the fan page notice (DialogManager 12) after the login
 * reward, whose button opens the page and closes it, once; the profile's connect button closes the player overview and
 * starts the Facebook sign-in, whose stand-in answers as a logged-out user who cancels, and the failure notice shows and
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class FacebookTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";

    @Test
    public void fanPageNoticeAndProfileConnect() throws Exception {
        File device = Files.createTempDirectory("facebook").toFile();
        PythonDict record = new PythonDict();
        record.put("level", 20);
        GameHost.keepReturningPlayer(device, "500005", record);
        System.setProperty("host.device", device.getPath());
        try {
            GameHost host = GameHost.start(AndroidLauncher.class);
            try {
                assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
                assertTrue(host.describe(), host.collectLoginReward());
                // The fan page notice: its green button opens the page and closes the notice.
                assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("dialogToHome")));
                host.frames(60);
                Actor learnMore = null;
                for (Actor actor : ((Group) host.find("dialogToHome")).getChildren()) if (actor instanceof SpineActor2) learnMore = actor;
                assertNotNull(host.describe(), host.tap(learnMore));
                Intent page = shadowOf(host.activity).getNextStartedActivity();
                assertTrue(String.valueOf(page), page != null && Intent.ACTION_VIEW.equals(page.getAction())
                        && String.valueOf(page.getData()).startsWith("fb://page/"));
                assertTrue(host.describe(), host.framesUntil(120, () -> host.find("dialogToHome") == null));
                assertTrue(PlayerPrefs.instance.getBoolean("toFacebookHomeFirst", false));

                // The profile's connect button: the overview closes, the sign-in is cancelled, the notice shows.
                assertNotNull(host.describe(), host.tap("headPhotoUp"));
                assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogPlayerOverview") != null));
                host.frames(60);
                assertNotNull(host.describe(), host.tap("buttonFacebook"));
                assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogPlayerOverview") == null && host.shown("NoticeBoard")));
                host.frames(60);
                assertEquals("CONNECTION FAILED", ((Label) host.find("text1")).getText().toString());
                assertNotNull(host.describe(), host.tap("anniu"));
                assertTrue(host.describe(), host.framesUntil(120, () -> host.find("NoticeBoard") == null));
            } finally {
                host.stop();
            }
        } finally {
            System.clearProperty("host.device");
        }
    }
}
