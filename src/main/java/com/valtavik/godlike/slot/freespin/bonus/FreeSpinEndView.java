/*
 * Shows the dialog at the end of free spins, built on ScatterDialog. The constructor hides the
 * spin-count label, pins both labels to background bones, stops the music and rolls the total-win
 * label to bonusWin. It also loads a particle effect and a transition spine. hide plays the
 * background's "out" animation and then the transition spine's "show2". One of that animation's
 * callbacks sends "FreeModeEndPre" and deactivates the dialog. The other removes the spine, clears
 * bonusPhase, restores bonusActive, calls onHidden and sends "FreeModeEnd".
 */
package com.valtavik.godlike.slot.freespin.bonus;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.model.SlotGameState;

public class FreeSpinEndView extends ScatterDialog {
    private final EffectActor particleEffect;
    private SpineActor2 endSpine;

    public FreeSpinEndView(int bgIndex, String bgSpinePath, String bgAtlasPath,
                            AssetManager stage, String animName) {
        super(bgIndex, bgSpinePath, bgAtlasPath, stage, animName);
        // Zero size keeps the spin-count label from showing while it stays attached to its bone.
        spinNumLabel.setSize(0f, 0f); // Hidden for free spin end
        bgSpine.attachToBoneWithOffset("textnumber1", totalWinLabel, 3f, 1f);
        bgSpine.attachToBoneWithOffset("textnumber2", spinNumLabel, 2f, 0f);
        // Brought to the front so the button draws above the labels just attached to the
        // background.
        buttonSpine.toFront();
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1, 43);
        // The counter rolls to bonusWin, and its roll duration is derived from that same
        // amount.
        totalWinLabel.animateTo(SlotGameState.instance.bonusWin)
                .setSpeedMultiplier(SlotUtils.getMultiplierForCount(SlotGameState.instance.bonusWin));
        endDelay = 2f;

        // Load particle effect
        particleEffect = AssetLoader.loadSpriteFromManager(
                "themes/wastedland6/particle/bonusWin3/freespinlizi", stage);
        addAsset("themes/wastedland6/particle/bonusWin3/freespinlizi");
        particleEffect.setPosition(960f, 540f);
        addActor((Actor) particleEffect);

        // Load end transition spine
        endSpine = AssetLoader.loadSpineWithTheme("themes/wastedland6/spines/zhuanchang2.json",
                SlotGameState.instance.themeData);
        // The spine is positioned now but only added to the dialog inside hide.
        endSpine.setPosition(940f, 530f);
        addAsset("themes/wastedland6/spines/zhuanchang2.json");
        sendEndEvent = false;
    }

    @Override
    public void hide() {
        SlotUtils.playSpineAnimationCallback(bgSpine, "out", () -> {
            endSpine.getSkeletonWidget().playAnimation("show2", "default", 1,
                    () -> {
                        endSpine.remove();
                        // Undoes phase 1 set by FreeSpinStartView.playOpenAnimation and the
                        // bonusActive = false that BonusHeartIcon's exit action sets during that
                        // phase.
                        SlotGameState.instance.bonusPhase = 0;
                        SlotGameState.instance.bonusActive = true;
                        onHidden();
                        EventBus.sendMessage("FreeModeEnd");
                    },
                    "qiehuan",
                    () -> {
                        EventBus.sendMessage("FreeModeEndPre");
                        setActive(false);
                    });
            EventBus.getInstance().playSound(1, 44);
            // Added after playAnimation has started, so the first frame drawn already belongs to
            // "show2".
            addActor((Actor) endSpine);
        });
    }
}
