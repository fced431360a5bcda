package com.valtavik.godlike.slot.bonus10;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;

import com.valtavik.godlike.slot.background.bonus.BonusMode;

/**
 * Shows the free-spin count with one of two six-slot label groups, plus a completion label. Every
 * label starts hidden.
 */
public class SpinCounter {
    private final OOOOO0O_2[] spinLabels = new OOOOO0O_2[6];
    private final OOOOO0O_2[] remainingLabels = new OOOOO0O_2[6];
    private final ooOOO00o_2 root;
    private final ooOOO00o_2 remainingLabel;
    private final ooOOO00o_2 spinLabel;
    private final OOOOO0O_2 completeLabel;

    public SpinCounter(ooOOO00o_2 group) {
        root = group;
        remainingLabel = (ooOOO00o_2) root.Ooooo("spins remaining");
        spinLabel = (ooOOO00o_2) root.Ooooo("spin remaining");
        completeLabel = (OOOOO0O_2) root.Ooooo("spins_complete");
        remainingLabel.setVisible(false);
        spinLabel.setVisible(false);
        completeLabel.setVisible(false);

        // Children are looked up by the names "0" to "5", so each group must hold exactly six of
        // them.
        for (int i = 0; i < 6; i++) {
            spinLabels[i] = (OOOOO0O_2) spinLabel.Ooooo("" + i);
            spinLabels[i].setVisible(false);
            remainingLabels[i] = (OOOOO0O_2) remainingLabel.Ooooo("" + i);
            remainingLabels[i].setVisible(false);
        }
    }

    public void fadeOut() {
        root.addAction(Ooooo_2.OOoOO0(
                Ooooo_2.Ooooo(0f, 2f),
                Ooooo_2.Ooooo(() -> {
                    root.setVisible(false);
                    // Alpha goes back to 1 once the root is hidden, so the next show does not
                    // start faded.
                    root.getColor().a = 1;
                })));
    }

    /**
     * The index selects a slot from 0 to 5 directly. Any other value leaves every count slot
     * hidden.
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

            // Above 2 spins the "spins remaining" group is used, otherwise the "spin remaining"
            // group. The slot is spins - 1, so 4 spins lights slot 3. At 0 or below, or above 6,
            // no slot is lit.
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
