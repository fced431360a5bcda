/*
 * Sets the bonus theme's asset paths and symbol drawing flags on each load. After the parent's
 * load it overrides the row count and mode animation names, fills static path fields from
 * theme.path so other classes can read them without a loader instance, and prepares the label
 * font. It then marks scatter, bonus and special symbols to draw on the second layer and registers
 * texture regions under negative keys. The static fields keep the most recently loaded theme's
 * paths and are null until load runs.
 */
package com.valtavik.godlike.slot.bonus.reels;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.game.freespin.FreeSpinMode;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BonusThemeLoader extends FreeSpinMode {
    public static String anniuSpine;
    public static String bigFontPath;
    public static String dialogBellSpine;
    public static String npc1Spine;
    public static String npc2Spine;
    public static String icon13Spine2;
    public static String icon13Atlas;
    public static String icon13Spine4;
    public static String ldjsSpine;
    public static String yxcsqSpine;
    public static String lingdangParticles;
    public static String loveParticles;
    public static String caidaiParticles;
    public static String loveHitSpine;
    public static String selectSpine;
    public static String selectMaoSpine;
    public static String font51Path;
    public static String zzsSpine;
    public static String labelFontPath;

    @Override
    public void load(ThemeData theme, AssetManager stage) {
        super.load(theme, stage);

        // These are assigned after super.load, so they replace any values the parent set for the
        // same fields.
        rowCount = 10;
        defaultModeName = theme.path + "spines/freegametc_small.json";
        freeModeName = theme.path + "spines/freegametc_big.json";
        bonusModeName = theme.path + "spines/freegametc_big2.json";
        modeLabel = theme.path + "spines/freegametc_big2.atlas";

        anniuSpine = theme.path + "spines/freegametc_anniu.json";
        modeNameDefault = theme.path + "spines/jackpottc.json";
        bigFontPath = theme.path + "fonts/LuckiestGuy_125-export.fnt";

        dialogBellSpine = theme.path + "dialogBell.json";

        npc1Spine = theme.path + "spines/npc1.json";
        npc2Spine = theme.path + "spines/npc2.json";
        icon13Spine2 = theme.path + "spines/icon13_2.json";
        icon13Atlas = theme.path + "spines/icon13_1.atlas";
        icon13Spine4 = theme.path + "spines/icon13_4.json";
        ldjsSpine = theme.path + "spines/ldjs.json";
        yxcsqSpine = theme.path + "spines/yxcsq.json";
        bonusStartName = theme.path + "spines/zhuanchang.json";

        lingdangParticles = theme.path + "particles/lingdang_lizi";
        loveParticles = theme.path + "particles/love_lizi";
        caidaiParticles = theme.path + "particles/caidaiz_lizi";

        loveHitSpine = theme.path + "spines/love_hit.json";
        selectSpine = theme.path + "spines/select.json";
        selectMaoSpine = theme.path + "spines/select_mao.json";
        font51Path = theme.path + "fonts/LuckiestGuy_51-export.fnt";
        zzsSpine = theme.path + "spines/zzs.json";

        labelFontPath = theme.path + "fonts/LuckiestGuy_50-export.fnt";
        // With integer positions off, glyphs can sit at fractional coordinates, which matters when
        // reels are drawn at half scale. A zero ascent with capHeight equal to lineHeight changes
        // the vertical metrics that BitmapFont uses to place text.
        font = theme.getBitmapFont(labelFontPath);
        font.setUseIntegerPositions(false);
        font.getData().ascent = 0;
        font.getData().capHeight = font.getData().lineHeight;

        for (int i = 0; i < theme.pics.size; i++) {
            PicData pic = theme.pics.get(i);
            // Scatter, bonus and special symbols draw on the second layer and stay on top. A
            // scatter also gets an additive label and loses the always-upper flag, and that branch
            // wins even when the id also counts as bonus or special.
            if (isScatter(pic.id) || isBonusSymbol(pic.id) || isSpecialSymbol(pic.id)) {
                pic.drawOnSecondLayer = true;
                pic.isAlwaysUpper = true;
                if (isScatter(pic.id)) {
                    pic.labelAdditive = true;
                    pic.isAlwaysUpper = false;
                }
            }
        }

        // Keys -9 to -13 and -1 to -3 are the same negative values that ReelSymbolStyler.place
        // asks AssetMap.getRegion for. For example, -10 comes from an id ending in 10, and -2
        // comes from a type code ending in 2.
        regions.put(-9, theme.findRegionCommonAtlas(theme.path + "reels/mul9.png"));
        regions.put(-10, theme.findRegionCommonAtlas(theme.path + "reels/mul10.png"));
        regions.put(-11, theme.findRegionCommonAtlas(theme.path + "reels/mul11.png"));
        regions.put(-12, theme.findRegionCommonAtlas(theme.path + "reels/mul12.png"));
        regions.put(-13, theme.findRegionCommonAtlas(theme.path + "reels/mul13.png"));

        regions.put(-1, theme.findRegionCommonAtlas(theme.path + "reels/1.png"));
        regions.put(-2, theme.findRegionCommonAtlas(theme.path + "reels/2.png"));
        regions.put(-3, theme.findRegionCommonAtlas(theme.path + "reels/3.png"));
    }


}
