package com.valtavik.godlike.slot.bonus6;

/**
 * Told by a BonusRoundPanel when the player picks it.
 */
public interface BonusPickHost {

    void onPanelPicked(int index);
}
