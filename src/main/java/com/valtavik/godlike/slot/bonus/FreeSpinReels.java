/*
 * Shows spine icons over the grid cells that BonusRoundState.lockTable marks with altBonusSymbolId
 * and uses them to drive free-spin flow events. Bus events choose the step. Entering a free spin
 * plays each icon's exit animation and sends FreeSpinBegin. A spin stop plays a win animation on
 * each icon and then sends RevealIconOver, and the end events hide all icons. Both walks read
 * lockTable as [column][row] and map a cell to symbols[row * cols + column].
 */
package com.valtavik.godlike.slot.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

/**
 * Spine symbols over cells locked with altBonusSymbolId. It reacts only in free spins.
 */
public class FreeSpinReels extends SymbolGrid {

    BonusRoundState bonusState = BonusRoundState.getInstance();

    public FreeSpinReels(ThemeData theme) {
        super(theme);
        createSymbols(BonusTheme.iconSpinePath);
        // With true, locked icons loop idle2 and FreeSpinBegin is sent at once, because hasIcon
        // stays false.
        showWinAnimations(true);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Outside free spins it returns false without passing the event to super.
        if(SlotGameState.instance.freeSpinFlag != 1) return false;
        switch (event.name) {
            case "FuLaiFreeSpin":
                showWinAnimations(false);
                break;
            case "SpinStopped":
                playRevealAnimation();
                break;
            case "FreeModeEndPre":
            case "FreeModeEnd":
                for (SpineActor2 symbol : symbols) {
                    symbol.setVisible(false);
                }
                break;
        }
        return super.onTouch(event);
    }

    private void showWinAnimations(boolean forceIdle) {
        // Without a lock table nothing plays and no FreeSpinBegin is sent.
        if(bonusState.lockTable == null) return;
        boolean hasIcon = false;
        for (int y = 0; y < cols; y++) {
            for(int x = 0; x < rows; x++) {
                // With 5 columns, row 1 of column 2 maps to index 7.
                int index = x * cols + y;
                if(bonusState.lockTable[y][x] == BonusTheme.altBonusSymbolId) {
                    symbols[index].setVisible(true);
                    if (forceIdle) symbols[index].setAnimation("idle2", true);
                    else {
                        // Only the first locked icon schedules FreeSpinBegin one second later and
                        // plays sound 5, so the event goes out once however many icons there are.
                        if (!hasIcon) {
                            hasIcon = true;
                            EventBus.sendMessageTimed(1f,"FreeSpinBegin");
                            EventBus.getInstance().playSound(1, 5);
                        }
                        symbols[index].playAnimationThen("out", "idle2");
                    }
                }
            }
        }
        if(!hasIcon) EventBus.sendMessage("FreeSpinBegin");
    }

    protected void playRevealAnimation() {
        if(bonusState.lockTable == null) return;
        SpineActor2 lastSpine = null;
        for(int i = 0; i < cols; i++) {
            for(int j = 0; j < rows; j ++) {
                int index = j * cols + i;
                if(bonusState.lockTable[i][j] == BonusTheme.altBonusSymbolId) {
                    // Each locked icon plays win2 once ReelBoardView.winDelay has passed.
                    symbols[index].addAction(Actions.delay(ReelBoardView.winDelay, Actions.run(() -> symbols[index].setAnimation("win2", false))));
                    lastSpine = symbols[index];
                }
            }
        }

        if(lastSpine != null) {
            EventBus.getInstance().playSound(1, 4);
            // Clearing drops the delayed win2 just queued for this icon; the sequence below plays
            // it again and then sends RevealIconOver after a further hideDelay.
            lastSpine.clearActions();
            SpineActor2 finalLastSpine = lastSpine;
            lastSpine.addAction(Actions.sequence(
                    Actions.delay(ReelBoardView.winDelay, Actions.run(() -> finalLastSpine.setAnimation("win2", false))),
                    Actions.delay(ReelBoardView.hideDelay, Actions.run(() -> EventBus.sendMessage("RevealIconOver")))
            ));
        } else {
            // With no locked icons RevealIconOver still goes out, after 0.1 seconds, so whatever
            // waits for it still receives it.
            EventBus.sendMessageTimed(0.1f, "RevealIconOver");
        }
    }
}
