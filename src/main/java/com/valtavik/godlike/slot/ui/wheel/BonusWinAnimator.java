/*
 * Handles the server reply to a box pick in the box-pick bonus. On success it stores the bag win
 * in SlotState and updates the model SlotGameState totals. It then plays a chain on the picked
 * box, each step starting when the previous animation ends: xiangzi2, then half speed and a sound,
 * xiangzi3, then a looping xiangzi4, the reveal of the other boxes, the light box flying to the
 * centre, and finishBoxBonus. In parallel, a plain action sequence attaches the light box and sets
 * the picked value after 1.2 seconds. onError only delegates.
 */
package com.valtavik.godlike.slot.ui.wheel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.qs.utils.json.PythonDict;

class BonusWinAnimator extends DefaultResponseListener {

    final BoxPickBonus owner;
    /**
     * Index into the owner's boxSpines, lightBoxes and boxPositions for the picked box.
     */
    final int pickedIndex;

    BonusWinAnimator(BoxPickBonus owner, int pickedIndex) {
        this.owner = owner;
        this.pickedIndex = pickedIndex;
    }

    @Override
    public void onSuccess(String dataKey, PythonDict json) {
        // Without "bagwin", the previous bagWin stays and is what gets added below.
        if (json.containsKey("bagwin")) {
            SlotState.getInstance().bagWin = json.getLong("bagwin");
        }
        SlotGameState config = SlotGameState.instance;
        // During free spins the bag win goes to the bonus total and the bonus lock is released;
        // otherwise "spintotalwin" is read with no default and the held wager is cleared.
        if (config.freeSpinCount > 0) {
            // During bonus free spins the bag win is added to the running bonus total.
            config.bonusTotalWin += SlotState.getInstance().bagWin;
            config.bonusLocked = false;
        } else {
            // Otherwise take the spin total from the server and clear the held wager.
            config.totalWin = json.getLong("spintotalwin");
            config.heldWager = 0L;
        }
        Actor pickedBox = this.owner.boxSpines.get(this.pickedIndex);
        final int boxIdx = this.pickedIndex;
        pickedBox.addAction(Actions.sequence(
                Actions.run(() -> {
                    // Each nested callback runs when the named animation finishes, which orders
                    // the whole reveal.
                    SlotUtils.playSpineAnimationCallback(owner.boxSpines.get(boxIdx), "xiangzi2", () -> {
                        owner.boxSpines.get(boxIdx).getSkeletonWidget().getAnimationState().setTimeScale(0.5f);
                        EventBus.getInstance().playSound(1, 10);
                        SlotUtils.playSpineAnimationCallback(owner.boxSpines.get(boxIdx), "xiangzi3", () -> {
                            owner.addAction(Actions.sequence(
                                    Actions.run(() -> owner.boxSpines.get(boxIdx).setAnimation("xiangzi4", true)),
                                    Actions.delay(0.5f),
                                    Actions.run(() -> {
                                        // Other boxes are numbered 1, 2, 3 in the order
                                        // otherBoxIndices returns them, while the picked box uses
                                        // 0.
                                        int grayBoxCount = 0;
                                        // Reveal remaining boxes with gray boxes in sequence.
                                        for (Integer grayBoxIndex : owner.otherBoxIndices(boxIdx)) {
                                            grayBoxCount++;
                                            // A final copy of the count is captured, because the
                                            // lambda runs later, after the loop has moved on.
                                            final int seq = grayBoxCount;
                                            owner.boxSpines.get(grayBoxIndex).addAction(Actions.sequence(
                                                    Actions.run(() -> {
                                                        // All other boxes start their reveal together; each
                                                        // one's value is set 0.2 seconds later.
                                                        owner.boxSpines.get(grayBoxIndex).getSkeletonWidget().getAnimationState().setTimeScale(0.5f);
                                                        owner.boxSpines.get(grayBoxIndex).alternateAnimations("xiangzi3_y", "xiangzi4_y");
                                                        owner.boxSpines.get(grayBoxIndex).attachToBoneWithOffset("textnumber5", owner.grayBoxes[grayBoxIndex], 0.0f, 0.0f);
                                                    }),
                                                    Actions.delay(0.2f),
                                                    Actions.run(() -> owner.setBoxValue(grayBoxIndex, seq, false))
                                            ));
                                        }
                                    }),
                                    Actions.delay(1.0f),
                                    Actions.run(() -> {
                                        // Move the light box to the shared centre position.
                                        float dx = SlotState.getInstance().centerPos.x - owner.boxPositions[boxIdx].x;
                                        // A relative move to the shared centre; example: a box at
                                        // (100, 200) and a centre at (360, 640) give moveBy(260,
                                        // 440).
                                        float dy = SlotState.getInstance().centerPos.y - owner.boxPositions[boxIdx].y;
                                        owner.lightBoxes[boxIdx].addAction(Actions.sequence(
                                                Actions.moveBy(dx, dy, 0.4f),
                                                Actions.run(() -> {
                                                    // The coin update is sent only after the 0.4-second
                                                    // move, and then the light box is hidden.
                                                    EventBus.sendMessage("updateCoin2");
                                                    owner.lightBoxes[boxIdx].setVisible(false);
                                                })
                                        ));
                                    }),
                                    Actions.delay(1.0f),
                                    Actions.run(() -> owner.finishBoxBonus())
                            ));
                        });
                    });
                    // Runs straight after xiangzi2 starts, before any of its callbacks, so the
                    // light box is attached while the box opens.
                    owner.boxSpines.get(boxIdx).attachToBoneWithOffset("textnumber5", owner.lightBoxes[boxIdx], 0.0f, 0.0f);
                }),
                Actions.delay(1.2f),
                Actions.run(() -> owner.setBoxValue(boxIdx, 0, true))
        ));
    }

    @Override
    public void onError(String requestKey, int code, String message, ServerError error) {
        // Errors get only the default handling, with no animation.
        super.onError(requestKey, code, message, error);
    }
}
