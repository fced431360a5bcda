package com.valtavik.godlike.slot.ui.dialog.level;

import com.valtavik.godlike.slot.model.PlayerProfile;

/**
 * Level questions asked by the top bar.
 */
public class LevelConfig {
    private static LevelConfig instance;

    public static LevelConfig getInstance() {
        if (instance == null) {
            instance = new LevelConfig();
        }
        return instance;
    }

    /**
     * The top level of the level table needs no exp to go on. Before the player's level data is
     * loaded the answer is false.
     */
    public boolean isMaxLevel() {
        PlayerProfile profile = PlayerProfile.getInstance();
        if (profile == null || profile.levelData == null) {
            return false;
        }
        return profile.getExpToNext() <= 0;
    }
}
