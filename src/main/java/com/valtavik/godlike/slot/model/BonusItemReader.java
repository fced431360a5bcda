/*
 * Reads the type-1 entry from a list of item dicts and returns either its VIP bonus or its count.
 * A null list, or a list with no type-1 entry, yields 0.
 */
package com.valtavik.godlike.slot.model;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class BonusItemReader {
    public static double getVipBonus(PythonArray array) {
        double ret = 0;
        if (array == null) {
            return ret;
        }

        // There is no break, so if several entries have itemtype 1, the last one wins.
        for (int i = 0; i < array.size; ++i) {
            PythonDict obj = array.getd(i);
            if (obj.getInteger("itemtype") == 1) {
                // 1.0 is the default passed to getDouble for this key.
                ret = obj.getDouble("vipbonus", 1.0);
            }
        }

        return ret;
    }

    public static long getItemCount(PythonArray array) {
        long ret = 0;
        if (array == null) {
            return ret;
        }

        for (int i = 0; i < array.size; ++i) {
            PythonDict obj = array.getd(i);
            if (obj.getInteger("itemtype") == 1) {
                ret = obj.getLong("count");
            }
        }

        return ret;
    }
}
