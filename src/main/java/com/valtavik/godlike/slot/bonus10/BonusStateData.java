/*
 * Holds the free-spin bonus state: current stops, a bonus value grid, the map of bonus cells seen
 * so far, and optional extra arrays read from a server record. create registers the instance as
 * the shared BonusMode. init clears the extra arrays and then either sets a fixed spin count or
 * parses the current record, and initData merges each later result with the stored bonus cells.
 * selectExtraStop either builds a one-cell result from the extra arrays or asks the server for a
 * new spin.
 */
package com.valtavik.godlike.slot.bonus10;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.lang.reflect.Array;
import java.util.Arrays;

public class BonusStateData extends BonusMode {

    private int[] stopBuffer = new int[45];
    public int[] indexArray;
    public int[] shapeArray;
    public int[] extraStops;
    public int[] singleCellIndices;
    public int[][] reelProbs;
    public int[][] extraTable;

    private BonusStateData() {

    }

    //创建对象并注册为当前实例
    public static BonusStateData create() {
        BonusStateData data = new BonusStateData();
        BonusMode.setInstance(data);
        return data;
    }

    @Override
    public void initData(int[] stops, int[][] bonusValues) {
        this.stops = stops;
        this.bonusValues = bonusValues;
        // Merging runs only while bonusCount is below 3; otherwise the new stops and values are
        // stored as given and freeSpins is left unchanged.
        if (SlotGameState.instance.bonusCount < 3) {
            ThemeData currentData = SlotGameState.instance.themeData;
            for (int i = 0; i < currentData.rowBonus; i++) {
                for (int j = 0; j < currentData.colBonus; j++) {
                    // Cells are numbered row by row: with colBonus 5, row 1 column 2 gives k = 7,
                    // which also indexes bonusValues.
                    int k = currentData.colBonus * i + j;
                    // A cell that is already recorded overwrites the new grid value with its
                    // stored value, while a newly seen bonus symbol is recorded with its row,
                    // column and value.
                    if (this.bonusItems.containsKey(k)) {
                        this.bonusValues[k][0] = this.bonusItems.get(k).z;
                    } else if (AssetMap.getInstance().isBonus(this.bonusValues[k][0])) {
                        GridPoint3 gp3 = new GridPoint3(i, j, this.bonusValues[k][0]);
                        this.bonusItems.put(k, gp3);
                    }
                }
            }
            this.freeSpins--;

        }
    }

    @Override
    public void init() {
        super.init();
        // Cleared before parsing, so arrays missing from the new record stay null and do not carry
        // over from the previous bonus.
        indexArray = null;
        singleCellIndices = null;
        extraStops = null;
        extraTable = null;
        shapeArray = null;
        reelProbs = null;
        Arrays.fill(stopBuffer, 0);
        // With usingServerData set, the count is fixed at five and no record is parsed; otherwise
        // parseServer reads the stops and values stored earlier together with the current record.
        if (this.usingServerData) {
            this.freeSpins = 5;
            this.maxFreeSpins = this.freeSpins;
        } else {
            parseServer(this.stops, this.bonusValues, SlotGameState.instance.currentRecord);
        }

    }


    public void selectExtraStop(int winIndex) {
        if (this.extraStops != null) {
            // When extra data is present, the chosen entry becomes a one-cell result (stops of
            // length one and a 1 by 1 table), and ResultReceive is sent one second later.
            int[] stopValues = {this.extraStops[winIndex]};
            int[][] table = (int[][]) Array.newInstance(int.class, new int[]{1, 1});
            table[0][0] = this.extraTable[winIndex][0];
            this.stops = stopValues;
            this.bonusValues = table;
            EventBus.sendMessageTimed(1.0F, "ResultReceive");
            return;
        }
        // Without extra data, the index goes to the game state and skipNextSpin is set before the
        // server spin is requested.
        SlotGameState.instance.lineCounter = winIndex;
        SlotGameState.skipNextSpin = true;
        GameServerApi.spin();
    }

    public int[] getStopBuffer() {
        return this.stopBuffer;
    }

    @Override
    public void parseServer(int[] stops, int[][] bonusValues, PythonDict respItem) {

        this.stops = stops;
        this.bonusValues = bonusValues;
        this.freeSpins = respItem.getInteger("bonusfree");
        ThemeData currentData = SlotGameState.instance.themeData;
        // Unlike initData, the cell map is rebuilt from scratch, so only bonus symbols in this
        // record remain.
        this.bonusItems.clear();
        for (int i = 0; i < currentData.rowBonus; i++) {
            for (int j = 0; j < currentData.colBonus; j++) {
                int k = currentData.colBonus * i + j;
                if (AssetMap.getInstance().isBonus(this.bonusValues[k][0])) {
                    GridPoint3 gp3 = new GridPoint3(i, j, this.bonusValues[k][0]);
                    this.bonusItems.put(k, gp3);
                }
            }
        }
        // Each present key also reads a partner key: indexarr brings 1x1arr, reelprobs brings
        // shapearr, and stopextra brings tableextra.
        if (respItem.containsKey("indexarr")) {
            this.indexArray = respItem.getIntArray("indexarr");
            this.singleCellIndices = respItem.getIntArray("1x1arr");
        }
        if (respItem.containsKey("reelprobs")) {
            this.shapeArray = respItem.getIntArray("shapearr");
            this.reelProbs = PythonArray.arrayToTable2D(respItem.geta("reelprobs"));
        }
        if (respItem.containsKey("stopextra")) {
            this.extraStops = respItem.getIntArray("stopextra");
            this.extraTable = PythonArray.arrayToTable2D(respItem.geta("tableextra"));
        }
    }
}
