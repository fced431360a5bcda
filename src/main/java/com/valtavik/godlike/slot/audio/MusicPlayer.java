/*
 * Keeps one current track and at most one parked track in shared static fields and changes them on
 * each play, switch, resume or stop. switchMusic and switchMusicFromManager stop or pause the
 * current track before starting the new one, parking it in pausedMusic when asked, and
 * resumePaused swaps the parked track back in. Volume follows the music preference: applyVolume
 * sets full or zero volume and needs currentMusic set, so callers assign the track first. Tracks
 * come from AssetLoader, through a theme's manager or the shared default.
 */
package com.valtavik.godlike.slot.audio;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.audio.Music;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Plays background music and keeps track of the current and the paused track.
 */
public class MusicPlayer {

    /**
     * Track most recently started; null after stop or stopAll.
     */
    public static Music currentMusic;
    /**
     * Track set aside by a pausing switch, waiting for resumePaused.
     */
    public static Music pausedMusic;

    /**
     * Stops and forgets only the current track; a paused track is kept.
     */
    public static void stop() {
        if (currentMusic != null) {
            currentMusic.stop();
            currentMusic = null;
        }
    }

    public static void mute() {
        // Sets the volume directly, without consulting the music preference.
        if (currentMusic != null) {
            currentMusic.setVolume(0.0F);
        }
    }

    public static void unmute() {
        if (currentMusic != null) {
            currentMusic.setVolume(1.0F);
        }
    }

    public static Music loadMusic(String url, ThemeData d) {
        return d == null ? AssetLoader.load(url, Music.class) : AssetLoader.load(url, d.getManager(), Music.class);
    }

    public static Music resumePaused() {
        // Any current track is stopped, not paused, before the parked one resumes; with nothing
        // parked, the current track is returned unchanged.
        if (pausedMusic != null) {
            if (currentMusic != null) {
                currentMusic.stop();
            }

            currentMusic = pausedMusic;
            pausedMusic = null;
            applyVolume();
            currentMusic.play();
        }

        return currentMusic;
    }

    public static void applyVolume() {
        // Only full or zero volume is set here; partial levels come from setMusicVolume or
        // fadeMusicVolume.
        if (!PlayerPrefs.instance.isStateMusic()) {
            currentMusic.setVolume(0.0F);
        } else {
            currentMusic.setVolume(1.0F);
        }
    }

    public static Music loadMusicFromManager(String path, AssetManager manager) {
        return AssetLoader.load(path, manager, Music.class);
    }

    public static Music playMusic(String path, ThemeData theme, boolean loop) {
        return switchMusic(path, theme, loop, false);
    }

    public static Music playIntroThenLoop(String introPath, String loopPath, ThemeData d) {
        // Both tracks are loaded before the current one is stopped; if either path is null nothing
        // changes and null is returned. The intro is returned, and when it completes currentMusic
        // becomes the looping track.
        if (introPath != null && loopPath != null) {
            final Music introMusic = loadMusic(introPath, d);
            final Music loopMusic = loadMusic(loopPath, d);

            if (currentMusic != null) {
                currentMusic.stop();
            }

            currentMusic = introMusic;
            currentMusic.setLooping(false);
            applyVolume();
            currentMusic.play();
            // When the intro ends, the loop track takes over.
            currentMusic.setOnCompletionListener(new Music.OnCompletionListener() {
                @Override
                public void onCompletion(Music finished) {
                    currentMusic = loopMusic;
                    currentMusic.setLooping(true);
                    MusicPlayer.applyVolume();
                    currentMusic.play();
                }
            });
            return currentMusic;
        } else {
            return null;
        }
    }

    /**
     * When pauseCurrent is set, the current track is kept for resumePaused() and
     * paused instead of stopped.
     */
    public static Music switchMusic(String url, ThemeData theme, boolean loop, boolean pauseCurrent) {
        // The current track is parked even when url turns out to be null; it then keeps playing
        // and null is returned.
        if (pauseCurrent) {
            pausedMusic = currentMusic;
        }

        if (url == null) {
            return null;
        } else {
            Music name = loadMusic(url, theme);
            // If the loader hands back the same Music object that is playing, it is neither
            // stopped nor paused, only given the new looping flag and played again.
            if (currentMusic != null && !currentMusic.equals(name)) {
                if (pauseCurrent) {
                    pausedMusic.pause();
                } else {
                    currentMusic.stop();
                }
            }

            currentMusic = name;
            currentMusic.setLooping(loop);
            applyVolume();
            currentMusic.play();
            return currentMusic;
        }
    }

    public static Music switchMusicFromManager(String url, boolean loop, boolean pauseCurrent, AssetManager manager) {
        // Same steps as switchMusic, with the track loaded from the given manager, where null
        // means the shared default.
        if (pauseCurrent) {
            pausedMusic = currentMusic;
        }

        if (url == null) {
            return null;
        } else {
            Music name = loadMusicFromManager(url, manager);
            if (currentMusic != null && !currentMusic.equals(name)) {
                if (pauseCurrent) {
                    pausedMusic.pause();
                } else {
                    currentMusic.stop();
                }
            }

            currentMusic = name;
            currentMusic.setLooping(loop);
            applyVolume();
            currentMusic.play();
            return currentMusic;
        }
    }

    public static void stopAll() {
        if (currentMusic != null) {
            currentMusic.stop();
        }

        if (pausedMusic != null) {
            pausedMusic.stop();
        }

        currentMusic = null;
        pausedMusic = null;
    }

    public static void setMusicVolume(float v) {
        // Ignored when nothing is playing or music is turned off in the preferences.
        if (currentMusic == null) {
            return;
        }

        if (PlayerPrefs.instance.isStateMusic()) {
            currentMusic.setVolume(v);
        }
    }

    public static void fadeMusicVolume(float volume, float targetVolume) {
        // Negative targets clamp to zero, e.g. -0.3 becomes 0. Below full volume, the first
        // argument is passed to EventBus.sendMessageTimed with "musicvolume1"; at 1.0 or more
        // nothing is sent.
        if ((double) targetVolume < 0.0D) {
            targetVolume = 0.0F;
        }

        if (currentMusic != null) {
            if (PlayerPrefs.instance.isStateMusic()) {
                currentMusic.setVolume(targetVolume);
                if ((double) targetVolume < 1.0D) {
                    EventBus.sendMessageTimed(volume, "musicvolume1");
                }
            }

        }
    }
}
