/*
 * Wraps the base reel view in a separately loaded layout group for the free-spin game, and decides
 * for each column whether scatter or bonus anticipation applies. The constructor moves
 * gameDataTable into that group, and getActor returns the group, so fading the group on
 * FreeSpinBegin fades the reels with it. isScatterReel can send a camera shake at most once,
 * guarded by shakeTriggered, and resetCurrentReel clears that guard.
 */
package com.valtavik.godlike.slot.bonus10;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

public class BonusReels extends BackgroundMusicView {
    protected final Group freeSpinLayer;
    private boolean shakeTriggered = false;

    public BonusReels(ThemeData currentData, AssetManager stage, BaseSpinEvaluator evaluator) {
        super(currentData, stage, evaluator);
        // 加载滚轮布局
        freeSpinLayer = AssetLoader.loadAnimation(stage, currentData.layoutReels);
        freeSpinLayer.addActor(gameDataTable);
        expandEnabled = false;
        slideEnabled = false;
    }

    @Override
    public void resetCurrentReel() {
        super.resetCurrentReel();
        // Cleared after the base reset, so the next qualifying bonus column can send ShakeCamera
        // again.
        shakeTriggered = false;
    }

    /**
     * 获取音乐名称
     */
    @Override
    protected String getMusicName() {
        return SlotGameState.instance.themeData.path + SlotGameState.instance.themeData.musicArr[0];
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "FreeSpinBegin":
                // 免费游戏开始时淡出滚轮层
                freeSpinLayer.addAction(Actions.fadeOut(0.5F));
                break;
            default:
                break;
        }
        return super.onTouch(event);
    }

    @Override
    public boolean isScatterReel(int column) {
        // With scatterMaxCol 5, only columns 0 to 3 can qualify, and only once at least two
        // scatters are counted up to that column.
        boolean result = column < this.scatterMaxCol - 1 && SlotGameState.instance.scatterCountTo(column) >= 2;
        // The bonus check runs only when the scatter check failed, and uses the same rule against
        // bonusMaxCol: below the limit minus one, with at least two bonus symbols.
        if (!result && column < this.bonusMaxCol - 1 && SlotGameState.instance.countBonusSymbols(column) >= 2) {
            // The shake is skipped while a spin is in progress or shaking is suppressed, but the
            // column still counts as anticipating.
            if (!this.shakeTriggered
                    && !SlotGameState.spinInProgress && !SlotGameState.instance.suppressShake) {
                this.shakeTriggered = true;
                // 触发 Bonus 抖动
                EventBus.sendMessage("ShakeCamera");
            }
            result = true;
        }
        return result;
    }

    @Override
    protected void handleStopIndex(int column) {
        int[][] colData = SlotGameState.instance.reelTable;
        AssetMap rules = AssetMap.getInstance();
        // A null table, a column outside it, or a column at or beyond theme.col places nothing.
        if (colData != null) {
            if (column >= 0 && column < colData.length) {
                if (column < theme.col) {
                    for (int offset = 0; offset < colData[column].length; offset++) {
                        // A scatter win takes priority over a bonus win in the same cell, and only
                        // the scatter call passes the column's supportsReel flag.
                        if (scatterEnabled && rules.isScatterWin(column, colData[column][offset])) {
                            placeSymbol(offset, column, 0, rules.supportsReel(column));
                        } else if (bonusEnabled && rules.isBonusWin(column, colData[column][offset])) {
                            placeSymbol(offset, column, 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void place(SymbolActor symbol, int position, int gridValue, int animationIndex) {
        // Grid values carry a count above the symbol id: 3007 gives symbol 7 and, if 7 is a bonus,
        // a label count of 3; values under 1000 leave the label unchanged.
        int nodeValue = gridValue % 1000;
        AssetMap rules = AssetMap.getInstance();
        symbol.setPicData(rules.getPic(nodeValue));
        if (rules.isBonus(nodeValue) && gridValue >= 1000) {
            symbol.setLabel1Count(gridValue / 1000);
        }
    }

    @Override
    public Group getActor() {
        return freeSpinLayer;
    }
}
