/*
 * Sets up the clover theme's free-spin assets and builds the dialogs that open and close free
 * spins. load moves bonus and scatter pictures to the second draw layer and keeps the scatter
 * above the others. Both dialogs pick their spine by whether the session BonusState's super bonus
 * count is exactly 10. On hide, each stops its sound and swaps the looped music. Through EventBus
 * they broadcast messages that open or close the reels and switch the background. The start dialog
 * hides itself as soon as it has been shown.
 */
package com.valtavik.godlike.slot.clover.freespin;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

public class FreeSpinFactory extends AssetMap {

    @Override
    public void load(ThemeData themeData, AssetManager stage) {
        super.load(themeData, stage);
        // Walks every theme picture. Bonus pictures go to the second layer, and the scatter also
        // gets isAlwaysUpper.
        for (int i = 0; i < themeData.pics.size; i++) {
            PicData picData = themeData.pics.get(i);
            if (isBonus(picData.id)) {
                picData.drawOnSecondLayer = true;
            }
            if (picData.id == themeData.scatter) {
                picData.drawOnSecondLayer = true;
                picData.isAlwaysUpper = true;
            }
        }

    }

    @Override
    public Array<SkeletonContext> getSpineActors(int asset) {
        return spineActorsByPic.get(asset);
    }

    @Override
    public boolean supportsReel(int reel) {
        return super.supportsReel(reel);
    }

    @Override
    public boolean isFirstReel(int reel) {
        // Only reel index 2 is reported as the first reel.
        return reel == 2;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        ThemeData themeData = SlotGameState.instance.themeData;
        // Stops the current music and plays the start sound, keeping the returned Sound so that
        // hide can stop it.
        MusicPlayer.stop();
        Sound stopSound = EventBus.getInstance().playSound(1, 11);

        String anim;
        // A count of exactly 10 selects freespin_a, and any other count selects freespin_d.
        // startFreeSpin repeats the same test to choose its messages.
        if (((BonusState) SlotGameState.instance.sessionState).getSuperBonusCount() == 10)
        {
            anim = "themes/43clover/spines/freespin_a.json";
        } else {
            anim = "themes/43clover/spines/freespin_d.json";
        }
        return new ScatterDialog(0, anim, "themes/43clover/spines/freespin_f.atlas", null, themeData) {

            @Override
            public void hide() {
                // Stops the start sound only when one was returned. It then starts the looped
                // music (1, 1) at 0.7 volume, when available, before the base hide runs.
                if (stopSound != null) {
                    stopSound.stop();
                }
                MusicPlayer.stop();
                Music music = EventBus.getInstance().playMusicLooped(1, 1, true);
                if (music != null) {
                    music.setVolume(0.7f);
                }
                super.hide();
            }

            @Override
            protected void onShown() {
                super.onShown();
                // Hiding immediately after showing means this dialog never waits on screen.
                hide();
            }

            @Override
            public void onHidden() {
                super.onHidden();

            }

            @Override
            public void startFreeSpin() {
                super.startFreeSpin();
                // Any count other than 10 announces a pay line change. At 10 the clover reels are
                // opened and the background switches to the second one.
                if(((BonusState) SlotGameState.instance.sessionState).getSuperBonusCount() != 10)
                    EventBus.sendMessage("FreePayLineChangeBegin");
                else {
                    EventBus.sendMessage("CloverFreeSpineBeginReelOpen");
                    EventBus.sendMessage("ChangeBg2");
                }
            }

            @Override
            protected void onCreated() {
                // Turns sendBeginEvent off, so the begin messages come only from startFreeSpin
                // above. It also removes the spin number label and shifts the background spine by
                // (-5, -20).
                sendBeginEvent = false;
                spinNumLabel.remove();
                bgSpine.moveBy(-5, -20);
            }

            @Override
            public void act(float delta) {
                // skip updates while the SHOW state is frozen
                SpinStateHandler show = (SpinStateHandler) ((SlotScreen) EventBus.getInstance()).getState("SHOW");
                if (show != null && show.isFrozen()) {
                    return;
                }
                super.act(delta);

            }
        };
    }

    @Override
    public SkeletonContext[] getActors(int id) {
        return spineActors.get(id);
    }

    @Override
    public int findLine(int lineId) {
        return super.findLine(lineId);
    }

    public void dispatchPendingEvent() {
        // Each call builds and shows a new CloverFreeSpinDialog.
        CloverFreeSpinDialog cloverFreeSpinDialog = new CloverFreeSpinDialog();
        EventBus.getInstance().showDialog(cloverFreeSpinDialog);
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        MusicPlayer.stop();
        ThemeData themeData = SlotGameState.instance.themeData;
        // The end sound is kept so that hide can stop it if it is still playing.
        Sound stopSound = EventBus.getInstance().playSound(1, 12);

        String anim;
        // A count of exactly 10 selects freespin.json, and any other count selects freespin_b.
        if (((BonusState) SlotGameState.instance.sessionState).getSuperBonusCount() == 10)
        {
            anim = "themes/43clover/spines/freespin.json";
        } else {
            anim = "themes/43clover/spines/freespin_b.json";
        }

        return new ScatterDialog(1, anim, "themes/43clover/spines/freespin_f.atlas", "themes/43clover/spines/freespin_anniu.json", themeData) {
            @Override
            public void hide() {
                MusicPlayer.stop();
                if (stopSound != null) {
                    stopSound.stop();
                }
                // Returns to the looped music (1, 0) at 0.7 volume after stopping the end sound.
                Music music = EventBus.getInstance().playMusicLooped(1, 0, true);
                if(music != null)
                    music.setVolume(0.7f);
                super.hide();
            }

            @Override
            public void endFreeSpin() {
                super.endFreeSpin();

                // After the base end handling, closes the clover reels and restores the first
                // background.
                EventBus.sendMessage("CloverFreeSpineEndReelClose");
                EventBus.sendMessage("ChangeBg1");
            }

            @Override
            protected void onCreated() {
                // Turns sendEndEvent off. The spin number label is shrunk to zero size, yet it is
                // still attached to the textnumber2 bone, and the total win label follows
                // textnumber1.
                sendEndEvent = false;
                spinNumLabel.setSize(0, 0);
                bgSpine.attachToBoneScaled("textnumber1", totalWinLabel, 5, 7, 1);
                bgSpine.attachToBoneScaled("textnumber2", spinNumLabel, 1, 0, 1);
                buttonSpine.moveBy(1, -3);
                bgSpine.moveBy(-5, -20);
            }
        };
    }
}
