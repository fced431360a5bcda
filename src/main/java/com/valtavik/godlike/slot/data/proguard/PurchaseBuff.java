/*
 * Holds a purchase multiplier and time; update overwrites both from a dict, passing 0 and 1.0 as
 * fallbacks, and can be called again to refresh an instance.
 */
package com.valtavik.godlike.slot.data.proguard;

import com.qs.utils.json.PythonDict;

public class PurchaseBuff {
    public double multi = 1;
    public long time;

    public PurchaseBuff() {
    }

    public void update(PythonDict data) {
        time = data.getLong("time", 0L);
        multi = data.getDouble("multi", 1.0);
    }

    public PurchaseBuff(PythonDict data) {
        update(data);
    }

}
