/*
 * Fills static spine file paths and layout offsets for the normal theme when it is installed as
 * the AssetMap instance and loaded. Each path is the theme's base path plus a fixed file under
 * spines/. Other classes read these statics, for example ReelSpineLayer reads frameSpinePath, so
 * they stay null until load runs.
 */
package com.valtavik.godlike.slot.game.normal;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.board2.BonusDialogProvider;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class NormalAssetPaths extends BonusDialogProvider {
    public static String frameSpinePath;
    public static String xiaochuPath;
    public static String freeSpinSmallPath;
    public static String freeSpinBigPath;
    public static String freeSpinBigAtlasPath;
    public static String freeSpinButtonPath;
    public static float reelOffset, spinOffset, bonusOffset, expandOffset;

    @Override
    public void load(ThemeData theme, AssetManager manger) {
        // The base load runs first, then every static here is reassigned, so loading again with
        // another theme replaces them all.
        super.load(theme, manger);
        xiaochuPath = theme.path + "spines/xiaochu.json";
        freeSpinSmallPath = theme.path + "spines/freespin_small.json";
        freeSpinBigPath = theme.path + "spines/freespin_big.json";
        freeSpinBigAtlasPath = theme.path + "spines/freespin_big.atlas";
        freeSpinButtonPath = theme.path + "spines/freespin_anniu.json";

        frameSpinePath = theme.path + "spines/xiaokuang.json";

        reelOffset = 0;
        spinOffset = 20;
        bonusOffset = 0;
        expandOffset = 30;
    }
}
