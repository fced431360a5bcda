/*
 * Builds the free-spin dialogs as anonymous ScatterDialog subclasses: type 0 with the theme's
 * dialogFreeBegin settings and type 1 with dialogFreeEnd. In each dialog, onCreated pins its
 * labels and button to spine bones or slots. The small dialog resumes music when hidden. The big
 * dialog stops the music and loops a sound while the total win counts up. That sound stops either
 * when the label finishes or when the dialog is hidden, and hiding also plays a closing sound.
 */
package com.valtavik.godlike.slot.bonus.effect.spine;

import com.badlogic.gdx.audio.Sound;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.bonus.effect.PicMultiplierView;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

public class SettlementEffectFactory extends PicMultiplierView {

    @Override
    public FreeSpinDialog canDismiss() {
        ThemeData theme = SlotGameState.instance.themeData;
        // Type 0 dialog; the "extra" spine is used whenever freeSpinFlag is above 0.
        FreeSpinDialog smallDialog = new ScatterDialog(0,
                SlotGameState.instance.freeSpinFlag > 0 ? "themes/ultimatezeus1/spines/jiesuan_samll_extra.json"
                        : "themes/ultimatezeus1/spines/jiesuan_samll.json",
                "themes/ultimatezeus1/spines/jiesuanCommon.atlas",
                "themes/ultimatezeus1/spines/anniu.json",
                theme.getManager(),
                theme.dialogFreeBegin) {

            @Override
            public void hide() {
                super.hide();
                // Music resumes only after the base hide has run.
                EventBus.getInstance().playMusic(1, 0);
            }

            @Override
            protected void onCreated() {
                bgSpine.attachActorToSlot("textnumber1", spinNumLabel, -7, 5);
                buttonSpine.attachActorToSlot("anniu", button, -15, -5);
            }
        };

        return smallDialog;
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        ThemeData theme = SlotGameState.instance.themeData;
        FreeSpinDialog bigDialog = new ScatterDialog(1,
                "themes/ultimatezeus1/spines/jiesuan_big.json",
                "themes/ultimatezeus1/spines/jiesuanCommon.atlas",
                "themes/ultimatezeus1/spines/anniu.json",
                theme.getManager(),
                theme.dialogFreeEnd) {

            // Kept so both act and hide can stop the loop; it stays null if playSound returned
            // nothing, which the checks below allow for.
            private Sound loopSound;

            @Override
            public void hide() {
                super.hide();
                if (loopSound != null) {
                    // Hiding stops the loop too, which covers a dialog dismissed before the count
                    // finished.
                    loopSound.stop();
                }
                EventBus.getInstance().playSound(1, 16);
            }

            @Override
            protected void onCreated() {
                maxWidth = 12;
                // total win
                bgSpine.attachToBoneScaled("textnumber1", totalWinLabel, 0, 30, 1.2f);

                bgSpine.attachToBoneScaled("textnumber2", spinNumLabel, 0, 0, 1f);
                buttonSpine.attachActorToSlot("anniu", this.button, -15, -5);

                // play sound, loop
                MusicPlayer.stop();
                // Music is stopped first so only the looping count sound is heard.
                loopSound = EventBus.getInstance().playSound(1, 15);
                if (loopSound != null) {
                    loopSound.loop();
                }
            }

            @Override
            public void act(float delta) {
                super.act(delta);
                // Checked each frame, so the loop ends on the first frame after the total win
                // label finishes counting.
                if (loopSound != null && totalWinLabel.isFinished()) {
                    loopSound.stop();
                }
            }
        };
        return bigDialog;
    }

}
