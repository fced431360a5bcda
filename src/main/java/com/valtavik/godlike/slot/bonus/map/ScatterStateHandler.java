/*
 * Extends the spin state handler so the map bonus in the MapBonus session state can take over
 * after a spin. Map type 1 goes through mode M to enterBonusMap. Other positive map types go
 * through mode S, set scatterFlag and arm pendingState, so the next stopSpin loads the map's
 * free-spin totals and starts the scatter sequence instead of the normal stop. Both paths switch
 * to WAIT, send timed messages and reset map type to 0. A nonzero map type also turns off turbo
 * and autospin and blocks idle readiness.
 */
package com.valtavik.godlike.slot.bonus.map;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.view.BottomBar;

public class ScatterStateHandler extends SpinStateHandler {
    /**
     * Set to 1 by advanceFreeState; the next qualifying stopSpin clears it and runs the scatter
     * branch once.
     */
    private int pendingState;

    /**
     * Does nothing unless the screen is interactive and neither the reels nor the map view are
     * busy. The screen is cast to MapScene, so it must be one.
     */
    private void enterBonusMap(SlotScreen screen) {
        if (!screen.isInteractive())
            return;
        MapScene scene = (MapScene) screen;
        if (scene.getReelView().isSpinning() || scene.getMapView().isBusy())
            return;
        screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
        EventBus.sendMessage("Stop");
        // mapDown follows 1 s after this call and mapClassicPre 5 s after.
        EventBus.sendMessageTimed(1.0f, "mapDown");
        EventBus.sendMessage("HideSideBar");
        EventBus.sendMessageTimed(5.0f, "mapClassicPre");
        SlotGameState.instance.spinMode = GameMode.Bonus;
        ((MapBonus) (SlotGameState.instance.sessionState)).setMapType(0);
    }

    @Override
    protected boolean canDismiss() {
        return (super.canDismiss() || ((MapBonus) (SlotGameState.instance.sessionState)).getMapType() != 0);
    }

    @Override
    protected void stopSpin(SlotScreen screen) {
        if (BottomBar.dialogShowing || !screen.isInteractive())
            return;
        MapScene scene = (MapScene) screen;
        if (scene.getReelView().isSpinning() || scene.getMapView().isBusy())
            return;
        // pendingState is cleared before the messages go out, so a repeated stopSpin takes the
        // normal stop.
        if (this.pendingState == 1) {
            this.pendingState = 0;
            this.gameState.scatterFlag = false;
            SlotGameState.instance.winStreak = ((MapBonus) (SlotGameState.instance.sessionState)).getMapFreeAll();
            SlotGameState.instance.freeCount = ((MapBonus) (SlotGameState.instance.sessionState)).getMapFreeCount();
            screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
            EventBus.sendMessage("Stop");
            EventBus.sendMessageTimed(1.0f, "mapDown");
            EventBus.sendMessage("HideSideBar");
            // The scatter path sends mapScatter at 5 s where enterBonusMap sends mapClassicPre.
            EventBus.sendMessageTimed(5.0f, "mapScatter");
            ((MapBonus) (SlotGameState.instance.sessionState)).setMapType(0);
        } else {
            super.stopSpin(screen);
        }
    }

    @Override
    public boolean isIdleReady() {
        return (super.isIdleReady() && (((MapBonus) (SlotGameState.instance.sessionState)).getMapType()) == 0);
    }

    @Override
    public boolean updateAutoState(final SlotScreen screen) {
        if (this.gameState.levelUpPending) {
            showLevelUpDialog(screen);
            if (SlotGameState.instance.autoSpinCount <= 0)
                SlotGameState.instance.resetAutoSpin();
            this.gameState.SetTurbo(false);
            return true;
        }
        // A pending scatter, auto mode or a pending map type stops autospin and closes EndAuto2.
        if (this.gameState.scatterFlag || this.gameState.autoMode == 1 || ((MapBonus) (SlotGameState.instance.sessionState)).getMapType() > 0) {
            this.gameState.SetTurbo(false);
            EventBus.sendMessage("EndAuto2");
            return false;
        }
        // Turbo stays on only when bigWinLevel is not 1, no free spins remain and the map is not
        // active.
        this.gameState.SetTurbo((this.gameState.bigWinLevel != 1 && this.gameState.freeSpinCount < 1 && !((MapBonus) (SlotGameState.instance.sessionState)).isMapActive()));
        return false;
    }

    @Override
    protected void enterScatterState(SlotScreen screen) {
        super.enterScatterState(screen);
        // Zeroes the scatter count when a map type is pending and no scatter flag is set.
        if (((MapBonus) (SlotGameState.instance.sessionState)).getMapType() > 0 && !this.gameState.scatterFlag)
            this.scatterCount = 0;
    }

    @Override
    protected boolean dispatchNextState(SlotScreen screen) {
        if (super.dispatchNextState(screen))
            return true;
        // Runs only when the parent dispatched nothing; a pending map type always counts as
        // handled.
        if (((MapBonus) (SlotGameState.instance.sessionState)).getMapType() > 0) {
            advanceFreeState();
            return true;
        }
        return false;
    }

    @Override
    protected void processMode(SlotScreen screen) {
        if (tryHandleMode(screen))
            return;
        super.processMode(screen);
        // In mode M, map type 1 enters the map; otherwise a line win switches to mode A, and with
        // no lines the next state is dispatched.
        if ("M".equals(this.mode))
            if (((MapBonus) (SlotGameState.instance.sessionState)).getMapType() == 1) {
                enterBonusMap(screen);
            } else if (this.lineCount > 0) {
                this.mode = "A";
            } else {
                dispatchNextState(screen);
            }
    }

    private void advanceFreeState() {
        // Sets elapsed to 2 s short of idleLimit, e.g. idleLimit 5 gives 3.
        setElapsed(this.idleLimit - 2.0f);
        if (((MapBonus) (SlotGameState.instance.sessionState)).getMapType() == 1) {
            this.mode = "M";
        } else {
            this.mode = "S";
            this.gameState.scatterFlag = true;
            this.pendingState = 1;
        }
    }

}
