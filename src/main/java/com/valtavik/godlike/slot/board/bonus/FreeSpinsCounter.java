/*
 * Drives a free-spins text panel built from the actors named "text", "numText", "totalText" and
 * "totalPrize" inside one scene2d Group. setState shows the layer and picks a view: state 0 shows
 * a press-to-continue prompt, state 1 shows the remaining count with a pop animation, and state 2
 * shows the total prize. showSpinsView puts the main label back and hides the whole layer until
 * the next setState. Every method does nothing when the group was null. With a non-null group, the
 * named actors must exist, because they are used at once.
 */
package com.valtavik.godlike.slot.board.bonus;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;

public class FreeSpinsCounter {
    private Group parentLayer;
    private Label freeSpinsLabel;
    private float labelX;
    private float labelY;
    private Label numberText;
    private Label totalLabel;
    private Actor totalPrizeText;

    /**
     * Only the main label starts visible; the number, total label and total prize stay hidden
     * until a state asks for them.
     */
    public FreeSpinsCounter(Group layer) {
        this.parentLayer = layer;
        if (layer != null) {
            this.freeSpinsLabel = (Label) layer.findActor("text");
            // Stores the label anchor using Align.center, the same alignment passed to setPosition
            // later, so the label can return to this point.
            this.labelX = this.freeSpinsLabel.getX(Align.center);
            this.labelY = this.freeSpinsLabel.getY(Align.center);
            this.numberText = (Label) layer.findActor("numText");
            this.numberText.setVisible(false);
            this.totalLabel = (Label) layer.findActor("totalText");
            this.totalLabel.setVisible(false);
            this.totalPrizeText = layer.findActor("totalPrize");
            this.totalPrizeText.setVisible(false);
        }
    }

    private void showPressToContinue() {
        if (this.parentLayer != null) {
            this.numberText.setVisible(false);
            this.freeSpinsLabel.setText("PRESS TO CONTINUE");
            this.freeSpinsLabel.setAlignment(Align.center);
            // The prompt sits 10 units left of the stored anchor; for example, an anchor of (400,
            // 300) centres the prompt at (390, 300).
            this.freeSpinsLabel.setPosition(this.labelX - 10.0f, this.labelY, Align.center);
        }
    }

    public float getLabelX() {
        return this.labelX;
    }

    public float getLabelY() {
        return this.labelY;
    }

    public void showSpinsView() {
        if (this.parentLayer != null) {
            this.freeSpinsLabel.setVisible(true);
            this.totalLabel.setVisible(false);
            this.freeSpinsLabel.setAlignment(0);
            this.totalPrizeText.setVisible(false);
            // The whole layer is hidden here, and setState makes it visible again.
            this.parentLayer.setVisible(false);
        }
    }

    public void setState(int state, long value) {
        Group layer = this.parentLayer;
        if (layer != null) {
            // The layer is shown before the state is checked, so a state other than 0, 1 or 2
            // shows the layer and leaves its contents unchanged.
            layer.setVisible(true);
            if (state == 0) {
                showPressToContinue();
            } else if (state == 1) {
                showRemaining(value, true);
            } else if (state == 2) {
                showTotalPrize(value);
            }
        }
    }

    private void showRemaining(long count, boolean animate) {
        if (this.parentLayer != null) {
            // A negative count is shown as 0.
            if (count < 0) {
                count = 0;
            }
            this.numberText.setVisible(true);
            // The scale is reset before the text changes, so a pop cut short by the next update
            // cannot leave the number enlarged.
            this.numberText.setScale(1.0f, 1.0f);
            this.numberText.setText("" + count);
            // Counts of 0 and 1 use the singular: 1 gives "1" and " FREE SPIN REMAINING", 5 gives
            // the plural. The leading space separates the text from the number label.
            if (count == 1 || count == 0) {
                this.freeSpinsLabel.setText(" FREE SPIN REMAINING");
            } else {
                this.freeSpinsLabel.setText(" FREE SPINS REMAINING");
            }
            // Moving back to the stored anchor undoes the 10-unit shift left by the prompt.
            this.freeSpinsLabel.setPosition(this.labelX, this.labelY, Align.center);
            if (animate) {
                this.numberText.setOrigin(Align.center);
                this.numberText.setAlignment(Align.center);
                this.numberText.clearActions();
                // The number grows to 1.3 times its size in about 0.23 s and shrinks back over the
                // same time, about 0.47 s in all.
                this.numberText.addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.2333f), Actions.scaleTo(1.0f, 1.0f, 0.23333f)));
            }
        }
    }

    private void showTotalPrize(long total) {
        if (this.parentLayer != null) {
            this.numberText.setVisible(false);
            // The main label stays hidden after this view until showSpinsView makes it visible
            // again.
            this.freeSpinsLabel.setVisible(false);
            this.totalPrizeText.setVisible(true);
            this.totalLabel.setVisible(true);
            this.totalLabel.setText(SlotUtils.formatWithDigits(total, 4));
        }
    }
}
