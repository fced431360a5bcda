/*
 * Spin state for the hero scatter sequence: entering sets a 2.3 idle limit and turns scatters off.
 * stopSpin and endFreeMode both play sound 26, move the machine to WAIT and send a hero animation
 * message; stopSpin hides the side bar and endFreeMode shows it.
 */
package com.valtavik.godlike.slot.bonus.effect;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class HeroScatterScene extends SpinStateHandler {

     @Override
    public void enter(SlotScreen screen) {
        super.enter(screen);

        this.idleLimit = 2.3F;
        this.scatterEnabled = false;
    }

    @Override
    protected void stopSpin(SlotScreen screen) {
        // Clearing scatterPhase makes SettlementScene.isScatterWin return false from here on.
        SlotGameState.instance.scatterPhase = 0;
        screen.stateMachine.changeState( screen.stateMap.get( "WAIT" ) );

        screen.playSound(1, 26);
        EventBus.sendMessage("heroinscatteranimation");
        EventBus.sendMessage("HideSideBar");
    }

    @Override
    protected void endFreeMode(SlotScreen screen) {

        screen.playSound(1, 26);

        screen.stateMachine.changeState( screen.stateMap.get( "WAIT" ) );

        EventBus.sendMessage("heroendscatteranimation");
        EventBus.sendMessage("ShowSideBar");
    }
}
