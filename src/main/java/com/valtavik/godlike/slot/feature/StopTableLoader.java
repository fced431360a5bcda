/*
 * Extends the base spin evaluation with this feature's own spin data. After the parent finishes,
 * finishSpin may replace the top-left reel cell. It then stores the stopTableX table, the bonus
 * trigger flag and any jackpot counters in the shared FeatureAssets instance. When a trigger is
 * set, it picks a reel probability set and groups where symbol 5 lands by reel. SpinSequence later
 * reads triggerPending and winCounters from that same instance.
 */
package com.valtavik.godlike.slot.feature;

import java.util.Arrays;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class StopTableLoader  extends BaseSpinEvaluator {

    public StopTableLoader(ReelConfigLoader loader) {
        super(loader);
    }

    @Override
    public void finishSpin(SlotGameState gameState, ThemeData themeData, PythonDict spinData) {
        super.finishSpin(gameState, themeData, spinData);

        // Arrays.binarySearch needs freeSpinSymbolIds sorted. When cell [0][0] holds one of those
        // ids it is replaced by a random scatter id. MathUtils.random(n) includes n, so length - 1
        // reaches every index.
        if (Arrays.binarySearch(FeatureAssets.freeSpinSymbolIds, SlotGameState.instance.reelTable[0][0]) >= 0)
            SlotGameState.instance.reelTable[0][0] =
                    FeatureAssets.scatterSymbolIds[MathUtils.random(FeatureAssets.scatterSymbolIds.length - 1)];

        FeatureAssets.getInstance().reelSymbols = PythonArray.arrayToTable2D(spinData.geta("stopTableX"));
        // triggerPending is true only when bonus equals 1 and is rewritten every spin. winCounters
        // keeps its previous array when the spin has no jackpot key.
        FeatureAssets.getInstance().triggerPending = spinData.getInteger("bonus") == 1;
        if (spinData.containsKey("jackpot")){
            FeatureAssets.getInstance().winCounters = spinData.getLongArray("jackpot");
        }

        if (FeatureAssets.getInstance().triggerPending) {
            FeatureAssets.getInstance().autoStop = false;
            SlotGameState.bonusDirty = false;
            // Triggered reel set: 5 in free spins with a full cycle, 3 in free spins otherwise, 2
            // in the base game, each sent only if not already active.
            if (SlotGameState.instance.freeSpinFlag == 1) {
                if (FeatureAssets.getInstance().isFullCycle()) {
                    if (!FeatureAssets.getInstance().isFeatureType(5)) {
                        EventBus.sendMessage("changeReelsProb", 5);
                    }
                } else if (!FeatureAssets.getInstance().isFeatureType(3)) {
                    EventBus.sendMessage("changeReelsProb", 3);
                }
            } else if (!FeatureAssets.getInstance().isFeatureType(2)) {
                EventBus.sendMessage("changeReelsProb", 2);
            }

            // Group the positions of symbol 5 by reel, one list per reel that has any
            FeatureAssets.getInstance().symbolRows.clear();
            // Reel 0 is skipped. A list is added at the first 5 in a reel and peek() returns it
            // for the rest of that reel, so reels without a 5 add no empty list. Example: 5s at
            // rows 0 and 2 of reel 3 give one list with GridPoint(0, 3) and GridPoint(2, 3).
            for (int i = 1; i < gameState.reelTable.length; i++) {
                boolean isListCreated = false;
                for (int j = 0; j < gameState.reelTable[i].length; j++) {
                    if (gameState.reelTable[i][j] == 5) {
                        if (!isListCreated) {
                            FeatureAssets.getInstance().symbolRows.add(new Array<>());
                            isListCreated = true;
                        }
                        FeatureAssets.getInstance().symbolRows.peek().add(new GridPoint(j, i));
                    }
                }
            }
        }
    }

    @Override
    public void canDismiss() {
        // The add order puts these names at indexes 0 to 5, the same range of numbers the feature
        // classes send with changeReelsProb.
        reelNames.add("Main");
        reelNames.add("Free");
        reelNames.add("Base_feature");
        reelNames.add("Free_feature");
        reelNames.add("Super");
        reelNames.add("Super_feature");
    }
}
