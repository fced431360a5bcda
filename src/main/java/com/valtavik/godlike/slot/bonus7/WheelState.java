/*
 * Holds this theme's per-session spin results. finishSpin runs on each server spin reply: it
 * zeroes the per-spin wins and bag status, fills fields from whichever optional keys are present,
 * and reads the wheel position on scatter spins. WheelStopAction later calls buildBoardGrid, which
 * turns that position into the six visible wheel symbols and the stop table. WheelLayer reads
 * wheelStop to pick its follow-up screen.
 */
package com.valtavik.godlike.slot.bonus7;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class WheelState extends ReelTableBase {
    public int wheelPos;
    public boolean hasFeature;
    public boolean featureActive;

    public int bagStatus;
    public long bagWin;
    public float collectProgress;
    public long collectWin;

    public long mainWin;
    public long freeWin;
    /**
     * Stays -1 until a scatter spin reads "wheelpos".
     */
    public int wheelStop =-1;

    public int[][] newWild;
    public int[][] newBall;

    public int[][] payLines3;
    public int[][] payLines5;
    /**
     * bagStatus starts at -1, but finishSpin sets it to 0 on every spin before reading BagStatus.
     */
    public WheelState(ReelConfigLoader reelConfigLoader) {
        super(reelConfigLoader);
        bagStatus = -1;
        featureActive = false;

        // Every pattern has five digits; payLines3 uses only 1 to 3 and payLines5 only 1 to 5,
        // matching the second argument.
        payLines3 = ThemeData.calcPayLines(new String[]{"22222", "11111", "33333", "12321", "32123", "21112", "23332",
                "11233", "33211", "21212", "23232", "12223", "32221", "22123", "22321", "12121", "32323", "11311", "33133", "21312", "23132", "13131", "31313", "13331", "31113"}, 3);

        payLines5 = ThemeData.calcPayLines(new String[]{"44444", "33333", "55555", "34543", "54345", "43334", "45554", "33455",
                "55433", "43434", "45454", "34445", "54443", "44345", "44543", "34343", "54545", "33533", "55355", "43534", "45354", "35353", "53535", "35553",
                "53335", "35453", "53435", "44544", "44344", "35344", "22222", "11111", "12321", "32123", "21112", "23332", "11233", "33211", "21212", "23232",
                "12223", "32221", "22123", "22321", "12121", "32323", "11311", "33133", "21312", "23132"}, 5);

    }


    @Override
    public void finishSpin(SlotGameState sessionState, ThemeData dataparser, PythonDict serverdata) {
        super.finishSpin(sessionState, dataparser, serverdata);
        mainWin = 0;
        freeWin = 0;
        bagWin = 0;
        collectWin = 0;
        bagStatus = 0;
        // Outside scatter spins, wheelPos and wheelStop keep their previous values.
        if (sessionState.scatterFlag) {
            readWheelPos(sessionState,serverdata);
        }

        // finishSpin only ever sets featureActive to true and never clears it; a reply without
        // hasfeature clears hasFeature and the session's active feature list.
        if (serverdata.containsKey("hasfeature")) {
            hasFeature = true;
            featureActive = true;
        } else {
            hasFeature = false;
            sessionState.activeFeatures.clear();
        }

        if (serverdata.containsKey("BagStatus")) {
            bagStatus = serverdata.getInteger("BagStatus");
            if (serverdata.containsKey("bagWin")) {
                bagWin = serverdata.getLong("bagWin");
            }
        }

        // collectProgress is not reset per spin, so it keeps its last value when the key is
        // absent, unlike collectWin.
        if (serverdata.containsKey("collectProgress")) {
            collectProgress = serverdata.getFloat("collectProgress");
            if (serverdata.containsKey("collectWin")) {
                collectWin = serverdata.getLong("collectWin");
            }
        }

        // Reset to null first so that a reply without the key leaves no table from an earlier
        // spin.
        newWild = null;
        if (serverdata.containsKey("newWild")) {
            PythonArray ary = serverdata.geta("newWild");
            newWild = PythonArray.arrayToTable2D(ary);
        }

        newBall = null;
        if (serverdata.containsKey("newBall")) {
            PythonArray ary = serverdata.geta("newBall");
            newBall = PythonArray.arrayToTable2D(ary);
        }

        // scatterwin is read only while free spins remain, and defaults to 0.
        if (sessionState.freeSpinCount > 0) {
            if (serverdata.containsKey("scatterwin")) {
                sessionState.scatterWin = serverdata.getLong("scatterwin", 0L);
            }
        }
    }


    @Override
    public void canDismiss() {
        reelNames.add("Main");
        reelNames.add("Free");
        reelNames.add("bonus");
        reelNames.add("wheel");
    }

    /**
     * Wraps the index into arr; for example, with length 10, -2 gives 8 and 12 gives 2.
     */
    public int wrapIndex(int i, int[] arr) {
        if (i < 0) {
            return i + arr.length;
        }

        if (i < arr.length) {
            return i;
        }

        return i % arr.length;
    }
    public void readWheelPos(SlotGameState sessionState,PythonDict serverdata) {
        if (serverdata.containsKey("wheelpos")) {
            wheelPos = serverdata.getInteger("wheelpos");
            // wheelStop is the symbol id at wheelPos on strip symbolGrid[3][0], minus 14; the
            // values 4 and 5 also set stopRows and stopCols to 5.
            wheelStop = symbolGrid[3][0][wheelPos] - 14;
            if(wheelStop == 4 || wheelStop == 5){
                sessionState.stopRows = 5;
                sessionState.stopCols = 5;
            }
        }
    }
    public void buildBoardGrid() {
        SlotGameState.instance.symbolIds = new int[1][6];
        // Takes six consecutive symbols starting three before wheelPos and wraps around the strip;
        // with length 10 and wheelPos 1, they come from indices 8, 9, 0, 1, 2 and 3.
        int pos = wrapIndex(wheelPos - 3, symbolGrid[3][0]);
        for (int i = 0; i < 6; ++i) {
            SlotGameState.instance.symbolIds[0][i] = symbolGrid[3][0][pos];
            pos = wrapIndex(pos + 1, symbolGrid[3][0]);
        }
        // The stop table has a single entry, wheelPos, for the one wheel column.
        SlotGameState.instance.stopTable = new int[] { wheelPos };
    }
}
