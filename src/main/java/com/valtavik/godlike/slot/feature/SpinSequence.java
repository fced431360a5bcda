/*
 * Drives the end of a spin for this feature. On entry it picks a reel probability set, and it
 * replaces line display when a trigger is pending. On a bonus event it shows jackpot dialogs one
 * by one and then the win. startBonusEvent fills stopQueue with a tier 0-2 for each win line with
 * jackpot 1-3, appends -1 and passes the first entry to stepReelStop. Each dialog's onFinished
 * takes the next entry until -1 reaches the final win display.
 */
package com.valtavik.godlike.slot.feature;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.utils.Queue;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialogs.popup.BigWinDialog2;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public class SpinSequence extends SpinStateHandler {
    /**
     * Holds jackpot tiers 0-2 and a closing -1 and is drained only through stepReelStop's
     * callbacks. libGDX Queue.removeFirst throws on an empty queue, so -1 must be queued before
     * the chain starts.
     */
    private final Queue<Integer> stopQueue = new Queue<>();

    // Shows one queued jackpot dialog after another; -1 ends the queue
    private void stepReelStop(SlotScreen slotScreen, int lastId) {
        // lastId is the jackpot tier. The three cases differ only in the tier given to
        // JackpotDialog and the winCounters index, e.g. lastId 1 shows tier 1 with winCounters[1].
        switch (lastId){
            case 0: {
                JackpotDialog jackpotDialog = new JackpotDialog(0,FeatureAssets.jackpotSpinePath,
                        null, FeatureAssets.buttonSpinePath,
                        null, EventBus.getInstance().getStageHeight(),
                        EventBus.getInstance().getLayoutWidth(), gameState.themeData, FeatureAssets.jackpotDialogPath);
                jackpotDialog.setWinAmount(FeatureAssets.getInstance().winCounters[0], false);
                // The callback recurses with the next queue entry, so the next dialog is built
                // only after this one finishes.
                jackpotDialog.onFinished = () -> stepReelStop(slotScreen, stopQueue.removeFirst());
                slotScreen.showDialog(jackpotDialog);
                break;
            }
            case 1: {
                JackpotDialog jackpotDialog = new JackpotDialog(1,FeatureAssets.jackpotSpinePath,
                        null, FeatureAssets.buttonSpinePath,
                        null, EventBus.getInstance().getStageHeight(),
                        EventBus.getInstance().getLayoutWidth(), gameState.themeData, FeatureAssets.jackpotDialogPath);
                jackpotDialog.setWinAmount(FeatureAssets.getInstance().winCounters[1], false);
                jackpotDialog.onFinished = () -> stepReelStop(slotScreen, stopQueue.removeFirst());
                slotScreen.showDialog(jackpotDialog);
                break;
            }
            case 2: {
                JackpotDialog jackpotDialog = new JackpotDialog(2,FeatureAssets.jackpotSpinePath,
                        null, FeatureAssets.buttonSpinePath,
                        null, EventBus.getInstance().getStageHeight(),
                        EventBus.getInstance().getLayoutWidth(), gameState.themeData, FeatureAssets.jackpotDialogPath);
                jackpotDialog.setWinAmount(FeatureAssets.getInstance().winCounters[2], false);
                jackpotDialog.onFinished = () -> stepReelStop(slotScreen, stopQueue.removeFirst());
                slotScreen.showDialog(jackpotDialog);
                break;
            }
            // Any id outside 0-2, normally the -1 terminator, clears pendingWin and ends the
            // chain. A multiplier of 10 or more turns auto-show off and adds BigWinDialog2 to the
            // overlay stage, e.g. 12 shows the dialog while 9 plays the scale animation.
            default:{
                gameState.pendingWin = 0;
                if (gameState.multiplier >= 10 ){
                    EventBus.getInstance().getMainLayer().setAutoShow(false);
                    slotScreen.getOverlayStage().addActor(
                            new BigWinDialog2(GameAssets.INSTANCE.numberTextStyle, gameState.multiplier));
                } else {
                    playScaleAnimation(slotScreen);
                }
            }
        }
    }

    @Override
    protected void resetSideBar(SlotScreen screen) {
        // Outside free spins, the cycle advances and the dismiss dialog is added after 1.5 s;
        // otherwise it is added at once.
        if (SlotGameState.instance.freeSpinFlag <= 0) {
            // advanceCycle runs before isFullCycle is read, so the check sees the advanced cycle.
            // Reel set 4 is requested only if it is not already active.
            FeatureAssets.getInstance().advanceCycle();
            EventBus.sendMessage("showBall");
            if (FeatureAssets.getInstance().isFullCycle() &&
                    !FeatureAssets.getInstance().isFeatureType(4)) {
                EventBus.sendMessage("changeReelsProb", 4);
            }
            EventBus.sendMessage("HideSideBar");
            screen.getMainStage().addAction(Actions.delay(1.5f, Actions.run(
                    () -> screen.showDialog(AssetMap.getInstance().canDismiss()))));
        } else
            screen.showDialog(AssetMap.getInstance().canDismiss());
    }

    @Override
    public void enter(SlotScreen screen) {
        super.enter(screen);
        // Set after super.enter, so this value replaces any idleLimit the parent's enter assigns.
        idleLimit = 2f;

        // Reel set choice: free spins with a full cycle give 4, free spins without one
        // give 1, the base game gives 0. Each message is sent only when that type is not
        // already active.
        if (FeatureAssets.getInstance().triggerPending){
            if (SlotGameState.instance.freeSpinFlag == 1){
                if (FeatureAssets.getInstance().isFullCycle()) {
                    if (!FeatureAssets.getInstance().isFeatureType(4)) {
                        EventBus.sendMessage("changeReelsProb", 4);
                    }
                } else if (!FeatureAssets.getInstance().isFeatureType(1)) {
                    EventBus.sendMessage("changeReelsProb", 1);
                }
            } else if (!FeatureAssets.getInstance().isFeatureType(0)){
                EventBus.sendMessage("changeReelsProb", 0);
            }
        }
    }

    @Override
    protected void showLine(SlotScreen slotScreen, int lineIndex) {
        // A pending trigger is used up here: the flag is cleared, mode becomes "A" and the cycle
        // is finished instead of showing the line, so later calls show lines normally.
        if (FeatureAssets.getInstance().triggerPending) {
            FeatureAssets.getInstance().triggerPending = false;
            mode = "A";
            finishSpinCycle();
        }
        else
            super.showLine(slotScreen, lineIndex);
    }

    @Override
    protected void startBonusEvent(SlotScreen screen, int lineIndex) {
        // Stop is sent and the screen switched to WAIT before any jackpot dialog is built.
        EventBus.sendMessage("Stop");
        screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
        // Win lines with jackpot 1, 2 or 3 queue tiers 0, 1 or 2, and other values add nothing. In
        // the map's iteration order, lines with jackpot 2 and 3 give the queue 1, 2, -1.
        for (SpinResult result : gameState.winLines.values()) {
            switch (result.jackpot) {
                case 1:
                    stopQueue.addLast(0);
                    break;
                case 2:
                    stopQueue.addLast(1);
                    break;
                case 3:
                    stopQueue.addLast(2);
                    break;
            }

        }
        stopQueue.addLast(-1);
        stepReelStop(screen, stopQueue.removeFirst());
    }
}
