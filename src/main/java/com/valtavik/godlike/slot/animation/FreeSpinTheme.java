/*
 * Supplies the theme's spine file paths and per-symbol draw flags, and builds the dialog shown
 * when free spins end. load fills the static path fields from the theme's base path and clears the
 * static freeEnding and spinesLoaded flags. createEndDialog reads freespinBigSpine and
 * freespinButtonSpine, so load must run first. The end dialog fills its spin-count label from the
 * scatter count or the game state's winStreak, and it zeroes FeatureGridState.featureIndex.
 */
package com.valtavik.godlike.slot.animation;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Theme assets and the free-spin dialog setup.
 */
public class FreeSpinTheme extends AssetMap {

    public static final int[][][] freeSpinTable = new int[][][] { { { 5, 15 }, { 7, 10 }, { 10, 5 } },
                    { { 5, 30 }, { 7, 20 }, { 10, 10 } }, { { 5, 45 }, { 7, 30 }, { 10, 15 } } };
    public static String showSpine;
    public static String sparkSpine;
    public static String dirtSpine;
    public static String greenFrameSpine;
    public static String freespinButtonSpine;
    public static String freespinBigSpine;
    public static String freespin1Spine;
    public static String freespin2Spine;
    public static String freespin3Spine;
    public static String freespin4Spine;
    /**
     * Both flags are static and shared, and each call to load sets them back to false.
     */
    public static boolean spinesLoaded;
    public static boolean freeEnding;

    @Override
    public void load(ThemeData prm_theme, AssetManager prm_stage) {
        super.load(prm_theme, prm_stage);
        FreeSpinTheme.freespinBigSpine = prm_theme.path + "spines/freespin_big.json";
        FreeSpinTheme.freespinButtonSpine = prm_theme.path + "spines/freespin_anniu.json";
        FreeSpinTheme.freespin1Spine = prm_theme.path + "spines/freespin_1.json";
        FreeSpinTheme.freespin2Spine = prm_theme.path + "spines/freespin_2.json";
        FreeSpinTheme.freespin3Spine = prm_theme.path + "spines/freespin_3.json";
        FreeSpinTheme.freespin4Spine = prm_theme.path + "spines/freespin_4.json";
        FreeSpinTheme.sparkSpine = prm_theme.path + "spines/lizi.json";
        FreeSpinTheme.showSpine = prm_theme.path + "spines/zhuanchang.json";
        FreeSpinTheme.greenFrameSpine = prm_theme.path + "spines/green_kuang.json";
        FreeSpinTheme.dirtSpine = prm_theme.path + "spines/chentu.json";

        FreeSpinTheme.freeEnding = false;
        FreeSpinTheme.spinesLoaded = false;

        // Each pic takes exactly one branch. Because isScatter is tested before isFirstReel, id
        // 18, which both accept, also gets isAlwaysUpper rather than only the second-layer flag.
        for (int i = 0; i < prm_theme.pics.size; ++i) {
            int id =  prm_theme.pics.get(i).id;
            if (this.isScatter(id)) {
                prm_theme.pics.get(i).drawOnSecondLayer = true;
                prm_theme.pics.get(i).isAlwaysUpper = true;
            } else if (this.isFirstReel(id)) {
                prm_theme.pics.get(i).drawOnSecondLayer = true;
            } else if (id == 16) {
                prm_theme.pics.get(i).drawOnSecondLayer = true;
                prm_theme.pics.get(i).isAlwaysUpper = true;
            } else {
                // Every symbol that matched no earlier branch is flagged spinAdditive instead of
                // being drawn on the second layer.
                prm_theme.pics.get(i).spinAdditive = true;
            }
        }
    }

    @Override
    public FreeSpinDialog canDismiss() {
        return null;
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        // The sound starts when the dialog object is built, before it is shown.
        EventBus.getInstance().playSound(1, 10);
        return new ScatterDialog(1, FreeSpinTheme.freespinBigSpine, FreeSpinTheme.freespinButtonSpine,
                theme.getManager(), theme.dialogFreeEnd) {

            @Override
            protected void onCreated() {
                // Attaching the labels to spine bones, with small downward offsets, makes them
                // follow the animation.
                EventBus.sendMessage("MsgScatterEnd");
                bgSpine.attachToBoneWithOffset("textnumber1", totalWinLabel, 0.0f, -1.0f);
                bgSpine.attachToBoneWithOffset("textnumber2", this.spinNumLabel, 0.0f, -3.0f);
            }

            @Override
            public void setMode(int prm_mode) {
                // Mode 0 prefers the scatter count and falls back to the game state's winStreak
                // when that count is 0. For example, a scatter count of 0 and a state winStreak of
                // 10 put 10 on the label. Mode 1 always takes the state value, and any other mode
                // keeps the current winStreak.
                mode = prm_mode;
                if (mode == 0) {
                    winStreak = AssetMap.getInstance().getScatterCount();
                    if (winStreak == 0) {
                        winStreak = SlotGameState.instance.winStreak;
                    }
                } else if (mode == 1) {
                    winStreak = SlotGameState.instance.winStreak;
                }

                if (spinNumLabel != null) {
                    // The label shows winStreak, the free spins awarded (also on a restore, where
                    // featureIndex is not set); featureIndex is then zeroed even when there is no label.
                    spinNumLabel.setText(winStreak);
                }

                FeatureGridState.featureIndex = 0;
            }

            @Override
            public void onHidden() {
                // Music is switched before the parent's hide logic runs.
                EventBus.getInstance().playMusic(1, 0);
                super.onHidden();
            }

            @Override
            public void endFreeSpin() {
                super.endFreeSpin();
                // ChangeBg1 is sent only after the parent has finished ending the free spins.
                EventBus.sendMessage("ChangeBg1");
            }
        };
    }

    @Override
    public boolean isScatter(int id) {
        // A symbol counts as a scatter if it is the theme's configured scatter id or 18.
        return id == theme.scatter || id == 18;
    }

    @Override
    public boolean isFirstReel(int id) {
        return id == 0 || id == 18;
    }

}
