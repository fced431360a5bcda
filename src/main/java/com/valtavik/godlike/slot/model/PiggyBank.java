/*
 * Holds the piggy-bank balance and its payout settings, read from a PythonDict. The constructor
 * reads only the free-collected flag, and load reads the rest. refreshLimits then derives the caps
 * from the player's level data and the table entry for the current piggy level. What
 * getCollectValue and getNetBalance return depends on whether the first payment has been made.
 */
package com.valtavik.godlike.slot.model;

import com.qs.utils.json.PythonDict;

public class PiggyBank {
    private boolean paidFirst;
    private long balance;
    private long freeCoins;
    private boolean freeCollected;
    private double multiplier;
    private boolean maxReached;
    private long maxCollect;
    private long maxFreeCollect;
    private int level = 1;
    private int betLevel;
    /**
     * Payout multiplier before the first payment.
     */
    private int firstRatio = 2;

    public PiggyBank(PythonDict pyd) {
        freeCollected = pyd.getBoolean("free_piggy_collected", false);

    }

    /**
     * Returns the free-collect cap maxFreeCollect.
     */
    public long getMaxCollect() {
        return maxFreeCollect;
    }

    public void refreshLimits() {
        // Each cap is shop_coin × 3.5 × a ratio for the current level, truncated to a long. For
        // example, shop_coin 1000 with limit_ratio 2 gives 7000. Call this after load so that
        // level is current.
        maxCollect = (long) (PlayerProfile.getInstance().levelData.shop_coin * 3.5f * StreamUtils2.getPiggyBank(level).limit_ratio);
        maxFreeCollect = (long) (PlayerProfile.getInstance().levelData.shop_coin * 3.5f * StreamUtils2.getPiggyBank(level).package_ratio);
    }

    public long getFreeCoins() {
        return freeCoins;
    }

    public int getLevel() {
        return level;
    }

    public void load(PythonDict pyd) {
        level = pyd.getInteger("piggy_bank_level", 1);
        balance = pyd.getLong("piggy_bank", 0);
        multiplier = pyd.getDouble("piggy_bank_multi", 0);
        // A stored multiplier of 0 becomes 100, meaning a 100% bonus.
        if (multiplier == 0) multiplier = 100;
        freeCoins = pyd.getLong("free_piggy", 0);
        maxReached = pyd.getBoolean("piggy_bank_max",false);
        paidFirst = pyd.getBoolean("piggy_first",false);


    }

    public boolean isPaidFirst() {
        return paidFirst;
    }

    public String getMultiText() {
        // The fraction is dropped, so a multiplier of 150.7 reads "150%".
        return (int) multiplier + "%";
    }

    public long getCollectValue() {
        // Before the first payment, the result is balance × firstRatio: 500 × 2 = 1000. After it,
        // the result is balance × (1 + multiplier/100): with multiplier 50, 500 becomes 750.
        return !paidFirst ? balance * firstRatio : (long)(balance * (1+(multiplier/100)));
    }

    public boolean isFreeCollected() {
        return freeCollected;
    }

    public boolean isMaxReached() {
        return maxReached;
    }

    @Override
    public String toString() {
        return "piggyBankLevel:  " + level + "\t" +
                "piggyBank:  " + balance + "\t" +
                "piggyBankMulti:  " + multiplier + "\t" +
                "piggyBankFree:  " + freeCoins + "\t" +
                "freeCollect:  " + freeCollected + "\t" +
                "piggyMax:  " + maxCollect + "\t" +
                "piggyFreeMax:  " + maxFreeCollect + "\t";
    }

    public long getNetBalance() {
        // Before the first payment, betLevel × shop_coin is subtracted. For example, 5000 − 2 ×
        // 1000 = 3000. The result can be negative.
        return !paidFirst ? balance - betLevel * PlayerProfile.getInstance().levelData.shop_coin : balance;
    }

    public void setFreeCollected(boolean freeCollected) {
        this.freeCollected = freeCollected;
    }

    public void setPiggyFirstRatio(int firstRatio) {
        this.firstRatio = firstRatio;
    }

    public void setBetLevel(int betLevel) {
        this.betLevel = betLevel;
    }

    public long getCoins() {
        return balance;
    }
}
