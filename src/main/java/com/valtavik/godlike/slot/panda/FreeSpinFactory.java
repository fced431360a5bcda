/*
 * Asset map for the free-spin round. It treats ids 1 and 15 as scatters and reports no bonus
 * symbols. It also flags six picture ids for the upper layer and builds the start and end dialogs
 * with their music, sounds and background-change messages. The reel checks look at the leading run
 * of reels, starting at reel 0, that each hold at least one scatter by countScatters on the shared
 * reel table, and they stop at the first reel without one.
 */
package com.valtavik.godlike.slot.panda;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class FreeSpinFactory extends AssetMap {

    @Override
    public int getRowCount() {
        // Returns the index of the last reel in that leading run. Scatters on reels 0 to 2 but not
        // on reel 3 give 2, none on reel 0 gives -1, and scatters on all five reels give 5.
        for (int i = 0; i < 5; i++) {
            if (countScatters(SlotGameState.instance.reelTable, i) <= 0) {
                return i - 1;
            }
        }
        return 5;
    }

    @Override
    public boolean isBonus(int i) {
        return false;
    }

    @Override
    public boolean isScatter(int i) {
        return i == 1 || i == 15;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        // A stage above 0 picks the second small spine; the atlas and button spine stay the same.
        String spineName = SlotGameState.instance.stage > 0 ? "themes/fortunepanda7/spines/freespin_samll2.json" : "themes/fortunepanda7/spines/freespin_samll.json";
        // Background music is stopped before the dialog music starts, and onHidden switches back
        // to music 0.
        MusicPlayer.stop();
        EventBus.getInstance().playMusic(1, 1);
        return new ScatterDialog(0, spineName, "themes/fortunepanda7/spines/freespin_samll.atlas", "themes/fortunepanda7/spines/freespin_anniu.json", this.theme) {
            @Override
            public void hide() {
                MusicPlayer.stop();
                // On stage 0, onHidden runs after a fixed 3 second delay whatever the length of
                // "out", while ChangeBg2 and the sound wait for the animation to finish. The
                // dialog's earlier actions are cleared before that delay is added. On other stages
                // the dialog closes when "out" completes.
                if (SlotGameState.instance.stage == 0) {
                    EventBus.sendMessage("FREE_SPINE_REEL_SHOW");
                    SlotUtils.playSpineAnimationCallback(this.bgSpine, "out", () -> {
                        EventBus.sendMessage("ChangeBg2");
                        EventBus.getInstance().playSound(1, 0);
                    });
                    clearActions();
                    addAction(Actions.delay(3.0f, Actions.run(this::onHidden)));
                } else {
                    SlotUtils.playSpineAnimationCallback(this.bgSpine, "out", this::onHidden);
                }
                remapGrid(false);
                // Touch is disabled so the button cannot call hide again during the exit.
                setTouchable(Touchable.disabled);
            }

            @Override
            public void onHidden() {
                super.onHidden();
                EventBus.getInstance().playMusic(1, 0);
            }

            @Override
            protected void onCreated() {
                this.position.set(0.0f, 6.0f);
                // FREE_SPINE_SHOW is sent on every stage except 1.
                if (SlotGameState.instance.stage != 1) {
                    EventBus.sendMessage("FREE_SPINE_SHOW");
                }
            }
        };
    }

    @Override
    public void load(ThemeData themeData, AssetManager stage) {
        super.load(themeData, stage);
        for (int i = 0; i < themeData.pics.size; i++) {
            PicData picData = themeData.pics.get(i);
            // These six picture ids move to the second layer and always stay above the rest.
            if (picData.id == 0 || picData.id == 1 || picData.id == 2 || picData.id == 14 || picData.id == 15 || picData.id == 16) {
                picData.drawOnSecondLayer = true;
                picData.isAlwaysUpper = true;
            }
        }
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1, 1);
        return new ScatterDialog(1, "themes/fortunepanda7/spines/freespin_big.json", "themes/fortunepanda7/spines/freespin_samll.atlas", "themes/fortunepanda7/spines/freespin_anniu.json", this.theme) {
            @Override
            public void hide() {
                super.hide();
                EventBus.sendMessage("ChangeBg1");
            }

            @Override
            public void onHidden() {
                super.onHidden();
                // The closing sound plays only when bonusOpened is 0.
                if (SlotGameState.instance.bonusOpened == 0) {
                    EventBus.getInstance().playSound(1, 2);
                }
            }

            @Override
            protected void onCreated() {
                // The spin count label is shrunk to zero size before it is attached to
                // textnumber2. The total win label sits on textnumber1, 10 units up.
                this.spinNumLabel.setSize(0.0f, 0.0f);
                this.bgSpine.attachToBoneScaled("textnumber1", this.totalWinLabel, 0.0f, 10.0f, 1.0f);
                this.bgSpine.attachToBoneScaled("textnumber2", this.spinNumLabel, 0.0f, 2.0f, 1.0f);
                this.position.set(0.0f, 6.0f);
            }
        };
    }

    @Override
    public boolean supportsReel(int i) {
        // True only when every reel from 0 through i has a scatter, so i = 2 needs reels 0, 1 and
        // 2. A negative i skips the loop and returns true.
        for (int reel = 0; reel <= i; reel++) {
            if (countScatters(SlotGameState.instance.reelTable, reel) <= 0) {
                return false;
            }
        }
        return true;
    }

    public int sumSpinCounts(int i) {
        int total = 0;
        int reel = 0;
        // Adds scatter counts over reels 0 to i, never past reel 4, and stops at the first empty
        // reel. Counts of 2, 1, 0, 3 with i = 3 sum to 3.
        while (reel <= i && reel < 5) {
            int count = countScatters(SlotGameState.instance.reelTable, reel);
            if (count <= 0) {
                break;
            }
            total += count;
            reel++;
        }
        return total;
    }
}
