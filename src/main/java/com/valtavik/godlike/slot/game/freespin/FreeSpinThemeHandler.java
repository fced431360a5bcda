/*
 * Extends the base spin finishing by folding each result dict into the shared game state. A result
 * without the isscatter and isbonus keys can update the star count and star win, but only in bonus
 * stage 0. A scatter or bonus result instead clears the tables and reloads them from the dict.
 */
package com.valtavik.godlike.slot.game.freespin;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.qs.utils.json.PythonDict;

/**
 * Free spin theme handler.
 * Tracks star wins on normal spins and reloads the tables on scatter/bonus results.
 */
public class FreeSpinThemeHandler extends ReelTableBase {

    public FreeSpinThemeHandler(ReelConfigLoader loader) {
        super(loader);
    }

    @Override
    public void finishSpin(com.valtavik.godlike.slot.model.SlotGameState state, ThemeData theme, PythonDict data) {
        // The state argument is only handed to the base class; every step after this reads and
        // writes the SlotGameState singleton.
        super.finishSpin(state, theme, data);
        if (!data.containsKey("isscatter") && !data.containsKey("isbonus")) {
            // Star data is taken only when both keys are present and bonusStage is 0; otherwise
            // the previous values stay.
            if (data.containsKey("starWin") && data.containsKey("starCount")
                    && SlotGameState.getInstance().bonusStage == 0) {
                SlotGameState.getInstance().totalWeight = data.getInteger("starCount");
                // A count of 8 or more sets freeSpinPending: 8 sets it and 7 does not. The flag is
                // never cleared here.
                if (SlotGameState.getInstance().totalWeight > 7) {
                    SlotGameState.getInstance().freeSpinPending = true;
                }
                SlotGameState.getInstance().lastWin = data.getInteger("starWin");
            }
        } else {
            // Reset comes first so loadFromDict starts from empty tables.
            SlotGameState.getInstance().resetTables();
            SlotGameState.getInstance().loadFromDict(data);
        }
    }

    @Override
    public void canDismiss() {
        // Each call appends the name "Main" to reelNames twice.
        this.reelNames.add("Main");
        this.reelNames.add("Main");
    }
}
