/*
 * Reel board for the settle theme that plays an explode spine on each cleared cell and then asks
 * for new symbols to fall. On MsgExplode it clears winning cells, places a copy of each cell's
 * skeleton over every cell marked -1 and hides that symbol. After 0.4 seconds it resets the grid
 * and sends MsgFallDown. getCellActor swaps in the beauty or wild explode skeleton by symbol type,
 * and layoutReel adds landing sounds.
 */
package com.valtavik.godlike.slot.game.settle;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.board2.ReelBoard;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

class SettleReelBoard extends ReelBoard {
    /**
     * Both skeletons are built once, from paths that SettleAssetPaths.load must already have set.
     */
    protected SkeletonContext beautySkeleton;
    protected SkeletonContext wildSkeleton;

    public SettleReelBoard(ThemeData theme, AssetManager manger) {
        super(theme, manger);
        beautySkeleton = new SkeletonContext(theme.getSkeletonData(SettleAssetPaths.beautyExplodePath));
        wildSkeleton = new SkeletonContext(theme.getSkeletonData(SettleAssetPaths.wildExplodePath));
    }

    @Override
    protected void layoutReel(int column) {
        super.layoutReel(column);
        // Types 13 or 27 play sound 11, types 0 or 14 play sound 10, and other types play none.
        int score = SlotGameState.instance.winLines.getValueAt(column).type;
        if (score == 13 || score == 27) {
            EventBus.getInstance().playSound(1, 11);
        } else if (score == 0 || score == 14) {
            EventBus.getInstance().playSound(1, 10);
        }
    }

    @Override
    public boolean onTouch(GameEvent gameEvent) {
        if (gameEvent.name.equals("MsgExplode")) {
            logic.clearWinningCells();
            // Play an explode spine on every cleared cell (-1) and hide its symbol
            for (int col = 0; col < colCount; col++) {
                for (int row = 0; row < rowCount; row++) {
                    // reelTable and tiles are indexed [col][row], while symbols is indexed
                    // [row][col].
                    if (SlotGameState.instance.reelTable[col][row] == -1) {
                        tiles[col][row].setup(SlotGame.getSkeletonRenderer(), getCellActor(col, row).copy());
                        tiles[col][row].setPosition(colPositions[col], rowPositions[row], Align.center);
                        tiles[col][row].setVisible(true);
                        tiles[col][row].reset();
                        symbols[row][col].setVisible(false);
                        getActor().addActor(tiles[col][row]);
                    }
                }
            }
            EventBus.getInstance().playSound(1, 9);
            // The grid reset and MsgFallDown wait 0.4 seconds after the explode spines start, and
            // returning true keeps this event from the base handler.
            getActor().addAction(Actions.delay(0.4f, Actions.run(() -> {
                resetGrid();
                EventBus.sendMessage("MsgFallDown");
            })));
            return true;
        }
        return super.onTouch(gameEvent);
    }

    @Override
    public SkeletonContext getCellActor(int col, int row) {
        int[][] table= logic.getSymbolGrid();
        if(table!=null) {
            // A null symbol grid falls through to the base skeleton; for example, type 14 gets
            // beautySkeleton and type 27 gets wildSkeleton.
            if (table[col][row] == 0 || table[col][row] == 14) {
                return beautySkeleton;
            } else if (table[col][row] == 13 || table[col][row] == 27) {
                return wildSkeleton;
            }
        }
        return super.getCellActor(col, row);
    }
}
