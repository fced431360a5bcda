/*
 * Drives the reel grid for a cave-themed bonus: it highlights scatter and zero-valued cells when a
 * column or bonus cell is shown, and reacts to bonus-flow event names passed to onTouch. On a
 * collect event it pulses each cell holding 13 or 15 in turn and flies a particle from it to one
 * of two win labels, adding the cell's line flag to RichCaveBonus.bonusUnitsB. On a bonus-playing
 * event it chains timed passes that sparkle some bonus cells and fly matching cells into others,
 * then either requests another spin or opens the settlement dialog. All timing uses scene2d delay
 * actions, so state read while scheduling and state changed when actions fire are apart in time.
 */
package com.valtavik.godlike.slot.bonus.ui;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.LabelWrapper;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.concurrent.atomic.AtomicInteger;

public class RichCaveBonusTheme extends SymbolGrid {
    /**
     * Sound id for the next column that shows a scatter win in showWinRow. resetGrid sets it to 6
     * and each such column raises it by one, so the first three columns with scatters play 6, 7
     * and 8.
     */
    private int wildCount;
    private final ThemeData themeData;
    private JackpotReelPanel jackpotPanel;
    private RichCaveBonusPanel bonusPanel;
    /**
     * Shown for ordinary wins. The collect event hides it in favour of label when no free spins
     * remain, and the free-mode-end and bonus-enter events swap them back.
     */
    private final Actor normalWinNode;
    /**
     * Takes bonusUnitsB through refreshWinText once free spins are over, while bLabel takes the
     * abbreviated units-B win during free spins; both are fly-effect targets.
     */
    private final Label label;
    private final Label bLabel;

    /**
     * The win label starts hidden, so only normalWinNode shows until a collect event arrives with
     * no free spins left.
     */
    public RichCaveBonusTheme(JackpotReelPanel jackpotReelPanel, RichCaveBonusPanel richCaveBonusPanel, Actor sceneNode, Label numberText, Label numberText2, ThemeData themeData, AssetManager stage) {
        super(themeData, stage);
        this.themeData = themeData;
        this.jackpotPanel = jackpotReelPanel;
        this.bonusPanel = richCaveBonusPanel;
        this.showZeroLabel = true;
        this.normalWinNode = sceneNode;
        this.label = numberText;
        this.bLabel = numberText2;
        numberText.setVisible(false);
    }

    public void refreshWinText() {
        // The value is the running sum that setBonusWin builds as each collected cell pulses.
        this.label.setText("" + RichCaveBonus.getInstance().bonusUnitsB);
    }

    /**
     * In bonus mode i is a linear bonus-grid index: with colBonus 5, i = 7 gives row 1, col 2.
     * Outside bonus mode i is a column index into reelTable.
     */
    @Override
    protected void showWinRow(int i) {
        AssetMap assetMap = AssetMap.getInstance();
        SlotGameState slotGameState = SlotGameState.instance;
        int[][] reelTable = slotGameState.reelTable;
        if (slotGameState.spinMode == GameMode.Bonus) {
            int[][] bonusValues = BonusMode.getInstance().bonusValues;
            int colBonus = this.themeData.colBonus;
            int row = i / colBonus;
            int col = i % colBonus;
            int cell = (row * this.colCount) + col;
            // Both branches return, so bonus mode never reaches the reel-column code below; only a
            // scatter at that cell is drawn, in state 4.
            if (bonusValues != null && i >= 0 && cell < bonusValues.length && assetMap.isScatter(bonusValues[cell][0])) {
                placeSymbol(row, col, 4, false);
                return;
            }
            return;
        }
        if (i < 0 || i >= reelTable.length) {
            return;
        }
        boolean scatterShown = false;
        // Scatter wins are drawn in state 4, and every cell holding 0 gets the "show" animation
        // and its own play of sound 5.
        for (int row = 0; row < reelTable[i].length; row++) {
            if (assetMap.isScatterWin(i, reelTable[i][row])) {
                placeSymbol(row, i, 4, false);
                scatterShown = true;
            }
            if (reelTable[i][row] == 0) {
                this.showAnimation(-1, row, i, "show", false, true, this.bonusPending);
                EventBus.getInstance().playSound(1, 5);
            }
        }
        // One rising sound per column, however many scatters that column had.
        if (scatterShown) {
            EventBus.getInstance().playSound(1, this.wildCount);
            this.wildCount++;
        }
    }

    /**
     * After the base reset, clears the pending-bonus flag and restarts the scatter sound counter.
     */
    @Override
    protected void resetGrid() {
        super.resetGrid();
        this.bonusPending = false;
        this.wildCount = 6;
    }

    /**
     * Turns the event name into a case number, then acts on it. Collect (2) and bonus playing (3)
     * return true without calling super; the other cases do their own work and then fall through
     * to super.onTouch, and unknown names go straight to super.
     */
    @Override
    public boolean onTouch(GameEvent gameEvent) {
        float f = 0.0f;
        int c;
        switch (gameEvent.name) {
            case "BonusModePlaying":
                c = 3;
                break;
            case "BonusModePrepare":
                c = 4;
                break;
            case "FreeModeEnd":
                c = 0;
                break;
            case "BonusModeEnter":
                c = 1;
                break;
            case "MsgCollectSymbolFu":
                c = 2;
                break;
            case "BonusModeExitPre":
                c = 5;
                break;
            default:
                c = -1;
                break;
        }
        switch (c) {
            case 0:
            case 1:
                this.normalWinNode.setVisible(true);
                this.label.setVisible(false);
                break;
            case 2:
                // With no free spins left the collect starts the units-B sum from zero and shows
                // the plain label.
                if (SlotGameState.instance.freeSpinCount == 0) {
                    setBonusWin(0);
                    this.label.setText("0");
                    this.normalWinNode.setVisible(false);
                    this.label.setVisible(true);
                }
                // Keeps the last scheduled sequence, so the completion step can be appended after
                // the final pulse.
                SequenceAction action = null;
                SlotUtils.printMatrix(SlotGameState.instance.reelTable);
                SlotGameState slotGameState = SlotGameState.instance;
                // When free spins are over and the overlay is active, the grid is reset and each
                // scatter record is redrawn in state 0 with its effect; records whose y exceeds
                // the row count are skipped.
                if (slotGameState.freeSpinCount <= 0 && slotGameState.secondaryOverlayActive) {
                    resetGrid();
                    int rowCount = AssetMap.getInstance().getRowCount();
                    int size = SlotGameState.instance.scatterRecords.size;
                    for (int j = 0; j < size; j++) {
                        GridPoint next = SlotGameState.instance.scatterRecords.get(j);
                        int i = next.y;
                        if (i <= rowCount) {
                            placeSymbol(next.x, i, 0, true);
                        }
                    }
                }
                // Each diamond symbol pulses in turn, then flies its value to the win label.
                int pulseIndex = 0;
                // Walks columns left to right and rows bottom to top. Symbols 13 and 15 both
                // pulse, but only 13 adds to bonusUnitsA and levelCounter. pulseIndex staggers cells by
                // 0.6 s, so the third cell starts at 1.2 s.
                for (int col = 0; col < this.themeData.col; col++) {
                    for (int row = this.themeData.row - 1; row >= 0; row--) {
                        if (SlotGameState.instance.reelTable[col][row] == 13 || SlotGameState.instance.reelTable[col][row] == 15) {
                            if (SlotGameState.instance.reelTable[col][row] == 13) {
                                RichCaveBonus.getInstance().bonusUnitsA += SlotGameState.instance.lineFlags[col][row];
                                RichCaveBonus.getInstance().levelCounter++;
                            }
                            if (this.labels[row][col] != null) {
                                this.labels[row][col].label.setScale(1.0f);
                            }
                            final int cellCol = col;
                            final int cellRow = row;
                            action = Actions.sequence(Actions.delay(pulseIndex * 0.6f), Actions.parallel(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.3f), Actions.scaleTo(1.0f, 1.0f, 0.3f)), Actions.run(() -> {
                                // bonusUnitsB grows as soon as the pulse starts, but the label
                                // text changes only when the fly lands 0.5 s later.
                                setBonusWin(RichCaveBonus.getInstance().bonusUnitsB + SlotGameState.instance.lineFlags[cellCol][cellRow]);
                                if (SlotGameState.instance.freeSpinCount > 0) {
                                    // Fly targets are label centres converted into gameDataTable's
                                    // local coordinates, because playFlyEffect adds the particle
                                    // to that table.
                                    playFlyEffect(this.colPositions[cellCol], this.rowPositions[cellRow], this.bLabel.getX(Align.center) - this.gameDataTable.getX(), this.bLabel.getY(Align.center) - this.gameDataTable.getY(), () -> {
                                        this.bLabel.setText(SlotUtils.formatAbbreviated(RichCaveBonus.getInstance().getUnitsBWin()));
                                        EventBus.getInstance().playSound(1, 14);
                                    }, "themes/richcave15/particle/hzuanshi_lizi");
                                } else {
                                    playFlyEffect(this.colPositions[cellCol], this.rowPositions[cellRow], this.label.getX(Align.center) - this.gameDataTable.getX(), this.label.getY(Align.center) - this.gameDataTable.getY(), this::refreshWinText, "themes/richcave15/particle/redzuanshi_lizi");
                                }
                            })));
                            this.symbols[row][col].addAction(action);
                            pulseIndex++;
                        }
                    }
                }
                // Appending to the last cell's sequence makes collect active only after the final
                // pulse ends, plus f: 2 s with no free spins left, else 0. With three cells and no
                // free spins, the last starts at 1.2 s and pulses for 0.6 s, so collect turns on
                // at 3.8 s.
                if (action != null) {
                    if (SlotGameState.instance.freeSpinCount <= 0) {
                        f = 2.0f;
                    }
                    action.addAction(Actions.delay(f, Actions.run(() -> {
                        RichCaveBonus.getInstance().setCollectActive(true);
                        this.bonusPanel.updateCountText();
                    })));
                } else {
                    // With no matching cells, collect becomes active at once and updateCountText
                    // is not called.
                    RichCaveBonus.getInstance().setCollectActive(true);
                }
                return true;
            case 3:
                // Three passes over unfilled bonus cells, each starting where the previous pass's
                // delays end. Cells valued 32 sparkle 1 s apart, cells valued 31 collect every 13,
                // then cells valued 30 collect 13, 31 and other 30 cells. filled is read now, so
                // cells marked by this event's flies do not change these choices.
                showFirstBonus();
                boolean[] zArr = RichCaveBonus.getInstance().filled;
                BonusMode bonusMode = BonusMode.getInstance();
                for (int cell = 0; cell < zArr.length; cell++) {
                    if (!zArr[cell] && bonusMode.bonusValues[cell][0] == 32) {
                        JackpotReelPanel jackpotReelPanel = this.jackpotPanel;
                        int colBonus = this.themeData.colBonus;
                        jackpotReelPanel.playSparkle(f, cell / colBonus, cell % colBonus);
                        f += 1.0f;
                    }
                }
                float f2 = f;
                for (int cell = 0; cell < zArr.length; cell++) {
                    if (!zArr[cell] && bonusMode.bonusValues[cell][0] == 31) {
                        AtomicInteger atomicInteger = new AtomicInteger(0);
                        int colBonus = this.themeData.colBonus;
                        f2 += collectMatching(f2, cell, cell % colBonus, cell / colBonus, 13, atomicInteger, "themes/richcave15/particle/redzuanshi_lizi");
                    }
                }
                float f3 = f2;
                for (int cell = 0; cell < zArr.length; cell++) {
                    if (!zArr[cell] && bonusMode.bonusValues[cell][0] == 30) {
                        AtomicInteger atomicInteger2 = new AtomicInteger(0);
                        int colBonus = this.themeData.colBonus;
                        int col = cell % colBonus;
                        int row = cell / colBonus;
                        // One counter is shared by the three calls, so the target label shows the
                        // running sum of all three kinds times the bonus level.
                        float f4 = f3 + collectMatching(f3, cell, col, row, 13, atomicInteger2, "themes/richcave15/particle/redzuanshi_lizi");
                        float f5 = f4 + collectMatching(f4, cell, col, row, 31, atomicInteger2, "themes/richcave15/particle/hzuanshi_lizi");
                        f3 = f5 + collectMatching(f5, cell, col, row, 30, atomicInteger2, "themes/richcave15/particle/lvzuanshi_lizi");
                    }
                }
                // Runs 2 s after the last scheduled step. With one 32 cell and one 31 cell having
                // two 13 matches: the sparkle is at 0 and f becomes 1, the flies start at 1.0 and
                // 1.6 and f2 becomes 2.2, so this runs at 4.2 s. The dialog's callbacks send
                // BonusModeExitPre and BonusModeExit.
                this.gameDataTable.addAction(Actions.delay(f3 + 2.0f, Actions.run(() -> {
                    this.bonusPanel.updateNextWinText();
                    this.bonusPanel.updateTotalWinText();
                    if (BonusMode.getInstance().hasRemaining()) {
                        EventBus.sendMessage("BonusModeSpin");
                    } else {
                        BonusMode.getInstance().settle();
                        EventBus.getInstance().showDialog(new RichCaveCounterText(this, "themes/richcave15/spines/jiesuan_money.json", "themes/richcave15/spines/jiesuan_big.atlas", null, "themes/richcave15/spines/jiesuan_anniu.json", this.themeData.getManager(), () -> EventBus.sendMessage("BonusModeExitPre"), () -> EventBus.sendMessage("BonusModeExit")));
                    }
                })));
                return true;
            case 4:
                // Prepare resets the grid before showing the first bonus; exit-pre below only
                // resets.
                resetGrid();
                showFirstBonus();
                break;
            case 5:
                resetGrid();
                break;
        }
        return super.onTouch(gameEvent);
    }

    /**
     * Overwrites rather than adds; the collect pass accumulates by passing the current sum plus
     * the cell's line flag.
     */
    public void setBonusWin(int i) {
        RichCaveBonus.getInstance().bonusUnitsB = i;
    }

    /**
     * Redraws each scatter record in state 1 only while the overlay is active or sliding is
     * enabled, passing the record's x as row and y as column.
     */
    @Override
    protected void getPicMap() {
        if (SlotGameState.instance.secondaryOverlayActive || this.slideEnabled) {
            int size = SlotGameState.instance.scatterRecords.size;
            for (int i = 0; i < size; i++) {
                GridPoint next = SlotGameState.instance.scatterRecords.get(i);
                placeSymbol(next.x, next.y, 1, false);
            }
        }
    }

    // Flies every other bonus cell holding the given symbol into the cell at (targetRow, targetCol) and returns the delay used.
    private float collectMatching(float startDelay, int targetCell, int targetCol, int targetRow, int symbol, final AtomicInteger atomicInteger, String particlePath) {
        // Schedules one fly per matching cell, 0.6 s apart from startDelay, and returns the time used. With
        // 3 matches it starts flies at startDelay, startDelay+0.6 and startDelay+1.2 and returns 1.8, which the caller adds
        // to its own delay.
        float elapsed = 0.0f;
        final BonusMode bonusMode = BonusMode.getInstance();
        for (int col = 0; col < this.themeData.colBonus; col++) {
            for (int row = this.themeData.rowBonus - 1; row >= 0; row--) {
                // Row-major index with colBonus width, the same layout that onTouch decodes with /
                // and %.
                final int cell = (this.themeData.colBonus * row) + col;
                // Skipping the target matters for the 30 pass, which collects other 30 cells into
                // a 30 cell.
                if (cell != targetCell && bonusMode.bonusValues[cell][0] == symbol) {
                    final int srcCol = col;
                    final int srcRow = row;
                    // Actions hang on the target symbol's actor; the counter grows only when each
                    // delay expires, not while scheduling.
                    this.symbols[targetRow][targetCol].addAction(Actions.sequence(Actions.delay(startDelay + elapsed), Actions.run(() -> {
                        atomicInteger.addAndGet(bonusMode.bonusExtras[cell][0]);
                        // A cell with zero extra still takes its 0.6 s slot but flies nothing and
                        // does not mark the target filled.
                        if (bonusMode.bonusExtras[cell][0] != 0) {
                            playFlyEffect(this.colPositions[srcCol], this.rowPositions[srcRow], this.colPositions[targetCol], this.rowPositions[targetRow], () -> {
                                // Label and stored extra are both counter times bonus level. With
                                // extras 2 and 3 and level 4, the first landing shows 8 and the
                                // second 20, since the second add happens 0.1 s after the first
                                // fly lands.
                                this.labels[targetRow][targetCol].setText("" + (atomicInteger.get() * RichCaveBonus.getInstance().getBonusLevel()));
                                RichCaveBonus.getInstance().bonusExtras[targetCell][0] = atomicInteger.get() * RichCaveBonus.getInstance().getBonusLevel();
                                RichCaveBonus.getInstance().filled[targetCell] = true;
                            }, particlePath);
                        }
                    })));
                    // Advances for every match, whatever its extra turns out to be at run time.
                    elapsed += 0.6f;
                }
            }
        }
        return elapsed;
    }

    /**
     * Each call builds a fresh particle and adds it to gameDataTable, so all coordinates are local
     * to that table.
     */
    private void playFlyEffect(float fromX, float fromY, float toX, float toY, final Runnable runnable, String particlePath) {
        EffectActor loadSpriteWithTheme = AssetLoader.loadSpriteWithTheme(particlePath, this.themeData);
        loadSpriteWithTheme.restart();
        EventBus.getInstance().playSound(1, 3);
        // Moves for 0.4 s, pauses 0.1 s, runs the callback and removes itself, so the callback
        // fires 0.5 s after start; a null runnable is skipped.
        loadSpriteWithTheme.addAction(Actions.sequence(Actions.moveTo(toX, toY, 0.4f), Actions.delay(0.1f), Actions.run(() -> {
            if (runnable != null) {
                runnable.run();
            }
        }), Actions.removeActor()));
        loadSpriteWithTheme.setPosition(fromX, fromY);
        this.gameDataTable.addActor(loadSpriteWithTheme);
    }

    /**
     * Cells holding 0 get holdCount 5 before drawing, and every cell is drawn through
     * showSymbolInner with its last flag true.
     */
    @Override
    protected void placeSymbol(int row, int col, int state, boolean addEffect) {
        if (SlotGameState.instance.reelTable[col][row] == 0) {
            this.symbols[row][col].holdCount = 5;
        }
        super.showSymbolInner(row, col, state, addEffect, true);
    }

    @Override
    protected LabelWrapper createLabel(String text, float x, float y) {
        // Pooled wrappers can keep actions and font scale from earlier use, so both are reset
        // before the label is centred and added to labelGroup.
        LabelWrapper obtain = SymbolPools.labelPool.obtain();
        obtain.clearActions();
        obtain.setFont(AssetMap.getInstance().getFont());
        obtain.setText(text);
        Label numberText = obtain.label;
        if (numberText != null) {
            numberText.setFontScale(1.0f);
        }
        obtain.setPositionWithAlign(x, y, Align.center);
        this.labelGroup.addActor(obtain.label);
        return obtain;
    }
}
