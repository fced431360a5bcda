/*
 * Drives the reel view for this feature. It builds an enlarged reel for free zone 0, places
 * highlighted symbols when reels stop or a line pays, and shows the round balls. It reads and
 * writes shared state on FeatureAssets (featureType, superPlayed, triggerPending, cycleCount) and
 * on SlotGameState, so FeatureAssets.setInstance must have run first. Most behaviour is reached
 * through onTouch, which handles named events for the reel set change, the feature flags, the reel
 * mask and the ball display. resetCurrentReel clears the mask and the scatter sound state built up
 * during a spin.
 */
package com.valtavik.godlike.slot.feature;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.Arrays;

public class FeatureLayer extends BackgroundMusicView {

    /**
     * Root of the round layout that getActor returns; it holds roundGroup and, on a full cycle,
     * the superSpine ball.
     */
    private final Group roundRoot;
    private final Group roundGroup;
    /**
     * Grows by 0.5 per scatter landing and is truncated to pick the sound id, so each two scatters
     * share one sound.
     */
    private float pendingWin = 0;

    public FeatureLayer(ThemeData theme, AssetManager stage, BaseSpinEvaluator audio) {
        super(theme, stage, audio);
        // gameDataTable goes right after roundBg in child order, so it draws above the background
        // and below later children. roundGroup must be a Group or the cast throws.
        roundRoot = AssetLoader.loadAnimation(stage, theme.layoutReels);
        roundRoot.addActorAfter(roundRoot.findActor("roundBg"), gameDataTable);
        roundGroup = (Group) roundRoot.findActor("roundGroup");
    }

    private void showRoundFlags() {
        // Each call goes through the override below, which places id 0 at rows 1 to 3 of column 0
        // on the current reel.
        placeSymbol(1, 0, 1, true);
        placeSymbol(2, 0, 1, true);
        placeSymbol(3, 0, 1, true);
    }

    @Override
    public void resetCurrentReel() {
        super.resetCurrentReel();

        // Undoes addReelMask. Columns from index 1 lose their mask (column 0 is never masked), and
        // clearing superPlayed lets the next trigger mask them again.
        if (FeatureAssets.getInstance().superPlayed) {
            FeatureAssets.getInstance().superPlayed = false;
            SpinReel[] groups = getCurrentReel().getColumns();
            for (int i = 1; i < groups.length; i++) {
                groups[i].showMask = false;
            }
        }
        // Restarts the scatter sound sequence for the next spin.
        pendingWin = 0;
    }

    @Override
    protected String getMusicName() {
        return theme.path + theme.musicArr[0];
    }

    // One ball per slot of the round group; balls up to the current round are shown
    public void updateRoundIcons() {
        int size = roundGroup.getChildren().size;
        for (int i = 0; i < size; i++) {
            // A new ball spine is loaded for each slot and given that slot's transform. Example:
            // with cycleCount 3, balls 0 to 2 loop their show animation and the rest are hidden.
            SpineActor skeletonActor = AssetLoader.loadSkeletonWithTheme(FeatureAssets.ballSpinePath, theme);
            SlotUtils.copySpineTransform(skeletonActor, roundGroup.getChild(i));
            if (i < FeatureAssets.getInstance().cycleCount) {
                skeletonActor.setAnimation("show", true);
            } else skeletonActor.setVisible(false);
        }
    }

    @Override
    public boolean isStopAllowed(int reelIndex, int mode) {
        // In mode 0 the trigger returns true without the base check and fires the mask and flag
        // events. triggerPending is not cleared here, so repeated calls resend both events; only
        // the mask is guarded, by superPlayed.
        if (mode == 0 && FeatureAssets.getInstance().triggerPending) {
            EventBus.sendMessage("addReelMask");
            EventBus.sendMessage("featureAction");
            EventBus.getInstance().playSound(1, 6);
            return true;
        }
        return super.isStopAllowed(reelIndex, mode);
    }

    @Override
    protected void layoutReel(int featureType, int freeZoneCount) {
        // The featureType argument is used as an index into winLines, not compared with
        // FeatureAssets.featureType. For the first num reels, each cell holding the paying symbol
        // or a first-reel symbol is placed. With num 3, reels 0 to 2 are scanned up to each reel's
        // own height.
        SpinResult pay = SlotGameState.instance.winLines.getValueAt(featureType);
        int[][] mask = FeatureAssets.getInstance().reelSymbols;
        int[] reelNum = SlotGameState.instance.reelHeights;
        int type = pay.type;
        int num = pay.num;
        for (int i = 0; i < num; i++) {
            for (int j = 0; j < reelNum[i]; j++) {
                if (mask[i][j] == type || AssetMap.getInstance().isFirstReel(mask[i][j]))
                    placeSymbol(j, i, freeZoneCount, true);
            }
        }
    }

    @Override
    protected void createReel(int reelIndex, ThemeData theme, ArrayMap<Integer, PicData> pics, boolean isCurrentReel) {
        super.createReel(reelIndex, theme, pics, isCurrentReel);
        // Runs after the base call so the column and its symbol exist; the shift of (-55, -26) is
        // added to their base position.
        reels[reelIndex].getColumn(0).getSymbol(0).moveBy(-55, -26);
    }

    // Places scatter and bonus symbols of the stopped column
    @Override
    protected void handleStopIndex(int stopArrayIndex) {
        int[][] stops = SlotGameState.instance.reelTable;
        AssetMap assets = AssetMap.getInstance();
        // The whole column is skipped when the stop table is missing or the index falls outside
        // the table or theme.col.
        if (stops != null && stopArrayIndex >= 0 && stopArrayIndex < stops.length && stopArrayIndex < theme.col) {
            for (int reelIndex = 0; reelIndex < stops[stopArrayIndex].length; reelIndex++) {
                int symbolId = stops[stopArrayIndex][reelIndex];
                // Scatter handling wins over bonus, so a symbol that matches both takes only this
                // branch. Example: the third scatter sees pendingWin 1.0 and plays sound 1, then
                // pendingWin becomes 1.5.
                if (scatterEnabled && assets.isScatterWin(stopArrayIndex, symbolId)) {
                    placeSymbol(reelIndex, stopArrayIndex, 0, assets.supportsReel(stopArrayIndex));
                    EventBus.getInstance().playSound(1, (int) pendingWin);
                    pendingWin += 0.5;
                } else if (bonusEnabled && assets.isBonusAndScatter(stopArrayIndex, symbolId)) {
                    placeSymbol(reelIndex, stopArrayIndex, 0);
                }
            }
        }
    }

    @Override
    protected SpinReel createSymbol(int reelCount, int freeZoneCount, ArrayMap<Integer, PicData> pics) {
        SpinReel reel;
        int[] symbolAt = symbolLayout.isBonusWin(reelCount, freeZoneCount);
        // Free zone 0 gets an enlarged reel, 92 wider and 80 taller per cell, with its own stop
        // rule and layout. Other zones use plain cells with keepVisible off.
        if (freeZoneCount == 0) {
            float width = cellSize.x + 92;
            float height = cellSize.y + 80;
            reel = new SpinReel(this, reels[reelCount], freeZoneCount, pics, symbolAt, width, height, rowCount) {
                @Override
                public boolean canAdvance() {
                    // Once a stop is requested it always advances. Otherwise it refuses while the
                    // current symbol is one of jackpotSymbolIds.
                    if (SlotGameState.stopRequested) return true;
                    int id = symbolIdAt(currentIndex);
                    return Arrays.binarySearch(FeatureAssets.jackpotSymbolIds, id) < 0;
                }

                @Override
                protected void updateSymbolPositions() {
                    // update symbols position
                    for (int i = 0; i < totalSlots; i++) {
                        // Symbols are centred horizontally and stacked downward: slot i sits at
                        // (visibleCount - 0.5 - i) cell heights minus the scroll offset, so with
                        // visibleCount 3, slot 0 is at 2.5 heights.
                        symbols[i].updatePositions(symbolWidth / 2, (visibleCount - 0.5f - i) * symbolHeight - offset);
                    }
                }
            };
            // Speed is scaled by the enlarged-to-normal height ratio: a cell height of 100 becomes
            // 180, giving 1.8. The reel is sized to rowCount - 1 enlarged rows.
            reel.speedScale = height / cellSize.y;
            reel.clipPadY = 200;
            reel.setSize(width, height * (rowCount - 1));
        } else {
            reel = new SpinReel(this, reels[reelCount], freeZoneCount, pics, symbolAt, cellSize.x, cellSize.y, rowCount);
            reel.keepVisible = false;
        }
        return reel;
    }

    @Override
    protected void placeSymbol(int row, int col, int symbolId, boolean applyLabel) {
        // Cell (0, 0) is never placed. The requested symbol id and label flag are not used, and
        // the current reel always receives id 0.
        if (row == 0 && col == 0) return;
        reels[currentReelIndex].placeSymbol(row, col, 0);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "changeReelsProb": {
                // The payload must unbox to an int. Modes 0 and 2 use reel set 0, and modes 1, 3,
                // 4 and 5 use set 1. featureType is stored only after the switch, so each
                // comparison is with the previous mode: going from 2 back to 0 passes false, as
                // every feature mode does. Other values skip setReelPositions but are still
                // stored.
                int featureType = (int) event.payload;
                switch (featureType) {
                    case 0: {
                        this.setReelPositions(0, featureType, FeatureAssets.getInstance().featureType != (2));
                        System.out.println("-------------------------normal-----------------------------");
                        break;
                    }
                    case 1: {
                        this.setReelPositions(1, featureType, FeatureAssets.getInstance().featureType != (3));
                        System.out.println("------------------------freeSpin-----------------------------");
                        break;
                    }
                    case 2: {
                        this.setReelPositions(0, featureType, false);
                        System.out.println("------------------------normal_feature-----------------------------");
                        break;
                    }
                    case 3: {
                        System.out.println("------------------------freeSpin_feature-----------------------------");
                        this.setReelPositions(1, featureType, false);
                        break;
                    }
                    case 4: {
                        this.setReelPositions(1, featureType, FeatureAssets.getInstance().featureType != (5));
                        System.out.println("------------------------super-----------------------------");
                        break;
                    }
                    case 5:{
                        System.out.println("------------------------super_feature-----------------------------");
                        this.setReelPositions(1, featureType, false);
                    }
                }
                FeatureAssets.getInstance().setFeatureType(featureType);
                return true;
            }
            case "FreeModeEnd":{
                // On the tenth round, the superSpine ball added by showBall is removed and every
                // round slot is hidden before the base handler runs.
                if(FeatureAssets.getInstance().isFullCycle()){
                    roundRoot.findActor("superSpine").remove();
                    for(Actor actor:roundGroup.getChildren())actor.setVisible(false);
                }
                return super.onTouch(event);
            }
            case "continueReel": {
                Reel reel = reels[currentReelIndex];

                reel.stopFrom(1, theme.stopDuration, theme.speedStandard);
                return true;
            }
            case "featureAction": {
                showRoundFlags();
                return true;
            }
            case "addReelMask": {
                // Columns from index 1 are masked once until resetCurrentReel clears superPlayed;
                // repeated events do nothing.
                if (!FeatureAssets.getInstance().superPlayed) {
                    FeatureAssets.getInstance().superPlayed = true;
                    SpinReel[] groups = getCurrentReel().getColumns();
                    for (int i = 1; i < groups.length; i++) {
                        groups[i].showMask = true;
                    }
                }
                return true;
            }
            case "showBall": {
                // On the tenth round, a one-shot show2 ball is added to roundRoot at the first
                // slot's position and named so FreeModeEnd can remove it. Otherwise the current
                // round's slot is revealed: cycleCount 4 reveals child 3. This needs cycleCount of
                // at least 1, and each roundGroup child must be a SpineActor.
                if (FeatureAssets.getInstance().isFullCycle()) {
                    SpineActor skeletonActor = AssetLoader.loadSkeletonWithTheme(FeatureAssets.ballSpinePath, theme);
                    Actor ball = roundGroup.getChild(0);
                    skeletonActor.setPosition(ball.getX(), ball.getY());
                    roundRoot.addActor(skeletonActor);
                    skeletonActor.setAnimation("show2", false);
                    skeletonActor.setName("superSpine");
                    EventBus.getInstance().playSound(1, 8);
                } else {
                    SpineActor skeletonActor = (SpineActor) roundGroup.getChild(FeatureAssets.getInstance().cycleCount - 1);
                    skeletonActor.setVisible(true);
                    SlotUtils.playAnimation(skeletonActor, "in", "show", true);
                }
                return true;
            }
        }
        return super.onTouch(event);
    }

    @Override
    public void place(SymbolActor symbol, int poolIndex, int freeZoneCount, int symbolId) {
        super.place(symbol, poolIndex, freeZoneCount, symbolId);
        // Negative ids skip the label. A positive multiplier, such as 40 for id 17, becomes the
        // label count.
        if (symbolId >= 0) {
            int count = FeatureAssets.symbolMultipliers[symbolId];
            if (count > 0) symbol.setLabel1Count(count);
        }
        // symbolAniScale is shared game state, set just before applyScale. It is 1 for free zone 0
        // or for round symbols and 0.666 otherwise, so id 18 stays full size in any zone.
        if (freeZoneCount == (0) || Arrays.binarySearch(FeatureAssets.roundSymbolIds, symbolId) >= 0) {
            SlotGameState.instance.symbolAniScale = 1f;
        } else SlotGameState.instance.symbolAniScale = 0.666f;
        symbol.applyScale();
    }

    @Override
    public Group getActor() {
        return roundRoot;
    }
}
