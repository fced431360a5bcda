/*
 * Runs the scan of a bonus board. When the win starts, cell values are copied from BonusMode.
 * update then looks for one hit at a time and announces each hit over EventBus, either as a
 * jackpot animation or as a settlement. When no bonus cell is left, it sends an exit message.
 * onTouch turns named events into counter updates, the round start or the return to settlement,
 * and passes every event on to the inner BonusReels. The phase field and a TimedActor gate update,
 * so nothing advances while the timer is busy.
 */
package com.valtavik.godlike.slot.bonus.map;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.BonusReels;
import com.valtavik.godlike.slot.background.bonus.TimedActor;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BonusModeScreen extends ActorWrapper {
    /**
     * Delay gate for update: while the timer is not idle, update returns before it looks at the
     * phase.
     */
    protected TimedActor timer = TimedActor.create();
    /**
     * Phases: 1 scans for the next hit, 2 sends a settlement for jackpotIndex, 3 waits for
     * bonusJackpotEnd, 4 sends the exit message and stops. The value is set through setPhase.
     */
    protected int phase;
    private final ThemeData theme;
    private final BonusReels jackpotModel;
    private final FreeSpinCounter remainDisplay;
    /**
     * Working copy of the board in row-major order, where index = colBonus * row + col. startBonus
     * fills it, and cells are overwritten with 1 as the scan passes or hits them.
     */
    private final int[] cellResults;
    private boolean active;
    /**
     * Holds -2 after startBonus until the first hit and -1 after the all-bonus jackpot. Otherwise
     * it holds the linear index of the last hit cell.
     */
    private int jackpotIndex;

    public BonusModeScreen(ThemeData theme, AssetManager parent) {
        super(AssetLoader.loadAnimation(parent, theme.layoutBonus));
        this.theme = theme;
        jackpotModel = new BonusReels(theme, parent, SlotGameState.instance.sessionState);
        jackpotModel.shortStopEnabled = false;
        jackpotModel.mode = 2;
        addChild(jackpotModel.getActor());
        // The counter wraps the "remain" group of the loaded layout, so the layout must contain an
        // actor with that name.
        remainDisplay = new FreeSpinCounter((Group)gameDataTable.findActor("remain"), true, theme);
        cellResults = new int[theme.colBonus * theme.rowBonus];
    }

    /**
     * Finds the next hit and sets the phase for it. It returns false only when the scan ends with
     * no bonus cell, and update turns that result into phase 4.
     */
    private boolean checkJackpotHit() {
        Easter52MainDialog assetMap = (Easter52MainDialog)AssetMap.getInstance();
        // The all-bonus check can pass only on the first call after startBonus, because any hit
        // replaces the -2 sentinel.
        if(jackpotIndex == -2 && isAllMatched()) {
            jackpotIndex = -1;
            // The all-bonus jackpot is marked with index -1. The animation message goes out now,
            // and the jackpot and settlement-end messages go out 1 s later, all carrying -1.
            EventBus.sendMessage("bonusJackpotAni", jackpotIndex);
            EventBus.sendMessageTimedWith(1.0F, "bonusJackpot", jackpotIndex);
            EventBus.sendMessageTimedWith(1.0F, "bonusSettlementEnd", jackpotIndex);
            setPhase(3);
            return true;
        } else {
            // Scans from the bottom row upward, left to right within each row. With colBonus 5,
            // row 2 and col 3 give index 13.
            for(int row = theme.rowBonus - 1; row >= 0; --row) {
                for(int col = 0; col < theme.colBonus; ++col) {
                    int linearIndex = theme.colBonus * row + col;
                    // While free spins remain, columns 1 and 3 and the middle column above the first row are skipped
                    if((SlotGameState.instance.freeSpinCount <= 0 || col != 1 && col != 3 && (col != 2 || row == 0))) {
                        int value = cellResults[linearIndex];
                        // A non-additive bonus value plays the jackpot animation and waits in
                        // phase 3 for bonusJackpotEnd. An additive one goes straight to settlement
                        // in phase 2.
                        if(assetMap.isBonus(value)) {
                            if(!assetMap.isLabelAdditive(value)) {
                                EventBus.sendMessage("bonusJackpotAni", linearIndex);
                                EventBus.sendMessageTimedWith(1.0F, "bonusJackpot", linearIndex);
                                setPhase(3);
                            } else {
                                setPhase(2);
                            }

                            // The hit cell is overwritten with 1 before returning. Each call
                            // starts again from the bottom row, so the next scan sees 1 there
                            // instead of the bonus value.
                            cellResults[linearIndex] = 1;
                            jackpotIndex = linearIndex;
                            return true;
                        }
                    } else {
                        // Cells skipped by the condition above are also overwritten with 1.
                        cellResults[linearIndex] = 1;
                    }
                }
            }

            return false;
        }
    }

    private void setPhase(int newState) {
        phase = newState;
    }

    private void enterSettlement() {
        setPhase(2);
    }

    /**
     * Checks only the first value of each bonusValues entry, over as many entries as bonusValues
     * holds rather than colBonus * rowBonus. An empty array gives true.
     */
    private boolean isAllMatched() {
        int[][] bonusValues = BonusMode.getInstance().bonusValues;
        int[][] values = bonusValues;
        int count = bonusValues.length;

        for(int index = 0; index < count; ++index) {
            int[] arr = values[index];
            if(!AssetMap.getInstance().isBonus(arr[0])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Requires bonusValues to hold at least colBonus * rowBonus entries; cell i takes the first
     * value of entry i.
     */
    private void startBonus() {
        active = true;
        setPhase(1);
        jackpotIndex = -2;

        for(int i = 0; i < theme.colBonus * theme.rowBonus; ++i) {
            cellResults[i] = BonusMode.getInstance().bonusValues[i][0];
        }

    }

    @Override
    public boolean onTouch(GameEvent event) {
        int eventType;
        switch(event.name) {
            case "BonusModePlaying":
                eventType = 1;
                break;
            case "BonusModePrepare":
                eventType = 0;
                break;
            case "BonusModeSpin":
                eventType = 2;
                break;
            case "bonusJackpotEnd":
                eventType = 4;
                break;
            case "BonusModeWinStart":
                eventType = 3;
                break;
            default:
                eventType = -1;
                break;
        }

        // Prepare sets the counter to the free spin total, and Playing and Spin refresh it, Spin
        // with one less. WinStart starts the scan, and bonusJackpotEnd moves to settlement.
        switch(eventType) {
            case 0:
                remainDisplay.setCount(BonusMode.getInstance().freeSpins);
                break;
            case 1:
                remainDisplay.updateCells(BonusMode.getInstance().freeSpins);
                break;
            case 2:
                remainDisplay.updateCells(BonusMode.getInstance().freeSpins - 1);
                break;
            case 3:
                startBonus();
                break;
            case 4:
                enterSettlement();
        }

        // Every event, handled here or not, is also passed to the inner reels, and their result is
        // returned.
        return this.jackpotModel.onTouch(event);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        if(active) {
            timer.tick();
            if(!timer.isIdle()) {
                return;
            }

            switch(phase) {
                case 1:
                    if(!checkJackpotHit()) {
                        setPhase(4);
                    }
                    break;
                case 2:
                    // The all-bonus jackpot (index -1) gets no settlement message. Any other hit
                    // sends its cell index and holds the next scan for 1 s.
                    if(jackpotIndex != -1) {
                        EventBus.sendMessage("bonusSettlement", jackpotIndex);
                        timer.delay(1.0F);
                    }

                    // After a settlement the case falls through to the break below, and the next
                    // idle frame scans again.
                    setPhase(1);
                case 3:
                default:
                    break;
                case 4:
                    EventBus.sendMessage("bonusSettlementExit");
                    active = false;
            }
        }

    }
}
