/*
 * Runs coupon free spins off the shared game state: while turbo mode is on, each update starts
 * another coupon spin if spins remain, or else opens the coupon dialog. A CouponEnd message resets
 * the coupon index and returns to SHOW. The state is cached in enter, so update and onMessage need
 * enter to have run first.
 */
package com.valtavik.godlike.slot.reel;

import engine.gdx.ext.ai.msg.GameEvent;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialogs.popup.CouponFreeSpinDialog;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;

public class CouponStateHandler extends ListenerAdapter {
    private SlotGameState state;

    public void enterShow(SlotScreen screen) {
        // The dialog is skipped while its static end flag is set.
        if (!CouponFreeSpinDialog.isEndDialog) {
            CouponFreeSpinDialog dialog = new CouponFreeSpinDialog();
            screen.showDialog(dialog);
        }
    }

    public void startCoupon(SlotScreen screen) {
        if (!screen.isInteractive()) {
            return;
        }
        screen.stateMachine.changeState(screen.stateMap.get("SPIN"));
        EventBus.sendMessage("CouponBegin");
        // Example: a coupon argument of "5" with a total of 5 gives 4 spins left and 1 used; a
        // non-numeric argument throws NumberFormatException.
        state.spinsLeft = Integer.parseInt(PlayerProfile.getInstance().selectedCoupon.arg2) - 1;
        state.couponSpinUsed = state.couponSpinTotal - state.spinsLeft;
    }

    @Override
    public void enter(SlotScreen screen) {
        super.enter(screen);
        this.state = SlotGameState.instance;
    }

    @Override
    public void update(SlotScreen screen, float delta) {
        super.update(screen, delta);
        SlotGameState gameState = state;
        if (gameState.turboMode) {
            if (gameState.spinsLeft > 0) {
                startCoupon(screen);
            } else {
                enterShow(screen);
            }
        }
    }

    @Override
    public boolean onMessage(SlotScreen screen, GameEvent event) {
        if (event.name.equals("CouponEnd")) {
            state.couponIndex = 0;
            screen.stateMachine.changeState(screen.stateMap.get("SHOW"));
        }
        return false;
    }
}
