package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.valtavik.godlike.slot.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The player overview from the lobby's head photo: its profile tab shows the player and its footer opens the terms and
 * privacy pages; the edit dialog (from the profile's edit button) saves a picked head portrait, which the top bar and
 * the profile keep on the next opening, and a new name, which the server takes (change_name) and the profile shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PlayerOverviewTest {
    @Test
    public void profileEditsPortraitAndName() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertTrue(host.describe(), host.collectLoginReward());
            openOverview(host);
            String guest = ((Label) host.find("textName")).getText().toString();
            assertTrue(host.describe(), guest.startsWith("Guest") && host.shown("playerInfoGroup"));
            // The player's ID, as the guest's name and the settings carry it.
            assertEquals("[#ffa200]ID:[] " + guest.substring(5), ((Label) host.find("textId")).getText().toString());
            // The profile's footer: terms of service and privacy policy pages.
            for (String[] link : new String[][] {{"text1", "slots-terms"}, {"text3", "slots-policy"}}) {
                assertNotNull(host.describe(), host.tap(link[0]));
                Intent page = shadowOf(host.activity).getNextStartedActivity();
                assertTrue(String.valueOf(page), page != null && String.valueOf(page.getData()).contains(link[1]));
            }

            // A built-in portrait: picked, saved, shown by the top bar.
            Group edit = openEdit(host);
            assertNotNull(host.describe(), host.tap("head3"));
            assertNotNull(host.describe(), host.tap("buttonSave"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.find("dialogPlayerInfoEdit") == null));
            assertEquals("3", portrait(host.find("headPhotoUp")));

            // A new name: the edit button opens the name field, the keyboard types, save sends it.
            edit = openEdit(host);
            assertNotNull(host.describe(), host.tap(edit.findActor("buttonEdit")));
            TextField field = null;
            for (Actor actor : edit.getChildren()) if (actor instanceof TextField) field = (TextField) actor;
            assertTrue(host.describe(), field != null && field.isVisible() && field.getStage().getKeyboardFocus() == field);
            for (char c : "Sunny".toCharArray()) field.getStage().keyTyped(c);
            host.frames(3);
            assertNotNull(host.describe(), host.tap("buttonSave"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogPlayerInfoEdit") == null
                    && host.server.getRequestLog().contains("change_name 200")));
            assertEquals("Sunny", ((Label) host.find("textName")).getText().toString());

            // Closed and opened again: the profile keeps the portrait and the name.
            assertNotNull(host.describe(), host.tap("closeGroup"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.find("dialogPlayerOverview") == null));
            openOverview(host);
            host.frames(10);
            assertEquals("Sunny", ((Label) host.find("textName")).getText().toString());
            assertEquals("3", portrait(host.find("headPortrait")));
            assertEquals("3", portrait(host.find("headPhotoUp")));
        } finally {
            host.stop();
        }
    }

    private static void openOverview(GameHost host) throws InterruptedException {
        assertNotNull(host.describe(), host.tap("headPhotoUp"));
        assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogPlayerOverview") != null));
        host.frames(60);
    }

    private static Group openEdit(GameHost host) throws InterruptedException {
        assertNotNull(host.describe(), host.tap("buttonEdit"));
        assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogPlayerInfoEdit") != null));
        host.frames(60);
        return (Group) host.find("dialogPlayerInfoEdit");
    }

    /** The number of the built-in head portrait an image shows. */
    private static String portrait(Actor image) {
        TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion();
        return region.name.substring(region.name.lastIndexOf('/') + 1);
    }
}
