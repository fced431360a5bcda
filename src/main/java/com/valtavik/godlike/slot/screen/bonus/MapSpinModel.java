/*
 * Outcome model for the map free mode that copies server result fields into GameState, MapGameData
 * and SlotGameState. The constructor applies the current record, prepares MapGameData and rebuilds
 * four static 20-line payline tables, each string giving one digit per reel for five- or six-reel
 * layouts with 3 or 4 rows. On each spin finishSpin reapplies the result dict, keeps lastWin as
 * the bonus win already seen, and routes mapfreecount and mapfreeall either to the map-free
 * counters or to freeCount and winStreak. recordWin then passes the base class only the win gained
 * since lastWin.
 */
package com.valtavik.godlike.slot.screen.bonus;

import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonDict;

public class MapSpinModel extends ReelTableBase {

    /**
     * Static tables, rebuilt by every constructor call and shared by all instances.
     */
    public static int[][] payLinesSixFour;
    public static int[][] payLinesSixThree;
    public static int[][] payLinesFourFour;
    public static int[][] payLinesThreeThree;

    private final MapGameData slotData = MapGameData.getInstance();

    /**
     * Bonus win already counted. For example, if the last finishSpin left 300 and a dict reports
     * totalwin 500, recordWin passes 200.
     */
    private long lastWin = 0;


    public MapSpinModel(ReelConfigLoader reelConfigLoader) {
        super(reelConfigLoader);
        applyDictData(SlotGameState.instance.currentRecord);


        slotData.prepare();
        payLinesThreeThree = ThemeData.calcPayLines(new String[]{"11111", "22222", "33333", "11211", "33233", "33133", "12121",
                "21212", "23232", "12221", "32223", "12321", "32123", "13131", "31313", "21112", "23332", "22122",
                "22322", "32323"}, 3);

        payLinesFourFour = ThemeData.calcPayLines(new String[]{"11111", "22222", "33333", "44444", "12321", "43234", "12121",
                "32123", "23432", "43434", "12221", "23332", "43334", "32223", "23232", "11233", "33211", "22344",
                "44322", "32323"}, 4);

        payLinesSixThree = ThemeData.calcPayLines(new String[]{"111111", "222222", "333333", "123321", "321123", "223322",
                "221122", "332233", "112211", "332211", "112233", "122223", "322221", "121212", "323232", "233332",
                "211112", "313313", "131131", "312213"}, 3);

        payLinesSixFour = ThemeData.calcPayLines(new String[]{"111111", "222222", "333333", "444444", "123321", "432234",
                "234432", "321123", "121121", "434434", "212212", "343343", "232232", "323323", "112211", "443344",
                "223322", "332233", "334433", "221122"}, 4);

    }

    private void applyDictData(PythonDict dict) {

        // These five keys are read unconditionally; each later key is applied only when present,
        // so an absent key keeps the previous value.
        GameState.getInstance().lastTriggerTime = dict.getLong("jackpot");
        GameState.getInstance().reelRows = dict.getInteger("mapcoin");
        GameState.getInstance().triggerIndex = dict.getInteger("maplevel");
        GameState.getInstance().reelCost = dict.getInteger("mapbuff");
        GameState.getInstance().bonusStage = dict.getInteger("mapcoinmax");

        if (dict.containsKey("wheel")) {
            slotData.wheel = dict.getIntArray("wheel");
        }
        if (dict.containsKey("wheelstop")) {
            GameState.getInstance().roundCount = dict.getInteger("wheelstop");
        }
        if (dict.containsKey("freecount")) {
            SlotGameState.instance.freeCount = dict.getInteger("freecount");
        }
        if (dict.containsKey("coinwin")) {
            slotData.coinWin = dict.getLong("coinwin");
        }
        if (dict.containsKey("maptype")) {
            GameState.getInstance().coinCount = dict.getInteger("maptype");
        }
        if (dict.containsKey("reelindex")) {
            GameState.getInstance().selectedReel = dict.getInteger("reelindex");
        }
        // lastSpinTime is betaverage times multiplier, truncated to long, with multiplier updated
        // first only when mapmulti is present; betaverage 1000 and mapmulti 1.5 give 1500, which
        // FreeCountBanner displays.
        if (dict.containsKey("betaverage")) {
            if (dict.containsKey("mapmulti")) {
                GameState.getInstance().multiplier = dict.getFloat("mapmulti");
            }
            GameState.getInstance().lastSpinTime = (long) (dict.getLong("betaverage") * GameState.getInstance().multiplier);
        }
        if (dict.containsKey("cointotal")) {
            // cointotal is scaled by the bet unit, so coinTotal is in the same units as the bet.
            slotData.coinTotal = dict.getLong("cointotal") * SlotGameState.instance.getBetUnit();
        }
        if (dict.containsKey("unlock")) {
            slotData.unlock = dict.getLongArray("unlock");
        }
    }

    @Override
    public void canDismiss() {
        // Three reel names appended in the order Main, Free, FreeMap.
        reelNames.add("Main");
        reelNames.add("Free");
        reelNames.add("FreeMap");
    }

    @Override
    public void recordWin(long bet, PythonDict dict) {
        // Wins are recorded only in free-spin mode inside map free; scatterwin is preferred over
        // totalwin, and a missing value counts as 0.
        if (SlotGameState.instance.freeSpinMode > 0 && MapGameData.getInstance().inMapFree) {
            if (dict.containsKey("scatterwin")) {
                super.recordWin(dict.getLong("scatterwin", 0) - lastWin, dict);
            } else {
                super.recordWin(dict.getLong("totalwin", 0) - lastWin, dict);
            }
            // With coinCount -1 the baseline returns to 0 after recording, so the next win is
            // counted in full.
            if (MapGameData.getInstance().inMapFree && GameState.getInstance().coinCount == -1) {
                lastWin = 0;
            }
        }
    }

    @Override
    public int[] isBonusWin(int line, int payline) {
        if (line >= 2)
            return symbolGrid[2][payline];//bonus的行数按三行算
        return symbolGrid[line][payline];
    }


    @Override
    public void finishSpin(SlotGameState slotData, ThemeData shapeData, PythonDict pythonDict) {
        // resultHandled is cleared and the dict applied before the base parse, so the base parse
        // sees fresh map data. onSpinStep later moves bonusPhase to 3.
        MapGameData.getInstance().resultHandled = false;
        applyDictData(pythonDict);
        // bonusPhase stays 0 through the base parse.
        GameState.getInstance().bonusPhase = 0;
        super.finishSpin(slotData, shapeData, pythonDict);
        // Bonus win takes scatterwin first, then totalwin, then freewin, and becomes the baseline
        // for the next recordWin.
        if (slotData.freeSpinMode > 0) {
            if (pythonDict.containsKey("scatterwin")) {
                slotData.bonusWin = pythonDict.getLong("scatterwin", 0);
            } else if (pythonDict.containsKey("totalwin")) {
                slotData.bonusWin = pythonDict.getLong("totalwin", 0);
            } else {
                slotData.bonusWin = pythonDict.getLong("freewin", 0);
            }
            lastWin = slotData.bonusWin;
        }


        // The baseline resets only when freeSpinMode is 0 and either bonusFinished is set or
        // coinCount is -1.
        if (slotData.bonusFinished || GameState.getInstance().coinCount == -1) {
            if (slotData.freeSpinMode == 0)
                lastWin = 0;//一旦结束奖励了就设置为0了
        }

        if (pythonDict.containsKey("scatterwin")) {
            // scatterwin overrides bonusWin again whatever the mode, so it wins over any value set
            // above.
            slotData.bonusWin = pythonDict.getLong("scatterwin", 0);
        }


        // In map free the counts go to freeSpinCount and totalFreeSpins. Otherwise they feed freeCount
        // and winStreak, which onSpinStep step 2 compares.
        if (SlotGameState.instance.freeSpinMode > 0 && MapGameData.getInstance().inMapFree) {
            if (pythonDict.containsKey("mapfreecount")) {
                GameState.getInstance().freeSpinCount = pythonDict.getInteger("mapfreecount");
            }
            if (pythonDict.containsKey("mapfreeall")) {
                GameState.getInstance().totalFreeSpins = pythonDict.getInteger("mapfreeall");
            }
        } else {
            if (pythonDict.containsKey("mapfreecount")) {
                SlotGameState.instance.freeCount = pythonDict.getInteger("mapfreecount");
            }
            if (pythonDict.containsKey("mapfreeall")) {
                SlotGameState.instance.winStreak = pythonDict.getInteger("mapfreeall");
            }

        }

    }
}
