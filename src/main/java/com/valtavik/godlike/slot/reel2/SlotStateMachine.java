/*
 * Sets up an abstract slot screen whose spin evaluator is a RevealParser and whose state map holds
 * six states. The STOP state waits for a RevealIconOver event and applies the reveal and scatter
 * results to the shared game state before it reports the spin as stopped. The SHOW state comes
 * from createSpinState.
 */
package com.valtavik.godlike.slot.reel2;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;

public abstract class SlotStateMachine extends SlotScreen {
    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new RevealParser(this.themeData.mathLoader);
    }

    @Override
    protected void registerStates() {
        this.stateMap.put("IDLE", new SpinPressHandler());
        this.stateMap.put("SPIN", new ResultHandler());
        this.stateMap.put("STOP", new SpinEventHandler() {
            @Override
            public boolean isSpinStopped(SlotScreen spin, GameEvent event) {
                // Only RevealIconOver applies the reveal, through a cast that relies on
                // spinEvaluator being a RevealParser; any other event returns false and leaves the
                // game state untouched.
                if (event.name.equals("RevealIconOver")) {
                    ((RevealParser) SlotStateMachine.this.spinEvaluator).applyRevealAndScatter(SlotGameState.instance, SlotStateMachine.this.themeData);
                    return true;
                }
                return false;
            }
        });
        this.stateMap.put("SHOW", createSpinState());
        this.stateMap.put("WAIT", new ShowStateHandler());
        this.stateMap.put("COUPON", new CouponStateHandler());
    }

    public SlotStateMachine(boolean portrait) {
        super(portrait);
    }
}
