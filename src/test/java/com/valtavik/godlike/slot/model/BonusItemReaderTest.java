/*
 * item() builds one reward dict from an itemtype and a count. The tests hand arrays of such dicts
 * to BonusItemReader and check its results. getItemCount returns the count of the last itemtype 1
 * entry, or 0 when there is no such entry or the array is null. getVipBonus returns that entry's
 * vipbonus or 1.0 when it has none, and 0.0 with no such entry or a null array.
 */
package com.valtavik.godlike.slot.model;

import static org.junit.Assert.assertEquals;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import org.junit.Test;

@SuppressWarnings("unchecked")
public class BonusItemReaderTest {
    private static PythonDict item(int type, long count) {
        PythonDict dict = new PythonDict();
        dict.put("itemtype", type);
        dict.put("count", count);
        return dict;
    }

    @Test
    public void itemCountComesFromTheLastCoinItem() {
        PythonArray rewards = new PythonArray();
        rewards.add(item(1, 500));
        rewards.add(item(3, 9));
        rewards.add(item(1, 2000));
        // Both itemtype 1 entries carry counts, 500 and 2000; the later one wins, and the itemtype
        // 3 entry between them is ignored.
        assertEquals(2000L, BonusItemReader.getItemCount(rewards));

        PythonArray noCoins = new PythonArray();
        noCoins.add(item(2, 7));
        assertEquals(0L, BonusItemReader.getItemCount(noCoins));
        assertEquals(0L, BonusItemReader.getItemCount(null));
    }

    @Test
    public void vipBonusIsOneUnlessTheCoinItemCarriesIt() {
        PythonArray rewards = new PythonArray();
        rewards.add(item(1, 500));
        assertEquals(1.0, BonusItemReader.getVipBonus(rewards), 0);

        PythonDict boosted = item(1, 800);
        boosted.put("vipbonus", 1.25);
        rewards.add(boosted);
        // The appended itemtype 1 entry is now the last one, so its 1.25 replaces the first
        // entry's default of 1.0.
        assertEquals(1.25, BonusItemReader.getVipBonus(rewards), 0);
    }

    @Test
    public void vipBonusIsZeroWithoutACoinItem() {
        PythonArray rewards = new PythonArray();
        rewards.add(item(2, 1));
        assertEquals(0.0, BonusItemReader.getVipBonus(rewards), 0);
        assertEquals(0.0, BonusItemReader.getVipBonus(null), 0);
    }
}
