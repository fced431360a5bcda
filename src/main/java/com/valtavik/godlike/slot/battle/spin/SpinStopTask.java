/*
 * Ends a battle spin by removing the scene's looping spin animation and sending SpinStopped after
 * 0.2 s.
 */
package com.valtavik.godlike.slot.battle.spin;

import com.valtavik.godlike.slot.audio.EventBus;

class SpinStopTask implements Runnable {
    final BattleScene scene;

    SpinStopTask(BattleScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        scene.spinAnimation.remove();
        EventBus.sendMessageTimed(0.2f, "SpinStopped");
    }
}
