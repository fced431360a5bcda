/*
 * Fills static spine paths and layout offsets for the settle theme when it is installed as the
 * AssetMap instance and loaded. Each path is the theme base path plus a file under spines/.
 * Besides paths named like those in NormalAssetPaths, it adds two explode spines read by the
 * SettleReelBoard constructor, a lightUpPath, and bottom and top offsets.
 */
package com.valtavik.godlike.slot.game.settle;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.board2.BonusDialogProvider;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class SettleAssetPaths extends BonusDialogProvider {

    public static String beautyExplodePath;
    public static String wildExplodePath;
    public static String lightUpPath;
    public static String xiaochuPath;
    public static String freeSpinSmallPath;
    public static String freeSpinBigPath;
    public static String freeSpinBigAtlasPath;
    public static String freeSpinButtonPath;
    public static float reelOffset, spinOffset, bonusOffset, expandOffset, bottomOffset, topOffset;

    @Override
    public void load(ThemeData theme, AssetManager manger) {
        // The base load runs first, then every static declared here is reassigned, so loading
        // again with another theme replaces them all.
        super.load(theme, manger);
        xiaochuPath = theme.path + "spines/putong_xiaochu.json";

        freeSpinSmallPath = theme.path + "spines/jiesuan_small.json";
        freeSpinBigPath = theme.path + "spines/jiesuan_big.json";
        freeSpinBigAtlasPath = theme.path + "spines/jiesuan_big.atlas";
        freeSpinButtonPath = theme.path + "spines/jiesuan_anniu.json";

        beautyExplodePath = theme.path + "spines/meirenyu_xiaochu.json";
        wildExplodePath = theme.path + "spines/wild_xiaochu.json";
        lightUpPath= theme.path + "spines/lightup.json";

        reelOffset = -7;
        spinOffset = -8;
        bonusOffset = 0;
        expandOffset = 0;
        bottomOffset = 0;
        topOffset = -4;
    }
}
