/*
 * Intro dialog that plays a sound when its content is built and, once hidden, opens the bonus
 * wheel on dialog layer 3 of the EventBus instance, cast to FreeModeScreen.
 */
package com.valtavik.godlike.slot.screen.bonus;

import com.valtavik.godlike.slot.audio.EventBus;

class WheelSpinAction extends CollectDialog {

    WheelSpinAction(FreeGameScreen freeGameScreen, String str) {
        super(str);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        EventBus.getInstance().insertDialog(3, new BonusWheelScreen((FreeModeScreen) EventBus.getInstance()) {
        });
    }

    @Override
    public void buildContent(float width, float height) {
        super.buildContent(width, height);
        EventBus.getInstance().playSound(1, 15);
    }
}
