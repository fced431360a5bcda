/*
 * Tracks map bonus state for a spin table: jackpot amounts, ball prizes, unlock levels, map level,
 * rate, type, lock flag and free-spin counts. The constructor prices each jackpot as its
 * multiplier times the current total bet and reads unlock levels from the current record.
 * onSpinStart reads level and rate and acts on the mapbegin flag. finishSpin clears type and
 * active, reloads level and rate, then takes free counts, jackpots and unlock levels from the
 * result. MapBallGroup reads the lock flag through the shared session state to change how column 1
 * is drawn.
 */
package com.valtavik.godlike.slot.bonus.map;

import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonDict;

public class MapBonus extends ReelTableBase {

    private int mapFreeAll;
    private int mapFreeCount;
    private int mapType;
    private boolean mapActive;
    private float mapRate;
    private boolean mapLocked;
    private int mapLevel;

    private final int[] ballPrizes;
    private long[] jackpotValues;
    private final int[] jackpotMultis;
    /**
     * Five zeros until a record or spin result carries an unlock array, which then replaces this
     * array whole.
     */
    private long[] unlockLevels = {0L, 0L, 0L, 0L, 0L};

    public MapBonus(final ReelConfigLoader config) {
        super(config);
        this.ballPrizes = config.getValueTable("BallPrize");
        this.jackpotMultis = config.getValueTable("JackpotMulti");
        // Each jackpot starts at its multiplier times the total bet, so multiplier 50 at bet 100
        // gives 5000; a jackpot array in a later spin result replaces these values.
        this.jackpotValues = new long[jackpotMultis.length];
        for (int i = 0; i < jackpotValues.length; i++) {
            jackpotValues[i] = jackpotMultis[i] * SlotGameState.instance.getTotalBet();
        }
        loadUnlock(SlotGameState.instance.currentRecord);
    }

    private void loadUnlock(final PythonDict source) {
        if (source.containsKey("unlock")) {
            unlockLevels = source.getLongArray("unlock");
        }
    }

    public int getMapFreeAll() {
        return mapFreeAll;
    }

    public long[] getUnlockLevels() {
        return unlockLevels;
    }

    @Override
    public void finishSpin(final SlotGameState totalInfo, final ThemeData themeData, final PythonDict result) {
        super.finishSpin(totalInfo, themeData, result);
        // Type and active are cleared before loadMapRate so they stay set only when this result
        // carries maptrigger while the map is unlocked; loadMapLevel runs first because
        // loadMapRate derives the type from the level.
        mapType = 0;
        mapActive = false;
        loadMapLevel(result);
        loadMapRate(result);
        onSpinEnd(totalInfo);
        if (result.containsKey("scatterReward")) {
            totalInfo.scatterReward = result.getLong("scatterReward");
        }

        if (result.containsKey("mapfreeall")) {
            mapFreeAll = result.getInteger("mapfreeall");
        }
        if (result.containsKey("mapfreecount")) {
            mapFreeCount = result.getInteger("mapfreecount");
        }
        final SlotGameState state = SlotGameState.instance;
        // Free counts are copied to the global state only when both free-spin counters are zero.
        if (state.freeSpinCount == 0 && state.freeCount == 0) {
            state.mapFreeAllState = mapFreeAll;
            state.mapFreeCountState = mapFreeCount;
        }
        if (result.containsKey("jackpot")) {
            jackpotValues = result.geta("jackpot").asLongArray();
        }
        loadUnlock(result);
    }

    @Override
    public void canDismiss() {
        // Registers the four reel set names in this fixed order.
        reelNames.add("Main");
        reelNames.add("Free");
        reelNames.add("Bonus");
        reelNames.add("Classic");
    }

    /** Returns the jackpot value for the given ball symbol and, if asked, resets it to its base value. */
    public long takeJackpotValue(final int ballType, final boolean reset) {
        long jVal = 0;
        // Symbols 25, 32, 38 and 39 select jackpot slots 0 to 3; any other symbol returns 0 and
        // resets nothing. A reset uses the total bet at that moment, so multiplier 50 at bet 200
        // resets the slot to 10000.
        switch (ballType) {
            case 25:
                jVal = jackpotValues[0];
                if (reset) {
                    jackpotValues[0] = jackpotMultis[0] * SlotGameState.instance.getTotalBet();
                }
                break;
            case 32:
                jVal = jackpotValues[1];
                if (reset) {
                    jackpotValues[1] = jackpotMultis[1] * SlotGameState.instance.getTotalBet();
                }
                break;
            case 38:
                jVal = jackpotValues[2];
                if (reset) {
                    jackpotValues[2] = jackpotMultis[2] * SlotGameState.instance.getTotalBet();
                }
                break;
            case 39:
                jVal = jackpotValues[3];
                if (reset) {
                    jackpotValues[3] = jackpotMultis[3] * SlotGameState.instance.getTotalBet();
                }
                break;
            default:
                break;
        }
        return jVal;
    }

    public int getMapFreeCount() {
        return mapFreeCount;
    }

    public int getMapType() {
        return mapType;
    }

    public int getMapLevel() {
        return mapLevel;
    }

    public boolean isMapActive() {
        return mapActive;
    }

    public float getMapRate() {
        return mapRate;
    }

    public boolean isMapLocked() {
        return mapLocked;
    }

    public void setMapFreeAll(final int freeAll) {
        mapFreeAll = freeAll;
    }

    public void setMapFreeCount(final int freeCount) {
        mapFreeCount = freeCount;
    }

    public void setMapType(final int mapType) {
        this.mapType = mapType;
    }

    public void resetMapRate() {
        mapRate = 0;
    }

    public void setMapLocked(final boolean mapLocked) {
        this.mapLocked = mapLocked;
    }

    public void setMapActive(final boolean mapActive) {
        this.mapActive = mapActive;
    }

    public int getBallPrize(final int symbol) {
        // Symbols that AssetMap does not report as bonus give a prize of 0 without reading the
        // table.
        if (AssetMap.getInstance().isBonus(symbol)) {
            // the prize table starts at symbol 20
            return ballPrizes[symbol - 20];
        }
        return 0;
    }

    @Override
    public void onSpinStart(final SlotGameState totalInfo, final ThemeData config, final PythonDict result) {
        loadMapLevel(result);
        loadMapRate(result);
        if (result.containsKey("mapbegin")) {
            int beginFlag = result.getInteger("mapbegin");
            if (beginFlag > 0) {
                // Flag 1 starts the map: mapTypeOf returns only 1 or 2, so mapActive becomes true,
                // and free counts come from the result when present.
                if (beginFlag == 1) {
                    mapType = mapTypeOf(mapLevel);
                    mapActive = mapType != 0;
                    if (result.containsKey("mapfreeall")) {
                        mapFreeAll = result.getInteger("mapfreeall");
                    }
                    if (result.containsKey("mapfreecount")) {
                        mapFreeCount = result.getInteger("mapfreecount");
                    }
                } else if (beginFlag == 2) {
                    if (mapTypeOf(mapLevel) == 2) {
                        setMapLocked(true);
                    }
                }
            }
        }
    }

    @Override
    public void recordWin(long amount, final PythonDict result) {
        // While the map is locked the amount is not passed to the base class, so the win is not
        // recorded there.
        if (!mapLocked) {
            super.recordWin(amount, result);
        }
    }

    public void loadMapLevel(final PythonDict result) {
        if (result.containsKey("mapLevel")) {
            mapLevel = result.getInteger("mapLevel");
        }
    }

    public void loadMapRate(final PythonDict result) {
        // A maptrigger while unlocked overrides the reported rate with 1.0 and starts the map with
        // the current level's type; while locked the reported rate is kept and the type is left as
        // it was.
        float newRate = result.getFloat("maprate");
        if (result.containsKey("maptrigger") && !mapLocked) {
            newRate = 1.0f;
            mapType = mapTypeOf(mapLevel);
            mapActive = mapType != 0;
        }
        mapRate = newRate;
    }

    /** Levels 2, 7, 13 and 20 use map type 2; every other level uses type 1. */
    public int mapTypeOf(final int mapLevel) {
        switch (mapLevel) {
        case 2:
        case 7:
        case 13:
        case 20:
            return 2;
        default:
            return 1;
        }
    }
}
