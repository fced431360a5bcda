/*
 * Runs the bonus-round reel grid on top of BonusReels, inside a scene2d Group that also holds a
 * free-spin label and two tip actors. initGrid computes the column and row positions first, and
 * createReels then builds one SpinReel per cell in row-major order and hands them to the reel
 * machine. Before each round every cell is locked, and the label and tips follow
 * BonusGame.freeSpins. A spin is refused when no spins remain, and placed symbols get a multiplier
 * badge when their id has one.
 */
package com.valtavik.godlike.slot.bonus8;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.BonusReels;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BonusModeSlot extends BonusReels {
    private final Label bonusNum;
    private final Group group;
    private final BonusGame bonusGame;
    public BonusModeSlot(Group group, int winIndex, ThemeData theme, AssetManager rolling, BaseSpinEvaluator evaluator) {
        super(winIndex, theme, rolling, evaluator);
        this.group = group;
        // The label and tips are found by actor name, so the group must contain bonusNum,
        // bonusTips1 and bonusTips2.
        bonusNum = (Label) group.findActor("bonusNum");
        group.addActor(gameDataTable);
        bonusGame = BonusGame.getInstance();

    }

    @Override
    public Group getActor() {
        return group;
    }

    @Override
    public void prepareReels() {
        for (int row = 0; row < bonusRows; ++row) {
            for (int col = 0; col < bonusCols; ++col) {
                reels[row * bonusCols + col].locked = true;
            }
        }
        int remaining = bonusGame.freeSpins;
        if (remaining <= 0) {
            bonusNum.setText(0);
            group.findActor("bonusTips1").setVisible(false);
            group.findActor("bonusTips2").setVisible(true);
        } else {
            bonusNum.setText(remaining);
            group.findActor("bonusTips1").setVisible(true);
            group.findActor("bonusTips2").setVisible(false);
        }

        super.prepareReels();
    }

    @Override
    public boolean tryStartRolling() {
        int remaining = bonusGame.freeSpins;
        if (remaining <= 0) {
            return false;
        } else {
            // Only the local copy drops, so the label shows the count after this spin while
            // BonusGame.freeSpins keeps its value; with 3 spins the label reads 2.
            --remaining;
            bonusNum.setText(remaining);
            // The test uses the count before the local decrement. With 2 spins left the label
            // shows 1 and the second tip appears.
            if (bonusGame.freeSpins <= 2) {
                group.findActor("bonusTips1").setVisible(false);
                group.findActor("bonusTips2").setVisible(true);
            }
            return super.tryStartRolling();
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // The label is refreshed, a count above 1 shows the first tip, and exactly 3 also plays a
        // sound. The event always continues to the parent handler.
        if ("BonusModePlaying".equals(event.name)) {
            bonusNum.setText(bonusGame.freeSpins);
            int i = bonusGame.freeSpins;
            if (i > 1) {
                if (i == 3) {
                    EventBus.getInstance().playSound(1, 2);
                }
                group.findActor("bonusTips1").setVisible(true);
                group.findActor("bonusTips2").setVisible(false);
            }
        }
        return super.onTouch(event);
    }

    @Override
    public void markLockedCells() {
        BonusMode bonusMode = BonusMode.getInstance();
        // Each item's x is the row and y is the column. The second assignment wins, so every such
        // cell ends unlocked.
        for (GridPoint3 gridPoint3 : bonusMode.bonusItems.values()) {
            reels[gridPoint3.x * bonusCols + gridPoint3.y].locked = true;
            reels[gridPoint3.x * bonusCols + gridPoint3.y].locked = false;
        }
    }


    @Override
    public boolean isStopAllowed(int colIndex, int rowIndex) {
        // The row index is broadcast as ReelsStopIndex before the parent decides.
        EventBus.sendMessage("ReelsStopIndex", rowIndex);
        return super.isStopAllowed(colIndex, rowIndex);
    }

    @Override
    protected void createReels(int reelIndex, ThemeData theme, BaseSpinEvaluator evaluator) {
        reels = new SpinReel[bonusRows * bonusCols];
        for (int row = 0; row < bonusRows; row++) {
            for (int col = 0; col < bonusCols; col++) {
                int cellIndex = row * bonusCols + col;
                // The evaluator decides per reel and cell index whether the cell is a bonus win.
                SpinReel cell = new SpinReel(this, reelMachine, cellIndex,
                        AssetMap.getInstance().getPicMap(),
                        evaluator.isBonusWin(reelIndex, cellIndex),
                        BonusLayout.reelAnchor.x, BonusLayout.reelAnchor.y, 1);
                // Cells start locked, with a bounce requested and not kept visible, each centred
                // on its grid point.
                cell.locked = true;
                cell.bounceRequested = true;
                cell.keepVisible = false;
                cell.setPosition(colPositions[col], rowPositions[row], Align.center);
                reels[cellIndex] = cell;
            }
        }
        reelMachine.setColumns(reels);
    }


    @Override
    protected void initGrid(ThemeData theme) {
        cellIndices = new int[theme.rowBonus][theme.colBonus];
        colPositions = new float[theme.colBonus];
        rowPositions = new float[theme.rowBonus];
        for (int col = 0; col < theme.colBonus; col++) {
            // Columns step by 335 + 23 = 358, so column 2 sits at -376 + 716 = 340.
            colPositions[col] = BonusLayout.rowStartPos.x + (BonusLayout.reelAnchor.x + BonusLayout.cellStep.x) * col;
        }
        for (int row = 0; row < theme.rowBonus; row++) {
            // cellStep.y is 0, so rows step by 198 alone; row 1 sits at 90 + 198 = 288.
            rowPositions[row] = BonusLayout.rowStartPos.y + (BonusLayout.reelAnchor.y + BonusLayout.cellStep.y) * row;
        }

    }

    @Override
    public void place(SymbolActor symbol, int col, int row, int symbolId) {
        super.place(symbol, col, row, symbolId);
        // A result of 0 means no badge. Id 18 shows 8, and scaling is applied either way.
        int multiplier = BonusLayout.getBonusMultiplier(symbolId);
        if (multiplier > 0) {
            symbol.setLabel1Count(multiplier);
        }
        symbol.applyScale();
    }

}
