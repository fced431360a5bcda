/*
 * Drives the reel area for a cascading game. A Spine layout holds a normal layer and a free layer,
 * and their alpha decides which background shows; every reel column is a ReelColumn. onTouch
 * routes EventBus messages. On MsgFallDown it snapshots the reel grid, has the session's SpinLogic
 * collapse it, hands each column its old and new rows to animate, and after a delay asks the
 * WinLineState to recount lines and show wins. Free-mode entry and exit messages swap backgrounds,
 * layers and looped music.
 */
package com.valtavik.godlike.slot.board2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class FreeSpinBoard extends ReelsController {
    public FreeSpinBoard(ThemeData symbolSet, AssetManager container, BaseSpinEvaluator scatData, WinLineState noticeCode) {
        super(symbolSet, container, scatData);
        lineWinState = noticeCode;
        // The evaluator must be a SpinLogic, or this cast throws ClassCastException during
        // construction.
        SpinLogic proto = (SpinLogic) scatData;
        layoutRoot = AssetLoader.loadAnimation(container, symbolSet.layoutReels);
        normalLayer = (Group) layoutRoot.findActor("normal");
        freeLayer = (Group) layoutRoot.findActor("free");
        // gameDataTable goes inside the loaded layout, and getActor returns that layout, so adding
        // this board to the stage brings both.
        layoutRoot.addActor(gameDataTable);
        // The board starts with only the normal layer visible; onAction later flips both alphas at
        // once, with no fade.
        freeLayer.getColor().a = 0;
        reverseEnabled = true;
    }

    @Override
    public void onAction(int type) {
        super.onAction(type);
        normalLayer.getColor().a = 0;
        freeLayer.getColor().a = 1;
        MusicPlayer.stop();
    }

    protected WinLineState lineWinState;
    protected final Group layoutRoot;
    protected final Group normalLayer;
    protected final Group freeLayer;

    @Override
    protected SpinReel createSymbol(int col, int symbolType, ArrayMap<Integer, PicData> symbolAssets) {
        // isBonusWin gives the window for this column, which goes into the stripOrder position of
        // the ReelColumn constructor.
        int[] reelWindow = symbolLayout.isBonusWin(col, symbolType);
        return new ReelColumn(this, reels[col], symbolType, symbolAssets, reelWindow,
                cellSize.x, cellSize.y, rowCount);
    }

    public void switchLayer(boolean isFree) {
        if (isFree) {
            // Both branches use the same fade timings and only swap which layer is passed first.
            ActionEffects.crossFade(freeLayer, 1.5f, normalLayer, 1.5f, 0.5f);
        } else {
            ActionEffects.crossFade(normalLayer, 1.5f, freeLayer, 1.5f, 0.5f);
        }
    }

    @Override
    public boolean onTouch(GameEvent msg) {
        switch (msg.name) {
            case "FreeSpinBegin":
                EventBus.getInstance().playMusicLooped(1, 1, true);
                onWinEnd();
                break;
            case "NormalSpinBegin":
            case "AutoSpinBegin":
                onWinEnd();
                break;
            case "MsgFallDown":
                // The grid is cloned first, so the pre-collapse grid is kept even if
                // collapseColumns rewrites reelTable in place; ReelColumn.dropSymbols treats -1
                // entries in this old column as removed cells.
                int[][] oldReels = SlotUtils.cloneMatrix(SlotGameState.instance.reelTable);
                ((SpinLogic) SlotGameState.instance.sessionState).collapseColumns();
                int[][] newReels = SlotGameState.instance.reelTable;
                for (int i = 0; i < theme.col; i++) {
                    // Every column of the current reel set must be a ReelColumn, or this cast
                    // throws.
                    ReelColumn col = (ReelColumn) reels[currentReelIndex].getColumn(i);
                    col.dropSymbols(oldReels[i], newReels[i]);
                }
                // The recount and ShowWin run 0.83 s after the columns start dropping; in
                // ReelColumn.act the fall (0.3 s), bounce (0.03 s) and pause (0.2 s) take about
                // 0.53 s before the refill starts.
                getActor().addAction(Actions.delay(0.83000004f, Actions.run(() -> {
                    lineWinState.updateLineCount();
                    EventBus.sendMessage("ShowWin");
                })));
                playWinAnimation(((SpinLogic) SlotGameState.instance.sessionState).spinCount);
                // Returns without calling super.onTouch, so the base class never sees MsgFallDown;
                // the other handled cases fall through to it.
                return true;
            case "FreeModeEnterPre":
                // prepare for enter freespin mode
                EventBus.sendMessage("ChangeBg2");
                switchLayer(false);
                break;
            case "FreeModeEndPre":
                onWinEnd();
                switchLayer(true);
                EventBus.sendMessage("ChangeBg1");
                EventBus.getInstance().playMusicLooped(1, 0, true);
                break;
        }
        return super.onTouch(msg);
    }

    @Override
    public Group getActor() {
        return layoutRoot;
    }

    public void onWinEnd() {
        throw null;
    }

    public void playWinAnimation(int freeSpin) {
        throw null;
    }
}
