/*
 * Draws Vegas Link feature symbols on a fixed 1080 by 1920 group and drives the free-spin entry
 * and exit sequence from game events. onTouch works as a small state machine. FreeModeEnterPre
 * swaps value 1 cells to 13 and marks them, vegasLinkFreeSpinBegin plays their special animation,
 * and FreeSpinBegin leaves them idle. symbolStates carries each cell from 0 to 1 to 2 across those
 * steps. All drawing paths end in placeSymbol, which uses cellIndices to draw a cell once until
 * its mark is cleared; faces come from reelTable in normal mode and from BonusMode's bonusValues
 * otherwise.
 */
package com.valtavik.godlike.slot.bonus3;

import com.badlogic.gdx.scenes.scene2d.Group;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.qs.utils.json.PythonArray;

import java.util.Arrays;

public class VegasLinkLayer extends SymbolGrid {
    private final Group layer;

    protected float baseX, baseY;
    // per-cell marker for symbols swapped to 13 around free spins
    private final int[][] symbolStates = new int[5][3];

    private final BonusIntroOverlay callback;

    /**
     * The group is placed at 0,0, so baseX and baseY capture 0 and later viewport offsets start
     * from the origin.
     */
    public VegasLinkLayer(ThemeData theme, BonusStages helper, AssetManager root, BonusIntroOverlay callback) {
        super(theme, root);

        this.callback = callback;
        layer = new Group();
        layer.setPosition(0, 0);
        layer.setSize(1080, 1920);
        layer.setOrigin(Align.center);
        layer.addActor(gameDataTable);
        baseX = getActor().getX();
        baseY = getActor().getY();
    }

    @Override
    public void onAction(int action) {
        super.onAction(action);

        // The stop table is parsed from the current record on each action, but only the free-spin
        // branch below uses it; writes go to reelTable, not to this parsed copy.
        int[][] stopData = PythonArray.arrayToTable2D(SlotGameState.instance.currentRecord.geta("stoptable"));

        // In free spins, cells of 1 become 13 and are marked 2 directly, so FreeSpinBegin draws
        // them without the reveal step. The loops need the stop table to be at least 5x3.
        if (SlotGameState.instance.freeSpinFlag == 1) {
            for (int col = 0; col < 5; col++) {
                for (int row = 0; row < 3; row++) {
                    if (stopData[col][row] == 1) {
                        SlotGameState.instance.reelTable[col][row] = 13;
                        symbolStates[col][row] = 2;
                    }
                }
            }
        }
    }

    @Override
    protected void showFirstBonus() {

    }

    @Override
    protected void showWinRow(int winIdx) {
        // Each sound is played at most once per call, whatever the number of matching cells,
        // through the two flags below.
        ThemeData theme = SlotGameState.instance.themeData;
        AssetMap map = AssetMap.getInstance();
        boolean sendScatter = true;
        boolean sendBonus = true;

        // In normal mode, winIdx names a reel, and every cell in that reel is checked. Scatters
        // get code 0 ("show") and bonus symbols get code 4 ("special").
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            int[][] table = SlotGameState.instance.reelTable;

            if (winIdx >= 0 && winIdx < table.length) {
                for (int col = 0; col < table[winIdx].length; col++) {
                    if (map.isScatterWin(winIdx, table[winIdx][col])) {
                        // placeSymbol reads reelTable[row][col], so passing the cell index first
                        // and the reel second reads table[winIdx][col], the cell just tested.
                        placeSymbol(col, winIdx, 0, false);

                        if (sendScatter) {
                            EventBus.getInstance().playSound(1, 1);
                            sendScatter = false;
                        }
                    } else if (map.isBonusWin(winIdx, table[winIdx][col])) {
                        placeSymbol(col, winIdx, 4, false);

                        if (sendBonus) {
                            EventBus.getInstance().playSound(1, 0);
                            sendBonus = false;
                        }
                    }
                }
            }
        } else if (SlotGameState.instance.spinMode == GameMode.Bonus) {
            int[][] table = BonusMode.getInstance().bonusValues;

            // For any non-negative winIdx, target equals winIdx. Example: colBonus 5 and winIdx 7
            // give reel 1, row 2, target 7.
            int reelIdx = winIdx / theme.colBonus;
            int rowIdx = winIdx % theme.colBonus;
            int target = reelIdx * theme.colBonus + rowIdx;

            if (table != null && winIdx >= 0 && target < table.length) {
                if (map.isBonusOrScatter(winIdx, table[target][0])) {
                    placeSymbol(reelIdx, rowIdx, 0);
                }
            }
        }
    }

    @Override
    public Group getActor() {
        return layer;
    }

    @Override
    protected void getPicMap() {
        // Same record replay as in the scatter-wait layer: animated and filtered by the row count
        // under reverse mode, otherwise all records drawn without animation.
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
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            // The swap runs only after the overlay's exit animation finishes, and the next step is
            // scheduled one second later, so reelTable holds 13 before vegasLinkFreeSpinBegin
            // reads the marks.
            case "FreeModeEnterPre" -> {
                callback.playExitAnimation(() -> {
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 3; j++) {
                            int[][] stopData = SlotGameState.instance.reelTable;

                            if (stopData[i][j] == 1) {
                                stopData[i][j] = 13;
                                symbolStates[i][j] = 1;
                            }
                        }
                    }

                    EventBus.sendMessageTimed(1f, "vegasLinkFreeSpinBegin");

                    MusicPlayer.stop();
                    EventBus.getInstance().playMusic(1, 1);
                }, null);
            }
            case "vegasLinkFreeSpinBegin" -> {
                // The grid is cleared first so that only the marked cells are drawn; a cell moves
                // from state 1 to 2 here, so a repeat of this event draws nothing new.
                resetGrid();

                boolean play = false;

                if (SlotGameState.instance.freeSpinFlag == 1) {
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 3; j++) {
                            if (symbolStates[i][j] == 1) {
                                placeSymbol(j, i, 4, false);
                                symbolStates[i][j] = 2;
                                play = true;
                            }
                        }
                    }
                }

                if (play) {
                    EventBus.getInstance().playSound(1, 2);
                }

                // Sent even when no cell was marked, so free spins begin after two seconds either
                // way.
                EventBus.sendMessageTimed(2f, "FreeSpinBegin");
            }
            case "FreeSpinBegin" -> {
                resetGrid();

                // Code 3 maps to "idle" in placeSymbol, so revealed cells rest on the free-spin
                // grid.
                if (SlotGameState.instance.freeSpinFlag == 1) {
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 3; j++) {
                            if (symbolStates[i][j] == 2) {
                                placeSymbol(j, i, 3, false);
                            }
                        }
                    }
                }

                // Only this case returns early; every other event also reaches super.onTouch.
                return true;
            }
            case "FreeModeEndPre" -> {
                callback.playExitAnimation(() -> {
                    EventBus.sendMessage("FreeModeEnd");

                    for (int i = 0; i < 5; i++) {
                        // Clearing the marks stops the next free-spin entry from replaying cells
                        // left over from this round.
                        Arrays.fill(symbolStates[i], 0);
                    }

                    MusicPlayer.stop();
                }, null);
            }
            case "vegasLinkBonusModeWinStart", "vegasLinkBonusCutTo" -> {
                resetGrid();

                if ("vegasLinkBonusCutTo".equals(event.name)) {
                    // Index 2 names the third reel in normal mode and the third bonus cell in
                    // bonus mode.
                    showWinRow(2);
                }
            }
            case "vegasLinkBonusShow" -> {
                int current = (int) event.payload;
                // Example: with theme.col 3 and payload 7, reelIdx is 2 and rowIdx is 1; in normal
                // mode the face comes from reelTable[1][2].
                int reelIdx = current / theme.col;
                int rowIdx = current % theme.col;
                int face = SlotGameState.instance.spinMode == GameMode.Normal ? SlotGameState.instance.reelTable[rowIdx][reelIdx] : BonusMode.getInstance().bonusValues[reelIdx * SlotGameState.instance.themeData.colBonus + rowIdx][0];

                playSymbolAnimation(
                        face,
                        reelIdx,
                        rowIdx,
                        "show1",
                        "show2",
                        false,
                        true,
                        true,
                        false
                );

                // Clearing the cell's mark lets a later placeSymbol draw on this cell again.
                cellIndices[current / theme.col][current % theme.col] = 0;
            }
            case "vegasLinkBonusNew" -> {
                int current = (int) event.payload;
                // The mark set by placeSymbol is cleared at once, then the show animation follows
                // half a second later for the same cell.
                placeSymbol(current / theme.col, current % theme.col, 4, false);
                cellIndices[current / theme.col][current % theme.col] = 0;
                EventBus.sendMessageTimedWith(0.5f, "vegasLinkBonusShow", current);
            }
            case "vegasLinkBonusStartRolling" -> {
                // Runs only when the bonus holds exactly one item fewer than the grid, such as 14
                // items on a 3 by 5 grid. Every cell whose value is not a bonus then gets
                // animation face 30.
                if (BonusMode.getInstance().bonusItems.size() == (theme.row * theme.col - 1)) {
                    int[][] table = BonusMode.getInstance().bonusValues;

                    for (int i = 0; i < theme.rowBonus; i++) {
                        for (int j = 0; j < theme.colBonus; j++) {
                            if (!AssetMap.getInstance().isBonus(table[i * theme.colBonus + j][0])) {
                                showAnimation(30, i, j, "animation", true, true, bonusPending);
                            }
                        }
                    }
                }
            }
        }

        return super.onTouch(event);
    }

    @Override
    protected void getReelCount() {
        // Scatter records are replayed when the game flags a scatter or expanding is on; records
        // with y past the reel count are skipped.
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
    protected void placeSymbol(int col, int row, int code, boolean animate) {
        // Once a cell is marked 1, any later call for it returns at once, until something sets it
        // back to 0.
        if (cellIndices[col][row] == 1) {
            return;
        }

        cellIndices[col][row] = 1;

        // In bonus mode the value is read from bonusValues at col * colBonus + row; with colBonus
        // 5, col 1 and row 2 give entry 7.
        int face = SlotGameState.instance.spinMode == GameMode.Normal ? SlotGameState.instance.reelTable[row][col] : BonusMode.getInstance().bonusValues[col * SlotGameState.instance.themeData.colBonus + row][0];
        // Codes 0, 1, 4 and 2 give named clips; any other code, such as 3, falls back to "idle".
        String action = code == 0 ? "show" : code == 1 ? "win" : code == 4 ? "special" : code == 2 ? "show2" : "idle";
        showAnimation(face, col, row, action, animate, true, bonusPending);
    }

    @Override
    public void onViewportChanged(float leftGutter, float topGutter, float rawWidth, float rawHeight) {
        // Same placement rule as the scatter-wait layer. With baseY 0, topGutter 100 and rawHeight
        // 60, the layer sits at y 160.
        getActor().setPosition(baseX, baseY - (topGutter - rawHeight) / 2f * 1f  + 180);
        getActor().setOrigin(Align.center);
        getActor().setScale(1f);
    }
}
