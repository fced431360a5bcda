/*
 * Registers a guest, collects the login reward, then drives the top bar's settings menu twice
 * through one GameHost, waiting for each menu or dialog to appear before tapping into it. The
 * first pass checks the music toggle against both the in-memory PlayerPrefs and the stored
 * preferences, and checks that terms started a view intent. The second pass opens about us from a
 * freshly opened menu.
 */
package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The top bar's settings menu: the settings dialog's music toggle flips its stored pref, terms open a link, it closes; about us opens and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class SettingsTest {

    @Test
    public void settingsMenuEntriesOpenAndClose() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertTrue(host.describe(), host.collectLoginReward());

            // SettingUp is the top bar's button that opens the menu checked for as settingMenu1.
            assertNotNull(host.describe(), host.tap("SettingUp"));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.shown("settingMenu1")));
            host.frames(60); // the menu takes touches once it has slid in
            assertNotNull(host.describe(), host.tap("set"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("musicOn")));
            host.frames(60); // the dialog takes touches once it has popped in
            // The current value is read first, so the assertions hold whichever way the pref
            // starts.
            boolean music = PlayerPrefs.instance.isStateMusic();
            assertNotNull(host.describe(), host.tap("musicOn"));
            assertEquals(!music, PlayerPrefs.instance.isStateMusic());
            // The file-backed value must flip as well; if the key were missing, getBoolean would
            // return the old value and the assertion would fail.
            assertEquals(!music, Gdx.app.getPreferences("slot_hero.prefs").getBoolean("stateMusic", music));
            assertNotNull(host.describe(), host.tap("termsBt"));
            host.frames(10);
            // Robolectric's shadow hands back the intent the terms button started, or null if none
            // was started.
            Intent terms = shadowOf(host.activity).getNextStartedActivity();
            assertTrue(String.valueOf(terms), terms != null && Intent.ACTION_VIEW.equals(terms.getAction()));
            assertNotNull(host.describe(), host.tap("clostBt"));
            // The dialog counts as closed once its groupScroll actor is gone from the stage.
            assertTrue(host.describe(), host.framesUntil(120, () -> host.find("groupScroll") == null));

            // The menu is opened again for its about entry, with the same wait before tapping.
            assertNotNull(host.describe(), host.tap("SettingUp"));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.shown("settingMenu1")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("about"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("aboutUs")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("closeBt"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.find("aboutUs") == null));
        } finally {
            host.stop();
        }
    }
}
