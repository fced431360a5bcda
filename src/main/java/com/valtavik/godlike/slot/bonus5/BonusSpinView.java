/*
 * Shows the bonus (free-spin) reels inside a layout group loaded from the theme, with two fire
 * skeletons and particle effects placed at the layout's "fire1" and "fire2" markers. It customizes
 * the reels: reel 1 hides its odd-indexed columns and turns column 2 into one triple-size cell. It
 * plays stop and scatter sounds and highlights symbols. On "startReplaceFace" it merges flagged
 * stacked symbols and writes the merged shape into FreeSpinTheme's shared columnPositions, which
 * placeSymbol later reads, then switches the screen state machine to "SHOW". Spin data comes from
 * the shared SlotGameState.instance.
 */
package com.valtavik.godlike.slot.bonus5;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.LabelWrapper;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

import java.util.Arrays;

public class BonusSpinView extends BackgroundMusicView {

    /**
     * Root group returned by getActor; holds gameDataTable, the effects and the "bg"/"bgScatter"
     * actors toggled in onTouch.
     */
    private final Group stageContext;
    /**
     * Second argument to playSound(1, …) for scatter hits; it rises by one per hit within a spin
     * and resetCurrentReel sets it back to 0.
     */
    private int currentRecord;

    public BonusSpinView(ThemeData assets, com.badlogic.gdx.assets.AssetManager stage, BaseSpinEvaluator helper) {
        super(assets, stage, helper);
        stageContext = AssetLoader.loadAnimation(stage, assets.layoutReels);
        // gameDataTable is parented under the loaded layout so it belongs to the group getActor
        // returns; the delayed actions in onTouch are queued on it.
        stageContext.addActor(gameDataTable);
        SpineActor fireActor1 = AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.fireJson, assets);
        // Each fire takes its transform from the placeholder actor of the same name, then its
        // scale is set to 0.5.
        SlotUtils.copySpineTransform(fireActor1, stageContext.findActor("fire1"));
        fireActor1.playTimes(-1);
        fireActor1.setScale(0.5f);
        SpineActor fireActor2 = AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.fireJson, assets);
        SlotUtils.copySpineTransform(fireActor2, stageContext.findActor("fire2"));
        fireActor2.playTimes(-1);
        fireActor2.setScale(0.5f);
        EffectActor effectActor1 = new EffectActor(new app.texture.Effect(AssetLoader.loadLazyResWithTheme(FreeSpinTheme.particlePath, assets)));
        // Placed after copySpineTransform so the particles start at the fire's copied position,
        // not at the origin.
        effectActor1.setPosition(fireActor1.getX(), fireActor1.getY());
        stageContext.addActor(effectActor1);
        EffectActor effectActor2 = new EffectActor(new app.texture.Effect(AssetLoader.loadLazyResWithTheme(FreeSpinTheme.particlePath, assets)));
        effectActor2.setPosition(fireActor2.getX(), fireActor2.getY());
        stageContext.addActor(effectActor2);
    }

    @Override
    public void resetCurrentReel() {
        super.resetCurrentReel();
        // Restarts the scatter sound sequence at 0 for the next spin.
        currentRecord = 0;
    }

    @Override
    protected String getMusicName() {
        // Only the first music entry is used, prefixed with the theme path.
        return theme.path + theme.musicArr[0];
    }

    @Override
    protected void createReel(int reelId, ThemeData assets, ArrayMap<Integer, PicData> abList, boolean skipEffects) {
        super.createReel(reelId, assets, abList, skipEffects);
        if (reelId == 1) {
            SpinReel slotObject[] = reels[reelId].getColumns();
            // only every second symbol of this reel is shown
            for (SpinReel symbol : slotObject) {
                // With five columns, for example, indexes 1 and 3 are hidden, leaving 0, 2 and 4
                // visible.
                if (symbol.index % 2 != 0) {
                    symbol.setVisible(false);
                }
            }
        }
    }


    @Override
    public void notifyReelStopped(int order, int reelId) {
        // Negative ids are ignored, and hidden columns make no stop sound.
        if (reelId >= 0 && getCurrentReel().getColumns()[reelId].isVisible()) {
            EventBus.getInstance().playSound(0, 2);
        }
    }

    @Override
    protected void handleStopIndex(int reelId) {
        int[][] reelTable = SlotGameState.instance.reelTable;
        AssetMap assets = AssetMap.getInstance();
        // Nothing happens without a reel table or when the column is outside the table or beyond
        // theme.col.
        if (reelTable == null || reelId < 0 || reelId >= reelTable.length || reelId >= theme.col) {
            return;
        }
        for (int j = 0; j < reelTable[reelId].length; j++) {
            // Each row of the stopped column is checked. A scatter hit takes precedence over a
            // bonus-and-scatter hit on the same cell.
            if (scatterEnabled && assets.isScatterWin(reelId, reelTable[reelId][j])) {
                placeSymbol(j, reelId, 0, assets.supportsReel(reelId));
                // In Bonus mode an odd column returns at its first hit, so its remaining rows and
                // the sound are skipped; placeSymbol also ignores odd columns in that mode.
                if (SlotGameState.instance.spinMode == GameMode.Bonus && reelId % 2 != 0) {
                    return;
                }
                EventBus.getInstance().playSound(1, currentRecord++);
            }else if (bonusEnabled && assets.isBonusAndScatter(reelId, reelTable[reelId][j])) {
                placeSymbol(j, reelId, 0);
                if (SlotGameState.instance.spinMode == GameMode.Bonus && reelId % 2 != 0) {
                    return;
                }
                EventBus.getInstance().playSound(1, 5);
            }
        }

    }

    @Override
    protected SpinReel createSymbol(int i, int j, ArrayMap<Integer, PicData> definitionList){
        // Symbol ids for this cell come from symbolLayout.
        int[] ids = symbolLayout.isBonusWin(i, j);
        SpinReel cr;
        if (i == 1) {
            // Reel 1 column 2 is a single cell three cells wide and three tall, with one row and a
            // 1.5 speed scale. Every reel 1 column has wind-up disabled.
            if (j == 2) {
                cr = new SpinReel(this, reels[i], j, definitionList, ids, cellSize.x * 3, cellSize.y * 3, 1);
                cr.speedScale = 1.5f;
            } else {
                cr = new SpinReel(this, reels[i], j, definitionList, ids, cellSize.x, cellSize.y, rowCount);
            }
            cr.windUpEnabled = false;
        } else {
            cr = new SpinReel(this, reels[i], j, definitionList, ids, cellSize.x, cellSize.y, rowCount);
        }
        return cr;
    }

    @Override
    public void place(SymbolActor symbol, int row, int col, int index) {
        super.place(symbol, row, col, index);
        // A negative index only gets the base placement, with no label or scaling.
        if (index < 0) {
            return;
        }
        // The symbol scale is chosen through FreeSpinTheme before applyScale at the end. In Bonus
        // mode column 2, bonus symbols get the reset scale and a label shifted up by 140, and
        // other symbols get the small scale. Every other placement gets the tiny scale.
        if (SlotGameState.instance.spinMode == GameMode.Bonus && col == 2) {
            if (AssetMap.getInstance().isBonus(index)) {
                FreeSpinTheme.resetSymbolScale();
                symbol.setLabel1Actor(new LabelWrapper(AssetMap.getInstance().getFont()) {
                    @Override
                    public void onLayoutChanged() {
                        label.moveBy(0, 140);
                    }
                });
            } else {
                FreeSpinTheme.setSmallSymbolScale();
            }
        } else {
            FreeSpinTheme.setTinySymbolScale();
        }
        // Index 20 is checked before the bonusMulti lookup. It shows half the total bet, e.g. a
        // bet of 300 shows the short form of 150.
        if(index == 20){
            symbol.setLabel1Text(SlotUtils.formatShortNumber((long) ((double) SlotGameState.instance.getTotalBet() * 0.5)));
        }else if (theme.bonusMulti[index] < 0) {
            symbol.setLabel1Count(-theme.bonusMulti[index]);
        }
        symbol.spinScaled = true;
        symbol.applyScale();

    }

    @Override
    public boolean onTouch(GameEvent e) {
        switch (e.name) {
            case "startReplaceFace":
                // Flags are indexed [column][row] and are cleared before each rebuild.
                boolean[][] cellFlags = FreeSpinTheme.getInstance().cellFlags;
                for (boolean[] row : cellFlags) {
                    Arrays.fill(row, false);
                }
                // mark every cell covered by a winning pay line
                for (Integer chip : SlotGameState.instance.winLines.keys()) {
                    char[] sign = theme.payLinesStr[chip].toCharArray();
                    int w = SlotGameState.instance.winLines.get(chip).num;
                    for (int i = 0; i < w; i++) {
                        // Each pay-line character gives the row as its distance from '3', e.g. '3'
                        // gives row 0 and '1' gives row 2. Only the first num columns of the line
                        // are marked.
                        int j = Math.abs(sign[i] - '3');
                        if (!cellFlags[i][j]) {
                            cellFlags[i][j] = true;
                        }
                    }
                }

                // The delay stays 0 when no column merges, so the SHOW transition is queued
                // without waiting.
                float delay = 0;
                int[][] reelTable = SlotGameState.instance.reelTable;
                for (int i = 0; i < colCount; i++) {
                    // The Bonus-mode column 2 is a single cell and is never merged.
                    if (SlotGameState.instance.spinMode == GameMode.Bonus && i == 2) {
                        continue;
                    }
                    // A merge needs symbol id 1 in the middle row. If both outer rows also hold id
                    // 1 and are flagged, the column becomes MIDDLE; otherwise LOW uses row 0 and
                    // UP uses row 2. The position is stored before placeSymbol, which reads it.
                    if (reelTable[i][1] == 1) {
                        // The replaced symbols always come from reels[0], whatever
                        // currentReelIndex is.
                        final SpinReel target = reels[0].getColumns()[i];
                        if (reelTable[i][0] == 1 && cellFlags[i][0] && reelTable[i][2] == 1 && cellFlags[i][2]) {
                            FreeSpinTheme.getInstance().columnPositions[i] = FreeSpinTheme.LanePosition.MIDDLE;
                            EventBus.sendMessage("playChangeSpine", new GridPoint(1, i));
                            placeSymbol(1, i, 1, false);
                            // The symbol swap runs 0.3 s after the change spine message is sent.
                            gameDataTable.addAction(Actions.delay(0.3f, Actions.run(() -> {
                                target.replaceSymbol(1, -1);
                                target.replaceSymbol(2, 13);
                                target.replaceSymbol(3, -1);
                            })));
                        } else if (reelTable[i][0] == 1 && cellFlags[i][0]) {
                            FreeSpinTheme.getInstance().columnPositions[i] = FreeSpinTheme.LanePosition.LOW;
                            EventBus.sendMessage("playChangeSpine", new GridPoint(0, i));
                            placeSymbol(0, i, 1, false);
                            gameDataTable.addAction(Actions.delay(0.3f, Actions.run(() -> {
                                target.replaceSymbol(2, 14);
                                target.replaceSymbol(3, -1);
                            })));
                        } else if (reelTable[i][2] == 1 && cellFlags[i][2]) {
                            FreeSpinTheme.getInstance().columnPositions[i] = FreeSpinTheme.LanePosition.UP;
                            EventBus.sendMessage("playChangeSpine", new GridPoint(2, i));
                            placeSymbol(2, i, 1, false);
                            gameDataTable.addAction(Actions.delay(0.3f, Actions.run(() -> {
                                target.replaceSymbol(1, 14);
                                target.replaceSymbol(2, -1);
                            })));
                        } else {
                            // Unmerged columns skip the delay update.
                            continue;
                        }
                        delay = 1f;
                    }
                }
                gameDataTable.addAction(
                        Actions.delay(delay, Actions.run(() -> {
                            // The EventBus instance must be a SlotScreen, or the cast throws.
                            SlotScreen slotScreen = (SlotScreen) EventBus.getInstance();
                            slotScreen.stateMachine.changeState(slotScreen.stateMap.get("SHOW"));
                        }))
                );
                // This event returns without reaching super.onTouch; the other cases fall through
                // to it.
                return true;
            case "ChangeBg2":
                // The background swap and FreeSpinBegin happen 2 s after the event.
                stageContext.addAction(Actions.delay(2f, Actions.run(() -> {
                    stageContext.findActor("bgScatter").setVisible(true);
                    stageContext.findActor("bg").setVisible(false);
                    EventBus.sendMessage("FreeSpinBegin");
                })));
                break;
            case "ChangeBg1":
                EventBus.sendMessage("FreeModeEnd");
                break;
            case "FreeModeEnd":
                // Restores the normal background hidden by "ChangeBg2".
                stageContext.findActor("bgScatter").setVisible(false);
                stageContext.findActor("bg").setVisible(true);
                break;
        }
        return super.onTouch(e);
    }

    @Override
    protected void placeSymbol(int row, int col, int state, boolean clearOther) {
        // In Bonus mode odd columns get no highlight, and column 2 always highlights row 0, its
        // single large cell.
        if (SlotGameState.instance.spinMode == GameMode.Bonus && col%2 != 0) {
            return;
        }
        if (SlotGameState.instance.spinMode == GameMode.Bonus && col == 2) {
            reels[currentReelIndex].placeSymbol(0, col, 0);
            return;
        }
        // The shape stored in columnPositions decides which rows light together. MIDDLE lights all
        // three rows. LOW pairs rows 0 and 1 and lights row 2 alone. UP lights row 0 alone and
        // pairs rows 1 and 2. Any other value lights just the given row.
        switch (FreeSpinTheme.getInstance().columnPositions[col]) {
            case MIDDLE:
                reels[currentReelIndex].placeSymbol(0, col, 0);
                reels[currentReelIndex].placeSymbol(1, col, 0);
                reels[currentReelIndex].placeSymbol(2, col, 0);
                return;
            case LOW:
                if (row == 2) {
                    reels[currentReelIndex].placeSymbol(2, col, 0);
                } else {
                    reels[currentReelIndex].placeSymbol(0, col, 0);
                    reels[currentReelIndex].placeSymbol(1, col, 0);
                }
                return;
            case UP:
                if (row == 0) {
                    reels[currentReelIndex].placeSymbol(0, col, 0);
                } else {
                    reels[currentReelIndex].placeSymbol(1, col, 0);
                    reels[currentReelIndex].placeSymbol(2, col, 0);
                }
                return;
            default:
                reels[currentReelIndex].placeSymbol(row, col, 0);
                return;
        }
    }

    @Override
    public Group getActor() {
        return stageContext;
    }
}
