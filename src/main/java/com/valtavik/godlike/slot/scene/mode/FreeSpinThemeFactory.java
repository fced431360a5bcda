/*
 * Supplies the theme's free-spin assets and dialogs. load stores the spine file paths under the
 * theme directory in static fields and marks the scatter picture to draw on the upper layer.
 * canDismiss and createEndDialog later build the start and end ScatterDialogs from those paths, so
 * load must run before either dialog is made. Hiding the start dialog posts "FreeModeEnterPre",
 * which ThemeGameScreen turns into the transition animation.
 */
package com.valtavik.godlike.slot.scene.mode;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

public class FreeSpinThemeFactory extends AssetMap {

    public static String bigAtlasPath;
    public static String smallSpinePath;
    public static String bigSpinePath;
    public static String buttonSpinePath;
    public static String transitionSpinePath;


    /**
     * ModeSwitchReels compares each symbol's picId with this value to find scatter placeholders.
     * It is a mutable static, so a change affects every reader.
     */
    public static int SCATTER_SYMBOL_ID = 11;

    @Override
    public FreeSpinDialog canDismiss() {
        // Music is stopped before the start cue (sound 1, 2) plays, so the two never overlap.
        MusicPlayer.stop();

        EventBus.getInstance().playSound(1, 2);
        return new ScatterDialog(0, smallSpinePath, bigAtlasPath, buttonSpinePath, theme) {
            @Override
            public void hide() {
                super.hide();
            }

            @Override
            public void onHidden() {
                super.onHidden();
                EventBus.sendMessage("FreeModeEnterPre");
            }

            @Override
            protected void onCreated() {
                // The dialog does not send its own begin event here; onHidden posts
                // "FreeModeEnterPre" instead, and that transition later posts "FreeSpinBegin".
                sendBeginEvent = false;
                // The spin count label rides the "textnumber1" slot of the dialog's background
                // spine, so it moves with that animation.
                bgSpine.attachActor("textnumber1", spinNumLabel);
            }
        };
    }

    @Override
    public void load(ThemeData theme, com.badlogic.gdx.assets.AssetManager pLoader) {
        super.load(theme, pLoader);
        smallSpinePath = theme.path + "spines/" + "freespin_small.json";
        bigSpinePath = theme.path + "spines/" + "freespin_big.json";
        bigAtlasPath = theme.path + "spines/" + "freespin_big.atlas";
        buttonSpinePath = theme.path + "spines/" + "freespin_anniu.json";
        transitionSpinePath = theme.path + "spines/" + "zhuanchang.json";

        // Every picture whose id equals theme.scatter gets both flags, duplicates included.
        for (int i = 0; i < theme.pics.size; i++) {
            PicData data = theme.pics.get(i);
            if (data.id == theme.scatter) {
                data.drawOnSecondLayer = true;
                data.isAlwaysUpper = true;
            }
        }
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1, 1);
        // The end dialog (type 1) takes the big spine and no atlas path, unlike the start dialog.
        return new ScatterDialog(1, bigSpinePath, buttonSpinePath, theme) {
            @Override
            protected void onCreated() {
                // Total win goes on slot "textnumber1" and the spin count on "textnumber2" of the
                // end dialog's spine.
                bgSpine.attachActor("textnumber1", totalWinLabel);
                bgSpine.attachActor("textnumber2", spinNumLabel);
            }
        };
    }

    @Override
    public boolean supportsReel(int effect) {
        return false;
    }
}
