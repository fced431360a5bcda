/*
 * Builds the dynamite bonus reel area and relays spin events to its presenter. The constructor
 * moves gameDataTable into the bonus layout, adds twenty single-cell shape reels, and wraps the
 * grid reel that createReels makes in a DynamiteBonus presenter, which it publishes to the shared
 * DynamiteBonus2 state. The presenter calls syncState back to hand its active shapes and free
 * cells to bonusSpinner. update animates both each frame, and onTouch feeds BonusMode results to
 * whichever of them is spinning.
 */
package com.valtavik.godlike.slot.bonus10;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/***
 * 承载逻辑、UI故事-炸弹玩法
 */
public class DynamiteBonusReels extends ReelsController {
    public String[] symbolNames;
    protected final Array<Reel> reels5=new Array<>();
    protected DynamiteBonusMode bonusSpinner;
    protected final ThemeData theme7;
    protected final ShapeTheme bonusState;
    protected final Group bonusView;
    protected final DynamiteBonus reelPresenter;
    private final DynamiteBonus2 sharedState;
    private int lockedValue;
    public DynamiteBonusReels(ThemeData theme, AssetManager stage, BaseSpinEvaluator outcome, DynamiteBonus2 stateData) {
        super(theme, stage, outcome);
        theme7 = theme;
        bonusState = (ShapeTheme) outcome;
        sharedState = stateData;
        bonusView=AssetLoader.loadAnimation(stage,theme.layoutBonus);

        bonusView.addActor(gameDataTable);
        // The table sits at the reel center with its y lowered by half the grid height; for
        // example, 3 rows of height 100 put it 150 below the center.
        gameDataTable.setPosition(theme.reelPosCenter.x, theme.reelPosCenter.y - theme.cellSize.y * theme.row / 2);
        gameDataTable.setScale(theme.bonusScale);
        createShapeReels(theme);
        reelPresenter = new DynamiteBonus(reels[0], rowCount, colCount, stateData.effectLayer, this::syncState);

        stateData.shapeData = reelPresenter;
        stateData.symbols6 = reelPresenter.shapes;
    }

    private void resetLockedValue() {
        lockedValue = 0;
    }

    private void createShapeReels(ThemeData theme) {
        // Two passes add ten reels each, with ids shifted by the pass index, giving twenty entries
        // in reels5. The last two arguments are rows then columns, so 3, 5 makes a slot three
        // cells high and five wide.
        for (int i = 0; i < 2; i++) {
            createBonusReel(15+i, theme, symbolLayout, 3, 5);
            createBonusReel(13+i, theme, symbolLayout, 3, 4);
            createBonusReel(9+i, theme, symbolLayout, 3, 3);
            createBonusReel(5+i, theme, symbolLayout, 3, 2);
            createBonusReel(5+i, theme, symbolLayout, 3, 2);
            createBonusReel(11+i, theme, symbolLayout, 2, 5);
            createBonusReel(7+i, theme, symbolLayout, 2, 4);
            createBonusReel(5+i, theme, symbolLayout, 2, 3);
            createBonusReel(3+i, theme, symbolLayout, 2, 2);
            createBonusReel(3+i, theme, symbolLayout, 2, 2);
        }
    }

    public void syncState() {
        sharedState.bonusState = bonusSpinner;
        sharedState.pendingIndices = reelPresenter.activeShapes;
        // stopIndices is assigned the presenter's free cells inside the call, so the shared state
        // and startBonus receive the same object.
        bonusSpinner.startBonus(sharedState.pendingIndices, sharedState.stopIndices = reelPresenter.freeCells);
    }

    @Override
    public Group getActor() {
        return bonusView;
    }

    // The first symbol seen is locked; any different symbol afterwards yields 10.
    protected int lockSymbol(int symbolId) {
        // A lockedValue of 0 means nothing is locked, so symbol id 0 never locks. For example,
        // lock(4) returns 0, lock(4) again returns 0, and lock(7) returns 10, with 4 staying
        // locked until BonusModePrepare resets it.
        if (lockedValue == 0) {
            lockedValue = symbolId;
        } else if (lockedValue != symbolId) {
            return 10;
        }
        return 0;
    }

    @Override
    public void createReels(ThemeData theme,ArrayMap<Integer,PicData>dataMap) {
        reels = new Reel[1];
        reels[0] = createReel(2, theme, symbolLayout);
    }

    protected Reel createReel(int reelIndex, ThemeData theme, BaseSpinEvaluator outcome2) {
        Reel reel = new Reel(reelIndex, rowCount, colCount, this);
        reel.stopSpeed = theme.speedStopDownBonus;
        reel.stopDelay = theme.speedStandardBonus;
        gameDataTable.addActor(reel);
        SpinReel[] reels;
        reels = new SpinReel[colCount * rowCount];
        for (int i = 0; i < rowCount; ++i)
            for (int m = 0; m < colCount; ++m) {
                // Cells are numbered row by row, so with colCount 5 the cell at row 1, column 2
                // has index 7.
                int j = colCount * i + m;
                SpinReel slot = new SpinReel(reel, j, AssetMap.getInstance().getPicMap(), outcome2.isBonusWin(reelIndex, j), cellSize.x, cellSize.y, 1);
                slot.setSymbolPlacer(this);
                slot.keepVisible = true;
                slot.stopOnMatch = true;
                // x is the column position relative to the reel center, and y adds half a cell so
                // that row 0 is centered half a cell above bonusOffsetY.
                slot.setPosition(colPositions[m] - theme.reelPosCenter.x, theme.bonusOffsetY + cellSize.y * (i + 0.5f), Align.center);
                reels[j] = slot;
            }
        reel.setColumns(reels);
        reel.setVisible(false);
        return reel;
    }

    protected void createBonusReel(int reelId, ThemeData theme, BaseSpinEvaluator outcome2, int i, int j) {
        Reel reel = new Reel(reelId, 1, 1, this);
        // Shape reels stop at four times the bonus stop speed, skip wind-up and do not stop on
        // match, unlike the grid cells.
        reel.stopSpeed = theme.speedStopDownBonus * 4;
        reel.stopDelay = theme.speedStandardBonus;
        gameDataTable.addActor(reel);
        SpinReel[] columns = new SpinReel[1];
        for (int column = 0; column <1; ++column) {
            SpinReel slot = new SpinReel(reel, column, AssetMap.getInstance().getPicMap(), outcome2.isBonusWin(reelId, 0), cellSize.x * j, cellSize.y * i, 1);
            slot.setSymbolPlacer(this);
            slot.keepVisible = true;
            slot.windUpEnabled = false;
            slot.stopOnMatch=false;
            slot.setPosition(0, 0, Align.center);
            columns[column] = slot;
        }
        reel.setColumns(columns);
        reel.setVisible(false);
        reels5.add(reel);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        reelPresenter.animate(delta);
        bonusSpinner.animate(delta);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BonusModePrepare":
                reelPresenter.reset();
                resetLockedValue();
                return true;
            case "StartStopSpin":
            case "ResultReceive":
                // The presenter comes first: while it spins it receives the stops and bonus values
                // from BonusMode; otherwise a spinning bonusSpinner is told its explosion is
                // complete. Both event names are consumed even when nothing spins, and other
                // events return false without reaching the superclass.
                if (reelPresenter.spinning) {
                    reelPresenter.setData(BonusMode.getInstance().stops,BonusMode.getInstance().bonusValues);
                }else if (bonusSpinner.spinning) {
                    bonusSpinner.explosionCompleted = true;
                }
                return true;

        }
        return false;
    }

}
