/*
 * Symbol grid for the bonus theme that picks each cell's animation from its reel code and symbol.
 * After a full refresh, if ThemeConfig recorded bonus-wild cells, it opens a new jackpot dialog
 * and lights those cells two seconds later. resetGrid drops that jackpot state so it does not
 * carry into the next spin.
 */
package com.valtavik.godlike.slot.dialog;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class WinBoardScreen extends SymbolGrid {
    public WinBoardScreen(ThemeData theme, AssetManager container) {
        super(theme, container);
    }

    /**
     * 清楚块标识
     */
    @Override
    protected void resetGrid() {
        super.resetGrid();
        if (JackpotThemeScreen.activeJackpot != null) {
            ThemeConfig.winLines.clear();
            JackpotThemeScreen.clearJackpot();
        }
    }

    /**
     * 创建相应的块
     */
    @Override
    protected void showSymbolInner(int column, int row, int reelCode, boolean skipEffects, boolean shouldFollowOwnerVisibility) {
        // cellIndices marks cells already shown with 1. Out-of-range cells and cells already
        // marked return early, so each cell animates once until the grid is reset.
        if (column >= cellIndices.length || row >= cellIndices[column].length || cellIndices[column][row] == 1) {
            // 不应该显示的块
            return;
        }
        cellIndices[column][row] = 1;
        String anim = "show";
        SlotGameState game = SlotGameState.instance;
        // reelTable is indexed by row, then column, which matches GridPoint(x, y) from ThemeConfig
        // when x is the column and y is the row.
        int reel = game.reelTable[row][column];
        switch (reelCode) {
            case 1: // 赢奖了
                // Reel code 1 on the bonus-wild symbol in free spins plays "win2" with a level
                // sound: bonusWild 2 gives sound 9. Code 4 plays "special", and any other code
                // keeps "show".
                if (game.freeSpinFlag == 1 && reel == 10 + ThemeConfig.bonusWild) {
                    EventBus.getInstance().playSound(1,  7 + ThemeConfig.bonusWild);
                    anim = "win2";
                } else {
                    anim = "win";
                }
                break;
            case 4:
                anim = "special";
                break;
        }
        showAnimation(reel, column, row, anim, skipEffects, true, false);
    }

    /**
     * 有大奖块时弹出大奖面板，2秒后逐个点亮这些块
     */
    @Override
    protected void refreshAll() {
        super.refreshAll();
        if (!ThemeConfig.winLines.isEmpty()) {
            // Casts the EventBus instance to SlotScreen to add the dialog, so that instance must
            // be a SlotScreen.
            SlotScreen ele = (SlotScreen)EventBus.getInstance();
            ele.addDialog(JackpotThemeScreen.createJackpot());
            gameDataTable.addAction(Actions.delay(2.0f,
                    Actions.run(()->{
                        EventBus.getInstance().playSound(1, 7);
                        for (GridPoint line : ThemeConfig.winLines) {
                            // Each point's x is passed as the column and y as the row, with
                            // effects skipped.
                            showSymbolInner(line.x, line.y, 1,
                                    true, true);
                        }
                    })));
        }
    }
}
