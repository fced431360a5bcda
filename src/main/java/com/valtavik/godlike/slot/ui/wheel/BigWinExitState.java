package com.valtavik.godlike.slot.ui.wheel;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

/**
 * Result display of the casino theme. While a money box or wheel bonus is pending in SlotState,
 * spin presses and auto spin are held back. Once the wins have been shown the screen moves to WAIT
 * and the bonus starts: "gotoCoinPre" opens the money boxes, "gotoWheelPre" spins up the wheel.
 * The bonus comes back here through "BackToStateShow".
 */
public class BigWinExitState extends SpinStateHandler {

    private boolean isBonusPending() {
        return SlotState.getInstance().bonusMode != SlotState.BonusMode.common;
    }

    @Override
    protected boolean canDismiss() {
        return isBonusPending() || super.canDismiss();
    }

    @Override
    public boolean isIdleReady() {
        return !isBonusPending() && super.isIdleReady();
    }

    @Override
    protected boolean dispatchNextState(SlotScreen screen) {
        if (!isBonusPending()) {
            return super.dispatchNextState(screen);
        }
        // Returning true keeps the wins from being shown again while the screen is not ready; the
        // next update tries again.
        if (!screen.isReadyToSpin()) {
            return true;
        }
        SlotState slotState = SlotState.getInstance();
        EventBus.sendMessage("Stop");
        screen.switchState("WAIT");
        if (currentSound != null) {
            currentSound.stop();
            currentSound = null;
        }
        // A coin result opens the boxes. A wheel result and a free-spin segment both spin the wheel
        // first.
        EventBus.sendMessage(slotState.bonusMode == SlotState.BonusMode.coin ? "gotoCoinPre" : "gotoWheelPre");
        slotState.bonusMode = SlotState.BonusMode.common;
        EventBus.sendMessage("HideSideBar");
        return true;
    }
}
