/*
 * Runs a singleton cave bonus round on top of BonusMode. It turns each server record into cleaned
 * grid values, a free-spin count and an optional server win, and it prices the filled grid cells
 * against the current total bet. createInstance must run before getInstance returns anything but
 * null. init then either sets a fixed spin count or parses the current record through parseServer.
 * The collect flags and unit counters follow the game state's pending values: isCollectReady sends
 * one prompt while pending values remain, and setCollectActive(false) clears the prompt and, once
 * pending A and B are zero, the counters.
 */
package com.valtavik.godlike.slot.bonus.ui;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.qs.utils.json.PythonDict;

public class RichCaveBonus extends BonusMode {
    public int bonusUnitsA = 0;
    public int bonusUnitsB = 0;
    public int levelCounter = 0;
    public boolean bonusFlag = false;
    public int featureRounds = 0;
    public int activeLineCount = 0;
    public Array<Integer> coinPrizes;
    private static RichCaveBonus instance;
    /**
     * Win taken from the last parsed record. parseServer resets it to -1, so a record without
     * "win" falls back to the local sum.
     */
    protected long pendingWin2;
    /**
     * Stops isCollectReady from sending its prompt more than once, until setCollectActive(false)
     * clears it.
     */
    private boolean collectMsgShown;
    private boolean collectReady;

    private RichCaveBonus() {
        extraFromTable = true;
    }

    public static RichCaveBonus getInstance() {
        return instance;
    }

    public static void createInstance() {
        instance = new RichCaveBonus();
        setInstance(instance);
    }

    @Override
    public void initData(int[] act, int[][] f) {
        super.setData(act, f);
        // Runs after setData, so freeSpins ends one lower than whatever setData left.
        freeSpins--;
    }

    /**
     * Adds the magnitude of each filled cell's first extra value times the total bet. For example,
     * bet 100 with filled extras 2 and -3 gives 500. Unlike sumItemWin, it neither starts from
     * totalWin nor adds the full-grid bonus.
     */
    public long calculateLineWin() {
        long totalWin = 0;

        long bet = SlotGameState.instance.getTotalBet();
        for (int i = 0; i < bonusExtras.length; i++) {
            if (filled[i]) {
                totalWin += Math.abs(bonusExtras[i][0]) * bet;
            }
        }

        return totalWin;
    }

    @Override
    public void settle() {
        long w = sumItemWin();
        SlotGameState.instance.totalWin += w;
    }

    @Override
    public long sumItemWin() {
        long bet = SlotGameState.instance.getTotalBet();
        long totalWin = this.totalWin;

        // Reset before the loop so it ends equal to the number of filled cells, even when the
        // server win is returned below.
        activeLineCount = 0;
        for (int i = 0; i < bonusExtras.length; i++) {
            if (filled[i]) {
                totalWin += Math.abs(bonusExtras[i][0]) * bet;
                activeLineCount++;
            }
        }

        // A win sent by the server takes precedence over the local sum
        if (pendingWin2 > 0) {
            return pendingWin2;
        }

        if (isFull()) {
            // A full grid adds one total bet per cell; for example, bet 100 on a 3 by 5 grid adds
            // 1500.
            return totalWin + SlotGameState.instance.getTotalBet() * bonusRows * bonusCols;
        }
        return totalWin;
    }

    public long getUnitsAWin() {
        return bonusUnitsA * SlotGameState.instance.getTotalBet();
    }

    public long getUnitsBWin() {
        return bonusUnitsB * SlotGameState.instance.getTotalBet();
    }

    public void setCollectActive(boolean a) {
        if (a) {
            collectReady = true;
            return;
        }

        collectReady = false;
        collectMsgShown = false;
        SlotGameState cur = SlotGameState.instance;
        // The counters survive while pending A or B values remain.
        if (cur.pendingA == 0 && cur.pendingB == 0) {
            bonusUnitsA = 0;
            bonusUnitsB = 0;
            levelCounter = 0;
        }
    }

    public boolean isCollectReady() {
        if (collectReady || collectMsgShown) {
            return collectReady;
        }

        SlotGameState cur = SlotGameState.instance;
        // Only pending A, C and D are summed here. When all three are zero, collecting is allowed
        // without a prompt.
        if (cur.pendingA + cur.pendingC + cur.pendingD == 0) {
            return true;
        }

        EventBus.sendMessage("MsgCollectSymbolFu");
        collectMsgShown = true;
        return collectReady;
    }

    public int getBonusLevel() {
        int lv = levelCounter;
        // Level 1 up to a counter of 10, then the counter minus 9: 11 gives 2 and 15 gives 6.
        if (lv > 10) {
            lv -= 9;
        } else {
            lv = 1;
        }
        return lv;
    }

    public int pollCoinPrize() {
        // Prizes come out first in, first out. coinPrizes must be assigned before the call, and an
        // empty list logs and returns -1.
        if (coinPrizes.size > 0) {
            int r = coinPrizes.get(0);
            coinPrizes.removeIndex(0);
            return r;
        }

        EventLogger.log("eat shit:  coinPrize empty");
        return -1;
    }

    @Override
    public void init() {
        super.init();

        if (usingServerData) {
            freeSpins = 6;
        } else {
            parseServer(null, bonusValues, SlotGameState.instance.currentRecord);
        }
    }

    @Override
    public void parseServer(int[] ids, int[][] grid, PythonDict msg) {
        super.setData(ids, grid);

        // Strip the symbol modifiers and count the cells holding symbol 32
        int g = 0;
        for (int r = 0; r < grid.length; r++) {
            for (int c = 0; c < grid[r].length; c++) {
                // Writes back into the passed grid, so when init passes bonusValues they are
                // reduced modulo 1000 in place.
                grid[r][c] = grid[r][c] % 1000;
                if (grid[r][c] == 32) g++;
            }
        }

        if (msg.containsKey("featurereel")) {
            // The cast requires the session state to be a BatBonusReels whenever the record
            // carries "featurereel".
            BatBonusReels bf = (BatBonusReels) SlotGameState.instance.sessionState;
            bf.featureReel = msg.getIntArray("featurereel");
        }

        featureRounds++;

        // Each counted cell takes one spin off the server's count: bonusfree 8 with two such cells
        // leaves 6.
        freeSpins = msg.getInteger("bonusfree") - g;

        pendingWin2 = -1;
        if (msg.containsKey("win")) {
            pendingWin2 = msg.getLong("win");
        }
    }
}
