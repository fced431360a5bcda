/*
 * Builds the free-spin asset paths from a theme and creates the dialogs shown when free spins
 * begin and end. load() joins theme.path with fixed relative paths and stores the results in
 * static fields. The dialog factories, SpinePopupEffect and IconRevealer (through
 * ReelData.reelStateName) read those fields later, so load() must run before any of them. The
 * fields are static, so every instance shares them, and the most recent load() sets the paths for
 * all.
 */
package com.valtavik.godlike.slot.freemode;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.reel2.ReelData;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class FreeSpinThemeLoader extends ReelData {
    /**
     * Set only by load(); until then each of these is null, and a dialog or effect built earlier
     * would get a null path.
     */
    public static String bigSpinePath;
    public static String bigAtlasPath;
    public static String redParticlePath;
    public static String buttonSpinePath;
    public static String yellowParticlePath;
    public static String bluParticlePath;
    public static String greenParticlePath;
    public static String purpleParticlePath;
    public static String purpleFireworkPath;
    public static String redFireworkPath;
    public static String yellowFireworkPath;
    public static String blueFireworkPath;
    public static String purpleFirework1Path;
    public static String greenFireworkPath;
    public static String lightSpinePath;
    public static String fireworkSpinePath;
    public static String smallSpinePath;

    /**
     * Builds the free-spin start dialog (kind 0) and starts music channel 1 with argument 0 before
     * returning it; the dialog's callbacks then handle the rest of the music and the mode switch.
     */
    @Override
    public FreeSpinDialog canDismiss() {
        EventBus.getInstance().playMusic(1, 0);
        return new ScatterDialog(0, smallSpinePath, bigAtlasPath, buttonSpinePath, theme.getManager(), theme.dialogFreeBegin){

            @Override
            public void hide() {
                // super.hide() runs first so the base dialog's hiding starts before the music is
                // stopped and the closing sound plays.
                super.hide();
                MusicPlayer.stop();
                EventBus.getInstance().playSound(1, 5);
            }

            @Override
            public void onHidden() {
                super.onHidden();
                // Music and the "FreeModeEnterPre" message wait until the dialog is fully hidden,
                // not just until hiding starts, so the free-mode switch follows the dialog's exit.
                EventBus.getInstance().playMusic(1, 1);
                EventBus.sendMessage("FreeModeEnterPre");
            }

            @Override
            protected void onCreated() {
                // With autoClose off, the dialog stays open until it is hidden explicitly; the
                // spin-count label then follows the spine slot "textnumber1".
                this.autoClose = false;
                bgSpine.attachActorToSlot("textnumber1", this.spinNumLabel, 0.0f, 1.0f);
            }
        };
    }

    @Override
    public void load(ThemeData theme, AssetManager parent) {
        // The base class loads first, and only after that are the paths here filled in from the
        // same theme.path.
        super.load(theme, parent);
        FreeSpinThemeLoader.smallSpinePath = theme.path + "spines/freespin_small.json";
        FreeSpinThemeLoader.bigSpinePath = theme.path + "spines/freespin_big.json";
        FreeSpinThemeLoader.bigAtlasPath = theme.path + "spines/freespin_big.atlas";
        FreeSpinThemeLoader.buttonSpinePath = theme.path + "spines/freespin_button.json";
        // Writes into ReelData's shared static field, which IconRevealer.playWinAnimations later
        // uses to load the spine for each wild reveal.
        ReelData.reelStateName = theme.path + "spines/icon12.json";
        FreeSpinThemeLoader.redParticlePath = theme.path + "particle/hong_tuowei";
        FreeSpinThemeLoader.yellowParticlePath = theme.path + "particle/huang_tuowei";
        FreeSpinThemeLoader.bluParticlePath = theme.path + "particle/lan_tuowei";
        FreeSpinThemeLoader.greenParticlePath = theme.path + "particle/lv_tuowei";
        FreeSpinThemeLoader.purpleParticlePath = theme.path + "particle/zi_tuowei";
        FreeSpinThemeLoader.redFireworkPath = theme.path + "particle/yanhua_hong";
        FreeSpinThemeLoader.purpleFireworkPath = theme.path + "particle/yanhua_zi";
        FreeSpinThemeLoader.yellowFireworkPath = theme.path + "particle/yanhua_huang";
        FreeSpinThemeLoader.blueFireworkPath = theme.path + "particle/yanhua_lan";
        FreeSpinThemeLoader.greenFireworkPath = theme.path + "particle/yanhua_lv";
        FreeSpinThemeLoader.purpleFirework1Path = theme.path + "particle/yanhua_zi1";
        FreeSpinThemeLoader.fireworkSpinePath = theme.path + "spines/yanhua.json";
        FreeSpinThemeLoader.lightSpinePath = theme.path + "spines/light_tongyong.json";
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        // Unlike the start dialog, the music is stopped and a sound is played as soon as the end
        // dialog is built, not in a hide callback.
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1, 9);
        return new ScatterDialog(1, bigSpinePath, buttonSpinePath, theme.getManager(), theme.dialogFreeEnd){

            @Override
            protected void onCreated() {
                // Total win goes into slot "textnumber1" and the spin count into "textnumber2",
                // with the spin count drawn at 0.75 scale.
                bgSpine.attachActorToSlot("textnumber1", this.totalWinLabel, 0.0f, 0.0f);
                bgSpine.attachActorToSlot("textnumber2", this.spinNumLabel, 1.0f, 0.0f);
                this.spinNumLabel.setFontScale(0.75f);
            }
        };
    }
}
