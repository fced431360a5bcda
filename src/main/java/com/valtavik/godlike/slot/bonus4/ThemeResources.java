/*
 * An asset map for this bonus theme. After base loading it stores spine, particle and dialog paths
 * under the theme path in static fields, sets blend flags by symbol id range, swaps in jackpot
 * regions and loads the label font. It also defines which ids count as bonus or first reel. Its
 * end dialog stops music when created and restarts music when hidden.
 */
package com.valtavik.godlike.slot.bonus4;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

public class ThemeResources extends AssetMap {
    /**
     * These statics stay null until load runs, and each later load overwrites them with the newer
     * theme's paths.
     */
    public static String settlementPanelSpine;
    public static String settlementButtonSpine;
    public static String jackpotSxSpine;
    public static String freeGameDialogSpine;
    public static String jackpotZjSpine;
    public static String settlementSpine;
    public static String bonusSpine;
    public static String particlePath;
    public static String freeBeginDialog;
    public static String jackpotDialog;

    @Override
    public void load(ThemeData theme, AssetManager game) {
        super.load(theme, game);
        settlementPanelSpine = theme.path + "spines/jiesuan.json";
        settlementButtonSpine = theme.path + "spines/jiesuan1_anniu.json";
        jackpotSxSpine = theme.path + "spines/jackpot_sx.json";
        freeGameDialogSpine = theme.path + "spines/free_game_tanchuang.json";
        jackpotZjSpine = theme.path + "spines/jackpot_zj.json";
        settlementSpine = theme.path + "spines/jiesuan1.json";
        bonusSpine = theme.path + "spines/bounas_sj.json";
        particlePath = theme.path + "particle/fx";
        freeBeginDialog = theme.path + "dialogFreeBegin.json";
        jackpotDialog = theme.path + "dialogJackpot.json";

        for (int i = 0; i < theme.pics.size; i++) {
            PicData pic = theme.pics.get(i);
            // Ids 23 to 26 get additive spin and label blending plus a region from "ccs/" named by
            // getJackpotName, so id 24 loads "ccs/minor". Ids 12 to 22 get only an additive label.
            if (pic.id > 22 && pic.id < 27) {
                pic.spinAdditive = true;
                pic.labelAdditive = true;
                regions.put(pic.id, theme.findRegionCommonAtlas(theme.path + "ccs/" + getJackpotName(pic.id)));
            } else if (pic.id > 11 && pic.id < 23) {
                pic.labelAdditive = true;
            }
        }

        font = theme.getBitmapFont(theme.path + "fonts/pr.fnt");
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        // Music stops and a sound plays as soon as the dialog is built.
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1, 7);

        return new ScatterDialog(1, settlementPanelSpine, settlementButtonSpine, theme) {
            @Override
            public void onHidden() {
                super.onHidden();
                MusicPlayer.stop();
                EventBus.getInstance().playMusic(1, 1);
            }

            @Override
            protected void onCreated() {
                // The spin-count label is sized to zero before being attached to bone
                // "textnumber2", while the total-win label goes to "textnumber1".
                spinNumLabel.setSize(0, 0);
                bgSpine.attachToBoneScaled("textnumber1", totalWinLabel, 0, 30.0f, 0.8f);
                bgSpine.attachToBoneScaled("textnumber2", spinNumLabel, 0.0f, 0.0f, 0.7f);
                buttonSpine.setVisible(true);
            }
        };
    }

    @Override
    public FreeSpinDialog canDismiss() {
        // Returns null in every case.
        return null;
    }

    /**
     * 12~25
     */
    @Override
    public boolean isBonus(int id) {
        // The inclusive range 12 to 25 covers jackpot ids 23 to 25 but not 26, even though load
        // still gives 26 a jackpot region.
        return id >= 12 && id <= 25;
    }

    @Override
    public boolean isFirstReel(int id) {
        return id == 2;
    }

    public String getJackpotName(int id) {
        switch (id) {
            case 23:
                return "mini";
            case 24:
                return "minor";
            case 25:
                return "major";
            default:
                // Any id other than 23, 24 or 25, including 26, maps to "grand".
                return "grand";
        }
    }
}
