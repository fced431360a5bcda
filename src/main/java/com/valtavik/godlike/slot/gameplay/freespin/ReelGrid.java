/*
 * Draws wild animations over the reels: one Spine actor per cell at index row * cols + col, plus
 * one extra actor per column for a slide-out effect from the top row. Which cells show, and with
 * which animation ("show1" to "show4"), comes from WildGrid's symbolGrid, wildTable and
 * expandedGrid (all indexed [column][row]) and from SlotGameState's reelTable. Game events drive a
 * fixed cycle. Spin-begin events reset the display, ResultReceive slides wilds up by one cell,
 * SpinStopped runs the 3x3 expansion once and then sends ExtendWilded, and ClearWild or the
 * free-mode end events clear everything. shownFlags records the cells shown since the last reset,
 * so "restore shown cells" calls touch only those.
 */
package com.valtavik.godlike.slot.gameplay.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.background.bonus.SymbolGrid;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;

import java.util.Arrays;

public class ReelGrid extends SymbolGrid {

    /**
     * One actor per column. In ResultReceive it plays a wild leaving the top row by sliding up out
     * of the clipped area.
     */
    protected SpineActor2[] resultCells;

    /**
     * Set by startSpin when the total bet differs from the one stored at the previous spin. While
     * set, ResultReceive skips the top-row slide-out. It is cleared at the end of ResultReceive.
     */
    protected boolean hasPendingResult;
    /**
     * Makes the SpinStopped expansion run only once per spin; startSpin clears it.
     */
    protected boolean spinStopped;

    /**
     * Holds every wild actor and clips its drawing to the grid, so actors moved above the top row
     * disappear.
     */
    Group cellGroup;

    public ReelGrid(ThemeData themeData) {
        super(themeData, themeData.row, themeData.col);
        this.cellGroup = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // clipBegin works out the scissor area through the stage, so nothing is drawn
                // while the group is off the stage.
                if (!(this.getStage() == null)) {
                    batch.flush();
                    // The clip starts half a grid width left of the group because createSymbols
                    // centres the columns on x = 0. With 5 columns 100 wide, it spans from x -
                    // 250, 500 wide. Rows run upward from y = 0. The flushes keep other draws out
                    // of the scissor. clipEnd is called only when clipBegin returned true.
                    boolean pushed = this.clipBegin(cellGroup.getX() - themeData.cellSize.x * (themeData.col / 2f),
                            cellGroup.getY(), themeData.cellSize.x * themeData.col, themeData.cellSize.y * themeData.row);
                    super.draw(batch, parentAlpha);
                    batch.flush();
                    if (pushed) this.clipEnd();
                }
            }
        };
        cellGroup.setSize(themeData.cellSize.x * themeData.col, themeData.cellSize.y * themeData.row);
        gameDataTable.addActor(cellGroup);
        // The overlay takes no touches, so it never blocks input meant for the reels.
        gameDataTable.setTouchable(Touchable.disabled);
        createSymbols(SpinResultData.WILD_SPINE);

    }

    private void resetGrid() {
        // Clears WildGrid's symbolGrid and wildTable one column array at a time, stops the actors'
        // animations and restores full alpha.
        for (int i = 0; i < WildGrid.getInstance().symbolGrid.length; i++) {
            Arrays.fill(WildGrid.getInstance().symbolGrid[i], 0);
            Arrays.fill(WildGrid.getInstance().wildTable[i], 0);
            symbols[i].clearActions();
            symbols[i].getColor().a = 1;
        }

        Arrays.fill(shownFlags, 0);
    }

    private void showWinLines() {
        int winLineSize = SlotGameState.instance.winLines.size;
        for (int i = 0; i < winLineSize; i++) {
            showLine(i);
        }
    }

    /**
     * The win line's payline gives the row used in each column. For the first o.num columns, cells
     * flagged as shown are hidden. With payline {1,1,0}, o.num 2 and 5 columns, it checks indices
     * 5 and 6. A missing payline table or an out-of-range key does nothing.
     */
    private void showLine(int index) {
        SpinResult o = SlotGameState.instance.winLines.getValueAt(index);
        int key = SlotGameState.instance.winLines.getKeyAt(index);
        int[] payLine;
        if (theme.payLines != null) {
            if (key >= theme.payLines.length) return;
            payLine = theme.payLines[key];
            int size = o.num;
            for (int i = 0; i < size; i++) {
                if (shownFlags[payLine[i] * cols + i] != 0) {
                    symbols[payLine[i] * cols + i].setVisible(false);
                }
            }
        }
    }

    /**
     * Starts a spin. It shows the previously shown cells again, then clears the flags and the
     * extension and stop markers. Cells with wildTable 2 are hidden. Cells with wildTable 1 over
     * reelTable symbol 4 play "show1".
     */
    private void startSpin() {
        setCellsVisible(true, true);
        Arrays.fill(shownFlags, 0);
        WildGrid.getInstance().extendWilded = false;
        this.setSpinStopped(false);
        int[][] table = WildGrid.getInstance().wildTable;
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                if (table != null) {
                    if (table[i][j] == 2) {
                        setSymbolShown(j, i, false);
                    }
                    if (table[i][j] == 1 && (SlotGameState.instance.reelTable != null && SlotGameState.instance.reelTable[i][j] == 4)) {
                        symbols[j * cols + i].setAnimation("show1", true);
                    }
                }
                // 标记变化时，0.5秒后隐藏已显示的格子
                if (WildGrid.getInstance().stamp != SlotGameState.instance.getTotalBet()) {
                    hasPendingResult = true;
                    if (symbols[j * cols + i].isVisible()) {
                        int x = i;
                        int y = j;
                        symbols[j * cols + i].clearActions();
                        symbols[j * cols + i].addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(() -> {
                            symbols[y * cols + x].setVisible(false);
                            symbols[y * cols + x].getColor().a = 1;
                        })));
                    }
                }
            }
        }
        // The stamp is written only after the loop, so every cell is compared with the previous
        // spin's bet.
        WildGrid.getInstance().stamp = SlotGameState.instance.getTotalBet();

    }

    /**
     * Rebuilds the display from symbolGrid: 1 plays "show1", 3 plays "show3", and other values
     * stay hidden. Nothing happens if the grid has not been created.
     */
    private void showCurrentState() {
        if (WildGrid.getInstance().symbolGrid == null) return;
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                if (WildGrid.getInstance().symbolGrid[i][j] == 1) {
                    symbols[j * cols + i].setVisible(true);
                    symbols[j * cols + i].setAnimation("show1", true);
                } else if (WildGrid.getInstance().symbolGrid[i][j] == 3) {
                    symbols[j * cols + i].setVisible(true);
                    symbols[j * cols + i].setAnimation("show3", true);
                }
            }
        }
    }

    public void setSpinStopped(boolean value) {
        this.spinStopped = value;
    }

    @Override
    protected void createSymbols(String command) {
        // Columns are centred on 0 and rows start half a cell up. With 5 columns and a 100 × 80
        // cell, colX is -200, -100, 0, 100, 200 and rowY[0] is 40.
        float startX = -(theme.col - 1) / 2.0f * theme.cellSize.x;
        for (int j = 0; j < rows; j++) {
            rowY[j] = theme.cellSize.y * (j + 0.5f);
            for (int i = 0; i < cols; i++) {
                colX[i] = startX + i * theme.cellSize.x;
                // The argument is the Spine asset loaded for every cell.
                SpineActor2 symbol = AssetLoader.loadSpineFromManager(command, theme.getManager());
                symbol.setPosition(colX[i], rowY[j], Align.center);
                symbols[j * cols + i] = symbol;
                symbol.setVisible(false);
                cellGroup.addActor(symbol);
            }
        }
        resultCells = new SpineActor2[cols];
        for (int k = 0; k < cols; k++) {
            resultCells[k] = AssetLoader.loadSpineFromManager(SpinResultData.WILD_SPINE, theme.getManager());
            resultCells[k].setVisible(false);
            cellGroup.addActor(resultCells[k]);
        }
        // Runs once the actors exist, so a new grid matches the wilds already stored in WildGrid.
        showCurrentState();
    }

    @Override
    protected void showSymbol(int r, int c) {
        symbols[r * cols + c].setVisible(true);
        // Unlike setSymbolShown, this keeps the running actions, alpha and position. It only shows
        // the cell and flags it.
        shownFlags[r * cols + c] = 1;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "ReelsStopIndex": {
                int[][] table = WildGrid.getInstance().wildTable;
                // The payload is the index of the column that stopped. Columns outside reelTable
                // are ignored.
                int i = (int) event.payload;
                if (i < 0 || i >= SlotGameState.instance.reelTable.length) break;

                for (int j = 0; j < SlotGameState.instance.reelTable[i].length; j++) {
                    int index = j * cols + i;
                    // Cells with wildTable 1 over reelTable symbol 4 switch to "show3" as their
                    // column stops.
                    if (table[i][j] == 1 && SlotGameState.instance.reelTable[i][j] == 4) {
                        symbols[index].setAnimation("show3", true);
                    }
                }
                break;
            }
            case "FreeSpinBegin":
            case "NormalSpinBegin":
            case "AutoSpinBegin":
            case "CouponBegin":
                // All four spin-begin events share the same reset.
                startSpin();
                break;
            case "Stop":
                setCellsVisible(true, true);
                break;
            case "ResultReceive":
                int[][] grid = WildGrid.getInstance().symbolGrid;
                int[][] table = WildGrid.getInstance().wildTable;
                boolean st = false;
                for (int col = 0; col < cols; col++) {
                    for (int row = 0; row < rows; row++) {
                        int index = row * cols + col;
                        // A wild in the top row of symbolGrid slides out: the column's extra actor
                        // starts on that cell and moves up one cell in 0.5 s, where the clip hides
                        // it, and then it is hidden.
                        if (row == rows - 1 && (grid[col][row] == 1 || grid[col][row] == 3) && !hasPendingResult) {
                            resultCells[col].setVisible(true);
                            resultCells[col].setPosition(colX[col], rowY[row]);
                            resultCells[col].clearActions();
                            resultCells[col].setAnimation((grid[col][row]) == 1 ? "show1" : "show3", true);
                            int cp = col;
                            resultCells[col].addAction(Actions.sequence(Actions.moveBy(0, theme.cellSize.y, 0.5f), Actions.run(() -> resultCells[cp].setVisible(false))));
                            st = true;
                        }
                        // Cells with wildTable 1 or 3 are shown one cell lower and slide up into
                        // place over 0.5 s. Other cells that are still visible are hidden.
                        if (table[col][row] == 1 || table[col][row] == 3) {
                            if ((row == 0 || (grid[col][row - 1] != 1 || grid[col][row - 1] != 3))) {
                                setSymbolShown(row, col, true);
                                symbols[index].setAnimation(table[col][row] == 1 ? "show1" : "show3", true);

                                // setSymbolShown has just snapped the actor to its slot, so this
                                // position takes it one cell height below.
                                symbols[index].setPosition(colX[col], rowY[row] - theme.cellSize.y);
                                symbols[index].addAction(Actions.moveBy(0, theme.cellSize.y, 0.5f));
                            } else {
                                showSymbol(row, col);
                                symbols[index].clearActions();
                                symbols[index].getColor().a = 1;
                                symbols[index].setPosition(colX[col], rowY[row - 1]);
                                symbols[index].setAnimation(table[col][row] == 1 ? "show1" : "show3", true);
                                symbols[index].addAction(Actions.moveBy(0, theme.cellSize.y, 0.5f));
                            }
                            st = true;
                        } else if (symbols[index].isVisible()) {
                            setSymbolShown(row, col, false);
                        }
                    }
                }
                if (st)
                    EventBus.getInstance().playSound(1, 5);
                hasPendingResult = false;
                return true;
            case "SpinStopped": {
                // Repeated SpinStopped events in the same spin are consumed without effect.
                if (spinStopped) return true;
                this.setSpinStopped(true);
                int[][] t = WildGrid.getInstance().wildTable;
                int[][] wilds = WildGrid.getInstance().expandedGrid;
                boolean st1 = false;
                for (int col = 0; col < cols; col++) {
                    for (int row = 0; row < rows; row++) {
                        // Cells with wildTable 2 are shown with a sound and then matched against
                        // each expandedGrid block.
                        if (t[col][row] == 2) {
                            EventBus.getInstance().playSound(1, 6);
                            showSymbol(row, col);
                          // 3x3 区域内的格子从中心格移动到各自位置
                          for(int[] wild:wilds){
                              // A block covers columns wild[0]-2 to wild[0] and rows wild[1]-2 to
                              // wild[1], with its centre at (wild[0]-1, wild[1]-1). For {3,2},
                              // that is columns 1–3 and rows 0–2, centred on column 2, row 1. Each
                              // covered cell starts at the centre and moves to its own slot in 0.5
                              // s.
                              if(col>=wild[0]-2&&col<=wild[0] && row>=wild[1]-2&&row<=wild[1]){
                                  symbols[row * cols + col].clearActions();
                                  symbols[row * cols + col].getColor().a = 1;
                                  symbols[row * cols + col].setPosition(colX[wild[0] - 1], rowY[wild[1] - 1]);
                                  symbols[row * cols + col].addAction(Actions.moveTo(colX[col], rowY[row], 0.5f));
                                  symbols[row * cols + col].setAnimation((SlotGameState.instance.reelTable[col][row] == 4) ? "show4" : "show2", true);
                                  // Raising the centre cell keeps it drawn above the cells
                                  // spreading out from it.
                                  symbols[(wild[1] - 1) * cols + wild[0] - 1].toFront();
                              }
                              }
                            st1 = true;
                        }
                    }
                }
                // The 1 s delay lets the 0.5 s moves finish before ExtendWilded. Without an
                // expansion it is sent at once.
                EventBus.sendMessageTimed(st1 ? 1f : 0f, "ExtendWilded");
                return true;
            }
            case "ClearWild":
            case "FreeModeEndPre":
            case "FreeModeEnd":
                // Tables and flags are cleared first, then every cell is hidden regardless of the
                // flags.
                resetGrid();
                setCellsVisible(false, false);
                break;
            case "ShowAll":
                // Hides the shown cells along every winning line.
                showWinLines();
                break;
            case "ShowLine": {
                // The payload is used as a position in winLines, as showLine reads it with
                // getValueAt.
                int payLineNumber = (int) event.payload;
                setCellsVisible(true, true);
                showLine(payLineNumber);
                break;
            }
            case "ShowScatter": {
                setCellsVisible(true, true);
                for (int i = 0; i < SlotGameState.instance.scatterRecords.size; i++) {
                    // Each scatter record hides the cell at x * cols + y.
                    symbols[SlotGameState.instance.scatterRecords.get(i).x * cols + SlotGameState.instance.scatterRecords.get(i).y].setVisible(false);
                }
            }
            default:
                break;
        }
        // Handled events return false here, so only ResultReceive and SpinStopped report the event
        // as consumed.
        return false;
    }

    /**
     * When hiddenOnly is true, only flagged cells change visibility; otherwise every cell does.
     * Every cell also loses its pending actions, such as startSpin's delayed hide, and gets full
     * alpha back.
     */
    private void setCellsVisible(boolean visible, boolean hiddenOnly) {
        for (int i = 0; i < shownFlags.length; i++) {
            if (hiddenOnly) {
                if (shownFlags[i] != 0) {
                    symbols[i].setVisible(visible);
                }
            } else {
                symbols[i].setVisible(visible);

            }
            symbols[i].clearActions();
            symbols[i].getColor().a = 1;
        }
    }


    @Override
    public boolean setSymbolShown(int r, int c, boolean shown) {
        if (r * cols + c > symbols.length) return false;
        if (!shown) {
            symbols[r * cols + c].setVisible(false);
            symbols[r * cols + c].clearActions();
            symbols[r * cols + c].getColor().a = 1;
            symbols[r * cols + c].setPosition(colX[c], rowY[r], Align.center);
            return false;
        } else {
            symbols[r * cols + c].clearActions();
            symbols[r * cols + c].getColor().a = 1;
            symbols[r * cols + c].setVisible(true);
            shownFlags[r * cols + c] = 1;
            return true;
        }
    }
}
