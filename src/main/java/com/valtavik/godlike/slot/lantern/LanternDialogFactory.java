/*
 * Builds this theme's dialogs and sets up its assets. loadAssets must run first: it stores the
 * screen used for lantern transitions and fills the static spine and layout paths that every
 * dialog constructor reads. It also marks certain symbol ids to draw above the reel mask with
 * additive labels. The factory methods return anonymous ScatterDialog subclasses, or a
 * FreePickDialog. Their hide overrides play exit animations, send the bus messages that move the
 * game into picks, retriggers or the end of free mode, and adjust global game state.
 */
package com.valtavik.godlike.slot.lantern;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;

public class LanternDialogFactory extends AssetMap {
    public static String dialogJson;
    public static String dialogAtlas;
    public static String lanternDialogJson;
    public static String dialogButtonJson;
    public static String panelJson;
    public static String drumJson;
    public static String transitionJson;
    public static String cloudJson;
    public static String pickDialogJson;

    public static String dialog2Atlas;
    public static String dialog2ButtonJson;
    public static String dialog2Json;

    private LanternScreen stateMachine;

    public FreeSpinDialog createPickDialog() {
        // Assumes the session state is a ClumpReelLayout. Its picks list becomes the dialog's
        // preset reward sequence.
        return new FreePickDialog(((ClumpReelLayout) SlotGameState.instance.sessionState).picks, SpineAssets.getInstance().icon0Path, theme,lanternDialogJson,3, stateMachine);
    }

    @Override
    public FreeSpinDialog canDismiss() {
        EventBus.getInstance().playSound(1,5);
        return new ScatterDialog(3,dialogJson,dialogAtlas,dialogButtonJson,theme.getManager(),pickDialogJson) {
            @Override
            public void hide() {
                // Hiding starts the out2 animation, and onHidden removes and disposes the dialog
                // once it finishes. The grid remap and pick message are sent right away, without
                // waiting for it.
                SlotUtils.playSpineAnimationCallback(bgSpine, "out2",this::onHidden);
                remapGrid(false);
                EventBus.sendMessage("gotoLanternPick");
                // Music is started here only when the multiplier is zero or less.
                if(SlotGameState.instance.multiplier<=0) {
                    EventBus.getInstance().playMusic(1, 1,2);
                }
            }

            @Override
            public void onHidden() {
                EventBus.getInstance().removeDialog(this);
                dispose();
            }

            @Override
            public void showStatic() {
                ScatterDialog self = this;
                // Plays in2 once, then loops show2, and enables touch only after that. Scale and
                // colour are reset so the content starts fully visible.
                SlotUtils.playSpineAnimationThen(bgSpine, "in2", "show2", true, () -> enableTouch());
                content.setScale(1);
                content.setColor(1, 1, 1, 1);
                remapGrid(true);
            }

            @Override
            protected void onCreated() {
                spinNumLabel.setText(AssetMap.getInstance().getScatterCount());
                bgSpine.attachToBoneWithOffset("textnumber1", spinNumLabel, 0, 0);
            }
        };
    }

    @Override
    public boolean isScatterWin(int col, int row) {
        // Only the row decides, so the same row counts as scatter in every column.
        return isScatter(row);
    }

    public FreeSpinDialog createScatterRetriggerDialog() {
        EventBus.getInstance().playSound(1,6);
        return new ScatterDialog(0,dialogJson,dialogAtlas,dialogButtonJson,theme) {
            @Override
            public void hide() {
                super.hide();
                // Copies the layout's static free counts into the global state before deciding
                // which message to send.
                SlotGameState.instance.freeSpinMode = ClumpReelLayout.freeCount;
                SlotGameState.instance.winStreak = ClumpReelLayout.freeAll;
                // A positive multiplier means a retrigger: the pick count is cleared and
                // ScatterReTrigger is sent. Otherwise only the background changes.
                if(SlotGameState.instance.multiplier>0) {
                    SlotGameState.instance.pickCount = 0;
                    EventBus.sendMessage("ScatterReTrigger");
                }else{
                    EventBus.sendMessage("ChangeBg2");
                }
            }

            @Override
            protected void onCreated() {
                spinNumLabel.setText(SlotGameState.instance.winStreak);
                bgSpine.attachToBoneWithOffset("textnumber1", spinNumLabel, 0, 0);
            }
        };
    }

    public void loadAssets(ThemeData data, AssetManager content, LanternScreen stateMachine) {
        super.load(data, content);

        this.stateMachine = stateMachine;

        // Every path is relative to the theme's data.path, so these statics hold the values of the
        // most recently loaded theme.
        panelJson = data.path + "spines/mianban.json";
        drumJson = data.path + "spines/dagu.json";
        dialog2Json = data.path + "spines/tanchuang2.json";
        dialog2Atlas = data.path + "spines/tanchuang2.atlas";
        dialog2ButtonJson = data.path + "spines/tanchuang2_anniu.json";
        dialogJson = data.path + "spines/tanchuang1.json";
        dialogAtlas = data.path + "spines/tanchuang1.atlas";
        dialogButtonJson = data.path + "spines/tanchuang1_anniu.json";
        lanternDialogJson = data.path + "dialogLantern.json";
        transitionJson = data.path + "spines/zhuanchang.json";
        cloudJson = data.path + "spines/cloud.json";
        pickDialogJson = data.path + "dialogPick.json";

        // symbols 13-15 and 30+ are drawn above the mask with additive labels
        for (int i = 0; i < data.pics.size; i++) {
            final PicData d = data.pics.get(i);
            switch (d.id) {
                case 13:
                case 14:
                case 15:
                    d.labelAdditive = true;
                    d.labelBetMulti = false;
                    d.drawAboveMask = true;
                    d.drawOnSecondLayer = true;
                    break;
            }
            // Matches the same four flags as the switch. Ids outside both groups keep whatever
            // flags they already had.
            if (d.id >= 30) {
                d.labelAdditive = true;
                d.labelBetMulti = false;
                d.drawAboveMask = true;
                d.drawOnSecondLayer = true;
            }
        }
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        EventBus.getInstance().playSound(1,7);
        return new ScatterDialog(1,  dialog2Json, dialog2Atlas, dialog2ButtonJson, theme) {
            @Override
            public void hide() {
                SlotUtils.playSpineAnimationCallback(bgSpine, "out",null);
                // The lantern transition takes over the rest of the exit. Its callback sends
                // ChangeBg1 and calls onHidden, so the end music and cleanup wait for it.
                LanternDialogFactory.this.stateMachine.showLantern(0, null, () -> {
                    EventBus.sendMessage("ChangeBg1");
                    onHidden();
                },false);
                remapGrid(false);
                // FreeModeEndPre is sent only for mode 1 dialogs with freeModeEndPending set.
                if(mode==1 && freeModeEndPending) {
                    EventBus.sendMessage("FreeModeEndPre");
                }
            }

            @Override
            public void onHidden() {
                EventBus.getInstance().playMusic(1, 0);
                super.onHidden();
            }

            @Override
            protected void onCreated() {
                // The total-win label follows the textnumber1 bone, shifted by the 0, 27 offset.
                bgSpine.attachToBoneWithOffset("textnumber1", totalWinLabel, 0, 27);
            }
        };
    }
}
