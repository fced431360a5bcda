/*
 * Collect dialog that plays sound id 15 while its content is built. Once hidden, it inserts, with
 * argument 3 on the EventBus instance, a bonus wheel dialog that loads only the win spines.
 */
package com.valtavik.godlike.slot.screen.train.map;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.screen.bonus.CollectDialog;
import com.valtavik.godlike.slot.screen.bonus.BonusWheelScreen;
import com.valtavik.godlike.slot.screen.bonus.FreeModeScreen;

class WaitingTimerAction extends CollectDialog {

    @Override
    public void onHidden() {
        // The base hide runs before the wheel dialog is queued.
        super.onHidden();
        EventBus.getInstance().insertDialog(3, new BonusWheelScreen((FreeModeScreen) EventBus.getInstance()) {
            @Override
            protected void loadSpines(FreeModeScreen screen) {
                loadWinSpines(screen);
            }
        });
    }

    @Override
    public void buildContent(float width, float height) {
        super.buildContent(width, height);
        EventBus.getInstance().playSound(1, 15);
    }

    WaitingTimerAction(WheelTrainMapScreen wheelScreen, String animName) {
        super(animName);
    }
}
