/*
 * Drives two reel sets, index 0 for normal play and index 1 for free spins, and keeps only one
 * visible at a time. onTouch maps named game events to switching reels, resetting, starting a
 * spin, stopping or showing wins, with most state read from and written to SlotGameState.instance.
 * When a reel is made current, its visible symbols are filled from a result table: a bet-level
 * table kept in PlayerPrefs, the last reelTable, a random game table, or the record's free table.
 * Stop callbacks from the reels go through isStopAllowed, which sends ReelsStopIndex (also handled
 * in onTouch) and may extend a column's stop to build scatter anticipation.
 */
package com.valtavik.godlike.slot.reel.view;

import engine.gdx.ext.ai.msg.GameEvent;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;
import com.badlogic.gdx.assets.AssetManager;

public class ReelsController extends AbstractReelGroup implements Reel.ReelListener, SpinReel.SymbolPlacer {
    protected Reel[] reels;
    /**
     * Starts at -1 so the constructor's setCurrentReel(0) is not skipped by the "already current"
     * check and reel 0 really gets loaded and shown.
     */
    protected int currentReelIndex = -1;
    /**
     * Reel slot used for free spins; onAction and the free-table branch of setCurrentReel compare
     * against it.
     */
    protected int freeReelIndex = 1;
    protected final int colCount;
    protected final int rowCount;
    /**
     * Scatter anticipation only applies to stop indexes below scatterMaxCol - 1.
     */
    protected final int scatterMaxCol;
    protected final int bonusMaxCol;
    protected BaseSpinEvaluator symbolLayout;
    /**
     * These two flags gate the scatter and bonus symbol placement in handleStopIndex.
     */
    protected boolean scatterEnabled = true;
    protected boolean bonusEnabled = true;

    public ReelsController(ThemeData ThemeData, AssetManager stage, BaseSpinEvaluator symbolLayout) {
        super(ThemeData, stage);
        this.colCount = ThemeData.col;
        this.rowCount = ThemeData.row;
        this.scatterMaxCol = ThemeData.COL_SCATTER_MAX;
        this.bonusMaxCol = ThemeData.COL_BONUS_MAX;
        this.symbolLayout = symbolLayout;
        ArrayMap<Integer, PicData> picMap = AssetMap.getInstance().getPicMap();
        createReels(ThemeData, picMap);
        setCurrentReel(0);
    }

    protected void updateSpinMode() {
        // The grid is rebuilt for bonus mode whenever bonusState is positive, so this must run
        // before the spin reads symbolLayout.
        symbolLayout.rebuildGrid(SlotGameState.instance.bonusState > 0);
    }

    public void resetCurrentReel() {
        reels[currentReelIndex].reset();
    }

    protected void stopCurrentReel() {
        Reel reel = reels[currentReelIndex];
        // A pending server reply or an explicit stop request switches to the short
        // stopNowDuration; otherwise the theme's normal stopDuration is used.
        float duration = (SlotGameState.stopRequested || SlotGameState.isPendingReply()) ? theme.stopNowDuration : theme.stopDuration;
        reel.stopSpin(duration, theme.bSlowDown, SlotGameState.instance.stopTable, SlotGameState.instance.reelTable);
    }

    protected void beginSpin() {
        updateSpinMode();
        // Round data, win lines and the bonus flag are cleared before the visual spin and the
        // server request, so nothing from the previous result carries into the new round.
        SlotGameState.instance.resetRound();
        SlotGameState.instance.winLines.clear();
        SlotGameState.instance.bonusPending = false;
        reels[currentReelIndex].spin();
        GameServerApi.spin();
    }

    public void setCurrentReel(int index) {
        // The loaded flag is cleared on every call, even when the index is unchanged and the
        // method returns early.
        AssetMap.getInstance().loaded = false;
        if (currentReelIndex == index)
            return;

        currentReelIndex = index;
        SlotGameState.instance.activeReel = index;

        // Null slots are skipped; every other reel is hidden unless it is the new current one.
        for (int i = 0; i < reels.length; ++i) {
            if (reels[i] == null)
                continue;
            if (i == currentReelIndex) {
                reels[i].show();
            } else {
                reels[i].hide();
            }
        }

        try {
            SpinReel[] spinColums = null;
            int[][] reelTable = null;
            // Only the base reel with a theme pulls from bet tables or game tables; the free reel
            // loads its table only in free-spin mode 1 with a current record, and any other case
            // leaves reelTable null so the fill loop is skipped.
            if (currentReelIndex == 0 && theme != null) {
                if(theme.changeBetChangeTable){
                    // With per-bet tables, a saved table wins; if none is saved, the theme's
                    // initial table or a random entry of slotGame.table is used and saved, so
                    // later calls reuse it.
                    reelTable = PlayerPrefs.instance.getThemeTableOfBet();
                    if(reelTable == null){
                        if(theme.hasInitChangeBetChangeTable){
                            reelTable = theme.initChangeBetChangeTable;
                        }else{
                            int index2 = SlotGameState.instance.slotGame.table.length;
                            // MathUtils.random with inclusive bounds picks an index from 0 to
                            // length - 1, for example 0..3 for four tables.
                            int[][] ints = SlotGameState.instance.slotGame.table[MathUtils.random(0, index2 - 1)];
                            reelTable = ints;
                        }
                        PlayerPrefs.instance.saveThemeTableOfBet(reelTable);

                    }
                }else{
                    // Without per-bet tables, the last result table is preferred and a random game
                    // table is used only when no result exists yet.
                    if (SlotGameState.instance.reelTable != null)
                        reelTable = SlotGameState.instance.reelTable;
                    else if (SlotGameState.instance.slotGame.table != null)
                        reelTable = SlotGameState.instance.slotGame.table[MathUtils.random(0, SlotGameState.instance.slotGame.table.length - 1)];
                }
                spinColums = reels[0].getColumns();
            } else if (currentReelIndex == freeReelIndex && SlotGameState.instance.freeSpinMode == 1 && SlotGameState.instance.currentRecord != null) {
                Object data = SlotGameState.instance.currentRecord.geta("freetable");
                reelTable = PythonArray.arrayToTable2D(data);
                spinColums = reels[currentReelIndex].getColumns();
            }
            // reelTable is only non-null in branches that also assign spinColums, so the loop
            // never reads a null column array.
            if(reelTable != null && reelTable.length > 0) {
                // The loop stops at the shorter of the column count and table width, so a narrower
                // table leaves the remaining columns untouched.
                for (int colIndex = 0; colIndex < spinColums.length && colIndex < reelTable.length; colIndex++) {
                    for (int rowIndex = 0; rowIndex < theme.row; ++rowIndex) {
                        // Table rows are read in reverse into symbol slots offset by one: with 3
                        // rows, slot 1 takes table index 2 and slot 3 takes index 0.
                        spinColums[colIndex].replaceSymbol(rowIndex + 1, reelTable[colIndex][theme.row - 1 - rowIndex]);
                        try {
                            // Multiplier labels are applied only on the base reel and only for
                            // positive values; a failure here is caught per cell so the remaining
                            // symbols still get filled.
                            if (currentReelIndex == 0 && SlotGameState.instance.multiplierTable != null) {
                                if (SlotGameState.instance.multiplierTable[colIndex][theme.row - 1 - rowIndex] > 0) {
                                    spinColums[colIndex].getSymbol(rowIndex + 1).setLabel1Count(SlotGameState.instance.multiplierTable[colIndex][theme.row - 1 - rowIndex]);
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void resetReel() {
        reels[currentReelIndex].startColumns();
    }

    @Override
    public void onAction(int index) {
        // Only action index 1 while bonusState is exactly 1 and free mode is not locked switches
        // to the free reel; every other combination is ignored.
        if (index != 1 || (SlotGameState.instance.bonusState != 1) || SlotGameState.instance.lockFree) {
            return;
        }

        setCurrentReel(freeReelIndex);
    }

    public void setCurrentReelFlag(boolean flag) {
        Reel reel = reels[currentReelIndex];
        reel.setPaused(flag);
    }

    public void createReels(ThemeData ThemeData, ArrayMap<Integer, PicData> patMap) {
        // Fixed at two slots, matching the base index 0 and freeReelIndex 1 used elsewhere.
        reels = new Reel[2];
        createReel(0, ThemeData, patMap);
        //FREE列表
        createReel(1, ThemeData, patMap);
    }

    public void setAllReelsFlag(boolean turbo) {
        for (Reel reel : reels) {
            // Loops without a null check, so it relies on both reels having been created.
            reel.turbo = turbo;
        }
    }

    protected void forceStopReel() {
        reels[currentReelIndex].forceStop();
    }

    public Reel getCurrentReel() {
        return reels[currentReelIndex];
    }

    protected void createReel(int reelIndex, ThemeData ThemeData, ArrayMap<Integer, PicData> picsMap, boolean needScroll) {
        // The reel receives this controller as its listener, which is how stop and finish
        // callbacks reach isStopAllowed and onSpinFinished.
        reels[reelIndex] = new Reel(reelIndex, ThemeData.row, ThemeData.col, this, needScroll);
        reels[reelIndex].stopDelay = ThemeData.speedStandard;
        reels[reelIndex].stopSpeed = ThemeData.speedStopDown;
        SpinReel[] spinReels = new SpinReel[colCount];
        for (int columnIndex = 0; columnIndex < colCount; ++columnIndex) {
            SpinReel symbolColumn = createSymbol(reelIndex, columnIndex, picsMap);
            symbolColumn.stopOnMatch = ThemeData.slowDownAfterAdjust;
            symbolColumn.frameInterval = ThemeData.fpsTimeDelta;
            // Columns are centered on colPositions shifted left by the theme's reel center x, so
            // the reel group is laid out around its own center.
            symbolColumn.setPosition(colPositions[columnIndex] - ThemeData.reelPosCenter.x, 0, Align.center);
            // Column names follow "reel-column", for example "1-3" for the fourth column of the
            // free reel.
            symbolColumn.setName(reelIndex + "-" + columnIndex);
            spinReels[columnIndex] = symbolColumn;
        }
        reels[reelIndex].attachColumns(spinReels);
        gameDataTable.addActor(reels[reelIndex]);
    }

    @Override
    protected void placeSymbol(int row, int col, int symbolId, boolean deferIcon) {
        // the table value modulo 1000 is the picture id
        int reelTableValue = SlotGameState.instance.reelTable[col][row] % 1000;
        // isPic is true when the picture id has no spine entry or its entry is false; the reel
        // receives 1 for a plain picture and 0 for a spine symbol, while symbolId and deferIcon
        // are not used here.
        boolean isPic = !theme.picHasSpines.containsKey(reelTableValue) || !theme.picHasSpines.get(reelTableValue);
        reels[currentReelIndex].placeSymbol(row, col, isPic ? 1 : 0);
    }

    public void createReel(int reelIndex, ThemeData ThemeData, ArrayMap<Integer, PicData> picsMap) {
        createReel(reelIndex, ThemeData, picsMap, false);
    }

    protected SpinReel createSymbol(int reelIndex, int columnIndex, ArrayMap<Integer, PicData> picMap) {
        // The strip of symbol ids for each column comes from symbolLayout.isBonusWin keyed by reel
        // and column index.
        int[] symbols = symbolLayout.isBonusWin(reelIndex, columnIndex);
        return new SpinReel(this, reels[reelIndex],columnIndex, picMap, symbols, cellSize.x, cellSize.y, rowCount);
    }

    public void setReelPositions(int reelIndex, int positionIndex, boolean layout) {
        for (int columnIndex = 0; columnIndex < colCount; ++columnIndex) {
            SpinReel column = reels[reelIndex].getColumn(columnIndex);
            // positionIndex rather than reelIndex selects the strip, so one reel can be given the
            // strips of another layout; layoutSymbols runs only when layout is true.
            int[] symbols = symbolLayout.isBonusWin(positionIndex, columnIndex);
            column.setSymbolIds(symbols);
            if (layout) {
                column.layoutSymbols();
            }
        }
    }

    public void applyBetTable(int reelIndex, int[][] bettable){
        for (int colIndex = 0; colIndex < theme.col; colIndex++) {
            for (int rowIndex = 1; rowIndex <= theme.row; ++rowIndex) {
                // Same reversed orientation as setCurrentReel: with 3 rows, slot 1 reads bettable
                // index 2 and slot 3 reads index 0.
                reels[reelIndex].getColumn(colIndex).replaceSymbol(rowIndex, bettable[colIndex][rowCount - rowIndex]);
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "FreeModeEndPre":
                // Forcing the index to 1 first defeats setCurrentReel's early return, so reel 0 is
                // always reloaded and shown again at the end of free mode.
                currentReelIndex = 1;
                setCurrentReel(0);
                resetCurrentReel();
                return true;
            case "FreeModeEnd":
                setCurrentReel(0);
                resetCurrentReel();
                return true;
            case "NormalSpinBegin":
            // All three base-game starts share one path: show the base reel, reset it, then clear
            // round state and spin.
            case "AutoSpinBegin":
            case "CouponBegin":
                setCurrentReel(0);
                resetCurrentReel();
                beginSpin();
                return true;
            case "FreeSpinBegin":
                setCurrentReel(1);
                resetCurrentReel();
                beginSpin();
                return true;
            case "StartStopSpin":
                stopCurrentReel();
                return true;
            case "ForceStopSpin":
                forceStopReel();
                return true;
            case "ForceReset":
                resetReel();
                return true;
            case "Stop":
            case "BonusModeExitPre":
            case "BonusModeExit":
                resetCurrentReel();
                return true;
            case "BetLevelChanged":
                // When a bet level has no saved table, the theme's initial table is applied, or
                // else the current columns are prepared and their symbol ids become the table;
                // either way it is saved for that bet.
                if(theme.changeBetChangeTable) {
                    int[][] bettable = PlayerPrefs.instance.getThemeTableOfBet();
                    if (bettable == null) {
                        if (theme.hasInitChangeBetChangeTable) {
                            bettable = theme.initChangeBetChangeTable;
                            applyBetTable(currentReelIndex, bettable);
                        } else {
                            getCurrentReel().prepareColumns();
                            bettable = getCurrentReel().getSymbolIds();
                        }
                        PlayerPrefs.instance.saveThemeTableOfBet(bettable);
                    } else {
                        applyBetTable(currentReelIndex, bettable);
                    }
                    resetCurrentReel();
                }
                // Columns are paused after any bet change, whether or not per-bet tables are
                // enabled.
                if(currentReelIndex >= 0 && reels[currentReelIndex] != null)
                    reels[currentReelIndex].pauseColumns();
                return true;
            case "ShowAll":
                resetCurrentReel();
                refreshAll();
                return true;
            case "ShowLine":
                resetCurrentReel();
                // The payload is cast straight to int, so ShowLine and ReelsStopIndex must carry
                // an integer payload.
                layoutReel((int)event.payload);
                onReset();
                getScatterCount();
                return true;
            case "ShowScatter":
                resetCurrentReel();
                getPicMap();
                getScatterCount();
                return true;
            case "ShowBonus":
                resetCurrentReel();
                getReelCount();
                onReset();
                return true;
            case "BonusModeEnter":
                resetCurrentReel();
                getReelCount();
                onReset();
                return true;
            case "ShowWin":
                resetCurrentReel();
                onReset();
                getScatterCount();
                return true;
            case "ReelsStopIndex":
                handleStopIndex((int)event.payload);
                return true;
            case "SpinStopped":
                if(theme.changeBetChangeTable){
                    // The result is stored as the bet table only in normal mode with no bonus
                    // active, so free-spin and bonus results never replace it.
                    if(SlotGameState.instance.bonusState == 0 && SlotGameState.instance.spinMode == GameMode.Normal){
                        PlayerPrefs.instance.saveThemeTableOfBet(SlotGameState.instance.reelTable);
                    }
                }
                // Falls through to return false, leaving SpinStopped unconsumed for other
                // handlers.
                break;
        }
        return false;
    }

    public boolean isScatterReel(int index) {
        // wait for more scatters when at least two have landed before the last scatter column
        return index < scatterMaxCol - 1 && SlotGameState.instance.scatterCountTo(index) >= 2;
    }

    public void refreshReel(int reelIndex, int positionIndex) {
        setReelPositions(reelIndex, positionIndex, true);
    }

    protected void handleStopIndex(int index) {
        int[][] reelTable = SlotGameState.instance.reelTable;
        AssetMap picMap = AssetMap.getInstance();

        // Out-of-range indexes are ignored: negative, beyond the table width, or beyond the
        // theme's column count.
        if (reelTable == null || index < 0 || index >= reelTable.length || index >= this.theme.col) {
            return;
        }

        for (int row = 0; row < reelTable[index].length; ++row) {
            // For each cell the scatter check runs first, so a symbol that counts as scatter is
            // never also placed through the bonus branch.
            if (scatterEnabled && picMap.isScatterWin(index, reelTable[index][row]))
                placeSymbol(row, index, 0, picMap.supportsReel(index));
            else if (bonusEnabled && picMap.isBonusAndScatter(index, reelTable[index][row])) {
                placeSymbol(row, index, 0);
            }
        }
    }

    public SymbolActor getCurrentSymbol(int rowIndex, int columnIndex) {
        return getSymbol(currentReelIndex, rowIndex, columnIndex);
    }

    public float getReelsY() {
        return gameDataTable.getY();
    }

    public float getReelsX() {
        // The x is the table's x minus half its width plus the side margin reported by the event
        // bus.
        return gameDataTable.getX() - gameDataTable.getWidth()/2f + EventBus.getInstance().getSideMargin(false);
    }

    public SymbolActor getSymbol(int reelIndex, int rowIndex, int columnIndex) {
        // Rows are counted from the end of the column, via getSymbolFromEnd.
        return reels[reelIndex].getColumn(columnIndex).getSymbolFromEnd(rowIndex);
    }

    public void notifyReelStopped(int reelIndex, int index) {
        // Sound plays only for non-negative stop indexes.
        if(index >= 0)
            EventBus.getInstance().playSound(0, 2);
    }

    @Override
    public boolean isStopAllowed(int col, int currentStopIndex) {
        notifyReelStopped(col, currentStopIndex);
        EventBus.sendMessage("ReelsStopIndex", currentStopIndex);
        // Anticipation is skipped when a reply is pending, a stop was requested or the round
        // disables scatter stops; for example with scatterMaxCol 5 and two scatters already landed
        // by stop index 2, the next index 3 is slowed down.
        if (isScatterReel(currentStopIndex) && !(SlotGameState.isPendingReply() || SlotGameState.stopRequested || SlotGameState.instance.noScatterStop)) {
            ++currentStopIndex;
            EventBus.sendMessage("ReelsStopScatter", currentStopIndex);
            float speed = theme.speedScatterWaiting;//减速度
            float duration = theme.stopDurationScatter;//总时长
            // The following stop is restarted with the theme's scatter speed and duration, and
            // returning true tells the reel this controller has taken over the stop.
            reels[currentReelIndex].stopFrom(currentStopIndex,  duration, speed);
            return true;
        }
        return false;
    }

    public int getCurrentReelIndex() {
        return currentReelIndex;
    }

    @Override
    public void onSymbolSet(int row, int col) {

    }

    @Override
    public void place(SymbolActor symbol, int row, int col, int id) {
            // Each placed symbol gets the picture data that AssetMap holds for that id.
            symbol.setPicData(AssetMap.getInstance().getPic(id));
    }

    public int getReelSymbol(int row, int col) {
        // This returns the count that setCurrentReel stored from multiplierTable, not a symbol id.
        return getSymbol(currentReelIndex, row, col).label1Count;
    }

    @Override
    public void onSpinFinished(int reelIndex) {
        // SpinStopped is sent 0.2 seconds later, and onTouch uses it to save the base-game result
        // as the bet table.
        EventBus.sendMessageTimed(0.2f, "SpinStopped");
    }

    /** Number of bonus symbols on the current result table. */
    public int getBonusCount() {
        int[][] reelTable = SlotGameState.instance.reelTable;
        // Returns 0 when no result table exists; otherwise every cell in every column is tested.
        if (reelTable == null)
            return 0;
        int count = 0;
        for (int col = 0; col < reelTable.length; col++) {
            for (int row = 0; row < reelTable[col].length; row++) {
                if (AssetMap.getInstance().isBonus(reelTable[col][row]))
                    count++;
            }
        }
        return count;
    }
}
