/*
 * Drives the bonus reel board: it adds two looping spark spines to lockGroup, shows four jackpot
 * values that scale with the total bet, and keeps the shared SlotGameState tables up to date as
 * columns stop. When a column stops, isStopAllowed strips the thousands part from every id in
 * reelTable and fills multiplierTable. handleStopIndex and layoutReel then choose the cells to
 * place. Each column is a SymbolCell, built in createSymbol. onSpinFinished lets those cells run
 * their expand animation and holds back the parent's spin-finished handling until the first
 * expansion calls back. onTouch hides the cell icons at the start of each kind of spin and
 * refreshes labels on bet changes.
 */
package com.valtavik.godlike.slot.freespin.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.bonus2.BonusState;
import com.valtavik.godlike.slot.bonus2.HeartLockBoard;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ReelSceneView
extends HeartLockBoard {

    protected Label grandLabel;
    protected Label majorLabel;
    protected Label minorLabel;
    protected Label miniLabel;

    /**
     * lockGroup must already contain actors named "bg", "grand", "major", "minor" and "mini". Both
     * spark spines are offset from the point bg reports for getX(Align.center)/getY(Align.center).
     */
    public ReelSceneView(ThemeData themeData, AssetManager manager, BaseSpinEvaluator baseSpinEvaluator) {
        super(themeData, manager, baseSpinEvaluator, AssetLoader.loadAnimation(manager, themeData.layoutReels));
        Actor actor = this.lockGroup.findActor("bg");
        SpineActor2 sparkSpine = AssetLoader.loadSpineWithTheme("themes/wastedland6/spines/huohua.json", themeData);
        sparkSpine.setPosition(actor.getX(Align.center) + 20.0f, actor.getY(Align.center) + 60.0f);
        this.lockGroup.addActor(sparkSpine);
        sparkSpine.setAnimation("show", true);
        SpineActor2 sparkSpine2 = AssetLoader.loadSpineWithTheme("themes/wastedland6/spines/huohua2.json", themeData);
        sparkSpine2.setPosition(actor.getX(Align.center) - 30.0f, actor.getY(Align.center) - 30.0f);
        this.lockGroup.addActor(sparkSpine2);
        sparkSpine2.setAnimation("show", true);
        this.grandLabel = (Label)this.lockGroup.findActor("grand");
        this.majorLabel = (Label)this.lockGroup.findActor("major");
        this.minorLabel = (Label)this.lockGroup.findActor("minor");
        this.miniLabel = (Label)this.lockGroup.findActor("mini");
        this.updateJackpotLabels();
    }

    /**
     * Gives the lambda in onSpinFinished a way to reach the parent method past this class's
     * override.
     */
    private void finishRefresh(int index) {
        super.onSpinFinished(index);
    }

    @Override
    protected String getMusicName() {
        return this.theme.path + this.theme.musicArr[1];
    }

    /**
     * Only grandLabel is checked, as the sign that none of the four labels is bound yet;
     * heartPrizeVals indexes 0 to 3 feed grand, major, minor and mini. For example a value of 500
     * at a total bet of 2 gives 1000 before it is formatted.
     */
    public void updateJackpotLabels() {
        if (this.grandLabel == null) {
            return;
        }
        SlotUtils.fitLabelText(this.grandLabel, SlotUtils.formatWithThousands(this.heartPrizeVals[0] * SlotGameState.instance.getTotalBet()), 230.0f, 0.2f);
        SlotUtils.fitLabelText(this.majorLabel, SlotUtils.formatWithThousands(this.heartPrizeVals[1] * SlotGameState.instance.getTotalBet()), 230.0f, 0.2f);
        SlotUtils.fitLabelText(this.minorLabel, SlotUtils.formatWithThousands(this.heartPrizeVals[2] * SlotGameState.instance.getTotalBet()), 230.0f, 0.2f);
        SlotUtils.fitLabelText(this.miniLabel, SlotUtils.formatWithThousands(this.heartPrizeVals[3] * SlotGameState.instance.getTotalBet()), 230.0f, 0.2f);
    }

    /**
     * Before deferring to the parent, this rewrites the shared reelTable and lineFlags for the
     * column. Ids 14 to 17 get fixed pays; every other id uses calcPayout.
     */
    @Override
    public boolean isStopAllowed(int index, int column) {
        if (column >= 0 && column < this.colCount) {
            for (int row = 0; row < this.rowCount; ++row) {
                SlotGameState state = SlotGameState.instance;
                int[][] reelTable = state.reelTable;
                // The write goes back to the shared table, so an id of 3017 becomes 17 for every
                // later reader, and gets a multiplier of 20.
                reelTable[column][row] %= 1000;
                switch (reelTable[column][row]) {
                    case 17: {
                        state.multiplierTable[column][row] = 20;
                        break;
                    }
                    case 16: {
                        state.multiplierTable[column][row] = 100;
                        break;
                    }
                    case 15: {
                        state.multiplierTable[column][row] = 2000;
                        break;
                    }
                    case 14: {
                        state.multiplierTable[column][row] = 25000;
                        break;
                    }
                    default: {
                        // Note that the argument order is row, then column.
                        state.multiplierTable[column][row] = this.getReelSymbol(row, column);
                    }
                }
            }
        }
        if (column >= 0) {
            ((SymbolCell)this.reels[this.currentReelIndex].getColumns()[column]).playShow2();
        }
        return super.isStopAllowed(index, column);
    }

    @Override
    protected void layoutReel(int index) {
        // index must be a valid position in the winLines ArrayMap.
        SpinResult spinResult = SlotGameState.instance.winLines.getValueAt(index);
        int[][] reelTable = SlotGameState.instance.reelTable;
        // A column whose first row holds id 0, 1 or 2 has all its rows placed; other columns are
        // skipped in this pass.
        for (int column = 0; column < reelTable.length; column += 1) {
            if (reelTable[column][0] != 0 && reelTable[column][0] != 1 && reelTable[column][0] != 2) continue;
            int row = 0;
            while (row < reelTable[column].length) {
                this.placeSymbol(row, column, 1, true);
                ++row;
            }
        }
        int type = spinResult.type;
        int num = spinResult.num;
        // Within the first num columns, a cell is placed if it matches the winning type or holds
        // id 1. Because placeSymbol here ignores mode and visible, both passes make the same call.
        for (int column = 0; column < num; ++column) {
            int[] symbols = reelTable[column];
            for (int row = 0; row < reelTable[column].length; ++row) {
                if (symbols[row] != type && symbols[row] != 1) continue;
                this.placeSymbol(row, column, 1, false);
            }
        }
    }

    @Override
    protected SpinReel createSymbol(int reel, int index, ArrayMap<Integer, PicData> arrayMap) {
        // Each cell gets the window from symbolLayout for its reel and index. This view is passed
        // in as the placer and the reel set as the listener.
        int[] window = this.symbolLayout.isBonusWin(reel, index);
        Vector2 vector2 = this.cellSize;
        return new SymbolCell(this, this.reels[reel], index, arrayMap, window, vector2.x, vector2.y, this.rowCount);
    }

    @Override
    protected void handleStopIndex(int column) {
        int[][] reelTable = SlotGameState.instance.reelTable;
        AssetMap assetMap = AssetMap.getInstance();
        // Column bounds are checked against both reelTable and theme.col. A scatter is placed only
        // on columns that isFirstReel accepts, and a bonus id on any column.
        if (reelTable != null && column >= 0 && column < reelTable.length && column < this.theme.col) {
            for (int row = 0; row < reelTable[column].length; ++row) {
                if (AssetMap.getInstance().isScatter(reelTable[column][row])) {
                    if (!AssetMap.getInstance().isFirstReel(column)) continue;
                    this.placeSymbol(row, column, 0);
                    continue;
                }
                if (!assetMap.isBonus(reelTable[column][row])) continue;
                this.placeSymbol(row, column, 0);
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent gameEvent) {
        SpinReel spinReel;
        switch (gameEvent.name) {
            // Switches to reel set 1 and consumes the event without passing it to the superclass.
            case "FREESPINEENTER": {
                this.setCurrentReel(1);
                return true;
            }
            case "ShowAll": {
                this.resetCurrentReel();
                this.refreshAll();
            }
            // ShowAll falls through and is consumed as well
            case "LockItLockSelect": {
                return true;
            }
            case "BetLevelChanged": {
                this.updateJackpotLabels();
                return true;
            }
            case "CouponBegin": 
            case "NormalSpinBegin": 
            case "AutoSpinBegin": 
            case "FreeSpinBegin": {
                // Every column of the current reel set hides its moving icon and sets winPending.
                // The event then still goes to the superclass.
                for (int i = 0; i < this.colCount; ++i) {
                    spinReel = (SymbolCell)this.reels[this.currentReelIndex].getColumns()[i];
                    ((SymbolCell)spinReel).hideIcon();
                    ((SymbolCell)spinReel).winPending = true;
                }
                break;
            }
        }
        return super.onTouch(gameEvent);
    }

    @Override
    public void place(SymbolActor symbolActor, int reel, int row, int value) {
        // Only the low three digits choose the picture, so 5013 and 13 look the same.
        int symbolId = value % 1000;
        symbolActor.setPicData(AssetMap.getInstance().getPic(symbolId));
        if (symbolId == BonusState.noBonusState) {
            BonusHeartReels bonusHeartReels;
            // values of 1000 and above carry the count in their thousands
            if (value >= 1000) {
                symbolActor.setLabel1Count(value / 1000);
            } else {
                symbolActor.setLabel1Count((bonusHeartReels = (BonusHeartReels)this.symbolLayout).resolvePrizeIndex(reel, row, value));
            }
        }
        // Ids 12 to 17 get a smaller count label.
        if (symbolId >= 12 && symbolId <= 17) {
            symbolActor.getLabel1().setScale(0.75f);
        }
    }

    @Override
    public void onSpinFinished(int index) {
        boolean triggered = false;
        // Only the first column whose expansion starts gets the callback. Later columns get null,
        // so finishRefresh runs once, after that animation ends. With no win lines, or with no
        // column expanding, it runs at once.
        if (SlotGameState.instance.winLines.size > 0) {
            Runnable runnable = () -> this.finishRefresh(index);
            for (int i = 0; i < this.colCount; ++i) {
                if (!triggered) {
                    triggered = ((SymbolCell)this.reels[this.currentReelIndex].getColumns()[i]).tryTriggerExpand(runnable);
                    continue;
                }
                ((SymbolCell)this.reels[this.currentReelIndex].getColumns()[i]).tryTriggerExpand(null);
            }
        }
        if (!triggered) {
            this.finishRefresh(index);
        }
    }

    @Override
    protected void placeSymbol(int row, int column, int mode, boolean visible) {
        // mode and visible are dropped: every call places with mode 0 on the current reel set.
        this.reels[this.currentReelIndex].placeSymbol(row, column, 0);
    }
}
