/*
 * A bonus reel set that builds one SpinReel per grid cell and labels bonus symbols with their
 * multiplier. createReels lays out bonusRows × bonusCols cells in row-major order. Each cell is
 * positioned from the column positions and the cell height, and the finished array is handed to
 * reelMachine as its columns.
 */
package com.valtavik.godlike.slot.bonus4;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.background.bonus.BonusReels;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

public class BonusReelLayoutTheme extends BonusReels {
    public BonusReelLayoutTheme(ThemeData theme, AssetManager parent, BaseSpinEvaluator evaluator) {
        super(theme, parent, evaluator);
    }

    @Override
    public void place(SymbolActor symbol, int index, int symbolIndex, int symbolId) {
        super.place(symbol, index, symbolIndex, symbolId);
        // For ids the asset map reports as bonus, label1 switches to the map's font and shows
        // theme.bonusMulti for that id, so bonusMulti must be indexed by symbol id.
        if (AssetMap.getInstance().isBonus(symbolId)) {
            symbol.label1.setFont(AssetMap.getInstance().getFont());
            symbol.setLabel1Count(theme.bonusMulti[symbolId]);
        }
    }

    @Override
    protected void createReels(int winVersion, ThemeData theme, BaseSpinEvaluator evaluator) {
        reels = new SpinReel[bonusRows * bonusCols];
        for (int row = 0; row < bonusRows; row++) {
            for (int col = 0; col < bonusCols; col++) {
                // Row-major index; for example, with 5 columns, row 1, column 2 is index 7.
                int index = row * bonusCols + col;
                // Each cell's win flag comes from evaluator.isBonusWin for this win version and
                // cell index.
                SpinReel reel = new SpinReel(this, reelMachine, index,
                    AssetMap.getInstance().getPicMap(),
                    evaluator.isBonusWin(winVersion, index),
                    cellSize.x, cellSize.y, 1);
                reel.stopOnMatch = true;
                reel.keepVisible = true;
                reel.bounceRequested = false;
                // The point given is the reel's centre: x is measured from theme.reelPosCenter.x,
                // and y for row 0 is half a cell height plus bonusOffsetY.
                reel.setPosition(
                    (colPositions[col] - theme.reelPosCenter.x),
                    (cellSize.y * (row + 0.5f) + theme.bonusOffsetY),
                    Align.center
                );
                reels[index] = reel;
            }
        }
        reelMachine.setColumns(reels);
    }
}
