/*
 * Resolves sound effects through AssetLoader, from a theme's manager or the shared default, and
 * plays them at the shared volume when the sound preference is on. Playing checks the preference
 * first, then fetches the sound, then plays it once or loops it.
 */
package com.valtavik.godlike.slot.audio;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.audio.Sound;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Loads, plays and stops sound effects.
 */
public class SoundPlayer {

    /**
     * Applied to every play and loop started from this class.
     */
    public static float volume = 1.0F;

    public static Sound loadSound(String url) {
        return loadSoundWithTheme(url, null);
    }

    public static void stopSound(String url) {
        stopSoundWithTheme(url, null);
    }

    public static Sound getSound(String url) {
        return getSoundWithTheme(url, (ThemeData) null);
    }

    public static Sound loadSoundWithTheme(String url, ThemeData d) {
        // Plays the sound once when sound is enabled and returns it; returns null when sound is
        // off.
        return d == null ? playSoundFromManager(url, null, false) : playSoundFromManager(url, d.getManager(), false);
    }

    public static void stopSoundWithTheme(String url, ThemeData d) {
        // Only a sound already loaded under url is stopped, which stops every playing instance of
        // it; any exception is printed and swallowed.
        AssetManager manager;
        if (d == null) {
            manager = app.gfx.loader.AssetLoader.getManager();
        } else {
            manager = d.getManager();
        }

        try {
            if (!SlotUtils.isBlank(url) && manager.isLoaded(url)) {
                manager.get(url, Sound.class).stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Sound getSoundWithTheme(String url, ThemeData d) {
        return d == null ? getSoundFromManager(url, null) : getSoundFromManager(url, d.getManager());
    }

    public static Sound getSoundFromManager(String url, AssetManager manager) {
        // A blank url gives null; any other url is loaded on demand.
        if (SlotUtils.isBlank(url)) {
            return null;
        } else {
            if (manager != null) {
                // The result of this query is not used.
                manager.isLoaded(url);
            }

            return manager == null ? AssetLoader.load(url, Sound.class) : AssetLoader.load(url, manager, Sound.class);
        }
    }

    public static Sound playSound(String path, boolean loop) {
        return playSoundFromManager(path, null, loop);
    }

    public static Sound playSoundFromManager(String path, AssetManager manager, boolean loop) {
        // With sound turned off nothing is loaded and null is returned.
        if (!PlayerPrefs.instance.isStateSound()) {
            return null;
        }
        Sound sound = getSoundFromManager(path, manager);
        if (sound != null) {
            if (loop) {
                sound.loop(volume);
            } else {
                sound.play(volume);
            }
        }
        return sound;
    }
}
