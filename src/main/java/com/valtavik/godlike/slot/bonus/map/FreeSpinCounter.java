/*
 * Drives two panels found by name in a group: a counter showing spins played out of winStreak, and
 * three cells that turn from green to yellow as they are used. The main flag hides the counter
 * panel at construction; otherwise the cell panel is hidden. updateCells compares against
 * lastCount, so the effect on the third cell plays on a change to 3 but not on repeated calls with
 * 3. setCount sets lastCount first, which suppresses the effect.
 */
package com.valtavik.godlike.slot.bonus.map;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class FreeSpinCounter {
    private final Label freeAllLabel;
    private final SpineActor2 effect;
    /**
     * Index 2*i holds green(i+1) and 2*i+1 holds yellow(i+1).
     */
    private final Image[] cellImages;
    private final Label freeCountLabel;
    private final Group remainPanel;
    private final Group bonusRemainPanel;
    private int lastCount;

    public FreeSpinCounter(Group group, boolean main, ThemeData data) {
        this.remainPanel = (Group) group.findActor("scatterRemain");
        this.freeCountLabel = (Label) this.remainPanel.findActor("freeCount");
        this.freeAllLabel = (Label) this.remainPanel.findActor("freeAll");
        this.bonusRemainPanel = (Group) group.findActor("bonusRemain");
        this.cellImages = new Image[6];
        for (int i = 0; i < 3; i++) {
            this.cellImages[2 * i] = (Image) this.bonusRemainPanel.findActor("green" + (i + 1));
            this.cellImages[2 * i + 1] = (Image) this.bonusRemainPanel.findActor("yellow" + (i + 1));
        }
        if (main) {
            setRemainVisible(false);
        } else {
            setBonusRemainVisible(false);
        }
        this.effect = AssetLoader.loadSpineWithTheme("themes/52easter/spines/eff1.json", data);
        this.bonusRemainPanel.addActor(this.effect);
        this.effect.setVisible(false);
    }

    /**
     * Cells numbered up to used show yellow and the rest show green. For example, used 2 gives
     * yellow 1 and 2 and green 3. Zero or less shows all green; above 3 shows all yellow.
     */
    public void updateCells(int used) {
        for (int i = 0; i < 3; i++) {
            if (i + 1 > used) {
                this.cellImages[2 * i].setVisible(true);
                this.cellImages[2 * i + 1].setVisible(false);
            } else {
                this.cellImages[2 * i].setVisible(false);
                this.cellImages[2 * i + 1].setVisible(true);
                // This fires only on the change to 3, and only for the third cell, so the effect
                // ends up on the third cell.
                if (i == 2 && used == 3 && used != this.lastCount) {
                    this.effect.setVisible(true);
                    this.effect.setPosition(this.cellImages[2 * i + 1].getX(Align.center), this.cellImages[2 * i + 1].getY(Align.center));
                    this.effect.setAnimation("show8", false);
                    EventBus.getInstance().playSound(0, 33);
                }
            }
        }
        // Stored after the loop so the comparison above sees the previous count.
        this.lastCount = used;
    }

    public void startFreeSpin(int left) {
        this.remainPanel.setVisible(true);
        // The total shown is winStreak, the same value updateFreeCount subtracts from.
        this.freeAllLabel.setText(SlotGameState.instance.winStreak);
        updateFreeCount(left);
    }

    public void setCount(int count) {
        this.lastCount = count;
        updateCells(count);
    }

    /**
     * Shows spins played as winStreak minus left, e.g. winStreak 10 with left 7 shows 3. A
     * negative left leaves the label unchanged.
     */
    public void updateFreeCount(int left) {
        if (left >= 0)
            this.freeCountLabel.setText(SlotGameState.instance.winStreak - left);
    }

    public void setBonusRemainVisible(boolean visible) {
        this.bonusRemainPanel.setVisible(visible);
    }

    public void setRemainVisible(boolean visible) {
        this.remainPanel.setVisible(visible);
    }
}
