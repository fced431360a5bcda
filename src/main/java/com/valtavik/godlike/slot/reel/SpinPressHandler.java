/*
 * Starts a manual spin on SpinPress or an auto spin on SpinHold, provided the player's coins cover
 * the total bet, and otherwise reports not enough money.
 */
package com.valtavik.godlike.slot.reel;

import engine.gdx.ext.ai.msg.GameEvent;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;

public class SpinPressHandler extends ListenerAdapter {
    @Override
    public boolean onMessage(SlotScreen screen, GameEvent event) {
        boolean auto;
        switch (event.name) {
            case "SpinPress":
                auto = false;
                break;
            case "SpinHold":
                auto = true;
                break;
            default:
                return false;
        }
        // Equal coins and bet, such as 100 and 100, still allow the spin; either way the press is
        // consumed.
        if (PlayerProfile.instance.getCoins() >= SlotGameState.instance.getTotalBet()) {
            if (auto) {
                // ResultHandler ends auto spin on a later SpinPress while this flag is set.
                SlotGameState.setPendingReply(true);
            }
            startSpin(screen, auto);
        } else {
            EventBus.sendMessage("MoneyNotEnough");
        }
        return true;
    }

    private void startSpin(SlotScreen screen, boolean auto) {
        screen.stateMachine.changeState(screen.stateMap.get("SPIN"));
        EventBus.sendMessage(auto ? "AutoSpinBegin" : "NormalSpinBegin");
    }
}
