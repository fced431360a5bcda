/*
 * Wraps the group that shows the collected total during the bonus collect, showing or hiding its
 * total label and placing the remain group according to the layout's baseRows. updatePosition must
 * run before the getters, because it caches the group's centre, the point BonusCollectView flies
 * particles to.
 */
package com.valtavik.godlike.slot.bonus.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.analytics.SlotUtils;

public class RemainCounter {
    private float remainX, remainY;
    private Group groupRemain;
    private Label totalText;
    private Group remainGroup;

    /**
     * With a null group, show and hide do nothing; otherwise the total label starts hidden and the
     * remain group pivots on its centre.
     */
    public RemainCounter(Group bonusView) {
        groupRemain = bonusView;
        if (groupRemain != null) {
            totalText = (Label) groupRemain.findActor("totalText");
            totalText.setVisible(false);
            remainGroup = (Group) groupRemain.findActor("GroupRemain");
            remainGroup.setOrigin(Align.center);
        }
    }

    private void showTotal(long value) {
        if (groupRemain != null) {
            totalText.setVisible(true);
            SlotUtils.setLabelAbbreviated(totalText, value, 190);
        }
    }

    public void hide() {
        if (groupRemain != null) {
            totalText.setVisible(false);
            groupRemain.setVisible(false);
        }
    }

    public void show(long value) {
        if (groupRemain != null) {
            groupRemain.setVisible(true);
            showTotal(value);
        }
    }

    /**
     * Uses a fixed centre for 3 base rows, another for 4, and a third for any other count, then
     * rescales before caching the centre coordinates.
     */
    public void updatePosition() {
        if (((ReelLayout) SlotGameState.instance.sessionState).baseRows == 3) {
            remainGroup.setPosition(517.5f, 952.5f, Align.center);
        } else if (((ReelLayout) SlotGameState.instance.sessionState).baseRows == 4) {
            remainGroup.setPosition(532.5f, 1020f, Align.center);
        } else {
            remainGroup.setPosition(532.5f, 1080f, Align.center);
        }
        updateScale();
        this.remainX = remainGroup.getX(Align.center);
        this.remainY = remainGroup.getY(Align.center);
    }

    /**
     * Scales around the centre by the reciprocal of scaleLevels[baseRows - 3], so the centre stays
     * where updatePosition placed it.
     */
    public void updateScale() {
        remainGroup.setOrigin(Align.center);
        remainGroup.setScale(1 / SymbolStyle.scaleLevels[((ReelLayout) SlotGameState.instance.sessionState).baseRows - 3], 1 / SymbolStyle.scaleLevels[((ReelLayout) SlotGameState.instance.sessionState).baseRows - 3]);

    }


    public float getRemainY() {
        return remainY;
    }

    public float getRemainX() {
        return remainX;
    }
}
