/*
 * Holds shared bonus-round state and lookups in static fields and methods, with no instances. The
 * fields hold the counters, the level with its prize and fixed screen vectors. The key sorter
 * reorders the active bonus items of the BonusMode singleton by group. The multiplier lookup turns
 * a symbol id into a payout factor. The level setter keeps a prize only from level 2 upward.
 */
package com.valtavik.godlike.slot.bonus8;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.background.bonus.BonusMode;

import java.util.HashMap;
import java.util.Set;

public class BonusLayout {

    /**
     * Shared by all callers; reset puts all four fields below back to zero or nothing.
     */
    public static int bonusCount;
    public static int bonusLevel;
    public static PrizeType bonusListener;
    public static int bonusCounter;

    public static final Vector2 reelAnchor = new Vector2(335f, 198f);
    public static final Vector2 rowStartPos = new Vector2(-376f, 90f);
    public static final Vector2 cellStep = new Vector2(23f, 0);

    public static final Vector2 boardCorner = new Vector2(358f, 197f);
    public static final Vector2 boardSize = new Vector2(1270f, 593f);

    public static final int[] bonusSteps = new int[] {10, 15, 20, 25, 30};

    /**
     * Returns the bonus keys ordered 6-8 first, then 3-5, then 0-2.
     */
    public static Integer[] getSortedBonusKeys() {
        // The key array is overwritten in group order, and the map only answers whether a key
        // exists. For keys {0, 4, 7} the three loops write 7, then 4, then 0, giving [7, 4, 0].
        Set<Integer> keySet = BonusMode.getInstance().bonusItems.keySet();
        Integer[] result = keySet.toArray(new Integer[0]);
        HashMap<Integer, Boolean> map = new HashMap<>();
        for(int i : result) {
            map.put(i, true);
        }
        int index = 0;
        // The bounds 2 + 4 and 5 + 4 make this loop cover the 6-8 group.
        for (int i = 2 + 4; i < 5 + 4; i++) {
            if (map.get(i) != null) {
                result[index++] = i;
            }
        }
        for (int i = 3; i < 6; i++) {
            if (map.get(i) != null) {
                result[index++] = i;
            }
        }
        for (int i = 0; i < 3; i++) {
            if (map.get(i) != null) {
                result[index++] = i;
            }
        }
        return result;
    }

    /**
     * Symbol ids 13 to 23 carry a factor, with 13 and 14 both giving 1 and 23 giving 75. Any other
     * id returns 0, which BonusModeSlot.place reads as no multiplier.
     */
    public static int getBonusMultiplier(int symbol) {
        switch (symbol) {
            case 13:
            case 14:
                return 1;
            case 15:
                return 2;
            case 16:
                return 3;
            case 17:
                return 5;
            case 18:
                return 8;
            case 19:
                return 10;
            case 20:
                return 20;
            case 21:
                return 30;
            case 22:
                return 50;
            case 23:
                return 75;
        }
        return 0;
    }

    public static void setBonusLevel(int v) {
        setBonusLevel(v, null);
    }

    /**
     * The prize is kept only when the level is at least 2 and a prize is given. For v = 1, or for
     * a null prize, the listener falls back to nothing, so the one-argument overload always clears
     * it.
     */
    public static void setBonusLevel(int v, PrizeType prize) {
        bonusLevel = v;
        if (v >= 2 && prize != null){
            bonusListener = prize;
        } else {
            bonusListener = PrizeType.nothing;
        }
    }

    public static void reset() {
        bonusLevel = 0;
        bonusListener = PrizeType.nothing;
        bonusCounter = 0;
        bonusCount = 0;
    }

}
