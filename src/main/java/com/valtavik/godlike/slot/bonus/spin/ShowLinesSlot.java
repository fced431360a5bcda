/*
 * Shows a looping spine effect on the cells of winning paylines. onTouch clears the cells for
 * ShowWin, clears and draws every line for ShowAll, and clears and draws one line for ShowLine;
 * any other event goes to the superclass. Cell actors are created on first use, cached by column
 * and row, and then only hidden or shown.
 */
package com.valtavik.godlike.slot.bonus.spin;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Align;
import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.bonus10.DynamiteBonusController;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class ShowLinesSlot extends DynamiteBonusController {
    /**
     * Indexed [column][row], sized from the theme's col and row counts.
     */
    protected final SpineActor2[][] cells;

    public ShowLinesSlot(ThemeData data, AssetManager assets) {
        super(data, assets);
        this.cells = new SpineActor2[data.col][data.row];
    }

    @Override
    protected void resetReels() {
        for(int column = 0; column < this.theme.col; ++column) {
            for(int row = 0; row < this.theme.row; ++row) {
                if(this.cells[column][row] != null) {
                    this.cells[column][row].setVisible(false);
                }
            }
        }

    }

    @Override
    protected void layoutReel(int index) {
                // index is a position in winLines, not a payline id; the key at that position
                // selects the row of theme.payLines.
                SpinResult spinResult = SlotGameState.instance.winLines.getValueAt(index);
                int payLineIndex = SlotGameState.instance.winLines.getKeyAt(index);
                int[] payLine = this.theme.payLines[payLineIndex];

                // Only the first num columns are lit: with num 3 and a payline starting {1, 0, 2},
                // cells (0,1), (1,0) and (2,2) are shown.
                for (int reelIndex = 0, maxReels = spinResult.num; reelIndex < maxReels; ++reelIndex) {
                    // payLine holds a row per column, so the row goes in first and the column
                    // second.
                    this.placeSymbol(payLine[reelIndex], reelIndex, 0, true);
                }
            }

    @Override
    public boolean onTouch(GameEvent event) {
        String name = event.name;
        byte action = -1;
        // The hash only narrows the choice; equals confirms the name, so a colliding name leaves
        // action at -1.
        switch(name.hashCode()) {
            case -563052220:
                if(name.equals("ShowAll")) {
                    action = 1;
                }
                break;
            case -563031169:
                if(name.equals("ShowWin")) {
                    action = 0;
                }
                break;
            case -274424655:
                if(name.equals("ShowLine")) {
                    action = 2;
                }
        }

        switch(action) {
            case 0:
                this.resetReels();
                break;
            case 1:
                this.resetReels();
                this.refreshAll();
                break;
            case 2:
                this.resetReels();
                // The payload must be an Integer winLines position, or the cast throws.
                this.layoutReel(((Integer)event.payload).intValue());
                break;

            default:
                return super.onTouch(event);
        }
        return true;
    }

    @Override
    protected void refreshAll() {
        // No reset happens here, so callers clear first; a cell shared by several lines is simply
        // shown again.
        int count = SlotGameState.instance.winLines.size;

        for(int index = 0; index < count; ++index) {
            this.layoutReel(index);
        }

    }

    @Override
    protected void getReelCount() {
    }

    @Override
    protected void getPicMap() {
    }

    @Override
    protected void placeSymbol(int row, int column, int offset, boolean animate) {
        if(this.cells[column][row] == null) {
            // This centres the columns on zero: with 5 columns and a cell width of 100, startX is
            // -200 and the centres run from -200 to 200.
            float startX = (float)(-(this.theme.col - 1)) / 2.0F * this.theme.cellSize.x;
            SpineActor2 actor = AssetLoader.loadSpineWithTheme(FreeSpinSlot.txTongyongPath, this.theme);
            // Row 0 is centred half a cell height above zero.
            actor.setPosition(startX + this.theme.cellSize.x * (float)column, this.theme.cellSize.y * ((float)row + 0.5F), Align.center);
            this.cells[column][row] = actor;
            this.getActor().addActor(actor);
        }

        this.cells[column][row].setVisible(true);
        // Each call sets the looping animation again, whether the actor is new or reused.
        this.cells[column][row].setAnimation("animation", true);
    }
}
