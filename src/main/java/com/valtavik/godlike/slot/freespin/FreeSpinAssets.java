/*
 * Supplies free-spin spine paths and the two free-spin dialogs. load fills the static paths from
 * the theme path. The dialogs, FreeSpinFadeSlot and the transition in FreeModeEnterSlot all read
 * these paths, so they stay null until load runs. The intro dialog ends by posting
 * FreeModeEnterPre, which starts the transition, and the end dialog shows the total win and the
 * spin count.
 */
package com.valtavik.godlike.slot.freespin;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.reel2.ReelData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

public class FreeSpinAssets extends ReelData {
    public static String freeSpinBigAtlas;
    public static String freeSpinBigSpine;
    public static String freeSpinButtonSpine;
    public static String freeSpinSmallSpine;
    public static String lightSpine;
    public static String transitionSpine;

    @Override
    public FreeSpinDialog canDismiss() {
        // Music (1, 0) starts as the intro dialog is built. Hiding the dialog stops the music and
        // plays sound (1, 5). Once it is hidden, music (1, 1) starts and FreeModeEnterPre is
        // posted.
        EventBus.getInstance().playMusic(1, 0);
        return new ScatterDialog(0, freeSpinSmallSpine, freeSpinBigAtlas, freeSpinButtonSpine, theme) {

            @Override
            public void hide() {
                super.hide();
                MusicPlayer.stop();
                EventBus.getInstance().playSound(1, 5);
            }

            @Override
            public void onHidden() {
                super.onHidden();
                EventBus.getInstance().playMusic(1, 1);
                EventBus.sendMessage("FreeModeEnterPre");
            }

            @Override
            protected void onCreated() {
                // The dialog's own begin event is turned off here. FreeSpinBegin comes instead
                // from FreeModeEnterSlot's transition when its sweep ends.
                this.sendBeginEvent = false;
                // The spin count label is zero-sized before it is attached to the textnumber1
                // bone. The button goes on the anniu bone of the button spine.
                this.spinNumLabel.setSize(0.0f, 0.0f);
                this.bgSpine.attachToBoneScaled("textnumber1", this.spinNumLabel, 0.0f, 4.0f, 1.3f);
                this.buttonSpine.attachToBoneScaled("anniu", this.button, 0.0f, 4.0f, 1.0f);
            }
        };
    }

    @Override
    public void load(ThemeData themeData, AssetManager stage) {
        super.load(themeData, stage);
        freeSpinSmallSpine = themeData.path + "spines/freespin_small.json";
        freeSpinBigSpine = themeData.path + "spines/freespin_big.json";
        freeSpinBigAtlas = themeData.path + "spines/freespin_big.atlas";
        freeSpinButtonSpine = themeData.path + "spines/freespin_anniiu.json";
        // Also replaces the shared ReelData.reelStateName, so every reader of that static sees
        // this theme's path after load.
        ReelData.reelStateName = themeData.path + "spines/icon12.json";
        transitionSpine = themeData.path + "spines/zhuanchang1.json";
        lightSpine = themeData.path + "spines/light_tongyong.json";
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        // The music stops and sound (1, 9) plays as the end dialog is built.
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1, 9);
        return new ScatterDialog(1, freeSpinBigSpine, freeSpinButtonSpine, theme) {

            @Override
            protected void onCreated() {
                this.spinNumLabel.setSize(0.0f, 0.0f);
                // The end dialog binds the total win to textnumber1 and the spin count to
                // textnumber2, both on the big spine.
                this.bgSpine.attachToBoneScaled("textnumber1", this.totalWinLabel, 0.0f, 12.0f, 1.2f);
                this.bgSpine.attachToBoneScaled("textnumber2", this.spinNumLabel, 0.0f, 0.0f, 1.0f);
                this.buttonSpine.attachToBoneScaled("anniu", this.button, 0.0f, 4.0f, 1.0f);
            }
        };
    }
}
