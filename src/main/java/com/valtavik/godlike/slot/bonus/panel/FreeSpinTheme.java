/*
 * Configures a free-spin theme for the slot. On load it builds each asset path from the theme's
 * base path into public static fields that other classes read, scales the font, and flags symbol
 * pictures for layered or additive drawing. Symbol ids are taken modulo 1000. Once load sets
 * noBonusState to 11, ids 11 to 15 count as bonus symbols, and 12 to 15 map to line indices 0 to
 * 3. The class also builds the free-spin end dialog and answers per-reel checks from how many
 * scatter or bonus symbols are recorded.
 */
package com.valtavik.godlike.slot.bonus.panel;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.bonus2.BonusState;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Free spin theme variant — extends BonusState.
 */
public class FreeSpinTheme extends BonusState {
    /**
     * These static paths stay null until load runs, so anything that reads them earlier gets null.
     */
    public static String refreshSpinePath = null;
    public static String lockSpinePath = null;

    public static String topBotPath = null;
    public static String leftSidePath = null;
    public static String topRightCornerPath = null;
    public static String bonusBgPath = null;
    public static String fontPath = null;

    public static String scatterK1Path = null;
    public static String scatterK3Path = null;
    public static String scatterK2Path = null;
    public static String scatterK2AtlasPath = null;
    public static String scatter4Path = null;

    public static String jackpotAtlasPath = null;

    public static String settlementSpinePath = null;
    public static String wildMultiPath = null;

    public static String bonusSpinePath = null;
    public static String jackpotSpinePath = null;

    public static String heartParticlePath = null;
    public static String digitParticlePath = null;
    public static String settlementParticlePath = null;
    public static String bonusParticlePath = null;

    public static String freeSpinBgSpinePath = null;
    public static String freeSpinButtonSpinePath = null;

    public static String remainJsonPath = null;

    @Override
    public boolean isBonus(int i) {
        // Only the last three digits identify the symbol, so 1012 and 12 are both treated as 12.
        // After load, this accepts 11 to 15.
        int theme = i % 1000;
        return theme >= BonusState.noBonusState && theme < 16;
    }

    @Override
    public void load(ThemeData data, AssetManager stage) {
        super.load(data, stage);
        // This is assigned after super.load, so it replaces any value the superclass set. isBonus
        // and the picture loop below both depend on it.
        BonusState.noBonusState = 11;

        remainJsonPath = data.path + "remain.json";

        freeSpinBgSpinePath = data.path + "spines/freespinbg.json";
        freeSpinButtonSpinePath = data.path + "spines/freespinanniu.json";

        jackpotSpinePath = data.path + "spines/jackpot.json";
        jackpotAtlasPath = data.path + "spines/jackpot.atlas";

        scatterK1Path = data.path + "spines/scatter_k1.json";
        scatterK2Path = data.path + "spines/scatter_k2.json";
        scatterK3Path = data.path + "spines/scatter_k3.json";
        scatterK2AtlasPath = data.path + "spines/scatter_k2.atlas";
        scatter4Path = data.path + "spines/scatter_4.json";

        refreshSpinePath = data.path + "spines/refresh.json";
        lockSpinePath = data.path + "spines/lock.json";

        leftSidePath = data.path + "ccs/LeftSide.png";
        topBotPath = data.path + "ccs/TopBot.png";
        topRightCornerPath = data.path + "ccs/TopRightCorner.png";
        bonusBgPath = data.path + "ccs/bonusbg.png";

        wildMultiPath = data.path + "spines/wildmulti.json";
        settlementSpinePath = data.path + "spines/jiesuanxin.json";
        bonusSpinePath = data.path + "spines/bonus.json";

        digitParticlePath = data.path + "particle/shuzi_lizi";
        heartParticlePath = data.path + "particle/xin_bj";
        settlementParticlePath = data.path + "particle/jiesuanxin_lizi";
        bonusParticlePath = data.path + "particle/bonus_lizi";

        fontPath = data.path + "fonts/LHFAmarilloBOLD_104_1.fnt";

        // The scale is set on the font's data, so it applies wherever this font object is drawn.
        BitmapFont font = data.getBitmapFont(fontPath);
        font.getData().setScale(0.6f, 0.6f);
        this.font = font;
        for (int i = 0; i < data.pics.size; i++) {
            PicData picData = data.pics.get(i);
            // Bonus and scatter symbols are drawn on the second layer, above the mask, and kept on
            // top.
            if (isBonus(picData.id) || picData.id == data.scatter) {
                picData.drawOnSecondLayer = true;
                picData.drawAboveMask = true;
                picData.isAlwaysUpper = true;
            }
            // This chain is separate from the check above, so a bonus id can receive both sets of
            // flags. Raw id 0 only gets second-layer drawing and id 11 gets additive labels. Ids
            // 12 to 15 get additive spin and labels plus a region from ccs/icon followed by the
            // id, so id 13 loads ccs/icon13.
            if (picData.id == 0) {
                picData.drawOnSecondLayer = true;
            } else if (picData.id == BonusState.noBonusState) {
                picData.labelAdditive = true;
            } else if (picData.id > BonusState.noBonusState && picData.id < 16) {
                picData.spinAdditive = true;
                picData.labelAdditive = true;
                regions.put(Integer.valueOf(picData.id), data.findRegionCommonAtlas(data.path + "ccs/icon" + picData.id));
            }
        }
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        ThemeData themeData = SlotGameState.instance.themeData;
        return new ScatterDialog(1, freeSpinBgSpinePath, freeSpinButtonSpinePath, themeData.getManager(), themeData.dialogFreeEnd) {
            @Override
            public void onHidden() {
                // The superclass hide logic runs before the music is stopped.
                super.onHidden();
                MusicPlayer.stop();
            }

            @Override
            protected void onCreated() {
                // The labels are attached to Spine slots so they follow the animation, with the
                // spin count label offset by 8 on x.
                bgSpine.attachActorToSlot("textnumber1", totalWinLabel, 0.0F, 0.0F);
                bgSpine.attachActorToSlot("textnumber2", spinNumLabel, 8.0F, 0.0F);
                EventBus.getInstance().playMusicLooped(1, 4, false);
                maxWidth = 13.0F;
            }
        };
    }

    @Override
    public int findLine(int i) {
        // After the modulo, 15 maps to 3, 14 to 2, 13 to 1 and 12 to 0, so 2014 returns 2. Every
        // other id returns -1.
        int theme = i % 1000;
        if (theme == 15) {
            return 3;
        }
        if (theme == 14) {
            return 2;
        }
        if (theme == 13) {
            return 1;
        }
        return theme == 12 ? 0 : -1;
    }

    @Override
    public SpineActor getBonusModel() {
        return AssetLoader.loadSkeletonWithTheme(lockSpinePath, theme);
    }

    @Override
    public boolean supportsReel(int i) {
        // This is true once three scatters are recorded, or while three can still be reached. For
        // reel 3 there are 5 - 3 = 2 reels left, so countScatterReels(2) of 1 gives 3 and returns
        // true, while 0 gives false.
        return SlotGameState.instance.scatterRecords.size >= 3 || (5 - i) + SlotGameState.instance.countScatterReels(i - 1) >= 3;
    }

    @Override
    public void onFlagsChanged(boolean z, boolean z2) {
        for (int i = 0; i < theme.pics.size; i++) {
            PicData picData = theme.pics.get(i);
            // Only ids 12 to 15 (after load) have their additive spin flag switched to the first
            // argument.
            if (picData.id > BonusState.noBonusState && picData.id < 16) {
                picData.spinAdditive = z;
            }
        }
    }

    @Override
    public boolean isAvailable(int i) {
        // This follows the same rule as supportsReel but counts bonus records and bonus symbols.
        // For reel 4, 5 - 4 = 1, so at least 2 bonus symbols are needed before it.
        return SlotGameState.instance.bonusRecords.size >= 3 || (5 - i) + SlotGameState.instance.countBonusSymbols(i - 1) >= 3;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        return null;
    }
}
