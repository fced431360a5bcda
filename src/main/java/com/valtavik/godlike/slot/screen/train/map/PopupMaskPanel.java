/*
 * Train-map form of MaskPanel that repeats the parent's visibility pass with two placement
 * changes: the lock spine sits 6 units higher and the popup opens through showMask with no offset.
 * Tap handling, event routing and the popup animation are inherited from MaskPanel unchanged.
 */
package com.valtavik.godlike.slot.screen.train.map;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.screen.bonus.CoinFlyLayer;
import com.valtavik.godlike.slot.screen.bonus.GameState;
import com.valtavik.godlike.slot.screen.bonus.MaskPanel;
import com.valtavik.godlike.slot.screen.bonus.TrainBonusScene;

public class PopupMaskPanel extends MaskPanel {

    public PopupMaskPanel(Group gameDataTable, CoinFlyLayer root, ThemeData theme) {
        super(gameDataTable, root, theme);
    }

    @Override
    protected void updateMasks() {
        // 100 means no mask changed its visibility
        int changeIndx = 100,
            isMajor = 0;
        // A visible-to-hidden change plays the lock animation and marks miniGroup, while a
        // hidden-to-visible change keeps the lowest index and marks majorGroup, the same way as in
        // the parent.
        for (int i = 0; i < masks.length; i++) {
            boolean state = masks[i].isVisible();
            masks[i].setVisible(SlotGameState.instance.getTotalBet() < GameState.getInstance().coinHistory[i]);
            if (state != masks[i].isVisible() && state) {
                final int ii = i;
                SpineActor2 spine = AssetLoader.loadSpineFromManager(TrainBonusScene.lockSpineName, theme.getManager());
                background.addActor(spine);
                // The y is still half the slot's center y, raised by 6 units.
                spine.setPosition(background.findActor((i+1)+"").getX(Align.center), background.findActor((i+1)+"").getY(Align.center) / 2f + 6f, Align.center);
                spine.addAction(Actions.sequence(
                        Actions.run(()-> spine.playAnimation("show" + (ii + 1))),
                        Actions.delay(spine.getSkeletonWidget().getAnimationDuration("show" + (ii+1))),
                        Actions.run(spine::remove)
                ));

                changeIndx = i;
                isMajor = 1;
            } else if (state != masks[i].isVisible() && !state) {
                changeIndx = Math.min(changeIndx, i);
                isMajor = 0;
            }
        }

        if (changeIndx != 100) {
            if (SlotGameState.instance.spinState == 0 && SlotGameState.instance.freeSpinCount == 0) {
                // showMask passes an offset of 0 for both axes, so the popup is centered on the
                // mask with its top edge exactly on the mask's bottom edge, not 35 units lower as
                // in MaskPanel.
                showMask(isMajor == 0 ? majorGroup : miniGroup, changeIndx);
            }
        }
    }

}
