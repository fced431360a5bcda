/*
 * Supplies the free-spin theme's assets and rules, choosing symbols and number font by whether
 * SlotGameState.instance.bonusState is above zero. load prepares the two scaled fonts and marks
 * the swappable symbols additive; getActors, getSpineActors and getFont read the bonus state on
 * each call. createEndDialog builds the closing dialog, which settles the total win and sends
 * "ChangeBg1" when hidden.
 */
package com.valtavik.godlike.slot.freespin5;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;

public class FreeSpinTheme extends AssetMap {

    public static final int[][][] bonusTable = {
            {{6,10},{8,8},{10,6}},
            {{9,20},{12,15},{15,10}},
            {{12,50},{16,35},{20,20}},
    };

    public BitmapFont greenFont;
    public BitmapFont redFont;

    @Override
    public void load(ThemeData theme, AssetManager stage) {
        super.load(theme, stage);
        ReelConfig.load(theme);
        greenFont = theme.getBitmapFont("themes/bank19/fonts/num_g.fnt");
        greenFont.getData().setScale(0.825f, 0.825f);
        redFont = theme.getBitmapFont("themes/bank19/fonts/num_r.fnt");
        redFont.getData().setScale(0.825f, 0.825f);

        // Marks both the normal ids 11-17 and their bonus alternates 31-37.
        for(int i=0;i<theme.pics.size;i++){
            PicData pic = theme.pics.get(i);
            if(isSpecialId(pic.id)) pic.labelAdditive = true;
        }
    }

    // In bonus mode the symbols 11-17 are replaced by their alternates 31-37
    @Override
    public SkeletonContext[] getActors(int picId) {
        return super.getActors(
            SlotGameState.instance.bonusState<=0 || picId<11 || picId>17 ? picId : 20+picId
        );
    }

    @Override
    public Array<SkeletonContext> getSpineActors(int picId) {
        // In bonus, picId 14 becomes 34, while 10 or 18 stay as they are; the result is looked up
        // directly in spineActorsByPic.
        int mappedId = SlotGameState.instance.bonusState<=0 || picId<11 || picId>17 ? picId : 20+picId;
        return spineActorsByPic.get(Integer.valueOf(mappedId));
    }

    @Override
    public BitmapFont getFont() {
        return SlotGameState.instance.bonusState>0 ? redFont : greenFont;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        return null;
    }

    public static boolean isSpecialId(int id) {
        return (id>=11 && id<=17) || (id>=31 && id<=37);
    }

    /**
     * Adds 18-21 to the special set; these are the ids findLine maps to lines.
     */
    public static boolean isSpecialIdWide(int id) {
        return (id>=11 && id<=21) || (id>=31 && id<=37);
    }

    @Override
    public boolean supportsReel(int c) {
        SlotGameState bonusConfig = SlotGameState.instance;
        // True once there are at least three bonus records; otherwise reel c is allowed only if c
        // is at most one past maxSymbolRun(c - 1).
        return bonusConfig.bonusRecords.size>=3 || c<=bonusConfig.maxSymbolRun(c-1)+1;
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        // Saves the spin total as the bonus win before setMode can read it.
        SlotGameState.instance.bonusWin = SlotGameState.instance.spinTotalWin;
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1, 10);

        ThemeData theme = SlotGameState.instance.themeData;
        return new ScatterDialog(1, "themes/bank19/spines/freespin_big.json",
                "themes/bank19/spines/freespin_trigger.atlas",
                "themes/bank19/spines/freespin_anniu.json",
                theme.getManager(), theme.dialogFreeEnd) {
            @Override
            protected void onCreated() {
                maxWidth = 16f;
                EventBus.sendMessage("scatterEnd");
                bgSpine.attachToBoneScaled("textnumber2", totalWinLabel, 0, 0, 1f);
                bgSpine.attachToBoneScaled("textnumber3", spinNumLabel, 0, 0, 1f);
            }

            @Override
            public void setMode(int mode) {
                this.mode = mode;
                if (mode == 0) {
                    // Mode 0 prefers the current win amount and falls back to the saved bonus win
                    // when that is zero; mode 1 uses the bonus win; other modes leave totalWin as
                    // it was.
                    SlotGameState.instance.totalWin = SlotGameState.instance.getWinAmount();
                    if (SlotGameState.instance.totalWin == 0) {
                        SlotGameState.instance.totalWin = SlotGameState.instance.bonusWin;
                    }
                } else if (mode == 1) {
                    SlotGameState.instance.totalWin = SlotGameState.instance.bonusWin;
                }
                // The label reads featureIndex before the reset, so it shows the count for the
                // feature just ended.
                if (spinNumLabel != null) spinNumLabel.setText(CashFeature.featureIndex);
                CashFeature.featureIndex = 0;
            }

            @Override
            public void hide() {
                super.hide();
                // Sent after the parent hide; it is the event name DollarBackground.onTouch uses
                // to return to the normal background.
                EventBus.sendMessage("ChangeBg1");
            }
        };
    }

    @Override
    public int findLine(int id) {
        if(id == 18) return 0;
        if(id == 19) return 1;
        if(id == 20) return 3;
        if(id == 21) return 2;
        return -1;
    }

}
