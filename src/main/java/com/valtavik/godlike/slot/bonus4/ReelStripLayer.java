/*
 * Keeps the on-screen reels in step with the bonus table: it copies any changed symbol into the
 * reel table and the visible column, and it collects the grid positions of bonus symbols. Placing
 * a bonus symbol also draws its multiplier on the symbol's first label.
 */
package com.valtavik.godlike.slot.bonus4;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ReelStripLayer extends ReelsController {

    public ReelStripLayer(ThemeData itemPool, AssetManager loader, BaseSpinEvaluator evaluator) {
        super(itemPool, loader, evaluator);
        FreeGameLogic gameState = (FreeGameLogic) SlotGameState.instance.sessionState;
    }

    public void refreshStrips() {
        // bonusRecords is rebuilt from scratch on every refresh, so it holds only the bonus
        // positions of the current table.
        SlotGameState.instance.bonusRecords.clear();
        for (int col = 0; col < theme.col; col++) {
            for (int row = 0; row < theme.row; row++) {
                SlotGameState state = SlotGameState.instance;
                // The table is read at colBonus * row + col, with colBonus taken from the theme
                // data.
                int itemType = BonusMode.getInstance().bonusValues[state.themeData.colBonus * row + col][0];
                // A symbol is replaced only when it differs from reelTable, which spares the
                // visible column needless work.
                if (state.reelTable[col][row] != itemType) {
                    state.reelTable[col][row] = itemType;
                    if (state.spinMode == GameMode.Normal) {
                        // Column slots run opposite to rows: row 0 goes to slot 3, row 3 to slot
                        // 0. reels[0] is used in Normal mode and reels[1] in any other mode.
                        reels[0].getColumn(col).replaceSymbol(3 - row, itemType);
                    } else {
                        reels[1].getColumn(col).replaceSymbol(3 - row, itemType);
                    }
                }
                // Bonus positions are recorded whether or not the symbol changed.
                if (AssetMap.getInstance().isBonus(itemType)) {
                    SlotGameState.instance.bonusRecords.add(new GridPoint(row, col));
                }
            }
        }
    }

    @Override
    public void place(SymbolActor actor, int col, int row, int itemType) {
        super.place(actor, col, row, itemType);
        if (AssetMap.getInstance().isBonus(itemType)) {
            actor.label1.setFont(AssetMap.getInstance().getFont());
            // The label shows the symbol's multiplier from theme.bonusMulti, in the font from
            // AssetMap.
            actor.setLabel1Count(theme.bonusMulti[itemType]);
        }
    }
}
