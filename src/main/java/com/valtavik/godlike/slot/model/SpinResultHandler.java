/*
 * Produces a spin result locally when a "FakeSpinServer" event arrives, then sends
 * "ResultReceive". generateSpinResult takes the mode and the reel set index from the shared
 * SlotGameState instance and gets stop positions and a symbol window from its session state. In
 * normal mode it stores both in the state, lets setThemeLayout swap in a fixed per-theme grid when
 * forceBonus or forceScatter is set, and calls finishSpin. In bonus mode resolveReelLayout shapes
 * the grid by theme name and passes it with the stops to BonusMode. The static force flags are
 * cleared after each normal spin, and "BonusModeEnter" resets bonusCellCount.
 */
package com.valtavik.godlike.slot.model;

import engine.gdx.ext.ai.msg.GameEvent;
import engine.gdx.ext.ai.msg.GameEventListener;

import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class SpinResultHandler  implements GameEventListener {

    /**
     * Static, so they can be set from anywhere before a spin; generateSpinResult clears both after
     * one normal spin, so each setting shapes a single result.
     */
    public static boolean forceScatter = false;
    public static boolean forceBonus = false;
    /**
     * Passed to resolveReelLayout as the phase. A normal spin sets it to -1, so the next bonus
     * spin gets phase 0. Before any normal spin it starts at 0, so the first bonus spin gets phase
     * 1.
     */
    private int bonusSpinCount;
    int spinCount = 0;
    /**
     * Counts cells overwritten in the bank bonus grid; it keeps growing across bonus spins until a
     * "BonusModeEnter" event sets it back to 0.
     */
    public int bonusCellCount = 0;


    /**
     * Runs at most once per pending spin. It returns when no spin id is pending or bonusCount is
     * negative. It marks the id consumed before any work, so a repeated event does nothing until a
     * new id is set. bonusCount then serves as the reel set index for every session state call.
     */
    void generateSpinResult() {
        if (SlotGameState.pendingSpinId == -1L || SlotGameState.instance.bonusCount < 0) return;
        SlotGameState.pendingSpinId = -1;
        SlotGameState state = SlotGameState.instance;
        ThemeData theme = state.themeData;
        int bonusIdx = state.bonusCount;

        System.out.println("\ngenerateSpinResult reel SetIndex=" + bonusIdx + "  ForceBonus=" + forceBonus + "  ForceScatter=" + forceScatter + " gameMode="+state.spinMode);
        if (state.spinMode == GameMode.Normal) {
            // Normal spin: the window takes the theme's row and col as its size.
            int[] stopPts = state.sessionState.onAction(bonusIdx);
            int[][] grid  = state.sessionState.generateWindow(bonusIdx, stopPts, theme.row, theme.col);
            // Stored before setThemeLayout because that step may replace reelGrid, so finishSpin
            // sees the final grid.
            state.stopTable = stopPts;
            state.reelGrid = grid;
            setThemeLayout(theme, state);
            spinCount++;
            // Cleared only after the layout step, so a forced layout applies to this spin and no
            // later one.
            forceBonus = false;
            forceScatter = false;
            SlotUtils.printArray(stopPts);
            System.out.println("stopTable");
            SlotUtils.printMatrix(grid);
            state.finishSpin();
            bonusSpinCount = -1;
        } else {
            // Advanced before use, so the value passed below is the phase of this spin.
            bonusSpinCount++;
            int[] stopPts = state.sessionState.onAction(bonusIdx);
            EventLogger.log("bonus result: ");
            SlotUtils.printArray(stopPts);
            int[][] grid = resolveReelLayout(state, bonusIdx, theme, stopPts, bonusSpinCount);
            BonusMode.getInstance().initData(stopPts, grid);
        }
        // Set in both modes once the result is stored in the state or handed to BonusMode.
        SlotGameState.bonusResultReady = true;

    }


    /**
     * Builds the bonus grid by theme name. For "volcano" at reel set 2 it is a fixed set picked by
     * phase and flattened to one column, and other volcano reel sets get a 1 by 1 window. "bank"
     * gets a rowBonus by colBonus window. Any other theme gets one row of colBonus times rowBonus
     * cells.
     */
    public int[][] resolveReelLayout(SlotGameState state, int bonusIdx, ThemeData theme, int[] stopPts, int phase) {
        int[][] matrix;
        if (theme.themeName.equals("volcano")) {
            if (bonusIdx==2) {
                matrix = state.sessionState.generateWindow(bonusIdx, stopPts, 1, theme.colBonus * theme.rowBonus);
                // A phase past the end reuses the last set; with one set defined, every phase gets
                // the same layout.
                if (phase<volcanoReelSets.length)
                     matrix = SpinResultHandler.transpose(volcanoReelSets[phase]);
                else
                    matrix = SpinResultHandler.transpose(volcanoReelSets[volcanoReelSets.length-1]);
            } else
                matrix = state.sessionState.generateWindow(bonusIdx, stopPts, 1, 1);
        }
        else if (theme.themeName.equals("bank")) {
            matrix = state.sessionState.generateWindow(bonusIdx, stopPts, theme.rowBonus , theme.colBonus);
            // Phase 0 keeps the generated symbols. From phase 1 on, every cell becomes 11 and
            // bonusCellCount grows by the cell count, so a 3 by 5 window adds 15 per spin.
            if (phase >0)
            for (int i=0; i<matrix.length; i++) {
                for (int j=0; j<matrix[i].length; j++) {
                    matrix[i][j]=11;
                    bonusCellCount++;
                }
            }
        }
        else
            matrix = state.sessionState.generateWindow(bonusIdx, stopPts, 1, theme.colBonus * theme.rowBonus);
        return matrix;
    }

    @Override
    public boolean onEvent(GameEvent gameEvent) {
        if( gameEvent.name.equals("FakeSpinServer")) {
            generateSpinResult();
            EventBus.sendMessage("ResultReceive");
            return true;
        } if (gameEvent.name.equals("BonusModeEnter")) {
            bonusCellCount = 0;
            return true;
        }
        return false;
    }


    /**
     * Replaces state.reelGrid with a fixed layout chosen by themeId and the force flags. The outer
     * array holds five columns of symbol ids, and theme.scatter and theme.bonus fit the layouts to
     * each theme's own ids. Themes without a case, or with no flag set, keep the generated grid.
     * Theme 24 is the exception: its layout applies on every normal spin. The grid is printed
     * afterwards whichever branch ran.
     */
    private void setThemeLayout(ThemeData theme, SlotGameState state){
        int[][] cellLayout;
        System.out.println(theme.themeName + "  " + forceBonus + "  " + forceScatter);
        switch (theme.themeId) {
            case 1: case 2:
                // Bonus is checked first, so it wins when both flags are set.
                if (forceBonus) {
                    state.reelGrid = new int[][]{{5,5,2,1},{5,5,2,2},{5,5,2,3},{5,5,4,4},{5,5,5,5}};
                } else if(forceScatter) {
                    state.reelGrid = new int[][]{{5, 1, 1, 1}, {5, 2, 2, 2}, {5, 3, 3, 3}, {5, 14, 4, 4}, {6, 6, 6, 6}};
                }
                break;

            case 4:
                // Scatter is checked first here, so with both flags set the scatter layout is
                // used.
                if(forceScatter) {
                    cellLayout = new int[5][];
                    int[] col0 = {8, theme.scatter, theme.scatter, 9};
                    int[] col1 = {1, theme.scatter, theme.scatter, 3};
                    int[] col2 = {3, 1, 3, 12};
                    int[] col3 = {0, 4, 8, 2};
                    int[] col4 = {6, 5, theme.scatter, 3};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                else if (forceBonus) {
                    cellLayout = new int[5][];
                    int[] col0 = {8, 4, theme.scatter, 9};
                    int[] col1 = {1, theme.scatter, 8, 3};
                    int[] col2 = {3, 1, 3, 12};
                    int[] col3 = {0, 4, 8, 2};
                    int[] col4 = {6, 5, theme.scatter, 3};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                break;
            case 13: case 21:
                if(forceScatter) {
                    cellLayout = new int[5][];
                    int[] col0 = {8, theme.scatter, theme.scatter, 9};
                    int[] col1 = {1, theme.scatter, theme.scatter, 3};
                    int[] col2 = {3, 1, 3, 12};
                    int[] col3 = {0, 4, 8, 2};
                    int[] col4 = {6, 5, theme.scatter, 3};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                else if (forceBonus) {
                    cellLayout = new int[5][];
                    int[] col0 = {8, 4, theme.scatter, 9};
                    int[] col1 = {1, theme.scatter, 8, 3};
                    int[] col2 = {3, 1, 3, 12};
                    int[] col3 = {0, 4, 8, 2};
                    int[] col4 = {6, 5, theme.scatter, 3};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                break;
            case 27:
                if(forceScatter) {
                    cellLayout = new int[5][];
                    int[] col0 = {5, 0, 9, 4, 5};
                    int[] col1 = {1, 0, 3, 2, 4};
                    int[] col2 = {1, 10000012, 5000012, 2, 4};
                    int[] col3 = {4, 6, 20000012, 2, 4};
                    int[] col4 = {6, 2, 3, 2, 4};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                else if (forceBonus) {
                    cellLayout = new int[5][];
                    int[] col0 = {4, 2, 9, 2, 4};
                    int[] col1 = {theme.scatter, 8, 3, 2, 2};
                    int[] col2 = {1, theme.scatter, 12, 2, 4};
                    int[] col3 = {4, theme.scatter, 2, 2, 4};
                    int[] col4 = {5, 6, 3, 2, 4};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                break;
            case 38:
                // Theme 38 checks bonus first, so it takes precedence when both flags are set.
                if(forceBonus) {
                    cellLayout = new int[][]{{10, 0, 1}, {0, 10, 15}, {13, 6, 9}, {14, 1, 4}, {11, 1, 1}};
                    state.reelGrid = cellLayout;
                }
                else if (forceScatter) {
                    cellLayout = new int[][]{{10, 1, 1}, {3, 1, 4}, {6, 10, 7}, {5, 3, 4}, {2, 1, 9}};
                    state.reelGrid = cellLayout;
                }

                break;
            case 7:
                if(forceScatter) {
                    cellLayout = new int[5][];
                    int[] col0 = {theme.scatter, 8, 4, 9};
                    int[] col1 = {3, 6, theme.scatter, 9};
                    int[] col2 = {5, 8, theme.scatter, 6};
                    int[] col3 = {5, 3, 4, 8};
                    int[] col4 = {2, theme.scatter, 9, 10};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                else if (forceBonus) {
                    int bonusLevel = SlotGameState.instance.bonusLevel;
                    int bonusSymbol = 2;

                    // bonusSymbol is 2, or 16 once bonusLevel is above 0; it fills three cells,
                    // one in column 2 and two in column 4.
                    if (SlotGameState.instance.bonusLevel>0) bonusSymbol = 16;
                    cellLayout = new int[5][];
                    int[] col0 = {4, 9, theme.scatter, 9};
                    int[] col1 = {8, theme.scatter, 3, 3};
                    int[] col2 = {8, 6, 7, bonusSymbol};
                    int[] col3 = {4, 6, theme.scatter, 3};
                    int[] col4 = {bonusSymbol, bonusSymbol, theme.scatter, 5};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                break;
            case 8:
                if(forceScatter) {
                    cellLayout = new int[5][];
                    int[] col0 = {8, 5, theme.scatter, 9};
                    int[] col1 = {1, theme.scatter, 2, 1};
                    int[] col2 = {3, 1, theme.scatter, 5};
                    int[] col3 = {0, 4, 8, 2};
                    int[] col4 = {6, 5, 7, 3};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                // A separate if, not an else: with both flags set the scatter grid is built and
                // then replaced, so the bonus layout ends up in the state.
                if(forceBonus) {
                    cellLayout = new int[5][];
                    int[] col0 = {1, 1, 1, 1};
                    int[] col1 = {1, theme.scatter, 2, 1};
                    int[] col2 = {3, 1, theme.scatter, 5};
                    int[] col3 = {0, 4, 8, 2};
                    int[] col4 = {6, 5, 7, 3};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                break;
            case 9:
                if(forceScatter) {
                    cellLayout = new int[5][];
                    int[] col0 = {5, theme.scatter, 9, 2, 3};
                    int[] col1 = {theme.scatter, 2, 1, 2, 3};
                    int[] col2 = {1, theme.scatter, 5, 2, 3};
                    int[] col3 = {4, 8, 2, 2, 3};
                    int[] col4 = {5, 7, 3, 2, 3};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                // Separate if as well, so the bonus layout overrides the scatter one when both
                // flags are set.
                if(forceBonus) {
                    cellLayout = new int[5][];
                    int[] col0 = {2, 6, 1, 2, 3};
                    int[] col1 = {3, 2, 4, 2, 3};
                    int[] col2 = {theme.bonus, theme.bonus, 2, 2, 3};
                    int[] col3 = {theme.bonus, theme.bonus, 1, 2, 3};
                    int[] col4 = {5, theme.bonus, theme.bonus, 2, 3};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                break;
            case 14:
                if (forceBonus) {
                    cellLayout = new int[][]{{3, 2, 2}, {3, 5, 3}, {3, 3, 3}, {3, 5, 5}, {3, 2, 0}};
                    state.reelGrid = cellLayout;
                } else if (forceScatter) {
                    cellLayout = new int[][]{{3, 2, 14}, {3, 5, 5}, {6, 1, 14}, {3, 5, 5}, {3, 2, 3}};
                    state.reelGrid = cellLayout;
                }
                break;
            case 80:
                if(forceScatter) {
                    // Only the scatter flag has a layout for this theme; forceBonus alone leaves
                    // the generated grid.
                    cellLayout = new int[][]{{1,1,1,1,1,1,1,1}, {0,0,0,0,0,0,0,0}, {0,0,0,0,0,0,0,0}, {0,0,0,0,0,0,0,0}, {0,0,0,0,0,0,0,0}};
                    state.reelGrid = cellLayout;
                }
                break;
            case 19:
                if(forceScatter) {
                    cellLayout = new int[5][];
                    int[] col0 = {5, theme.scatter, 9, 2, 3};
                    int[] col1 = {theme.scatter, 2, 1, 2, 3};
                    int[] col2 = {1, theme.scatter, 5, 2, 3};
                    int[] col3 = {4, 8, 2, 2, 3};
                    int[] col4 = {5, 7, 3, 2, 3};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                // Separate if, so the bonus layout is the one kept when both flags are set.
                if(forceBonus) {
                    cellLayout = new int[5][];
                    int[] col0 = {2, 6, theme.bonus, 2, 3};
                    int[] col1 = {3, 5, 4, 2, 3};
                    int[] col2 = {3, 1, 2, 2, 3};
                    int[] col3 = {5, 2, 1, 2, 3};
                    int[] col4 = {5, 6, 7, 2, 3};
                    cellLayout[0] = col0;
                    cellLayout[1] = col1;
                    cellLayout[2] = col2;
                    cellLayout[3] = col3;
                    cellLayout[4] = col4;
                    state.reelGrid = cellLayout;
                }
                break;
            case 15:
                // Applied only when forceBonus is set without forceScatter.
                if(forceBonus && !forceScatter) {
                    cellLayout = new int[][]{{13, 5, 0}, {0, 10, 1}, {0, 11, 2}, {13, 0, 3}, {13, 0, 4}};
                    state.reelGrid = cellLayout;
                }
                break;
            case 60:
                if (forceScatter) {
                    cellLayout = new int[][]{{11,4,5}, {6,4,5}, {3,8,10}, {11,6,7}, {11,2,1}};
                    state.reelGrid = cellLayout;
                }
                else if (forceBonus) {
                    cellLayout = new int[][]{{20,20,20}, {20,20,20}, {20,20,20}, {20,20,20}, {20,20,20}};
                    state.reelGrid = cellLayout;
                }
                break;
            case 24:
                // Assigned regardless of the flags, so every normal spin of theme 24 shows this
                // grid.
                cellLayout = new int[][]{{3,0, 5, 3, 4, 5, 4, 5}, {3,2,7,50000,1,2,2,2}, {3,750000,3,5,1,2,1,2}, {3,150000,5,5,1, 2,1, 2}, {3,-2,8,5,1,2,1,2}};
                state.reelGrid = cellLayout;
                break;
        }

        SlotUtils.printMatrix(SlotGameState.instance.reelGrid);
    }


    /**
     * Flattens a rows by cols matrix column by column into rows times cols single-cell rows, with
     * entry col*rowCount+row holding original[row][col]. For the 5 by 3 volcano set, the first
     * five entries are column 0 of each row: 10, 10, 5, 4, 10. It needs at least one row and rows
     * of equal length, since the width is read from row 0.
     */
    private static int[][] transpose(int[][] original) {
        int rowCount = original.length;     // 原始行数
        int colCount = original[0].length;  // 原始列数

        // 结果尺寸为 (行数 × 列数) x 1，按列优先顺序展开
        int[][] result = new int[rowCount * colCount][1];

        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                result[col * rowCount + row][0] = original[row][col];
            }
        }

        return result;
    }

    /**
     * Fixed volcano bonus layouts indexed by phase; one set of five rows with three cells each is
     * defined.
     */
    private final int[][][] volcanoReelSets = {
    { {10,10,10},
            {10,10,4},
            {5,10,10},
            {4,2,10},
            {10,10,10} } };
}
