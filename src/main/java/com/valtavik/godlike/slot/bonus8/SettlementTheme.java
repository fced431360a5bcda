/*
 * Loads the assets for the settlement and small-game theme. It stores the theme's spine, font and
 * particle paths in static fields, then sets drawing flags on the symbol pictures by id. Pictures
 * handed out later get label offsets that depend on the current BonusLayout.bonusLevel, and actor
 * arrays are scaled before they are returned.
 */
package com.valtavik.godlike.slot.bonus8;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

import java.util.Iterator;

public class SettlementTheme extends AssetMap {
    /**
     * These static paths are empty until load runs and are overwritten each time it does, so any
     * code reading them must run after load.
     */
    public static String jiesuanBigAtlasPath;
    public static String jiesuanBigPath;
    public static String jiesuanAnniuPath;
    public static String jiesuanJackpotPath;
    public static String zhuanchangPath;
    public static String specialKPath;

    public static String icon0cPath;
    public static String particlePath;
    public static String bonusFankuiPath;
    public static String fontImpact115Path;
    public static String text2Path;


    @Override
    public void load(ThemeData themeData, AssetManager manager) {
        // The parent load runs first, so the theme's pics list and manager are already populated
        // before the loop below changes flags on them.
        super.load(themeData, manager);
        jiesuanBigPath = themeData.path + "spines/jiesuan_big.json";
        jiesuanJackpotPath = themeData.path + "spines/jiesuan_jackpot.json";
        jiesuanBigAtlasPath = themeData.path + "spines/jiesuan_big.atlas";
        jiesuanAnniuPath = themeData.path + "spines/jiesuan_anniu.json";
        fontImpact115Path = themeData.path + "fonts/Impact_115-ZSH.fnt";
        text2Path = themeData.path + "text2.json";
        zhuanchangPath = themeData.path + "spines/zhuanchang.json";
        particlePath = themeData.path + "particle/zclizi";

        icon0cPath = themeData.path + "spines/icon0c.json";
        String image_plist = themeData.path + "image.plist";
        specialKPath = themeData.path + "spines/special_k.json";
        bonusFankuiPath = themeData.path + "spines/bonus_fankui.json";
        // Called after all static paths are assigned, so anything it reads from them sees values
        // for the current theme.
        BonusGame.create();

        PicData pic;
        for (Iterator<PicData> i = themeData.pics.iterator(); i.hasNext(); ) {
            pic = i.next();
            // Bonus ids 13 to 30 get all five additive and layering flags.
            if (isBonus(pic.id)) {
                pic.spinAdditive = true;
                pic.drawAboveMask = true;
                pic.drawOnSecondLayer = true;
                pic.labelAdditive = true;
                pic.labelIsAddSpine = true;
            } else if ((pic.id < 1 || pic.id > 5) && pic.id != 101 && pic.id != 102) {
                // other symbols keep their defaults
            } else {
                pic.drawOnSecondLayer = true;
            }
        }
        // Stored in the inherited font field, using a different font file from the one whose path
        // is kept in fontImpact115Path.
        this.font = themeData.getBitmapFont(themeData.path + "fonts/Impact_48-ZSH.fnt");
    }

    @Override
    public boolean isBonus(int i) {
        // Inclusive range, so 18 ids, 13 through 30, count as bonus.
        return i >= 13 && i <= 30;
    }

    @Override
    public SkeletonContext[] getActors(int i) {
        // The scale is applied in place to each context, and the same array from the parent is
        // returned.
        SkeletonContext[] actors = super.getActors(i);
        for (SkeletonContext context : actors) {
            context.applyScale();
        }
        return actors;
    }

    @Override
    public boolean getActor() {
        return false;
    }


    @Override
    public PicData getPic(int i) {
        // The returned PicData is changed on every call, so label fields reflect the bonus level
        // at the moment of the most recent getPic.
        PicData pic = super.getPic(i);
        // Level 1 uses a smaller label drop and leaves labelX alone. Any other level moves the
        // label lower, by -54 instead of -42, and also sets labelX.
        if (BonusLayout.bonusLevel == 1) {
            pic.labelOffsetY = -42.0f;
            pic.labelY = -43.0f;
        } else {
            pic.labelOffsetY = -54.0f;
            pic.labelX = 0.4f;
            pic.labelY = -53.7f;
        }
        return pic;
    }


    @Override
    public FreeSpinDialog createEndDialog() {
        return null;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        return null;
    }
}
