/*
 * A reel column that treats ids 0, 1 and 2 as special and can slide them into a fixed block.
 * tryTriggerExpand looks for a run of special ids at either end of the visible symbols and picks a
 * start offset. expandCells then moves iconSpine from that offset into place; once the move ends
 * it rewrites symbol slots 0 to 3 and this column's rows in SlotGameState.reelTable, then runs the
 * caller's callback. iconSpine is acted and drawn, clipped to the column, only while it is
 * visible. specialSpine loops "show", and its listener puts it back to hidden and looping once a
 * "show2" pass completes. canAdvance and getStepSize keep spinning from settling on special ids.
 */
package com.valtavik.godlike.slot.freespin.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.Direction;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SpinState;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.esotericsoftware.spine.AnimationState;

public class SymbolCell
extends SpinReel {
    /**
     * Set by ReelSceneView when a spin begins; not read in this class.
     */
    public boolean winPending;
    public SpineActor specialSpine;
    SpineActor iconSpine;

    public SymbolCell(SpinReel.SymbolPlacer symbolPlacer, SpinReel.SpinListener spinListener, int index, ArrayMap<Integer, PicData> arrayMap, int[] window, float x, float y, int rows) {
        super(symbolPlacer, spinListener, index, arrayMap, window, x, y, rows);
        this.specialSpine = AssetLoader.loadSkeletonWithTheme("themes/wastedland6/spines/special_2.json", SlotGameState.instance.themeData);
        this.specialSpine.setAnimation("show", true);
        this.specialSpine.setVisible(false);
        this.specialSpine.getAnimationState().clearListeners();
        this.specialSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){

            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                if (trackEntry.getAnimation().getName().equals("show2")) {
                    SymbolCell.this.specialSpine.setVisible(false);
                    SymbolCell.this.specialSpine.setAnimation("show", true);
                }
            }
        });
        this.iconSpine = AssetLoader.loadSkeletonDataWithThemeFromPath("themes/wastedland6/spines/icon0_ren_idle.json", "themes/wastedland6/spines/icon0_ren.atlas", SlotGameState.instance.themeData);
        this.iconSpine.setVisible(false);
    }

    /**
     * Returns a symbol id rather than a slot: the first non-special id at or after currentIndex,
     * used to refill slot 0 after an expansion.
     */
    private int findFreeSlot() {
        int position = this.currentIndex;
        int symbolId = this.getSymbolId(position);
        while (this.isSpecialSymbol(symbolId)) {
            symbolId = this.getSymbolId(++position);
        }
        return symbolId;
    }

    @Override
    public boolean canAdvance() {
        // Unless skipAll is set, the column may not advance while any held symbol has a picId of 2
        // or less; null slots are ignored.
        if (SlotGameState.skipAll) {
            return true;
        }
        for (int i = 0; i < this.totalSlots; ++i) {
            if (this.symbols[i] == null || this.symbols[i].picId > 2) continue;
            return false;
        }
        return true;
    }

    public void hideIcon() {
        this.iconSpine.setVisible(false);
    }

    public void playShow2() {
        this.specialSpine.setAnimation("show2", false);
    }

    public void moveIcon(float startX, float startY, float endX, float endY, float duration, Runnable runnable) {
        // A call made while the icon is still showing is ignored, so a running move is never
        // restarted. The fixed offsets are applied to both ends of the path.
        if (!this.iconSpine.isVisible()) {
            this.iconSpine.setPosition(startX + 144.0f, startY + 329.25f);
            this.iconSpine.setVisible(true);
            this.iconSpine.clearActions();
            if (runnable != null) {
                // The callback runs 0.25 seconds after the move ends.
                this.iconSpine.addAction(Actions.sequence(Actions.moveTo(endX + 144.0f, endY + 329.25f, duration), Actions.delay(0.25f, Actions.run(runnable))));
            } else {
                this.iconSpine.addAction(Actions.moveTo(endX + 144.0f, endY + 329.25f, duration));
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // iconSpine is never added as a child here, so its actions advance only through this call.
        if (this.iconSpine.isVisible()) {
            this.iconSpine.act(delta);
        }
    }

    public boolean tryTriggerExpand(Runnable runnable) {
        float shift = 2.5f;
        boolean found = false;
        // Counts special ids from the last visible index back; each one lowers shift by 1, so two
        // of them give 2.5 - 2 = 0.5.
        int i = this.visibleCount - 1;
        while (i >= 0 && this.isSpecialSymbol(this.visibleSymbols[i].picId)) {
            found = true;
            shift -= 1.0f;
            --i;
        }
        if (!found) {
            // Otherwise it counts special ids from the first index forward, stopping before the
            // last one: one special id gives -3.5 + 1 = -2.5.
            shift = -3.5f;
            for (int j = 0; j < this.visibleCount - 1 && this.isSpecialSymbol(this.visibleSymbols[j].picId); ++j) {
                found = true;
                shift += 1.0f;
            }
        }
        if (found) {
            this.expandCells(shift, runnable);
            EventBus.getInstance().playSound(1, 34);
            return true;
        }
        return false;
    }

    private void expandCells(float shift, Runnable runnable) {
        float x = this.getX() - 0.5f;
        float y = this.getY() + 9.5f;
        // The icon starts (shift + 0.5) cell heights from its end point: a shift of 0.5 starts it
        // one cell height away, and -2.5 starts it two cell heights away in the other direction.
        this.moveIcon(x, y + (shift + 0.5f) * this.symbolHeight, x, y, 0.25f, () -> {
            this.replaceCell(1, 0, true);
            this.replaceCell(2, 1, true);
            this.replaceCell(3, 2, true);
            this.replaceCell(0, this.findFreeSlot(), false);
            this.syncVisibleSymbols();
            // Table rows are set in the reverse order of the slots, so row 0 holds 2 and row 2
            // holds 0.
            SlotGameState.instance.reelTable[this.index][2] = 0;
            SlotGameState.instance.reelTable[this.index][1] = 1;
            SlotGameState.instance.reelTable[this.index][0] = 2;
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * The state is reset to Idle with zero offset even when slot is out of range.
     */
    private void replaceCell(int slot, int symbolId, boolean visible) {
        if (slot >= 0 && slot < this.symbols.length) {
            this.releaseSymbol(this.symbols[slot]);
            this.symbols[slot] = this.createSymbol(symbolId);
            this.symbols[slot].setVisible(visible);
        }
        this.state = SpinState.Idle;
        this.offset = 0.0f;
    }

    @Override
    protected void drawMiddleSymbols(Batch batch, float parentAlpha, float x, float y) {
        super.drawMiddleSymbols(batch, parentAlpha, x, y);
        if (this.iconSpine.isVisible()) {
            // Flushing before the clip keeps earlier batched draws out of it. The clip is 4 units
            // wider on each side and 1 taller than the column, and the flush after drawing makes
            // sure the icon is drawn before clipping ends.
            batch.flush();
            boolean clipped = this.clipBegin(x - 4.0f, y, this.getWidth() + 8.0f, this.getHeight() + 1.0f);
            this.iconSpine.draw(batch, parentAlpha);
            batch.flush();
            if (clipped) {
                this.clipEnd();
            }
        }
    }

    @Override
    public int getStepSize(Direction direction) {
        // direction is not used. The step grows past every strip id of 2 or less. For example,
        // with stripLength 20, finalIndex 18 and visibleCount 3, step 1 checks position (18 + 3 +
        // 1 + 20) % 20 = 2.
        int[] window = SlotGameState.instance.sessionState.isBonusWin(this.reelId, this.index);
        int step = 1;
        while (window[(this.finalIndex + this.visibleCount + step + this.stripLength) % this.stripLength] <= 2) {
            ++step;
        }
        return step;
    }

    private boolean isSpecialSymbol(int symbolId) {
        return symbolId == 0 || symbolId == 1 || symbolId == 2;
    }
}
