/*
 * Bonus-mode handler whose data setup and server parsing both do nothing; create() builds one and
 * registers it through BonusMode.setInstance before returning it.
 */
package com.valtavik.godlike.slot.bonus6;

import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.qs.utils.json.PythonDict;

public class BlankSpinHandler extends BonusMode {

    @Override
    public void initData(int[] MotExtendValue, int[][] Score) {

    }

    @Override
    public void parseServer(int[] MotExtendValue, int[][] Score, PythonDict pDict) {

    }

    public static BlankSpinHandler create() {
        BlankSpinHandler instance = new BlankSpinHandler();
        BonusMode.setInstance(instance);
        return instance;
    }
}
