/*
 * Runs a one-off overlay slide on a reel column during the panda feature and then makes the result
 * stick. shiftIcons builds a stack of idle spine overlays over the column's symbols, offsets them
 * vertically and slides them back over 0.5 seconds. When the last overlay finishes, it swaps
 * symbols 1 to 4 for the given icon id and writes that id into rows 0 to 3 of this column in the
 * shared reelTable. It then runs the caller's callback. act and drawChildren advance and draw the
 * overlays next to the reel's own children, and removeIcons clears any that are left.
 */
package com.valtavik.godlike.slot.panda;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SpinState;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.data.proguard.PicData;

public class PandaIconGroup extends SpinReel {
    /**
     * One overlay slot per row, and null means the slot is empty; drawChildren only checks slot 0
     * to decide whether to draw the set.
     */
    SpineActor[] iconSpines;
    private final int columnIndex;

    public PandaIconGroup(SymbolPlacer placer, SpinListener listener, int index, ArrayMap<Integer, PicData> themeData, int[] icons, float cellWidth, float cellHeight, int rows) {
        super(placer, listener, index, themeData, icons, cellWidth, cellHeight, rows);
        // Kept so the completion lambdas can write this column of SlotGameState.reelTable.
        columnIndex = index;

        iconSpines = new SpineActor[rows];
    }

    /**
     * Fills slots 0 to 3 with a new skeleton, choosing the free-spin variant whenever
     * freeSpinCount is above zero. Each one is placed at the first spine anim of symbols[i + 1],
     * so overlay 0 sits on symbol 1; this needs at least 4 slots and 5 symbols.
     */
    private void loadIcons() {
        for (int i = 0; i < 4; i++) {
            String icon_path = SlotGameState.instance.freeSpinCount > 0 ? "themes/fortunepanda7/spines/icon2_1_idle.json" : "themes/fortunepanda7/spines/icon2_idle.json";
            iconSpines[i] = AssetLoader.loadSkeletonWithTheme(icon_path, SlotGameState.instance.themeData);
            Actor icon = symbols[i + 1].getSpineAnims()[0];

            iconSpines[i].setPosition(icon.getX(), icon.getY());
        }
    }

    /**
     * Detaches and nulls each occupied slot; calling it with all slots already empty changes
     * nothing.
     */
    public void removeIcons() {
        for (int i = 0; i < iconSpines.length; i++) {
            if (iconSpines[i] != null) {
                iconSpines[i].remove();
                iconSpines[i] = null;
            }
        }
    }
    
    /**
     * Always loads fresh overlays, replacing whatever the slots held. col indexes visibleSymbols
     * and only sets the slide distance, while is_factor_in picks the direction.
     */
    public void shiftIcons(int col, final int icon_id, boolean is_factor_in, final Runnable callback) {
        loadIcons();
        if (is_factor_in) {
            // Example: if the visible symbol's anim is at y=300 and overlay 0 at y=100, y_bias is
            // 200; every overlay jumps up 200 and then slides down 200, ending at its
            // symbol-aligned position.
            float y_bias = visibleSymbols[col].getSpineAnims()[0].getY() - iconSpines[0].getY();
            for (int i = 0; i < iconSpines.length; i++) {
                // Drops any slide still running from an earlier call, so two offsets don't add up.
                iconSpines[i].clearActions();
                iconSpines[i].moveBy(0f, y_bias);

                final int index = i;

                iconSpines[i].addAction(
                    Actions.sequence(
                        Actions.moveBy(0f, -y_bias, 0.5f),
                        Actions.run(() -> {
                            iconSpines[index].remove();
                            iconSpines[index] = null;

                            // Every overlay gets the same 0.5s slide, and act advances slots in
                            // ascending order, so the last index completes last; only its callback
                            // swaps the symbols and reports.
                            if (index == iconSpines.length - 1) {
                                EventBus.sendMessage("pandaFeature1End");
                                // Symbols 4 down to 1 are rebuilt visible with icon_id, matching
                                // reelTable rows 0 to 3 below, so the drawn reel and the model
                                // agree.
                                refreshReel(4, icon_id, true);
                                refreshReel(3, icon_id, true);
                                refreshReel(2, icon_id, true);
                                refreshReel(1, icon_id, true);

                                SlotGameState.instance.reelTable[columnIndex][0] = icon_id;
                                SlotGameState.instance.reelTable[columnIndex][1] = icon_id;
                                SlotGameState.instance.reelTable[columnIndex][2] = icon_id;
                                SlotGameState.instance.reelTable[columnIndex][3] = icon_id;

                                if (callback != null) {
                                    callback.run();
                                }
                            }
                        })
                    )
                );
            }
            
        } else {
            // The opposite direction measures from the last overlay to the visible symbol's own Y
            // rather than its anim. The overlays are pushed down by that amount and slide up into
            // place.
            float y_bias = iconSpines[iconSpines.length - 1].getY() - visibleSymbols[col].getY();
            for (int i = 0; i < iconSpines.length; i++) {
                iconSpines[i].clearActions();
                iconSpines[i].moveBy(0f, -y_bias);

                final int index = i;

                iconSpines[i].addAction(
                    Actions.sequence(
                        Actions.moveBy(0f, y_bias, 0.5f),
                        Actions.run(() -> {
                            iconSpines[index].remove();
                            iconSpines[index] = null;

                            if (index == iconSpines.length - 1) {
                                refreshReel(4, icon_id, true);
                                refreshReel(3, icon_id, true);
                                refreshReel(2, icon_id, true);
                                refreshReel(1, icon_id, true);

                                SlotGameState.instance.reelTable[columnIndex][0] = icon_id;
                                SlotGameState.instance.reelTable[columnIndex][1] = icon_id;
                                SlotGameState.instance.reelTable[columnIndex][2] = icon_id;
                                SlotGameState.instance.reelTable[columnIndex][3] = icon_id;

                                if (callback != null) {
                                    callback.run();
                                }
                            }
                        })
                    )
                );
            }
        }
        // Sounds as the slide starts, not when it ends.
        EventBus.getInstance().playSound(1, 6);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Advances only the occupied slots, so a slot nulled by its own completion stops being
        // ticked.
        for (int i = 0; i < iconSpines.length; i++) {
            if (iconSpines[i] != null) {
                iconSpines[i].act(delta);
            }
        }
    }

    /**
     * Releases the old symbol before creating its replacement. An out-of-range index skips the
     * swap, yet the reel is still reset to Idle with elapsed at zero.
     */
    private void refreshReel(int i, int iconCandies, boolean enabled) {
        if (i >= 0 && i < symbols.length) {
            releaseSymbol(symbols[i]);
            symbols[i] = createSymbol(iconCandies);
            symbols[i].setVisible(enabled);
        }
        state = SpinState.Idle;
        elapsed = 0f;                
    }

    @Override
    protected void drawChildren(Batch batch, float alpha ) {
        super.drawChildren(batch, alpha);
        
        // The first flush sends the already-batched children out before clipping starts; the
        // second makes the overlays render inside the clip before clipEnd.
        if (iconSpines[0] != null) {
            batch.flush();
            boolean clipped = clipBegin();

            for (int i = 0; i < iconSpines.length; i++) {
                iconSpines[i].draw(batch, alpha);
            }

            batch.flush();
            if (clipped) clipEnd();
        }
    }
}
