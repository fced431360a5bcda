/*
 * Reel view for the theme, with two background groups taken from the layout, "normal" and "free".
 * Only "normal" is visible at first. onAction swaps to "free" at once, and the ChangeBg1 and
 * ChangeBg2 events cross-fade between the two. When a current record exists, the constructor
 * repaints scatter placeholders with the mystery symbol's picture. onReset replays the recorded
 * scatter cells.
 */
package com.valtavik.godlike.slot.scene.mode;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.qs.utils.json.PythonDict;

public class ModeSwitchReels extends BackgroundMusicView {

    private final Group reelGroup;
    private final Group normalGroup;
    private final Group freeGroup;

    public ModeSwitchReels(ThemeData themeData, com.badlogic.gdx.assets.AssetManager parent,
            BaseSpinEvaluator manager) {
        super(themeData, parent, manager);

        // The casts assume the layout holds Groups named "normal" and "free"; if either name is
        // missing, the later setVisible calls fail.
        reelGroup = AssetLoader.loadAnimation(parent, themeData.layoutReels);
        normalGroup = (Group) reelGroup.findActor("normal");
        freeGroup = (Group) reelGroup.findActor("free");

        // gameDataTable becomes a child of reelGroup, so it is drawn and moved together with the
        // reels.
        reelGroup.addActor(gameDataTable);

        freeGroup.setVisible(false);
        autoFit = true;

        // This cast throws ClassCastException unless ThemeGameScreen.loadTheme has already
        // installed a FreeSpinThemeFactory.
        AssetMap am = (FreeSpinThemeFactory) AssetMap.getInstance();
        PythonDict dict = SlotGameState.instance.currentRecord;
        // With no current record, the dealt symbols stay as they are.
        if (dict != null) {
            // Scatter placeholders on the current reels show the mystery symbol's picture
            SpinReel[] columns = reels[currentReelIndex].getColumns();
            int sym = dict.getInteger("mystery_symbol");
            for (int r = 0; r < rowCount; ++r) {
                for (int c = 0; c < colCount; ++c) {
                    // The row index counts from the end of the column, so r = 0 is the column's
                    // last symbol.
                    SymbolActor sa = columns[c].getSymbolFromEnd(r);
                    if (sa.picId == FreeSpinThemeFactory.SCATTER_SYMBOL_ID) {
                        sa.setPicData(am.getPic(sym));
                    }
                }
            }
        }

    }

    @Override
    protected String getMusicName() {
        // Uses the first music entry, prefixed with the theme directory.
        return theme.path + theme.musicArr[0];
    }

    @Override
    public void onAction(int type) {
        super.onAction(type);

        // Whatever the action type, the switch to the free background is immediate, with no fade.
        normalGroup.setVisible(false);
        freeGroup.setVisible(true);

    }

    @Override
    public boolean onTouch(engine.gdx.ext.ai.msg.GameEvent event) {

        switch (event.name) {
            // ThemeGameScreen posts ChangeBg1 on "FreeModeEndPre" and ChangeBg2 when free mode
            // starts. Both cases return true, so the base handler never sees them.
            case "ChangeBg1":
                ActionEffects.crossFade(freeGroup, 1.5f, normalGroup, 1.5f, 0.5f);
                return true;

            case "ChangeBg2":
                ActionEffects.crossFade(normalGroup, 1.5f, freeGroup, 1.5f, 0.5f);
                return true;
        }

        return super.onTouch(event);
    }

    @Override
    protected void getScatterCount() {
        // The scatter count is taken by delegating to getReelCount.
        getReelCount();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Each recorded scatter is replayed at once with state 2. The point's x is the reel and
        // its y is the row.
        int size = SlotGameState.instance.scatterRecords.size;
        for (int i = 0; i < size; i++) {
            GridPoint ap = SlotGameState.instance.scatterRecords.get(i);
            placeSymbol(ap.x, ap.y, 2, true);
        }
    }

    @Override
    public Group getActor() {
        // The whole layout group is returned as this layer's actor, so both backgrounds and the
        // data table come with it.
        return reelGroup;
    }
}
