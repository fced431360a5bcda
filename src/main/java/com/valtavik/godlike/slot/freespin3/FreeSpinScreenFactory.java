/*
 * Builds the two free-spin dialogs as ScatterDialog subclasses. Each builder loads a sound and a
 * music track through PonyThemeSlot before creating its dialog, and that dialog's onHidden stops
 * the music and the sound. The start dialog unlocks free spins and sends
 * PonyFreeSpineBeginReelOpen. The end dialog sends PonyFreeSpineEndReelClose; these two messages
 * are the ones FreeSpinSpineOverlay answers with its transition animation.
 */
package com.valtavik.godlike.slot.freespin3;

import com.badlogic.gdx.audio.Sound;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.freespin2.FreeSpinSlot;
import com.valtavik.godlike.slot.freespin2.PonyThemeSlot;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

public class FreeSpinScreenFactory extends FreeSpinSlot {

    @Override
    public FreeSpinDialog canDismiss() {
        // May be null, which onHidden checks; the anonymous dialog captures it, so it has to stay
        // effectively final.
        Sound startSound = PonyThemeSlot.loadSound(0);
        PonyThemeSlot.loadMusic(1, true);

        return new ScatterDialog(0,
                theme.path + "spines/freespin_small.json",
                theme.path + "spines/freespin_small.atlas",
                theme.path + "spines/freespin_anniu.json",
                theme) {

            @Override
            public void onHidden() {
                super.onHidden();
                MusicPlayer.stop();
                if (startSound != null)
                    startSound.stop();
            }

            @Override
            public void startFreeSpin() {
                super.startFreeSpin();
                // Free spins are unlocked after the base start has run and before the reel-open
                // message goes out.
                SlotGameState.instance.setFreeSpinLocked(false);
                EventBus.sendMessage("PonyFreeSpineBeginReelOpen");
            }

            @Override
            protected void onCreated() {
                sendBeginEvent = false;
                // The spin-count label is pinned to the textnumber1 bone at offset 0,0 with scale
                // 1.
                bgSpine.attachToBoneScaled("textnumber1", spinNumLabel, 0, 0, 1);
            }
        };
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        // Whatever music is playing is stopped before the end sound and track are loaded.
        MusicPlayer.stop();
        Sound endSound = PonyThemeSlot.loadSound(1);
        PonyThemeSlot.loadMusic(2, true);

        return new ScatterDialog(
                1,
                theme.path + "spines/freespin_big.json",
                theme.path + "spines/freespin_small.atlas",
                theme.path + "spines/freespin_anniu.json", theme) {

            @Override
            public void onHidden() {
                super.onHidden();
                MusicPlayer.stop();
                if (endSound != null)
                    endSound.stop();
            }

            @Override
            public void endFreeSpin() {
                super.endFreeSpin();
                EventBus.sendMessage("PonyFreeSpineEndReelClose");
            }

            @Override
            protected void onCreated() {
                sendEndEvent = false;
                // Total win goes on textnumber1 and spin count on textnumber2, whereas the start
                // dialog put the spin count on textnumber1.
                bgSpine.attachToBoneScaled("textnumber1", totalWinLabel, 0, 0, 1);
                bgSpine.attachToBoneScaled("textnumber2", spinNumLabel, 0, 0, 1);
            }
        };
    }
}
