/*
 * Panel for the free game's jackpot progress. Each refresh shows the lock icon while the total bet
 * is below coinHistory[4]. When the lock goes from shown to hidden, it toggles the tip board and
 * plays a one-shot unlock spine over the progress group.
 */
package com.valtavik.godlike.slot.screen.train.map;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.screen.bonus.GameState;
import com.valtavik.godlike.slot.screen.bonus.TrainBonusPanel;
import com.valtavik.godlike.slot.screen.bonus.TrainBonusScene;

public class FreeGameJackpotWidget extends TrainBonusPanel {

    public FreeGameJackpotWidget(Group animLayer) {
        super(animLayer);
    }

    @Override
    protected void refreshLockState() {
        boolean lockedOld = lockIcon.isVisible();
        // For example, a total bet of 100 against coinHistory[4] of 500 shows the lock, and a bet
        // of 500 hides it.
        lockIcon.setVisible(SlotGameState.instance.getTotalBet() < GameState.getInstance().coinHistory[4]);
        // Play the unlock animation once when the lock goes away
        if (lockedOld != lockIcon.isVisible() && lockedOld) {
            toggleTip(tipBoard);

            SpineActor spine = AssetLoader.loadSkeletonWrapper(TrainBonusScene.lockSpineName, theme.getManager());
            progress.addActor(spine);
            spine.setPosition(progress.getWidth() / 2, progress.getHeight() / 2 - 2, Align.center);
            // A new skeleton is loaded for each unlock. It plays "show0", waits that animation's
            // duration and then removes itself from progress.
            spine.addAction(Actions.sequence(Actions.run(() -> {
                spine.playAnimation("show0");
            }), Actions.delay(spine.getAnimationDuration("show0")), Actions.run(spine::remove)));
        }
    }
}
