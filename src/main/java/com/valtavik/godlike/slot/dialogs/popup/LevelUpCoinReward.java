/*
 * Login-reward record whose coin award is the points mission's first reward amount, read once when
 * the record is built.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.valtavik.godlike.slot.data.proguard.DataLoginReward;
import com.valtavik.godlike.slot.model.PlayerProfile;

class LevelUpCoinReward
extends DataLoginReward {
    LevelUpCoinReward(DailyMissionDialog dailyMissionDialog) {
        this.award_coin = PlayerProfile.instance.pointsMission.getReward1Coins();
    }
}
