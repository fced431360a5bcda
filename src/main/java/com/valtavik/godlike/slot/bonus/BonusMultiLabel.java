/*
 * Jackpot widget tied to a ReelBoardView; during setup it sets its amount to one entry of the
 * theme's bonusMulti table times the player's current bet unit.
 */
package com.valtavik.godlike.slot.bonus;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import static com.valtavik.godlike.slot.model.PlayerProfile.instance;

class BonusMultiLabel extends JackpotWidget {

    final ReelBoardView ownerLayer;

    BonusMultiLabel(ReelBoardView board, int bonusIndex, String fontType, String key, String suffix, String commaKey, float scale, float uniform, ThemeData themeData) {
        super(bonusIndex, fontType, key, suffix, commaKey, scale, uniform, themeData);
        ownerLayer = board;
    }

    @Override
    protected void onSetup() {
        super.onSetup();
        // For example, a table entry of 50 and a bet unit of 20 give an amount of 1000, passed
        // with false as the second argument.
        setAmount(SlotGameState.instance.themeData.bonusMulti[12] * instance.betUnitCurrent, false);
    }
}
