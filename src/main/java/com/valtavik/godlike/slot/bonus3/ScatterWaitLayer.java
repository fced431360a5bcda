/*
 * Builds a reel-view layer that lights scatter and bonus symbols on the grid and holds the bonus
 * screen's spine symbols. The constructor loads the layer from the theme's reel layout and records
 * its resting position. When a scatter-wait effect is configured, it also places one hidden spine
 * per column above the first reel. The redraw hooks read the shared SlotGameState singleton, and
 * stop indices, scatter records and bonus records all end in placeSymbol. onViewportChanged moves
 * the layer relative to the saved base position.
 */
package com.valtavik.godlike.slot.bonus3;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

public class ScatterWaitLayer extends BackgroundMusicView {
    private final Group layer;

    /**
     * Resting position of the layer, read right after loading; onViewportChanged offsets from it,
     * so it must be set before the first viewport change.
     */
    protected float baseX, baseY;

    public ScatterWaitLayer(ThemeData theme, AssetManager root, BaseSpinEvaluator callback) {
        super(theme, root, callback);
        BonusStages slotCallback = (BonusStages) callback;

        layer = AssetLoader.loadAnimation(root, theme.layoutReels);
        // getActor returns layer, so layer has to be assigned before these reads.
        baseX = getActor().getX();
        baseY = getActor().getY();
        layer.addActor(gameDataTable);

        // With this set, getPicMap takes its filtered, animated branch whenever a bonus is active,
        // unless the flag is cleared later.
        reverseEnabled = true;

        SpineActor[] spines = ((BonusThemeScreen) EventBus.getInstance()).getSymbols();

        if (theme.scatterWaitEffect != null) {
            for (int i = 0; i < spines.length; i++) {
                // colPositions needs at least as many entries as the bonus screen returns spines;
                // each spine is centred on its column at the reel centre height.
                spines[i].setCenteredPosition(colPositions[i], theme.reelPosCenter.y);
                spines[i].setRenderer(SlotGame.getSkeletonRenderer());
                // Inserting after reels[0] draws the spine above the first reel; it starts hidden.
                gameDataTable.addActorAfter(reels[0], spines[i]);
                spines[i].setVisible(false);
            }
        }
    }

    @Override
    protected String getMusicName() {
        return SlotGameState.instance.themeData.path + SlotGameState.instance.themeData.musicArr[0];
    }

    @Override
    protected void getReelCount() {
        // Scatter records are redrawn when the game flags a scatter or expanding is on; a record
        // is skipped only when its y exceeds the reel count, so y equal to the count still draws.
        if (SlotGameState.instance.scatterFlag || expandEnabled) {
            int reelCount = AssetMap.getInstance().getReelCount();

            int dataSize = SlotGameState.instance.scatterRecords.size;

            for (int i = 0; i < dataSize; i++) {
                GridPoint key = SlotGameState.instance.scatterRecords.get(i);

                if (key.y <= reelCount) {
                    placeSymbol(key.x, key.y, expandStep, false);
                }
            }
        }
    }

    @Override
    public void onAction(int action) {
        super.onAction(action);
    }

    @Override
    public Group getActor() {
        return layer;
    }

    @Override
    protected void getScatterCount() {
        getReelCount();
    }

    @Override
    public boolean isScatterReel(int column) {
        // The last column is never a scatter-wait reel; any earlier column qualifies when
        // scatterCountTo reports three or more up to it.
        if (column >= colCount - 1) {
            return false;
        }

        return SlotGameState.instance.scatterCountTo(column) >= 3;
    }

    @Override
    protected void handleStopIndex(int col) {
        int[][] stoppage = SlotGameState.instance.reelTable;
        AssetMap map = AssetMap.getInstance();

        // Nothing is drawn for a missing table or a column outside the table or past theme.col.
        if (stoppage == null || col < 0) {
            return;
        }

        if (col >= stoppage.length) {
            return;
        }

        if (col >= theme.col) {
            return;
        }

        for (int row = 0; row < stoppage[col].length; row++) {
            // The continue gives a scatter match priority over a bonus match on the same cell;
            // note that the row is passed first here.
            if (scatterEnabled && map.isScatterWin(col, stoppage[col][row])) {
                placeSymbol(row, col, 0, map.supportsReel(col));
                continue;
            }

            if (bonusEnabled && map.isBonusWin(col, stoppage[col][row])) {
                placeSymbol(row, col, 0);
                continue;
            }
        }
    }

    @Override
    protected void getPicMap() {
        // Example: with bonusActive true and a row count of 3, a record at y 4 is skipped, and
        // records at y 3 or less animate. With bonusActive false but slideEnabled true, every
        // record draws without animation and without the y filter.
        if (SlotGameState.instance.bonusActive && reverseEnabled) {
            int rowCount = AssetMap.getInstance().getRowCount();
            int dataSize = SlotGameState.instance.bonusRecords.size;

            for (int i = 0; i < dataSize; i++) {
                GridPoint key = SlotGameState.instance.bonusRecords.get(i);

                if (key.y <= rowCount) {
                    placeSymbol(key.x, key.y, slideStep, true);
                }
            }
        } else if (SlotGameState.instance.bonusActive || slideEnabled) {
            int dataSize = SlotGameState.instance.bonusRecords.size;

            for (int i = 0; i < dataSize; i++) {
                GridPoint key = SlotGameState.instance.bonusRecords.get(i);
                placeSymbol(key.x, key.y, slideStep, false);
            }
        }
    }

    @Override
    protected void onReset() {
        // A reset redraws only the bonus records; scatter records are not replayed here.
        getPicMap();
    }

    @Override
    public void onViewportChanged(float leftGutter, float topGutter, float rawWidth, float rawHeight) {
        // Example: with topGutter 100 and rawHeight 60, y becomes baseY - 20 + 180 = baseY + 160;
        // the scale is forced back to 1 around the centre.
        getActor().setPosition(baseX, baseY - (topGutter - rawHeight) / 2f * 1f  + 180);
        getActor().setOrigin(Align.center);
        getActor().setScale(1f);
    }
}
