/*
 * Drives the animated wild-symbol layer over the slot reels: a grid with one extra row whose cells
 * show, slide, spread and hide as game events arrive through onTouch. ResultReceive sorts cells
 * into groups that leave, shift up, slide in or wait; the waiting cells appear on afterDrum.
 * SpinStopped and afterDrum work as a two-flag meeting point on SpineAssets, so whichever comes
 * second triggers prep004. prep004 then spreads wilds into neighbouring cells, adds up the
 * animation time in SpineAssets.pendingDelay and sends MsgGoto004Show once it has passed. The
 * model's grids decide which cells hold a symbol, and the free-spin count picks the free or normal
 * grid.
 */
package com.valtavik.godlike.slot.lantern;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import app.grid.GridPoint;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.SymbolGrid;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SymbolBoard extends SymbolGrid {
    private static boolean drumActive;
    private final ClumpReelLayout model;
    private WildBoard listener;
    protected List<GridPoint> pendingWins;
    private HashSet<Integer> highlightedCells;
    protected SpineActor2[] symbols3;

    /**
     * Passes data.row + 1 as the row count, which adds row 0. Cells in that row are skipped by
     * prep004, ShowWin and ShowScatter, and reel rows are read at row - 1.
     */
    public SymbolBoard(ThemeData data, ClumpReelLayout model, WildBoard layer) {
        super(data, data.row + 1, data.col);
        this.model = model;
        listener = layer;
        pendingWins = new ArrayList<>();
        highlightedCells = new HashSet<>();
        createSymbols(SpineAssets.getInstance().icon0Path);
    }

    // Brings a symbol into its cell: sliding up from below, fading in on the spot, or flying in from the origin
    private void showCell(int col, int row, boolean arrive) {
        // The id is cols times the first argument plus the second, so callers pass the row index
        // first, as the GridPoint callers do with column then row.
        int id = cols * col + row;
        if (arrive) {
            showSymbol(col, row);
            symbols[id].clearActions();
            // Starts two cell heights below the cell and moves up the same distance over 0.6 s,
            // ending exactly on the cell.
            symbols[id].setPosition(colX[row], rowY[col] - 2 * theme.cellSize.y);
            symbols[id].addAction(Actions.moveBy(0, 2 * theme.cellSize.y, 2 * 0.3f));
        } else if (SlotGameState.instance.freeSpinCount > 0 || SlotGameState.isPendingReply()) {
            setSymbolShown(col, row, true);
            symbols[id].setPosition(colX[row], rowY[col]);
            symbols[id].setColor(1, 1, 1, 0);
            symbols[id].clearActions();
            symbols[id].addAction(Actions.fadeIn(0.2f));
        } else {
            // Fly-in path for normal play: the symbol starts fully transparent at the shared
            // origin point, fades in over 0.1 s, then moves to its cell over 0.7 s while looping
            // "show".
            symbols[id].setVisible(true);
            shownFlags[id] = 1;
            symbols[id].setPosition(SpineAssets.getInstance().orign.x, SpineAssets.getInstance().orign.y);
            symbols[id].setColor(1, 1, 1, 0);
            symbols[id].clearActions();
            symbols[id].setAnimation("show", true);
            EventBus.getInstance().playSound(1, 10);
            symbols[id].addAction(Actions.sequence(Actions.fadeIn(0.1f),
                    Actions.moveTo(colX[row], rowY[col], 0.7f)));
        }
    }

    /**
     * Passes the inner loop index first, matching the row-first argument order of setSymbolShown
     * used elsewhere in this class.
     */
    private void hideAllCells() {
        for (int col = 0; col < cols; col++)
            for (int row = 0; row < rows; row++)
                setSymbolShown(row, col, false);
    }

    /**
     * With drumActive set this sends prep004 after a 1 s delay; otherwise prep004 goes through
     * EventBus.sendMessage.
     */
    private void playPrepSound() {
        // drumActive is the static flag last set by ResultReceive, true when that result had cells
        // waiting for afterDrum.
        if (drumActive)
            EventBus.sendMessageTimed(1, "prep004");
        else
            EventBus.sendMessage("prep004");
    }

    @Override
    protected void createSymbols(String name) {
        super.createSymbols(name);
        ThemeData td = theme;
        // Centres the columns on x = 0: with 5 columns of width 100, startX is -200 and colX
        // becomes -200, -100, 0, 100, 200.
        float startX = -(td.col - 1) / 2f * td.cellSize.x;
        symbols3 = new SpineActor2[cols];
        for (int r = 0; r < rows; r++) {
            // Row 0 sits half a cell below the origin: with a cell height of 100, rows get y =
            // -50, 50, 150 and so on.
            rowY[r] = theme.cellSize.y * (r - .5f);
            for (int c = 0; c < cols; c++) {
                colX[c] = startX + c * theme.cellSize.x;
                symbols[r * cols + c].setPosition(colX[c], rowY[r], Align.center);
            }
        }
        // One spare actor per column, hidden until ResultReceive uses it to show a symbol leaving
        // upward out of that column.
        for (int i = 0; i < cols; i++) {
            symbols3[i] = AssetLoader.loadSpineFromManager(SpineAssets.getInstance().icon0Path, theme.getManager());
            symbols3[i].setVisible(false);
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Every case falls through to super.onTouch after the switch, so the parent always sees
        // the event and supplies the return value.
        switch (event.name) {
            case "FreeModeEnterPre":
            	// Skipped while free spins are already running, so the locks and free grid are not
            	// reset in the middle of a free-spin session.
            	if (SlotGameState.instance.freeSpinCount > 0) break;
                model.resetLocks();
                model.setGrid(model.getFreeGrid());
                applyPattern(SlotUtils.transposeMatrix(model.getFreeGrid()));
                break;
            case "FreeModeEnd":
            	hideAllCells();
                model.setGrid(model.getNormalGrid());
                applyPattern(SlotUtils.transposeMatrix(model.getNormalGrid()));
                break;
            case "BetLevelChanged":
                // The seed is updated only when it differs from the total bet. The visible board
                // is redrawn only outside free spins.
                if (model.getSeed() != SlotGameState.instance.getTotalBet())
                    model.setSeed(SlotGameState.instance.getTotalBet());
                if (SlotGameState.instance.freeSpinCount == 0) {
                    hideAllCells();
                    applyPattern(SlotUtils.transposeMatrix(model.getNormalGrid()));
                }
                break;
            case "SpinStopped":
                // running is set by afterDrum when it arrives first. If it is unset, enabled is
                // raised so that afterDrum, arriving later, plays the sound itself.
                if (SpineAssets.getInstance().running)
                    playPrepSound();
                else
                    SpineAssets.getInstance().enabled = true;
                break;
            case "prep004":
                // Starts the total wait at 0.1 s, and every stage below adds to it before
                // MsgGoto004Show is scheduled.
                SpineAssets.getInstance().pendingDelay = 0.1f;
                highlightedCells.clear();
                int[][] target = SlotGameState.instance.freeSpinCount > 0 ? model.getFreeGrid() : model.getNormalGrid();
                boolean moving = false;
                boolean durationsAdded = false;
                int type = 0;
                float arriveTime = 0;
                for (int col = 0; col < cols; col++) {
                    for (int row = 0; row < rows; row++) {
                        // Row 0 has no reel row beneath it, so only rows from 1 up are checked,
                        // against reelTable at row - 1.
                        if (target[col][row] == 0 || row <= 0) continue;
                        int id = row * cols + col;
                        highlightedCells.add(id);
                        if (type != 2) type = 1;
                        // A reel value of 1 at this cell makes it a spreading wild: it plays
                        // show2, then in followed by show, and marks the win one row lower on the
                        // listener.
                        if (SlotGameState.instance.reelTable[col][row - 1] == 1) {
                            type = 2;
                            // the animation durations of the first spreading wild are added only once
                            if (!durationsAdded) {
                                durationsAdded = true;
                                SpineAssets.getInstance().pendingDelay += symbols[id].getSkeletonWidget().getAnimationDuration("show2");
                                SpineAssets.getInstance().pendingDelay += symbols[id].getSkeletonWidget().getAnimationDuration("in");
                                SpineAssets.getInstance().pendingDelay += symbols[id].getSkeletonWidget().getAnimationDuration("show");
                            }
                            // The neighbours start moving at three fifths of show2. With show2 at
                            // 1.0 s and win2Duration at 0.5 s, the mark comes at 0.6 s and the
                            // neighbours at 0.6 + 0.5 - 0.15 = 0.95 s.
                            arriveTime = symbols[id].getSkeletonWidget().getAnimationDuration("show2") * 3f / 5;
                            final int col1 = col;
                            final int row1 = row;
                            final int id1 = id;
                            symbols[id].addAction(Actions.sequence(
                                    Actions.run(() -> symbols[id1].setAnimation("show2", false)),
                                    Actions.delay(arriveTime),
                                    Actions.run(() -> {
                                        symbols[id1].playAnimationThen("in", "show");
                                        listener.markWin(row1-1, col1);
                                    })
                            ));
                            arriveTime = arriveTime + SpineAssets.getInstance().win2Duration - 0.15f;

                            // spread the wild into every free neighbouring cell
                            for (int i = 0; i < 8; i++) {
                                int r = row + SpineAssets.getInstance().neighborOffsets[i][0];
                                int c = col + SpineAssets.getInstance().neighborOffsets[i][1];
                                id = r * cols + c;
                                // The index is computed before the bounds test. The short-circuit
                                // keeps symbols[id] from being read for cells outside rows
                                // 1..rows-1 or off the columns. Visible cells are skipped, so a
                                // cell is never taken twice.
                                if (r < 1 || r >= rows || c < 0 || c >= cols || symbols[id].isVisible())
                                    continue;
                                // A value of 2 marks a cell filled by spreading; the spin-begin
                                // handler turns 2s in the active grid back to 0.
                                model.grid[c][r] = 2;
                                moving = true;
                                final float finalMoveDelay = arriveTime;
                                final int tempCol = c;
                                final int tempRow = r;
                                highlightedCells.add(id);

                                showSymbol(r, c);

                                // The new symbol starts invisible on the source wild's position,
                                // then fades in and glides to its own cell after the shared delay.
                                symbols[id].setPosition(colX[col], rowY[row]);
                                symbols[id].setColor(1, 1, 1, 0);
                                symbols[id].addAction(Actions.sequence(
                                        Actions.delay(finalMoveDelay),
                                        Actions.fadeIn(0.1f),
                                        Actions.moveTo(colX[tempCol], rowY[tempRow], 0.3f)
                                ));
                            }
                        }
                    }
                }

                if (moving) {
                    SpineAssets.getInstance().pendingDelay += 0.099999994f;
                }
                if (!highlightedCells.isEmpty()) {
                    // in2 starts 0.7 s before the wait gathered so far runs out. For example, a
                    // total of 2.1 s schedules it at 1.4 s.
                    float delay = SpineAssets.getInstance().pendingDelay - 0.7f;
                    gameDataTable.addAction(Actions.sequence(Actions.delay(delay),
                            Actions.run(() -> {
                                EventBus.sendMessage("wildIn2Msg");
                                // The set is read when the action fires, not when it is queued, so
                                // a later prep004 that clears it changes which cells play in2.
                                for (Integer id : highlightedCells)
                                    symbols[id].playAnimation("in2");
                            })
                    ));
                    SpineAssets.getInstance().pendingDelay += SpineAssets.getInstance().in2Duration - 0.3f;
                }
                // The final wait is the full chain: 0.1 start, one set of wild durations, the
                // spread margin and in2Duration less 0.3.
                EventBus.sendMessageTimed(SpineAssets.getInstance().pendingDelay, "MsgGoto004Show");
                break;
            case "NormalSpinBegin":
            case "FreeSpinBegin":
            case "AutoSpinBegin":
                int[][] current;
                if (SlotGameState.instance.freeSpinCount > 0)
                    current = model.getFreeGrid();
                else
                    current = model.getNormalGrid();
                // Only spread cells (value 2) are emptied. Original wilds keep their value and are
                // left looping "show".
                for (int col = 0; col < current.length; col++)
                    for (int row = 0; row < current[col].length; row++)
                        if (current[col][row] == 2) current[col][row] = 0;
                for (int col = 0; col < cols; col++)
                    for (int row = 0; row < rows; row++) {
                        int id = row * cols + col;
                        // Hidden symbols are left alone. Visible ones lose pending actions, so
                        // spread or slide animations from the last spin stop here.
                        if (!symbols[id].isVisible()) continue;
                        symbols[id].clearActions();
                        if (current[col][row] == 0) {
                            setSymbolShown(row, col, false);
                        } else {
                        	symbols[id].setAnimation("show", true);
                        }
                    }
                break;
            case "ShowWin":
                int[][] grid = model.grid;
                for (int col = 0; col < cols; col++)
                    for (int row = 0; row < rows; row++) {
                        // Fills in any missing symbol before looping "wild", so every occupied
                        // cell from row 1 up is shown.
                        if (row <= 0 || grid[col][row] == 0) continue;
                        int id = row * cols + col;
                        if (!symbols[id].isVisible())
                            showSymbol(row, col);
                        symbols[id].setAnimation("wild", true);
                    }
                break;
            case "ResultReceive":
                // Clears both meeting-point flags so the next SpinStopped and afterDrum pair
                // starts fresh.
                SpineAssets.getInstance().enabled = false;
                SpineAssets.getInstance().running = false;
                int[][] prev = SlotGameState.instance.freeSpinCount > 0 ? model.getGrid() : model.getReelGrid();
                int[][] cur = SlotGameState.instance.freeSpinCount > 0 ? model.getFreeGrid() : model.getNormalGrid();

                // In these groups a GridPoint's column field is used as the row index (times cols,
                // into rowY) and its row field as the column.
                List<List<GridPoint>> def = SpineAssets.getInstance().buildCellGroups(cur, prev, cols, rows);
                pendingWins.clear();
                // Group 2 leaves upward. Each one uses its column's spare actor, which rises three
                // cells over 0.9 s and is then removed. A second point in the same column restarts
                // that actor.
                for (GridPoint s : def.get(2)) {
                    gameDataTable.addActor(symbols3[s.row]);
                    setSymbolShown(s.column, s.row, false);
                    symbols3[s.row].setVisible(true);
                    symbols3[s.row].setPosition(colX[s.row], rowY[s.column]);
                    symbols3[s.row].clearActions();
                    symbols3[s.row].setAnimation("show", true);
                    symbols3[s.row].addAction(Actions.sequence(
                            Actions.moveBy(0, 3 * theme.cellSize.y, 3 * 0.3f),
                            Actions.delay(0.1f),
                            Actions.removeActor()
                    ));
                }

                // Group 0 shifts up one row: the symbol is drawn at the cell below, that cell is
                // hidden, and it moves up one cell height in 0.3 s. This needs a row of at least
                // 1.
                for (GridPoint s : def.get(0)) {
                    int id = s.column * cols + s.row;
                    showSymbol(s.column, s.row);
                    symbols[id].clearActions();
                    symbols[id].setPosition(colX[s.row], rowY[s.column - 1]);
                    setSymbolShown(s.column - 1, s.row, false);
                    symbols[id].addAction(Actions.moveBy(0, theme.cellSize.y, 0.3f));
                }

                for (GridPoint point : def.get(3))
                    showCell(point.column, point.row, true);

                // Group 1 cells are held back and shown only when afterDrum arrives. With none
                // waiting, afterDrum is sent at once.
                drumActive = def.get(1).size() > 0;

                if (drumActive) {
                    // Takes over group 1's list itself, so the next ResultReceive clears that list
                    // before building new groups.
                    this.pendingWins = def.get(1);
                    if (SlotGameState.instance.freeSpinCount > 0 || SlotGameState.isPendingReply())
                        EventBus.sendMessage("drumActive");
                    else
                        EventBus.sendMessage("drumActive");
                } else {
                    EventBus.sendMessage("afterDrum");
                }
                break;
            case "afterDrum":
                for (GridPoint item : pendingWins)
                    showCell(item.column, item.row, false);
                // The second half of the meeting point with SpinStopped: if SpinStopped came first
                // (enabled set), prep004 is played now; otherwise running is left for it.
                if (SpineAssets.getInstance().enabled)
                    playPrepSound();
                else
                    SpineAssets.getInstance().running = true;
                break;
            case "ShowScatter":
                int[][] drums = model.grid;

                for (int col = 0; col < cols; col++)
                    for (int row = 0; row < rows; row++) {
                        // Only cells whose reel value below them equals the theme's scatter value
                        // loop "show"; row 0 is skipped.
                        if (row <= 0 || drums[col][row] == 0 || SlotGameState.instance.reelTable[col][row - 1] != theme.scatter)
                            continue;
                        symbols[row * cols + col].setAnimation("show", true);
                    }
                break;
        }
        return super.onTouch(event);
    }

    @Override
    public void onAction(int action) {
        // The action value is not read. The model's grid and the drawn pattern are reset to the
        // free grid during free spins and the normal grid otherwise.
        if (SlotGameState.instance.freeSpinCount > 0) {
            model.setGrid(model.getFreeGrid());
            applyPattern(SlotUtils.transposeMatrix(model.getFreeGrid()));
        } else {
            model.setGrid(model.getNormalGrid());
            applyPattern(SlotUtils.transposeMatrix(model.getNormalGrid()));
        }
    }
}
