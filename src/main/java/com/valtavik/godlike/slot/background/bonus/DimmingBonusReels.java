/*
 * A BonusReels variant whose cells can be masked darker and whose vertical position follows
 * viewport changes. It skips the cell reset on "BonusModePrepare" and announces each stop request
 * with two extra events. resetCells hides only locked cells in rows that BonusMode does not report
 * as triggerable.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class DimmingBonusReels extends BonusReels implements Reel.ReelListener {
    private final float baseY;

    public DimmingBonusReels(ThemeData configData, AssetManager drawStage, BaseSpinEvaluator numberGenerator) {
        this(2, configData, drawStage, numberGenerator);
    }

    public DimmingBonusReels(int bonusType, ThemeData theme, AssetManager stage, BaseSpinEvaluator outCome) {
        super(bonusType, theme, stage, outCome);
        // The base Y is captured after the base constructor has placed the table, so viewport
        // shifts are measured from that position.
        this.baseY = this.gameDataTable.getY();
        this.resetOnFeature = false;
    }

    public void dimCells() {
        for (SpinReel reel : this.reels) {
            // Applies a black mask at 70% opacity; dimCellsLight uses 50%.
            reel.setMaskColor(0.0f, 0.0f, 0.0f, 0.7f);
        }
    }

    public void dimCellsLight() {
        for (SpinReel reel : this.reels) {
            reel.setMaskColor(0.0f, 0.0f, 0.0f, 0.5f);
        }
    }

    @Override
    public boolean isStopAllowed(int reelIndex, int cellIndex) {
        EventBus.sendMessage("ReelsStopIndex", cellIndex);
        EventBus.sendMessage("BONUS_APPEAR_BONUSSPINE", cellIndex);
        return super.isStopAllowed(reelIndex, cellIndex);
    }

    @Override
    public void onViewportChanged(float width, float height, float viewWidth, float viewHeight) {
        // The table moves down by three quarters of half the height difference; for example,
        // height 1080 and view height 960 give baseY − 45.
        this.gameDataTable.setY(this.baseY - (((height - viewHeight) / 2.0f) * 0.75f));
    }

    @Override
    public void resetCells() {
        for (SpinReel reel : this.reels) {
            // The row comes from index / bonusCols, and unlike the base version this leaves
            // drawOnTop unchanged.
            if (reel.locked && !BonusMode.getInstance().isTriggerable(reel.index / this.bonusCols)) {
                reel.hideSymbol(0);
            }
        }
    }
}
