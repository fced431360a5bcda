/*
 * Drives the free-spin counter overlay by toggling child actors looked up by name in the given
 * group. A plural label group and a singular one each hold six images named 0 to 5. At most one of
 * those images is visible at a time, chosen from an index or from BonusMode's free-spin count, and
 * a separate image marks completion.
 */
package com.valtavik.godlike.slot.bonus10;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.valtavik.godlike.slot.background.bonus.BonusMode;

public class SpinCounter {
    private final Image[] spinLabels = new Image[6];
    private final Image[] remainingLabels = new Image[6];
    private final Group root;
    private final Group remainingLabel;
    private final Group spinLabel;
    private final Image completeLabel;

    public SpinCounter(Group group) {
        root = group;
        // The named actors must exist with these types, or the casts or the setVisible calls fail;
        // all of them start hidden.
        remainingLabel = (Group) root.findActor("spins remaining");
        spinLabel = (Group) root.findActor("spin remaining");
        completeLabel = (Image) root.findActor("spins_complete");
        remainingLabel.setVisible(false);
        spinLabel.setVisible(false);
        completeLabel.setVisible(false);

        // Images are found by their digit names "0" through "5".
        for (int i = 0; i < 6; i++) {
            spinLabels[i] = (Image) spinLabel.findActor("" + i);
            spinLabels[i].setVisible(false);
            remainingLabels[i] = (Image) remainingLabel.findActor("" + i);
            remainingLabels[i].setVisible(false);
        }
    }

    /**
     * After the 2 second fade the root is hidden and its alpha reset to 1, so the next show call
     * appears fully opaque.
     */
    public void fadeOut() {
        root.addAction(Actions.sequence(
                Actions.alpha(0f, 2f),
                Actions.run(() -> {
                    root.setVisible(false);
                    root.getColor().a = 1;
                })));
    }

    /**
     * Shows the plural group with only image index visible; an index outside 0 to 5 leaves every
     * image hidden.
     */
    public void showSpinIndex(int index) {
        root.setVisible(true);
        completeLabel.setVisible(false);
        remainingLabel.setVisible(true);
        spinLabel.setVisible(false);

        for (int j = 0; j < 6; j++) {
            remainingLabels[j].setVisible(j == index);
        }
    }

    public void showState(boolean complete) {
        root.setVisible(true);
        if (!complete) {
            completeLabel.setVisible(false);
            int spins = BonusMode.getInstance().freeSpins;

            // More than 2 spins uses the plural group, otherwise the singular one; the image shown
            // is spins - 1, so 3 spins shows image "2" and 0 spins shows none.
            if (spins > 2) {
                remainingLabel.setVisible(true);
                spinLabel.setVisible(false);

                for (int j = 0; j < 6; j++) {
                    remainingLabels[j].setVisible(j == spins - 1);
                }
            } else {
                spinLabel.setVisible(true);
                remainingLabel.setVisible(false);

                for (int j = 0; j < 6; j++) {
                    spinLabels[j].setVisible(j == spins - 1);
                }
            }
        } else {
            spinLabel.setVisible(false);
            remainingLabel.setVisible(false);
            completeLabel.setVisible(true);
        }
    }

    public void hide() {
        root.setVisible(false);
    }
}
