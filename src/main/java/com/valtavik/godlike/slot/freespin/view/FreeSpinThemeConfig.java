/*
 * Configures free-spin theme assets. Its two dialog factories subclass ScatterDialog to switch
 * music and sounds, and they broadcast the reel open and close events that FreeSpinIntroEffect and
 * FreeSpinReelPanel handle. load marks the scatter and picture ids 0, 1 and 21 to draw on top.
 * getActors gives picture 1 a different spine set and idle animation depending on the bonus level.
 */
package com.valtavik.godlike.slot.freespin.view;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class FreeSpinThemeConfig extends AssetMap {
    /**
     * Freespin intro dialog pop up
     */
    @Override
    public FreeSpinDialog canDismiss() {
        ThemeData themeData =  SlotGameState.instance.themeData;
        // Music track 0 starts when the dialog object is built, before it is shown; track 1
        // replaces it in onHidden.
        MusicPlayer.playMusic(FreeSpinAudio.MUSIC_TRACKS[0],  SlotGameState.instance.themeData, true);

        return new ScatterDialog(0,
                "themes/miracleforest8/spines/jiesuan_small.json",
                "themes/miracleforest8/spines/jiesuan_big.atlas",
                "themes/miracleforest8/spines/freespin_anniu.json", themeData) {
            @Override
            public void hide() {
                SoundPlayer.loadSoundWithTheme(FreeSpinAudio.SOUND_EFFECTS[3],  SlotGameState.instance.themeData);
                super.hide();
            }

            @Override
            public void onHidden() {
                super.onHidden();
                MusicPlayer.playMusic(FreeSpinAudio.MUSIC_TRACKS[1],  SlotGameState.instance.themeData, true);
            }

            @Override
            public void startFreeSpin() {
                super.startFreeSpin();
                // Sent after the base start, which flips FreeSpinReelPanel to its scatter frames
                // and plays the intro transition.
                EventBus.sendMessage("PonyFreeSpineBeginReelOpen");
            }

            @Override
            protected void onCreated() {
                sendBeginEvent = false;
                // The zero-size label is pinned to the "textnumber1" bone, and the moveBy calls
                // nudge the button and background spines into place.
                spinNumLabel.setSize(0, 0);
                bgSpine.attachToBoneScaled("textnumber1", spinNumLabel, 0, 0, 1);
                buttonSpine.moveBy(1, -3);
                bgSpine.moveBy(-5, -20);
            }
        };
    }


    @Override
    public void load(ThemeData restoreTable, AssetManager recentLines) {
        super.load(restoreTable, recentLines);

        // Because isBonus in this class always returns false, only the scatter check and the id
        // switch can set flags here.
        for (int i = 0; i < restoreTable.pics.size; i++) {
            PicData picData = restoreTable.pics.get(i);
            if (this.isBonus(picData.id)) {
                picData.drawOnSecondLayer = true;
            }
            if (picData.id == restoreTable.scatter) {
                picData.drawOnSecondLayer = true;
                // the scatter symbol appears above other normal symbols
                picData.isAlwaysUpper = true;
            }
            switch (picData.id) {
                case 0:
                case 1:
                case 21:
                    // Id 21 is the key getActors uses for picture 1 when bonusLevel is above 0.
                    picData.isAlwaysUpper = true;
                    break;
            }
        }
    }

    @Override
    public SkeletonContext[] getActors(int picCode) {
        // For picCode 1 with bonusLevel above 0, it returns the set stored under 21 with "idle1"
        // on its first actor. Otherwise picture 1 gets "idle2", and every other code returns its
        // own set untouched. For example, bonusLevel 2 and picCode 1 read key 21.
        if (SlotGameState.instance.bonusLevel > 0 && picCode == 1) {
            this.spineActors.get(picCode + 20)[0].animationState.setAnimation(0, "idle1", false);
            return this.spineActors.get(picCode + 20);
        } else {
            if (picCode == 1) {
                this.spineActors.get(picCode)[0].animationState.setAnimation(0, "idle2", false);
            }
            return this.spineActors.get(picCode);
        }
    }

    @Override
    public boolean isBonus(int picCode) {
        return false;
    }

    @Override
    public boolean supportsReel(int reelIndex) {
        return super.supportsReel(reelIndex);
    }

    /**
     * Freespin ending dialog pop up
     */
    @Override
    public FreeSpinDialog createEndDialog() {
        ThemeData themeData = SlotGameState.instance.themeData;

        // Entry 10 of SOUND_EFFECTS is requested as soon as the end dialog is built.
        SoundPlayer.loadSoundWithTheme(FreeSpinAudio.SOUND_EFFECTS[10],  SlotGameState.instance.themeData);

        return new ScatterDialog(1,
                "themes/miracleforest8/spines/jiesuan_big.json",
                "themes/miracleforest8/spines/jiesuan_big.atlas", "themes/miracleforest8/spines/freespin_anniu.json", themeData) {
            @Override
            public void hide() {
                // Music is stopped before the base hide runs.
                MusicPlayer.stop();
                super.hide();
            }


            @Override
            public void endFreeSpin() {
                super.endFreeSpin();
                // Sent after the base end, which returns FreeSpinReelPanel to its normal frames
                // and plays the transition again.
                EventBus.sendMessage("PonyFreeSpineEndReelClose");
            }

            @Override
            protected void onCreated() {
                sendEndEvent = false;
                spinNumLabel.setSize(0, 0);
                // Total win goes on bone "textnumber1" and spin count on "textnumber2", each with
                // its own offset.
                this.bgSpine.attachToBoneScaled("textnumber1", totalWinLabel, 5, 0, 1);
                bgSpine.attachToBoneScaled("textnumber2", spinNumLabel, 1, -5, 1);
                buttonSpine.moveBy(1, -3);
                bgSpine.moveBy(-5, -20);
            }
        };
    }

    @Override
    public Array<SkeletonContext> getSpineActors(int picCode) {
        return this.spineActorsByPic.get(picCode);
    }
}
