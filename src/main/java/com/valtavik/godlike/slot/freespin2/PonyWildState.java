/*
 * Adds an expanding-wild mode "E" that runs after a spin, before wins are shown. processMode saves
 * the screen. In mode "N" it either starts the expansion or, when paused, goes straight to
 * onSpinEnd; any other mode goes to handleSpecialSlot and then to the base handler. tryHandleMode
 * is switched off, so the inherited special handling runs only through handleSpecialSlot.
 * finishSpinCycle is skipped in mode "E", and onSpinEnd(false) sets the timer, shows wins and may
 * re-enable play.
 */
package com.valtavik.godlike.slot.freespin2;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class PonyWildState extends SpinStateHandler{

    private SlotScreen slot;

    public PonyWildState(){
        enabled = false;
    }

    // Switches to the expanding-wild mode ("E")
    private void enterExpendWild(SlotScreen slot){

        mode = "E";
        // The timer starts at -10, and the game state is disabled before "ExpendWild" is sent, the
        // name PonyThemeSlot.onEvent answers by locking the bottom bar.
        elapsed = -10.0F;
        SlotGameState.instance.setEnabled(false);
        EventBus.sendMessage("ExpendWild");
    }

    @Override
    protected void enterScatterState(SlotScreen slot) {
        super.enterScatterState(slot);
        elapsed = 0.7F;
    }

    @Override
    public boolean tryHandleMode(SlotScreen slot) {
        return false;
    }

    public boolean handleSpecialSlot(SlotScreen slot){
        return super.tryHandleMode(slot);
    }

    @Override
    public void finishSpinCycle() {
        if(this.mode.equals("E")){
            return;
        }
        super.finishSpinCycle();
    }

    public void finishWild() {
        super.getActor();
    }

    public void onSpinEnd(boolean canSpin){
        // Only canSpin false in mode "E" gets past this line. A pending reply resets elapsed to 0;
        // otherwise elapsed is set just past idleLimit.
        if(canSpin||!this.mode.equals("E")) return;
        if(SlotGameState.isPendingReply()) elapsed = 0f;
        else elapsed = idleLimit+0.1F;
        finishWild();
        if(!paused){
            EventBus.sendMessage("ShowWin");
            // showAllWins uses the screen saved by the latest processMode call.
            showAllWins(slot);
            // With freeSpinCount 1 and either no big win level or an active bonus, an empty win
            // list sets elapsed to idleLimit + 0.1. Otherwise an empty list sets it to exactly
            // idleLimit, and a non-empty list keeps the value set above.
            if(gameState.freeSpinCount == 1 && (gameState.bigWinLevel == 0 || SlotGameState.instance.bonusActive)){
                if(gameState.winLines.size == 0) elapsed = idleLimit+0.1F;
            }else if(SlotGameState.instance.winLines.size==0){
                elapsed = idleLimit;
            }

            loadSpinSound();
            // Play is re-enabled unless spinType is 1.
            if(gameState.spinType != 1){
                SlotGameState.instance.setEnabled(true);
            }
        }
    }

    @Override
    protected void processMode(SlotScreen slot) {
        this.slot = slot;
        // tryHandleMode always returns false in this class, so this line never returns early.
        if (tryHandleMode(slot)) return;
        if(this.mode.equals("N")){
            if(isPaused()){
                this.mode = "E";
                onSpinEnd(false);
            }else{
                enterExpendWild(slot);
            }
        }else {
            if(handleSpecialSlot(slot)) return;
            super.processMode(slot);
        }
    }

    @Override
    public void getActor(){
    }

}
