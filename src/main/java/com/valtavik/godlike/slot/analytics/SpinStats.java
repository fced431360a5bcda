/*
 * Counts game events and reports them through EventReporter. onEvent maps event names to private
 * counters and records the total bet at each normal spin start. reportSummary later derives the
 * lowest, highest and most frequent recorded bet and sends them with each counter added to its
 * matching SlotGameState total. Some events call reportMainSpin directly instead of counting.
 */
package com.valtavik.godlike.slot.analytics;

import engine.gdx.ext.ai.msg.GameEvent;
import engine.gdx.ext.ai.msg.GameEventListener;

import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks spin events and triggers analytics reporting.
 * Listens for game events (spin, bonus, exit) and accumulates
 * statistics for data submission.
 */
public class SpinStats implements GameEventListener {
    private int spinCount;
    private int exitCount;
    private int beginCount;
    private int reTriggerCount;
    private int finishCount;
    private int freeModeCount;
    private int bonusCount;
    private int featureCount;
    private final List<KeyCount> keyCounts = new ArrayList<>();

    /**
     * Raises spinCount, which reportSummary adds to feature3ThemeTimes, while countMapExit raises
     * exitCount.
     */
    public void countExit() {
        spinCount++;
    }

    public void flushStats() {
        EventReporter.reportSlotEnter();
    }

    public void reportSummary() {
        int t = keyCounts.size();
        long key1 = 0L;
        long key2 = 0L;
        long key3;

        // One pass finds the minimum as key1, the maximum as key2 and, through maxIndex, the entry
        // with the highest count as key3. Ties keep the earlier entry because the test is strict,
        // so entries 100×2, 50×1 and 200×2 give 50, 200 and 100.
        if (t > 0) {//有记录
            int maxIndex = 0;
            key1 = keyCounts.get(0).key;
            key2 = keyCounts.get(0).key;
            for (int i = 1; i < keyCounts.size(); i++) {//遍历全部key值
                if (key1 > keyCounts.get(i).key) key1 = keyCounts.get(i).key;//最小值
                if (key2 < keyCounts.get(i).key) key2 = keyCounts.get(i).key;//最大值
                if (keyCounts.get(maxIndex).count < keyCounts.get(i).count) maxIndex = i;//出现次数最多的key值
            }
            key3 = keyCounts.get(maxIndex).key;
        } else {//未记录过
            key1 = 0L;
            key2 = 0L;
            key3 = 0L;
        }
        // The three keys are cast from long to int here, so bets outside the int range wrap.
        EventReporter.reportSlotsExit(PlayerProfile.instance.totalSpin, PlayerProfile.instance.totalFreeSpin, SlotGameState.instance.themeId, SlotGameState.instance.themeSpin + beginCount, SlotGameState.instance.themeRetrigger + reTriggerCount, beginCount, freeModeCount, (int) SlotGameState.instance.getTotalBet(), (int) key1, (int) key2, (int) key3, SlotGameState.instance.feature1ThemeTimes + finishCount, SlotGameState.instance.feature2ThemeTimes + exitCount, SlotGameState.instance.feature3ThemeTimes + spinCount, SlotGameState.instance.feature4ThemeTimes + bonusCount, SlotGameState.instance.feature5ThemeTimes + featureCount, PlayerProfile.instance.getCoins(), PlayerProfile.instance.getLevel(), PlayerProfile.instance.getVipLevel());
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            case "pandaFeature1End":
            case "olympusFeature1End":
            case "msgReelsExtend":
            case "featureSettlementEndSpin":
            case "finishHotSpin":
            case "BonusEnd":
                countFinish();
                break;
            case "NormalSpinBegin":
                countBegin();
                // Each NormalSpinBegin adds one to beginCount and one to the count of the current
                // bet in keyCounts.
                recordKey(SlotGameState.instance.getTotalBet());
                break;
            case "MsgHideCoinPrize":
            case "mapClassicExitPre":
                countMapExit();
                break;
            case "ScatterReTrigger":
                countReTrigger();
                break;
            case "FreeModeEnd":
                EventReporter.reportMainSpin();
                break;
            case "BonusModeExit":
                // reportMainSpin runs only when no free spins remain. Its exception is caught, so
                // countFinish still runs for every BonusModeExit.
                if (SlotGameState.instance.freeSpinCount == 0)
                    try {
                        EventReporter.reportMainSpin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                countFinish();//退出bonus才算完成
                break;
            case "mapScatterExit":
                countExit();
                break;
            default:
                break;
        }
        // Returns false for every event name, handled or not.
        return false;
    }

    public void countFreeMode() {
        freeModeCount++;
    }

    public void countFinish() {
        finishCount++;
    }

    public void countMapExit() {
        exitCount++;
    }

    public void countReTrigger() {
        reTriggerCount++;
    }

    public void countBegin() {
        beginCount++;
    }

    /**
     * Searches the list in order: a matching key has its count incremented, and if the loop runs
     * off the end a new entry is added with count 1. Recording 50, 100, 50 gives 50×2 and 100×1.
     */
    public void recordKey(long key) {
        int i = 0;
        while (i < keyCounts.size()) {
            if (keyCounts.get(i).key == key) {//存在
                keyCounts.get(i).increment();
                break;
            }
            i++;
        }
        if (i == keyCounts.size()) {
            KeyCount keyCount = new KeyCount(key);
            keyCount.increment();
            keyCounts.add(keyCount);
        }
    }

    public static class KeyCount {
        public long key;
        public int count;

        public KeyCount(long k) {
            key = k;
            // Starts at 0, but recordKey increments an entry before adding it, so every entry in
            // the list holds at least 1.
            count = 0;
        }

        public void increment() {
            count++;
        }
    }
}
