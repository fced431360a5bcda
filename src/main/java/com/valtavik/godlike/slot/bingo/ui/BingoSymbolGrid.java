/*
 * Runs the bingo symbol grid: it lays out cell positions, places each symbol once with a show or
 * win animation, and sets a hold count for each cell. cellIndices marks cells already placed, and
 * only resetGrid, on BonusModeEnter, clears it for a new round. On SpinStopped, a coin Spine and a
 * particle trail fly from each bonus-record cell to the matching cell of reelController. Then
 * "BingoToState4" is sent after the 0.7 second flight, or at once if there are no records. Scatter
 * wins in showWinRow play one of five rising sounds in turn, counted by roundIndex.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.texture.Effect;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;

import java.util.Iterator;

public class BingoSymbolGrid extends SymbolGrid {

    protected SkeletonContext coinSpineData;
    protected Effect coinParticleData;
    protected final SpineActor2 winSpine;
    protected String symbolType = "special";
    protected BingoReelScene reelController;
    protected float baseY;
    /**
     * Counts coin sounds played this round and picks the next one; resetGrid sets it back to 0.
     */
    private int roundIndex;

    public BingoSymbolGrid(ThemeData cfg, AssetManager parentGroup, BingoReelScene reelController) {
        super(cfg, parentGroup);
        this.reelController = reelController;
        winSpine = new SpineActor2();

        // Each pass re-runs setup on the same winSpine, so the last skeleton in the list decides
        // its data and position, which is offset to column 2, row 2.
        for (SkeletonContext skeletonData : AssetMap.getInstance().getSpineActors(12)) {
            winSpine.setup(SlotGame.getSkeletonRenderer(), skeletonData.copy());
            winSpine.setScale(1.0F);
            winSpine.setVisible(true);
            winSpine.setPosition(skeletonData.originX + colPositions[2], skeletonData.originY + rowPositions[2]);
        }

        winSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "show", true);
        addChild(winSpine);
        // Coin assets must be loaded here before playWinAnimation copies coinSpineData.
        loadAssets(parentGroup);

        baseY = gameDataTable.getY();
    }

    @Override
    protected void refreshAll() {
        super.refreshAll();
        winSpine.setVisible(false);

        // Only when there are exactly three scatter records is each one re-placed with index 0,
        // which plays "show". placeSymbol skips cells already marked, so repeated refreshes do not
        // replay them.
        int len = SlotGameState.instance.scatterRecords.size;

        if (len == 3) {
            for (int i = 0; i < len; i++) {
                GridPoint backPos = SlotGameState.instance.scatterRecords.get(i);
                placeSymbol(backPos.x, backPos.y, 0, true);
            }
        }
    }

    @Override
    protected void initGrid(ThemeData cfg) {
        super.initGrid(cfg);

        // The loops cover the larger of the base and bonus sizes, but horizontal centring uses the
        // base cfg.col. For example, with cfg.col 5, cell width 100 and padding 4, columns 0, 2
        // and 4 land at -208, 0 and 208.
        int maxRow = Math.max(cfg.row, cfg.rowBonus);
        int maxCol = Math.max(cfg.col, cfg.colBonus);

        for (int col = 0; col < maxCol; col += 1) {
            colPositions[col] = -(cfg.col - 1) * cellSize.x / 2.0F + cellSize.x * col + (col - 2) * cfg.reelColPadding;
        }

        for (int i = maxRow - 1; i >= 0; i--) {
            // Rows grow upward from half a cell, with padding minus 1.5 spread around row 2. With
            // cell height 100 and padding 4, rows 0, 2 and 4 land at 45, 250 and 455.
            rowPositions[i] = i * cellSize.y + cellSize.y / 2.0F + (i - 2) * (cfg.reelColPadding - 1.5F);
        }
    }

    @Override
    protected void layoutReel(int colIndex) {
        super.layoutReel(colIndex);
        winSpine.setVisible(false);

        int len = SlotGameState.instance.scatterRecords.size;

        if (len == 3) {
            for (int i = 0; i < len; i++) {
                GridPoint backPos = SlotGameState.instance.scatterRecords.get(i);
                placeSymbol(backPos.x, backPos.y, 0, true);
            }
        }
    }

    @Override
    protected void placeSymbol(int row, int col, int index, boolean updateValue) {
        // A cell marked 1 has already been placed this round, so it is animated at most once until
        // resetGrid.
        if (cellIndices[row][col] == 1) {
            return;
        }

        cellIndices[row][col] = 1;

        // This int local shadows the String field symbolType. In bonus mode the value is read
        // row-major: for row 1, column 2 and colBonus 5, it comes from bonusValues[7][0].
        int symbolType = SlotGameState.instance.spinMode == GameMode.Normal ? SlotGameState.instance.reelTable[col][row] : BonusMode.getInstance().bonusValues[theme.colBonus * row + col][0];
        String anim = index == 0 ? "show" : "win";

        // This range test reads reelTable in every mode, not the bonus value chosen above.
        if (SlotGameState.instance.reelTable[col][row] >= 32 && SlotGameState.instance.reelTable[col][row] <= 35) {
            playSymbolAnimation(symbolType, row, col, "qiehuan", anim, false, updateValue, false, bonusPending);
        } else {
            showAnimation(symbolType, row, col, anim, updateValue, false, bonusPending);
        }

        // Hold count comes from the picture id. A scatter id gets 5, id 0 gets 3 and anything else
        // gets 0, and the scatter test is checked first.
        int id = AssetMap.getInstance().getPic(symbolType).id;
        if (id == theme.scatter) {
            symbols[row][col].holdCount = 5;
        } else if (id == 0) {
            symbols[row][col].holdCount = 3;
        } else {
            symbols[row][col].holdCount = 0;
        }
    }

    private void onSpinStopped() {
        // t ends up as the last flight duration, which playWinAnimation always returns as 0.7.
        Iterator<GridPoint> iter = SlotGameState.instance.bonusRecords.iterator();
        float t = 0;

        while (iter.hasNext()) {
            GridPoint p = iter.next();
            t = playWinAnimation(p.x, p.y);
        }

        final float paramT = t;
        Array<GridPoint> gourd = SlotGameState.instance.bonusRecords;

        // wait for the coin flights to finish before switching state
        if (gourd.size > 0) {
            getActor().addAction(Actions.delay(paramT, Actions.run(new Runnable() {
                @Override
                public void run() {
                    EventBus.sendMessage("BingoToState4");
                }
            })));
        } else {
            EventBus.sendMessage("BingoToState4");
        }

        if (gourd.size > 0) {
            EventBus.getInstance().playSound(1, 6);
        }
    }

    protected void loadAssets(AssetManager parentGroup) {
        // AssetManager.get requires these assets to be loaded already, and in libGDX it throws
        // otherwise.
        coinSpineData = new SkeletonContext((SkeletonData) parentGroup.get(theme.path + "spines/coin_lizi.json"));
        coinParticleData = new Effect((Effect) parentGroup.get(theme.path + "particle/bingoCoin/jbtw"));
    }

    @Override
    protected void showWinRow(int winLineIndex) {
        AssetMap assetMap = AssetMap.getInstance();

        // Normal mode only. The column is winLineIndex modulo the row count, because reelTable is
        // indexed [column][row]; for example, index 12 with 5 rows gives column 2.
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            int[][] grids = SlotGameState.instance.reelTable;
            if (winLineIndex >= 0 && winLineIndex < 25) {
                int column = winLineIndex % grids[0].length;
                for (int i = 0; i < grids[column].length; i++) {
                    if (assetMap.isScatterWin(column, grids[column][i])) {
                        // An already-marked cell ends the whole call, so the later rows of that
                        // column are not checked.
                        if (cellIndices[i][column] == 1) {
                            return;
                        }
                        cellIndices[i][column] = 1;
                        // The field symbolType, "special", is passed as the animation name here.
                        showAnimation(SlotGameState.instance.reelTable[column][i], i, column, symbolType, false, true, false);
                        symbols[i][column].holdCount = 5;
                        collectCoin(column);
                    } else if (assetMap.isBonusAndScatter(column, grids[column][i])) {
                        if (cellIndices[i][column] == 1) {
                            return;
                        }
                        cellIndices[i][column] = 1;
                        int legacySymbolId = SlotGameState.instance.reelTable[column][i];
                        // The skin is set only for this one showAnimation call and cleared
                        // straight after, so later symbols use the default skin.
                        setSkinName(BingoFreeSpinPanel.getSkinName(grids[column][i]));
                        showAnimation(legacySymbolId, i, column, symbolType, false, true, false);
                        setSkinName((String) null);
                        symbols[i][column].holdCount = 4;
                        EventBus.getInstance().playSound(1, 5);
                    }
                }
            }
        }
    }

    private void collectCoin(int column) {
        // Plays sounds 0 to 4 in order for the first five scatter coins in a round; after that the
        // coins are silent until roundIndex is reset.
        if (roundIndex >= 0 && roundIndex < 5) {
            EventBus.getInstance().playSound(1, roundIndex);
            roundIndex++;
        }
    }

    @Override
    protected int getLabelValue(int row, int col) {
        return FreeSpinReelController.prizeFor(SlotGameState.instance.reelTable[col][row]);
    }

    protected float playWinAnimation(int x, int y) {
        // target cell position in grid-local coordinates
        Vector2 pos = reelController.cellPosition(x, y);
        // Adds the reel scene's offset and subtracts the grid table's offset, so the target is in
        // gameDataTable coordinates, the same space as the start point vec.
        pos.x = pos.x + reelController.getActor().getX() - gameDataTable.getX();
        pos.y = pos.y + reelController.getActor().getY() - gameDataTable.getY();

        final SpineActor2 coin = SymbolPools.effectPool.obtain();
        coin.setScale(1.0F);
        coin.setup(SlotGame.getSkeletonRenderer(), coinSpineData.copy());
        Vector2 vec = symbols[x][y].localToActorCoordinates(gameDataTable, new Vector2(0.0F, 0.0F));

        coin.setPosition(vec.x, vec.y);
        coin.getSkeletonWidget().getAnimationState().setAnimation(0, "win", true);
        // The "win" animation loops, so complete fires at the end of the first loop. The listener
        // then clears itself, removes the coin and returns it to the pool, so the pooled actor
        // carries no old listener.
        coin.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                coin.getSkeletonWidget().getAnimationState().clearListeners();
                coin.remove();
                SymbolPools.effectPool.free(coin);
            }
        });

        coin.addAction(Actions.moveTo(pos.x, pos.y, 0.7F));

        final EffectActor effect = SymbolPools.trackPool.obtain();
        effect.setEffect(coinParticleData);
        effect.setPosition(vec.x, vec.y);
        // The trail follows the coin's 0.7 second path and then removes itself and returns to its
        // pool.
        effect.addAction(Actions.sequence(Actions.moveTo(pos.x, pos.y, 0.7F), Actions.parallel(Actions.run(new Runnable() {
            @Override
            public void run() {
                effect.remove();
                SymbolPools.trackPool.free(effect);
            }
        }))));

        addChild(effect);
        addChild(coin);

        // Matches the move duration, so callers can delay until the flights have landed.
        return 0.7F;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        String type = event.name;
        byte t = -1;

        switch (type) {
            case "BonusModeEnter": {
                t = 0;
                break;
            }
            case "SpinStopped": {
                t = 1;
                break;
            }
        }

        // BonusModeEnter resets the grid and returns true without calling the superclass.
        // SpinStopped runs the coin flights and then falls through to super.onTouch.
        switch (t) {
            case 0: {
                resetGrid();
                return true;
            }

            case 1: {
                onSpinStopped();
                break;
            }
        }

        return super.onTouch(event);
    }

    @Override
    protected void getReelCount() {
        // nothing to do for the bingo grid
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        // Also restarts the win spine's looping "show" and resets roundIndex, so coin sounds begin
        // again from sound 0.
        bonusPending = false;
        winSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "show", true);
        winSpine.setVisible(true);
        roundIndex = 0;
    }

    @Override
    public void onViewportChanged(float mainX, float mainY, float mainWidth, float mainHeight) {
        // The two setY calls together give baseY minus a quarter of the viewport offset, plus 210.
        // For example, baseY 100, mainY 0 and mainHeight 1920 give 100 + 720 + 210 = 1030.
        gameDataTable.setY(baseY - (mainY - mainHeight) / 2 * 0.75F);
        gameDataTable.setY(gameDataTable.getY() + 210.0F);
    }
}
