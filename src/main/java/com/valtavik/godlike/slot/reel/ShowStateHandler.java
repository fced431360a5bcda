/*
 * Handles the SHOW state's messages, sending the screen back to SHOW or on to SPIN and reporting
 * mission progress when free or bonus modes end. On entry in turbo mode, bonus stage 1 is advanced
 * to 2.
 */
package com.valtavik.godlike.slot.reel;

import engine.gdx.ext.ai.msg.GameEvent;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.PushMissionManager;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SlotMissionManager;

public class ShowStateHandler extends ListenerAdapter {
    private void enterShow(SlotScreen screen) {
        screen.stateMachine.changeState(screen.stateMap.get("SHOW"));
    }

    private void enterSpin(SlotScreen screen) {
        screen.stateMachine.changeState(screen.stateMap.get("SPIN"));
    }

    /**
     * Overridable, unlike the private enterShow, so subclasses can change where BigWinEnd,
     * BackToStateShow and BonusModeExit lead; FreeModeEnd always goes to SHOW.
     */
    protected void returnToShow(SlotScreen screen) {
        screen.stateMachine.changeState(screen.stateMap.get("SHOW"));
    }

    @Override
    public void enter(SlotScreen screen) {
        super.enter(screen);
        SlotGameState state = SlotGameState.instance;
        if (state.turboMode && state.bonusStage == 1) {
            state.bonusStage = 2;
        }
    }

    @Override
    public boolean onMessage(SlotScreen screen, GameEvent event) {
        switch (event.name) {
            case "BigWinEnd":
            case "BackToStateShow":
                returnToShow(screen);
                break;
            case "FreeModeEnd":
                SlotMissionManager.getInstance().onMissionEvent(15, 1L, SlotGameState.instance.themeId);
                PushMissionManager.getInstance().addProgress(15, 1L);
                enterShow(screen);
                break;
            case "BonusModeExit":
                SlotMissionManager.getInstance().onMissionEvent(16, 1L, SlotGameState.instance.themeId);
                // Both mission events use the same theme id; event 18 takes the last bet as its
                // amount, while the others use a count of 1.
                SlotMissionManager.getInstance().onMissionEvent(18, SlotGameState.instance.lastBet, SlotGameState.instance.themeId);
                SlotGameState.instance.setLastBet(SlotGameState.instance.lastBet);
                returnToShow(screen);
                break;
            case "FreeSpinBegin":
                enterSpin(screen);
                break;
            // Unlisted messages are not consumed; listed ones return true.
            default:
                return false;
        }
        return true;
    }
}
