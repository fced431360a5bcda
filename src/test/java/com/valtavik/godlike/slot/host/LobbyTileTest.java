/*
 * Registers a guest, collects the login reward, and then scans the slot list for the first
 * unlocked and the first locked playable game against the profile's level. A locked tile, if one
 * exists, must leave the game in the lobby with no themeenter request. An unlocked tile must reach
 * the theme loading screen with themeenter answered 200.
 */
package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.StreamUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lobby works: a locked tile (if the slot list has one) stays in the lobby; an unlocked tile enters its theme. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LobbyTileTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String THEME_LOADING = "com.valtavik.godlike.slot.background.bonus.LoadingScreen";

    @Test
    public void tilesEnterOnlyUnlockedThemes() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertTrue(host.describe(), host.collectLoginReward());
            // Each variable keeps the first matching game in list order, because later matches are
            // ignored once it is set.
            DataSlotGame unlocked = null, locked = null;
            for (DataSlotGame game : StreamUtils2.slotGames) {
                if (game.isFix == 1 || game.isFix == 2) continue; // under renovation or coming soon: no theme
                // The comparison is inclusive. For a level 1 player, a game with unlocklevel 1
                // counts as unlocked and one with unlocklevel 3 counts as locked.
                if (game.unlocklevel <= PlayerProfile.getInstance().getLevel()) unlocked = unlocked == null ? game : unlocked;
                else locked = locked == null ? game : locked;
            }
            // The locked branch is optional, because a slot list with no locked playable game
            // skips it.
            if (locked != null) { // data/slotlist.json locks theme 29 below level 3
                assertNotNull(host.describe(), host.tap("tile" + locked.id));
                // With nothing to wait for, a fixed 60 frames gives a wrongly entered theme time
                // to show up before the screen is checked.
                host.frames(60);
                assertEquals(host.describe(), LOBBY, host.screen().getClass().getName());
                assertFalse(host.describe(), host.server.getRequestLog().contains("themeenter 200"));
            }
            // The message names the cause if every playable game is above the player's level.
            assertNotNull("no unlocked game in the slot list", unlocked);
            assertNotNull(host.describe(), host.tap("tile" + unlocked.id));
            // The target is the bonus LoadingScreen, not the theme itself, so the test ends before
            // the theme finishes loading.
            assertTrue(host.describe(), host.framesUntil(300, () -> host.screen().getClass().getName().equals(THEME_LOADING)
                    && host.server.getRequestLog().contains("themeenter 200")));
        } finally {
            host.stop();
        }
    }
}
