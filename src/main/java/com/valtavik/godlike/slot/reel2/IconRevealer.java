/*
 * Reveals wild symbols after a spin and plays sounds as scatter symbols are placed. showWinRow
 * counts each scatter it places and plays a sound chosen by that count; resetGrid clears the
 * count. On "SpinStopped", onTouch marks wild cells in SlotGameState.lineFlags and either plays a
 * win spine on each marked cell or sends "RevealIconOver" at once. The last spine created sends
 * "RevealIconOver" when the animations finish, so only one such message goes out per reveal.
 */
package com.valtavik.godlike.slot.reel2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.audio.Sound;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class IconRevealer extends SymbolGrid {
    /**
     * Number of scatters placed since the last resetGrid; it picks the sound in
     * playRevealCountSound.
     */
    protected int revealCount;
    protected Sound revealSound;
    /**
     * Seconds each reveal spine stays after its 0.2 s start delay; it also sets when the last
     * spine is removed.
     */
    public float revealSpeed = 1.0f;

    public IconRevealer(ThemeData theme, AssetManager parent) {
        super(theme, parent);
        this.reverseEnabled = true;
    }

    @Override
    protected void showWinRow(int row) {
        AssetMap assets = AssetMap.getInstance();
        int[][] slotGrid = SlotGameState.instance.reelTable;
        // Rows outside reelTable are skipped without any sound or count change.
        if (row >= 0 && row < slotGrid.length) {
            for (int col = 0; col < slotGrid[row].length; col++) {
                if (AssetMap.getInstance().isScatterWin(row, slotGrid[row][col])) {
                    this.placeSymbol(col, row, 0, assets.supportsReel(row));
                    // The counter increases before the sound is played, so the first scatter plays
                    // sound index 0.
                    int count = ++this.revealCount;
                    this.playRevealCountSound(count);
                }
            }
        }
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        this.revealCount = 0;
    }

    @Override
    protected void layoutReel(int reel) {
        super.layoutReel(reel);
        // The handle is kept so that a later spin press can stop this sound before it ends.
        if (SlotGameState.instance.lineContainsSymbol(reel, 0)) {
            this.revealSound = EventBus.getInstance().playSound(1, 8);
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "SpinPress":
            case "SpinFreePress": {
                // Both spin events are consumed even when no sound is pending, so the base class
                // never sees them.
                if (this.revealSound != null) {
                    this.revealSound.stop();
                    this.revealSound = null;
                    return true;
                }
                return true;
            }
            case "SpinStopped": {
                int[][] reelTable = SlotGameState.instance.reelTable;
                int[][] lineFlags = SlotGameState.instance.lineFlags;
                boolean hasWild = false;
                // Mark every wild position so it can be revealed
                for (int reel = 0; reel < this.theme.col && reel < reelTable.length; reel++) {
                    for (int row = 0; row < this.theme.row && row < reelTable[reel].length; row++) {
                        if (reelTable[reel][row] == ReelData.wildId) {
                            hasWild = true;
                            lineFlags[reel][row] = 1;
                            continue;
                        }
                        // Cells inside the bounds without a wild are cleared to 0, so flags from
                        // an earlier spin do not trigger spines; cells outside theme.col by
                        // theme.row are left as they were.
                        lineFlags[reel][row] = 0;
                    }
                }
                if (hasWild) {
                    this.playWinAnimations(lineFlags);
                } else {
                    // With no wilds, the end message is still sent, 0.1 s later, so whatever waits
                    // for "RevealIconOver" is not left waiting.
                    EventBus.sendMessageTimed(0.1f, "RevealIconOver");
                }
                return true;
            }
            case "ShowLine": {
                // The payload must be an Integer reel index; the grid is reset before that reel is
                // laid out, so the reveal count starts at zero.
                int reel = (Integer)event.payload;
                this.resetGrid();
                this.layoutReel(reel);
                this.onReset();
                this.getScatterCount();
                return true;
            }
        }
        return super.onTouch(event);
    }

    protected void playRevealCountSound(int count) {
        if (count <= 0) {
            return;
        }
        int index = count - 1;
        // Sound indices are capped at 4: count 1 gives index 0, count 3 gives index 2, and count 7
        // gives index 4.
        if (index > 4) {
            index = 4;
        }
        EventBus.getInstance().playSound(1, index);
    }

    protected void playWinAnimations(int[][] lineFlags) {
        if (lineFlags == null) {
            return;
        }
        EventBus.getInstance().playSound(1, 7);
        SpineActor spine = null;
        for (int reel = 0; reel < this.theme.col && reel < lineFlags.length; reel++) {
            for (int row = 0; row < this.theme.row && row < lineFlags[reel].length; row++) {
                if (lineFlags[reel][row] != 1) continue;
                // A new spine is loaded for each flagged cell; the win animation starts at 0.2 s
                // and the spine is removed at 0.2 s plus revealSpeed, which is 1.2 s with the
                // default speed.
                spine = AssetLoader.loadSkeletonWithTheme(ReelData.reelStateName, this.theme);
                SpineActor finalSpine = spine;
                spine.addAction(Actions.sequence(
                    Actions.delay(0.2f, Actions.run(() -> finalSpine.setAnimation("win", false))), 
                    Actions.delay(this.revealSpeed, Actions.removeActor())
                ));
                spine.setPosition(this.colPositions[reel], this.rowPositions[row]);
                this.addChild(spine);
            }
        }
        // The last spine also signals the end of the reveal
        if (spine != null) {
            // The last spine's plain sequence is replaced by one that also sends "RevealIconOver"
            // 0.9 s after the win animation starts; with revealSpeed 1.0, the message goes out at
            // 1.1 s and the spine is removed at 1.2 s.
            spine.clearActions();
            SpineActor finalSpine = spine;
            spine.addAction(Actions.sequence(
                Actions.delay(0.2f, Actions.run(() -> finalSpine.setAnimation("win", false))), 
                Actions.parallel(
                    Actions.delay(0.9f, Actions.run(() -> EventBus.sendMessage("RevealIconOver"))), 
                    Actions.delay(this.revealSpeed, Actions.removeActor())
                )
            ));
        }
    }
}
