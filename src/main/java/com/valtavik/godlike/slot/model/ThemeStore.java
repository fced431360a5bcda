/*
 * Keeps each theme's state, total size, download size and checksum in the "SlotHero-Theme"
 * preferences, indexed by theme numbers 1 to 999. The constructor reads all of them into arrays.
 * unlock and setState write through to preferences and flush. loadTheme deletes a theme's local
 * files and then unlocks it. init creates the shared instance.
 */
package com.valtavik.godlike.slot.model;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.FileInfo;
import com.badlogic.gdx.Gdx;

import java.util.HashMap;

public class ThemeStore extends PrefsBase {
    public static ThemeStore instance;
    public String[] states;
    public long[] totalSizes;
    public long[] downloadSizes;
    public String[] md5s;
    public HashMap<String, HashMap<String, FileInfo>> themeFiles;
    int maxThemes = 1000;

    public ThemeStore() {
        super("SlotHero-Theme");
        states = new String[maxThemes];
        totalSizes = new long[maxThemes];
        downloadSizes = new long[maxThemes];
        md5s = new String[maxThemes];
        int[] starts = new int[maxThemes];
        themeFiles = new HashMap<String, HashMap<String, FileInfo>>();
        // Index 0 is never read, so states[0] and md5s[0] stay null. A missing key defaults to
        // "unlocked", to size 0, or to an empty checksum.
        for (int i = 1; i < maxThemes; i++) {
            states[i] = getString("state-" + i, "unlocked");
            totalSizes[i] = getLong("totalsize-" + i, 0);
            downloadSizes[i] = getLong("downloadsize-" + i, 0);
            md5s[i] = getString("md5-" + i, "");
            HashMap<String, FileInfo> map = new HashMap<String, FileInfo>();
            themeFiles.put("theme" + i, map);
        }
    }

    public static void init() {
        ThemeStore.instance = new ThemeStore();
    }

    /**
     * Unlike setState, this has no range check, so an index outside 0 to 999 throws
     * ArrayIndexOutOfBoundsException. The download size and checksum are left unchanged.
     */
    public void unlock(int i) {
        states[i] = "unlocked";
        putString("state-" + i, states[i]);
        totalSizes[i] = 0;
        putLong("totalsize-" + i, 0);
        save();
    }

    public void setState(int index, String state) {
        // Indexes out of range are ignored without any write.
        if (index >= 0 && index < maxThemes) {
            states[index] = state;
            putString("state-" + index, state);
            save();
        }
    }

    // Removes the theme's local files and resets its stored state.
    public void loadTheme(int i, String name) {
        // A blank name falls back to the directory "theme" plus the index.
        String targetName = SlotUtils.isBlank(name) ? "theme" + i : name;
        Gdx.files.local("themes/" + targetName).deleteDirectory();
        Gdx.files.local("themes/theme" + i + ".json").delete();
        Gdx.files.local("themes/theme" + i + "netlist.json").delete();
        unlock(i);
    }


}
