/*
 * Checks that BonusRoundState.loadServer keeps each bonustable code in bonusValues. Without an
 * extra entry in the record, it fills bonusExtras from the theme's bonusMulti at the index each
 * code carries.
 */
package com.valtavik.godlike.slot.bonus;

import static org.junit.Assert.assertEquals;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;

import org.junit.Test;

public class BonusRoundStateTest {
    private static PythonArray ints(int... values) {
        PythonArray array = new PythonArray();
        for (int value : values) {
            array.add(value);
        }
        return array;
    }

    @Test
    public void withoutExtraTheMultiplierComesFromTheServerCode() {
        SlotGameState.ensureInstance();
        ThemeData theme = new ThemeData();
        // Index 0 maps to 0, so a code carrying index 1 yields 5 and one carrying index 2 yields
        // 10.
        theme.bonusMulti = new int[] {0, 5, 10};
        SlotGameState.instance.themeData = theme;
        BonusRoundState.initInstance();
        BonusRoundState state = BonusRoundState.getInstance();
        // Both arrays are sized by hand to two rows of one value, one per code in the record's
        // bonustable.
        state.bonusValues = new int[2][1];
        state.bonusExtras = new int[2][1];

        PythonDict record = new PythonDict();
        record.put("stop", ints(0, 0));
        record.put("bonustable", ints(2015, 1012));
        state.loadServer(theme, record);

        // 2015 carries multiplier index 2 and 1012 index 1, read from this record's codes.
        assertEquals(10, state.bonusExtras[0][0]);
        assertEquals(5, state.bonusExtras[1][0]);
        assertEquals(2015, state.bonusValues[0][0]);
    }
}
