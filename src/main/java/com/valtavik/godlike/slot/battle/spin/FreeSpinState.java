/*
 * Keeps the free-game state built from server spin replies: a tier from the total bet against
 * unlock thresholds, a 1-based map level stored 0-based, and a stage chosen when scatters trigger.
 * During free spins with a nonzero stage, each spin's reel table is scanned. Cells with code 1 or
 * 16 are added to the shared scatterRecords, and if any were found, codes 2 to 5 are sorted into
 * four position buckets. onSpinStart and finishSpin both refresh unlock thresholds and map level
 * from the reply data, and the tier must be current before finishSpin picks a stage.
 */
package com.valtavik.godlike.slot.battle.spin;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonDict;

public class FreeSpinState extends ReelTableBase {

    public boolean collecting;
    public long bonusReward;
    /**
     * Four buckets, indexed by symbol code minus 2, so code 5 lands in bucket 3; each grid point
     * holds the row first, then the column.
     */
    public Array<GridPoint>[] symbolPositions;
    public int tier = 0;
    public int stage = 0;
    public long[] unlockLevels;
    /**
     * Eighteen entries with 1 at indices 1, 5, 10 and 17; mapLevel indexes it, and ReelSpineGroup
     * draws one icon per entry.
     */
    public final int[] wildPattern = new int[] {0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1};
    public int mapLevel = 1;

    public FreeSpinState(ReelConfigLoader config) {
        super(config);
        collecting = false;
        tier = 0;
        stage = 0;
        bonusReward = 0L;
        // Java cannot create a generic array, so a raw Array[4] is allocated and each slot is
        // filled with an empty Array.
        symbolPositions = new Array[4];
        for (int i = 0; i < symbolPositions.length; i++) {
            symbolPositions[i] = new Array();
        }
    }

    private void readMapLevel(PythonDict dict) {
        if (dict.containsKey("mapLevel")) {
            // The server value is 1-based: "mapLevel": 3 becomes index 2. Without the key the
            // previous value is kept.
            mapLevel = dict.getInteger("mapLevel", -1) - 1;
        }
    }

    @Override
    public void finishSpin(SlotGameState state, ThemeData themeData, PythonDict data) {
        if (state.freeSpinCount > 0) {
            // Read before the base finishSpin runs, and only while free spins remain.
            bonusReward = state.bonusWin;
        }
        super.finishSpin(state, themeData, data);
        // Unlock data is read first so that the tier, which picks the stage below, reflects this
        // reply.
        readUnlock(data);
        readMapLevel(data);
        if (state.scatterState == 1) {
            SlotGameState.instance.scatterReward = data.getLong("scatterReward", 0L);
            // Stage comes from tier and map level. For example, tier 2 with mapLevel 17 (the last
            // index) gives 2, mapLevel 5 (pattern 1) gives 3, and mapLevel 2 gives 1; tier 0 gives
            // 0.
            if (tier == 1) {
                stage = 1;
            } else if (tier >= 2) {
                if (mapLevel == wildPattern.length - 1) {
                    stage = 2;
                } else if (mapLevel > -1 && mapLevel < wildPattern.length && wildPattern[mapLevel] == 1) {
                    stage = 3;
                } else {
                    stage = 1;
                }
                SlotGameState.instance.previousCollectedCount = SlotGameState.instance.collectedCount;
            } else {
                stage = 0;
            }
        } else if (state.freeSpinCount > 0 && stage != 0) {
            // Buckets are cleared; the wilds join the scatters already in scatterRecords.
            clearPositions();
            boolean hasWild = false;
            for (int i = 0; i < themeData.col; i++) {
                for (int j = 0; j < themeData.row; j++) {
                    // Loops run column i over row j, but each point is built as (j, i), row first;
                    // scatterRecords is not cleared here, so points add to whatever it already
                    // holds.
                    if (state.reelTable[i][j] == 1 || state.reelTable[i][j] == 16) {
                        state.scatterRecords.add(new GridPoint(j, i));
                        hasWild = true;
                    }
                }
            }
            if (hasWild) {
                for (int i = 0; i < themeData.col; i++) {
                    for (int j = 0; j < themeData.row; j++) {
                        if (state.reelTable[i][j] == 5) {
                            symbolPositions[3].add(new GridPoint(j, i));
                        } else if (state.reelTable[i][j] == 4) {
                            symbolPositions[2].add(new GridPoint(j, i));
                        } else if (state.reelTable[i][j] == 3) {
                            symbolPositions[1].add(new GridPoint(j, i));
                        } else if (state.reelTable[i][j] == 2) {
                            symbolPositions[0].add(new GridPoint(j, i));
                        }
                    }
                }
            }
            // Keeps the count from before this spin, then zeroes the live count.
            SlotGameState.instance.previousCollectedCount = SlotGameState.instance.collectedCount;
            SlotGameState.instance.collectedCount = 0;
        }
    }

    @Override
    public void evaluateSpin(SlotGameState state, ThemeData themeData) {
        super.evaluateSpin(state, themeData);
        if (state.scatterState == 1) {
            // The clamp writes back into mapLevel, so -1 becomes 0 and 20 becomes 17 for later
            // spins; stage only changes when the pattern entry is 1.
            mapLevel = MathUtils.clamp(mapLevel, 0, wildPattern.length - 1);
            if (wildPattern[mapLevel] == 1) {
                stage = 1;
            }
        } else if (state.freeSpinCount > 0) {
            // Buckets are emptied on every free spin, even when stage is 0 and no scan follows.
            clearPositions();
            if (stage != 0) {
                boolean hasWild = false;
                for (int i = 0; i < themeData.col; i++) {
                    for (int j = 0; j < themeData.row; j++) {
                        if (state.reelTable[i][j] == 1 || state.reelTable[i][j] == 16) {
                            state.scatterRecords.add(new GridPoint(j, i));
                            hasWild = true;
                        }
                    }
                }
                if (hasWild) {
                    for (int i = 0; i < themeData.col; i++) {
                        for (int j = 0; j < themeData.row; j++) {
                            if (state.reelTable[i][j] == 5) {
                                symbolPositions[3].add(new GridPoint(j, i));
                            } else if (state.reelTable[i][j] == 4) {
                                symbolPositions[2].add(new GridPoint(j, i));
                            } else if (state.reelTable[i][j] == 3) {
                                symbolPositions[1].add(new GridPoint(j, i));
                            } else if (state.reelTable[i][j] == 2) {
                                symbolPositions[0].add(new GridPoint(j, i));
                            }
                        }
                    }
                }
            }
        } else {
            // Outside both scatter and free spins, the stage drops back to 0.
            stage = 0;
        }
    }

    public void clearPositions() {
        symbolPositions[3].clear();
        symbolPositions[2].clear();
        symbolPositions[1].clear();
        symbolPositions[0].clear();
        collecting = false;
    }

    /**
     * Needs unlockLevels set with at least five entries. Thresholds are checked in index order 3,
     * 2, 4, 1, 0 for tiers 5, 4, 2, 3, 1, and the first one met wins: with unlock [10, 20, 30, 40,
     * 50], a bet of 45 gives tier 5 and a bet of 25 gives tier 3.
     */
    public void updateTier() {
        if (SlotGameState.instance.getTotalBet() >= unlockLevels[3]) {
            tier = 5;
        } else if (SlotGameState.instance.getTotalBet() >= unlockLevels[2]) {
            tier = 4;
        } else if (SlotGameState.instance.getTotalBet() >= unlockLevels[4]) {
            tier = 2;
        } else if (SlotGameState.instance.getTotalBet() >= unlockLevels[1]) {
            tier = 3;
        } else if (SlotGameState.instance.getTotalBet() >= unlockLevels[0]) {
            tier = 1;
        } else {
            tier = 0;
        }
    }

    @Override
    public void canDismiss() {
        // Registers five reel set names in this order; each call appends them again.
        reelNames.add("Main");
        reelNames.add("Free");
        reelNames.add("Main_Battle");
        reelNames.add("Free_Battle");
        reelNames.add("Free_Battle_Mega");
    }

    @Override
    public void onSpinStart(SlotGameState state, ThemeData themeData, PythonDict data) {
        // Reading here makes tier and mapLevel current before the spin result is handled.
        readUnlock(data);
        readMapLevel(data);
    }

    public void readUnlock(PythonDict data) {
        if (data.containsKey("unlock")) {
            // Without the key, the thresholds and the tier stay as they were.
            unlockLevels = data.getLongArray("unlock");
            updateTier();
        }
    }
}
