package com.valtavik.godlike.slot.outcome;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.WinCalculator;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonDict;

import java.util.HashMap;

/**
 * Base class for a slot theme's spin logic: it holds the reel strip grids,
 * picks random stop positions and processes the win of a spin.
 * Subclasses fill {@link #reelNames} in {@link #configureReels()}.
 */
public abstract class BaseSpinEvaluator
{

    /** Working strip grid: symbolGrid[reelSetIndex][stripIndex][position] */
    public int symbolGrid[][][];

    /** Unmodified copy of the strips as loaded: expandedGrid[reelSetIndex][stripIndex][position] */
    public int expandedGrid[][][];

    /** Ordered list of reel names (keys into the strip data) */
    public Array<String> reelNames = new Array<String>();
    
    /** Strip value cache: reelName -> flat int array */
    public HashMap<String, int[]> stripCache;

    protected ReelConfigLoader stripSource;
    protected boolean ready = false;

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------

    public BaseSpinEvaluator(ReelConfigLoader loader)
    {
        new Array<String>();
        this.stripCache = new HashMap<String, int[]>();
        this.stripSource = loader;
        // Every new evaluator sets the provider on the shared RandomSource instance, which
        // isBonusAndScatter and WeightTable.next both draw from.
        RandomSource.getInstance().setProvider(new DefaultRandomProvider());
    }

    // -----------------------------------------------------------------------
    // Hooks for subclasses
    // -----------------------------------------------------------------------

    /** Maps a strip symbol while the grid is remapped; returns it unchanged by default. */
    protected int remapSymbol(int symbol, int reelIndex, int row)
    {
        return symbol;
    }

    /** Returns 0 for a negative index and 1 otherwise. */
    public long isAvailable(int reelIndex)
    {
        if (reelIndex < 0)
        {
            return 0L;
        }
        return 1L;
    }

    /** Called before the grid is remapped; returns null by default. */
    protected int[][][] createGrid(boolean isFreeSpin)
    {
        return null;
    }

    /** Empty hook for subclasses. */
    public void onSpinStart(SlotGameState slotState, ThemeData cfg, PythonDict winInfo)
    {
    }

    /** Called at the end of {@link #finishSpin} after win processing. */
    public void onSpinEnd(SlotGameState slotState)
    {
    }

    // -----------------------------------------------------------------------
    // Setup
    // -----------------------------------------------------------------------

    /** Lets the subclass configure its reels, then builds the strip grids. */
    public void init()
    {
        // configureReels must run first, because getActor sizes both grids from reelNames.size; an
        // empty list gives zero-length grids.
        canDismiss();
        getActor();
    }

    /** Fills the reel configuration used by {@link #getActor()}. */
    public abstract void canDismiss();

    /**
     * Copies expandedGrid[reelIndex][srcIdx] into a new array
     * at symbolGrid[reelIndex][destIdx].
     */
    public void copyStrip(
            int reelIndex, int srcIdx, int destIdx)
    {
        int[] srcRow = this.expandedGrid[reelIndex][srcIdx];
        int[] destRow = this.symbolGrid[reelIndex][destIdx] = new int[srcRow.length];

        System.arraycopy(srcRow, 0, destRow, 0, srcRow.length);
    }

    /**
     * Initialises both symbolGrid (working copy) and
     * expandedGrid (unmodified copy) for every reel name.
     * A strip entry of length 1 is an alias to another strip of the same set.
     */
    public void getActor()
    {
        int reelCount = this.reelNames.size;
        this.symbolGrid     = new int[reelCount][][];
        this.expandedGrid   = new int[reelCount][][];

        for (int i = 0; i < reelCount; i++)
        {
            String reelKey = this.reelNames.get(i);
            this.symbolGrid[i] = this.stripSource.loadReelSet(reelKey);
            this.expandedGrid[i] = new int[this.symbolGrid[i].length][];

            // Entries are processed in index order, so an alias to a lower index copies an already
            // expanded strip; an alias to a later alias entry copies its length-1 array.
            for (int pos = 0; pos < this.symbolGrid[i].length; ++pos)
            {
                if (this.symbolGrid[i][pos].length == 1)
                {
                    // Length-1 entry is an alias: copy the strip it refers to
                    int refReel = this.symbolGrid[i][pos][0];
                    // For example, in a set whose entry 0 has 30 symbols and whose entry 1 is {0},
                    // entry 1 becomes its own 30-symbol copy of entry 0.
                    int refLen  = this.symbolGrid[i][refReel].length;
                    this.symbolGrid[i][pos] = new int[refLen];
                    System.arraycopy(this.symbolGrid[i][refReel], 0,
                                     this.symbolGrid[i][pos], 0, refLen);
                }

                // Keep an unmodified copy of the strip
                this.expandedGrid[i][pos] = new int[this.symbolGrid[i][pos].length];
                // expandedGrid gets separate arrays, so remapGrid can rewrite symbolGrid without
                // changing the source it reads from.
                System.arraycopy(this.symbolGrid[i][pos], 0,
                                 this.expandedGrid[i][pos], 0,
                                 this.symbolGrid[i][pos].length);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Random stops and grid remapping
    // -----------------------------------------------------------------------

    /** Returns a random stop position for every strip of the given reel set. */
    public int[] onAction(int reelIndex)
    {
        int rowCount = this.symbolGrid[reelIndex].length;
        int[] result = new int[rowCount];

        for (int i = 0; i < rowCount; i++)
        {
            // Each strip of the set gets its own independent draw.
            result[i] = this.isBonusAndScatter(reelIndex, i);
        }
        return result;
    }

    /** Rebuilds symbolGrid from expandedGrid, passing each symbol through remapSymbol. */
    protected void remapGrid(boolean isFreeSpin)
    {
        // Called before any symbol of this pass is rewritten.
        this.createGrid(isFreeSpin);

        for (int reelIdx = 0; reelIdx < this.expandedGrid.length; ++reelIdx)
        {
            for (int row = 0; row < this.expandedGrid[reelIdx].length; ++row)
            {
                for (int col = 0; col < this.expandedGrid[reelIdx][row].length; ++col)
                {
                    // This writes into the existing symbolGrid arrays, so each one must be at
                    // least as long as its expandedGrid strip; getActor and copyStrip keep the
                    // lengths equal.
                    this.symbolGrid[reelIdx][row][col] = this.remapSymbol(
                            this.expandedGrid[reelIdx][row][col], reelIdx, row);
                }
            }
        }
    }

    public void rebuildGrid(boolean force)
    {
        this.remapGrid(force);
    }

    /** Returns the strip at symbolGrid[reelIndex][offset], or null for an out-of-range reel index. */
    public int[] isBonusWin(int reelIndex, int offset)
    {
        // Only the reel index is checked; an offset outside the set throws
        // ArrayIndexOutOfBoundsException.
        if (reelIndex < 0 || reelIndex >= this.symbolGrid.length)
        {
            return null;
        }
        return this.symbolGrid[reelIndex][offset];
    }

    /** Hook called for every symbol placed in a window; returns it unchanged by default. */
    protected int adjustSymbol(int heroId, int reelIdx, int row)
    {
        return heroId;
    }

    // -----------------------------------------------------------------------
    // Scatter / bonus position detection
    // -----------------------------------------------------------------------

    /**
     * Adds the position of every scatter symbol in outcome to result.
     *
     * @param result      receives the found scatter positions
     * @param outcome     symbol grid, indexed [column][row]
     */
    public void collectScatterPositions(Array<GridPoint> result,
                                               int[][] outcome,
                                               ThemeData cfg)
    {
        for (int col = 0; col < outcome.length; ++col)
        {
            for (int row = 0; row < outcome[col].length; ++row)
            {
                boolean isScatter = AssetMap.getInstance().isScatter(outcome[col][row]);
                if (isScatter)
                {
                    // outcome is indexed [col][row], but GridPoint takes (row, col).
                    result.add(new GridPoint(row, col));
                }
            }
        }
    }

    /**
     * Adds the position of every bonus symbol in outcome to result.
     */
    public void collectBonusPositions(Array<GridPoint> result,
                                             int[][] outcome,
                                             ThemeData cfg)
    {
        for (int col = 0; col < outcome.length; ++col)
        {
            for (int row = 0; row < outcome[col].length; ++row)
            {
                boolean isBonus = AssetMap.getInstance().isBonus(outcome[col][row]);
                if (isBonus)
                {
                    result.add(new GridPoint(row, col));
                }
            }
        }
    }

    /** Returns a random stop position on the strip at symbolGrid[reelIdx][row]. */
    protected int isBonusAndScatter(int reelIdx, int row)
    {
        int[] reelStrip = this.symbolGrid[reelIdx][row];

        // Strip entries of length 1 are aliases to another strip of the set
        if (reelStrip.length == 1)
        {
            // Aliases are resolved one level only, and the stop is drawn over the length of the
            // referenced strip.
            reelStrip = this.symbolGrid[reelIdx][reelStrip[0]];
        }

        int stripLength = reelStrip.length;
        return RandomSource.getInstance().nextInt(stripLength);
    }

    // -----------------------------------------------------------------------
    // Coordinate helpers
    // -----------------------------------------------------------------------

    /** Builds the visible symbol window from the given stop positions, filled in reverse row order. */
    public int[][] generateWindow(int reelIdx, int[] positions,
                                         int visibleRows, int totalRows)
    {
        // The result has one row per strip, each holding visibleRows symbols; positions needs at
        // least totalRows entries.
        int[][] grid = new int[totalRows][visibleRows];

        for (int row = 0; row < totalRows; ++row)
        {
            int[] stripRef = this.symbolGrid[reelIdx][row];
            
            for (int col = 0; col < visibleRows; ++col)
            {
                // The window starts one past the stop and wraps. For example, with a 20-symbol
                // strip, stop 18 and 3 visible rows, it reads indices 19, 0 and 1.
                int rawSym = stripRef[(positions[row] + col + 1) % stripRef.length];
                rawSym = this.adjustSymbol(rawSym, reelIdx, row);
                // Reversed, so the first symbol after the stop lands in the last column; 19, 0, 1
                // are stored at columns 2, 1, 0.
                grid[row][visibleRows - col - 1] = rawSym;
            }
        }

        return grid;
    }

    // -----------------------------------------------------------------------
    // Reporting and feature flags
    // -----------------------------------------------------------------------

    /** Reports the win of a bonus-mode result. */
    public void applyBonusWin(PythonDict winInfo)
    {
        boolean isBonusMode = winInfo.getString("mode").equals("Bonus");
        if (isBonusMode && winInfo.containsKey("win"))
        {
            EventReporter.reportCashQuestThemeMissionComplete(
                    1, winInfo.getLong("win"));
        }
    }

    /** Sets the feature flag from the bonus trigger or the server's hasfeature value. */
    public void applyFeatureFlag(SlotGameState slotState, PythonDict winInfo)
    {
        if (slotState.bonusTriggered)
        {
            // A bonus trigger takes priority over the server's hasfeature value.
            slotState.featureFlags[0] = 1L;
        }
        else if (winInfo.containsKey("hasfeature"))
        {
            slotState.featureFlags[0] = winInfo.getLong("hasfeature", 0L);
        }
    }

    // -----------------------------------------------------------------------
    // Main win process pipeline
    // -----------------------------------------------------------------------

    /** Reports a plain base spin: no trigger, no free spins and not in bonus mode. */
    public void notifyBaseSpinEnd(SlotGameState slotState,
                                         PythonDict winInfo)
    {
        // Reports only when no trigger is set, no free spins remain and the mode is not Bonus.
        boolean shouldReport = !slotState.scatterFlag
                            && !slotState.bonusTriggered
                            && slotState.freeSpinCount == 0
                            && !winInfo.getString("mode").equals("Bonus");
        
        if (shouldReport)
        {
            EventReporter.reportMainSpin();
        }
    }

    /** Reports a free-spin win. */
    public void recordWin(long totalWin, PythonDict winInfo)
    {
        EventReporter.reportFreeSpin(totalWin);
    }

    /**
     * Outside free spins and bonus mode, stores the spin win as the last base win.
     */
    public void carryWinOver(SlotGameState slotState,
                                    PythonDict winInfo)
    {
        long freeSpin = slotState.freeSpinCount;
        if (freeSpin == 0 && !winInfo.getString("mode").equals("Bonus"))
        {
            slotState.baseWin = slotState.pendingBet;
        }
    }

    /** Computes the line wins locally and sets the scatter and bonus triggers from symbol counts. */
    public void evaluateSpin(SlotGameState slotState,
                                      ThemeData cfg)
    {
        // Reset so the sum below holds only this spin's line wins.
        slotState.pendingBet = 0L;

        int[][] payLineOutcome = cfg.payLines;
        int[][] currentSymbols = SlotGameState.instance.reelTable;
        // With pay lines, wins are computed by line with wilds; without them, by symbol count.
        if (payLineOutcome != null)
        {
            slotState.winLines = WinCalculator.calcWildWins(
                    currentSymbols, 0, cfg.payTable, payLineOutcome);
        }
        else
        {
            slotState.winLines = WinCalculator.calcCountWins(
                    currentSymbols, 0, cfg.payTable);
        }

        long lineBet   = slotState.getLineBet();
        // For example, payRate 5, line bet 10 and freeSpinMulti 2 during free spins give a line
        // win of 100; in base spins the multiplier is 1.
        int multiplier = slotState.freeSpinCount > 0 ? cfg.freeSpinMulti : 1;
        

        for (int lineIdx = 0; lineIdx < slotState.winLines.size; ++lineIdx)
        {
            SpinResult lineWin = slotState.winLines.getValueAt(lineIdx);
            lineWin.win = lineWin.payRate * lineBet * multiplier;
            slotState.pendingBet += lineWin.win;
        }

        // During free spins the win moves into bonusWin and pendingBet is left at 0.
        if (slotState.freeSpinFlag > 0)
        {
            slotState.bonusWin += slotState.pendingBet;
            slotState.addWin(slotState.pendingBet);
            slotState.pendingBet = 0L;
        }

        // Positions are appended, not cleared here, so the caller must empty both arrays between
        // spins. Running evaluateSpin and processSpin on one state counts every symbol twice.
        this.collectScatterPositions(
                slotState.scatterRecords, slotState.reelTable, cfg);
        this.collectBonusPositions(
                slotState.bonusRecords, slotState.reelTable, cfg);

        // A trigger is set once the count reaches the threshold; a threshold of 0 triggers on
        // every spin. Triggers are never cleared here.
        boolean byBonus = slotState.bonusRecords.size
                          >= cfg.triggerBonusCount;
        if (byBonus)
        {
            slotState.bonusState  = 1;
            slotState.bonusTriggered = true;
            slotState.bonusFlag = true;
        }

        boolean byScatter = slotState.scatterRecords.size
                            >= cfg.triggerScatterCount;
        if (byScatter)
        {
            slotState.scatterState  = 1;
            slotState.scatterFlag = true;
        }
    }

    /**
     * Calls processSpin, sets the scatter win when scatter was triggered,
     * then calls onSpinEnd.
     */
    public void finishSpin(SlotGameState slotState,
                           ThemeData cfg, PythonDict winInfo)
    {
        // processSpin runs first, so the scatterWin set below replaces the one it set.
        this.processSpin(slotState, cfg, winInfo);

        if (slotState.scatterFlag)
        {
            // Uses SlotGameState.instance's total bet and multiplier key -1, not slotState's bet
            // and key 0 or 1.
            slotState.scatterWin = SlotGameState.instance.getTotalBet() * cfg.getScatterMulti(-1);
        }

        this.onSpinEnd(slotState);
    }

    /** Applies a server spin result: trigger flags, scatter win, free-spin totals and counters. */
    public void processSpin(SlotGameState slotState,
                                   ThemeData cfg, PythonDict winInfo)
    {
        this.collectScatterPositions(
                slotState.scatterRecords, slotState.reelTable, cfg);
        this.collectBonusPositions(
                slotState.bonusRecords, slotState.reelTable, cfg);

        // Here the server flag, not the symbol count, sets the bonus trigger.
        if (winInfo.getInteger( "isbonus") > 0)
        {
            slotState.bonusState  = 1;
            slotState.bonusTriggered = true;
            slotState.bonusFlag = true;
        }

        try
        {
            // Runs after the bonus flag is set, so a server bonus forces the feature flag to 1. If
            // it throws, featureFlags keeps its previous value.
            this.applyFeatureFlag(slotState, winInfo);
        }
        catch (Exception ex)
        {
            // Failures here are ignored
        }

        if (winInfo.getInteger( "isscatter") > 0)
        {
            slotState.scatterState  = 1;
            slotState.scatterFlag = true;

            // A scatter during free spins uses multiplier key 1 and is marked; a scatter in base
            // play uses key 0.
            if (slotState.freeSpinCount > 0)
            {
                slotState.scatterWin = slotState.getTotalBet()
                                           * cfg.getScatterMulti(1);
                slotState.scatterInFreeSpin = true;
            }
            else
            {
                slotState.scatterWin = slotState.getTotalBet()
                                           * cfg.getScatterMulti(0);
            }
        }

        if (slotState.freeSpinFlag > 0)
        {
            // recordWin runs before pendingBet is zeroed, so the report carries this spin's win.
            this.recordWin(slotState.pendingBet, winInfo);
            slotState.bonusWin += slotState.pendingBet;
            slotState.addWin(slotState.pendingBet);
            slotState.pendingBet = 0L;
        }
        else
        {
            // In base play pendingBet is kept, so carryWinOver can copy it into lastBaseWin.
            slotState.addWin(slotState.pendingBet);
            if (winInfo.getInteger("freeall", 0) > 0)
            {
                slotState.bonusWin += slotState.pendingBet;
            }
        }

        // Each of these fields is overwritten only when its key is present; otherwise it keeps its
        // earlier value.
        if (winInfo.containsKey("freecount"))
        {
            slotState.freeSpinCount = winInfo.getInteger("freecount", 0);
        }
        if (winInfo.containsKey("freeall"))
        {
            slotState.winStreak = winInfo.getInteger("freeall");
        }
        if (winInfo.containsKey("couponwin"))
        {
            slotState.couponWin = winInfo.getLong("couponwin");
        }

        this.carryWinOver(slotState, winInfo);

        try
        {
            // Must stay after the trigger flags are set, since it reads them.
            this.notifyBaseSpinEnd(slotState, winInfo);
        }
        catch (Exception ex)
        {
            // Reporting failures are ignored
        }
    }

    // -----------------------------------------------------------------------
    // Strip value cache
    // -----------------------------------------------------------------------

    protected int getStripSymbol(String reelName, int stopPos)
    {
        // There is no bounds check; stopPos must lie within the strip.
        return this.getStripByName(reelName)[stopPos];
    }

    /** Returns the cached (or freshly loaded) flat value array for the named strip. */
    public int[] getStripByName(String reelName)
    {
        // Each name is loaded once. A null result is stored too and returned on later calls
        // without a reload.
        if (!this.stripCache.containsKey(reelName))
        {
            this.stripCache.put(reelName,
                    this.stripSource.getValueTable(reelName));
        }

        return this.stripCache.get(reelName);
    }

    /**
     * Replaces existing entries unconditionally, so this reloads strips that are already cached.
     */
    public void cacheStrips(Array<String> reelNames)
    {
        for (int i = 0; i < reelNames.size; ++i)
        {
            String key = reelNames.get(i);
            int[] flat = this.stripSource.getValueTable(key);
            this.stripCache.put(key, flat);
        }
    }


    /** The int values stored under the key in the reel data. */
    public int[] getValues(String key)
    {
        return this.stripSource.getValueTable(key);
    }
}
