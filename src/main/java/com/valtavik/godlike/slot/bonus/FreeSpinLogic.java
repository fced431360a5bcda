/*
 * Spin results drive a free-spin and bonus reel mode. finishSpin stores the result dictionary,
 * copies the free-spin total and lock table into shared state, and writes each cell's multiplier
 * into lineFlags. fillSymbols later swaps bonus cells for their revealed symbols, rebuilds scatter
 * records and settles wins and free-spin counters from that stored dictionary, so finishSpin must
 * run first. Each reel cell packs a symbol id in its low three digits and a multiplier index in
 * its thousands part.
 */
package com.valtavik.godlike.slot.bonus;

import com.badlogic.gdx.math.MathUtils;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class FreeSpinLogic extends ReelTableBase {
    protected ThemeData themeData;
    /**
     * Result dictionary from the last finishSpin; while it is null, fillSymbols skips the scatter
     * and free-spin counter updates.
     */
    private PythonDict freeSpinConfig;
    private int revealId;
    // Symbol that replaces the bonus symbol once the reels are filled
    private int fillSymbolId = 29;

    public FreeSpinLogic(ReelConfigLoader reelTable, ThemeData theme) {
        super(reelTable);
        this.themeData = theme;
    }

    @Override
    public void finishSpin(SlotGameState gameState, ThemeData theme, PythonDict resultData) {
        super.finishSpin(gameState, theme, resultData);
        this.freeSpinConfig = resultData;
        // revealid is read without a presence check, unlike the optional keys below; fillSymbols
        // writes this id into alt bonus cells.
        this.revealId = resultData.getInteger("revealid");
        if (resultData.containsKey("freeall"))
            gameState.freeSpinsTotal = resultData.getInteger("freeall");
        if (resultData.containsKey("lock"))
            BonusRoundState.getInstance().lockTable = PythonArray.arrayToTable2D(resultData.geta("lock"));
        if (resultData.containsKey("featurereel"))
            resultData.getIntArray("featurereel");
        gameState.addWin(gameState.roundWin);
        int [][] reelTable = gameState.reelTable;
        int [][] lineFlags = gameState.lineFlags;
        // The thousands part indexes bonusMulti: a cell value of 3007 stores bonusMulti[3] in
        // lineFlags, so every cell's thousands part must be a valid index.
        for(int i = 0; i < reelTable.length; ++i){
            for(int j = 0; j < reelTable[i].length; ++j){
                lineFlags[i][j] = theme.bonusMulti[reelTable[i][j] / 1000];
            }
        }
    }

    /**
     * Takes a thousands part, not a full cell value, and is true only for 13 through 16.
     */
    public static boolean isBonusSymbol(int symbol) {
        return symbol == 13 || symbol == 14 || symbol == 15 || symbol == 16;
    }

    /**
     * Maps thousands parts 14, 15, 16 and 13 to 1, 2, 3 and 5; any other value, including a plain
     * id under 1000, gives -1.
     */
    public static int getReelIndex(int symbolValue) {
        int symbol = symbolValue / 1000;
        switch (symbol) {
            case 14:
                return 1;
            case 15:
                return 2;
            case 16:
                return 3;
            case 13:
                return 5;
        }
        return -1;
    }

    @Override
    public void canDismiss() {
        this.reelNames.add("Main");
        this.reelNames.add("Free");
        this.reelNames.add("Bonus");
    }

    @Override
    public void getActor() {
        super.getActor();
    }

    public int getRevealId() {
        return this.revealId;
    }

    /**
     * MathUtils.random with ints includes both ends, so the index lies in 13..28 and bonusMulti
     * needs at least 29 entries.
     */
    public int randomBonusMultiplier() {
        int start = 13;
        int end = 28;
        return themeData.bonusMulti[MathUtils.random(start, end)];
    }

    public void fillSymbols(SlotGameState gameState, ThemeData theme) {
        int [][] reelTable = gameState.reelTable;
        for (int r = 0; r < reelTable.length; r++) {
            for (int c = 0; c < reelTable[r].length; c++) {
                // Compares whole cell values, so a cell carrying a thousands part matches neither
                // branch; in Bonus mode a cell locked as alt bonus is revealed whatever the reel
                // holds there.
                if(reelTable[r][c] == BonusTheme.altBonusSymbolId || (SlotGameState.instance.spinMode == GameMode.Bonus && BonusRoundState.getInstance().lockTable[r][c] == BonusTheme.altBonusSymbolId)) {
                    reelTable[r][c] = this.revealId;
                } else if(reelTable[r][c] == BonusTheme.bonusSymbolId) {
                    reelTable[r][c] = this.fillSymbolId;
                }
            }
        }
        // Scatter positions are recomputed from the rewritten table, after the replacements above.
        gameState.scatterRecords.clear();
        this.collectScatterPositions(gameState.scatterRecords, reelTable, theme);
        // While bonusMode is positive, the win, scatter and counter updates and onSpinEnd are all
        // skipped.
        if (gameState.bonusMode > 0) {
            return;
        }
        if (gameState.spinMode != GameMode.Normal) {
            // Outside Normal mode the round win moves into accumulatedWin and is zeroed so it is
            // counted once.
            gameState.accumulatedWin += gameState.roundWin;
            gameState.roundWin = 0;
        }
        if (this.freeSpinConfig != null && this.freeSpinConfig.getInteger("isscatter") > 0) {
            gameState.scatterLevel = 1;
            gameState.scatterFlag = true;
            if (gameState.spinMode != GameMode.Normal) {
                // Free or bonus spins use scatter multiplier level 1 and set scatterBoosted;
                // Normal spins use level 2, so a total bet of 50 with a multiplier of 4 gives a
                // scatter win of 200.
                gameState.scatterWin = gameState.getTotalBet() * theme.getScatterMulti(1);
                gameState.scatterBoosted = true;
            } else {
                gameState.scatterWin = gameState.getTotalBet() * theme.getScatterMulti(2);
            }
        }
        if (this.freeSpinConfig != null) {
            // freecount falls back to 0 when absent, while freeall and couponwin overwrite state
            // only when present.
            gameState.freeSpinCount = this.freeSpinConfig.getInteger("freecount", 0);
            if (this.freeSpinConfig.containsKey("freeall")) {
                gameState.freeSpinsTotal = this.freeSpinConfig.getInteger("freeall", 0);
            }
            if (this.freeSpinConfig.containsKey("couponwin")) {
                gameState.couponWin = this.freeSpinConfig.getLong("couponwin");
            }
        }
        this.onSpinEnd(gameState);
    }
}
