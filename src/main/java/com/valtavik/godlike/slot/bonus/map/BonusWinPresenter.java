/*
 * Animates bonus and scatter symbols on the slot grid in response to game events, adding map-bonus
 * rules on top of the inherited SymbolGrid drawing. onTouch is the entry point: it decodes cell
 * ids from event payloads and picks symbol values from reelTable in normal mode or
 * BonusMode.bonusValues otherwise. When bonusStage is 1, showWinRow, showSymbolInner and
 * playSymbolAnimation treat the top cell of reel 2 specially, and it is drawn three times larger
 * while the map is unlocked. Free-mode entry and exit go through sequencer.playWinAnimation, whose
 * callbacks post events that this same onTouch handles. Every map check casts
 * SlotGameState.instance.sessionState to MapBonus, so it must hold one.
 */
package com.valtavik.godlike.slot.bonus.map;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Grid presenter for the map bonus that reads all game data from the SlotGameState singleton.
 */
public class BonusWinPresenter extends SymbolGrid {

    /**
     * Panel whose playWinAnimation receives the two callbacks that drive free mode entry and exit.
     */
    private final EasterBonusPanel sequencer;
    /**
     * Number of reels that have played the rising scatter sound since the last SpinStopped; it
     * offsets the sound index in showWinRow.
     */
    private int winCount;

    public BonusWinPresenter(ThemeData themeData, AssetManager stage, EasterBonusPanel sequencer) {
        super(themeData, stage);
        this.sequencer = sequencer;
        bonusPending = false;
    }

    /**
     * Puts the special symbol on cell (0, 2) for free mode; only the caller checks that the map is
     * locked.
     */
    private void prepareFreeMode() {
        SlotGameState state = SlotGameState.instance;
        // On the last spin, a value is written into reelTable[2][0] before triggerFreeSpin runs,
        // because triggerFreeSpin decides from that same cell.
        if (state.currentSpin == state.maxSpin) {
            state.reelTable[2][0] = 40;
        }

        triggerFreeSpin(3, true);
    }

    @Override
    protected void getReelCount() {
        // Places the stored bonus records again when a bonus is active or expansion is on, using
        // the inherited expandStep.
        SlotGameState state = SlotGameState.instance;
        if (state.bonusActive || expandEnabled) {
            int reelCount = AssetMap.getInstance().getReelCount();
            int size = state.bonusRecords.size;
            for (int i = 0; i < size; i++) {
                GridPoint p = state.bonusRecords.get(i);
                // Records whose y is beyond the reel count are skipped; y equal to the reel count
                // still passes the check.
                if (p.y <= reelCount) {
                    placeSymbol(p.x, p.y, expandStep, false);
                }
            }
        }
    }

    @Override
    protected void resetGrid() {
        // Clears bonusPending again after the base reset, so a new round starts without a pending
        // bonus.
        super.resetGrid();
        bonusPending = false;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "bonusSettlement": {
                // The payload is a flat cell id split by colBonus: with colBonus 5, id 12 gives x
                // 2 and y 2.
                int id = (Integer) event.payload;
                int x = id / theme.colBonus;
                int y = id % theme.colBonus;
                // The cell is cleared and its effect, label and symbol are removed, so the
                // replayed "show2" animation starts on an empty cell.
                cellIndices[x][y] = 0;

                removeSpinEffect(x, y);
                removeLabel(x, y);
                clearSymbol(x, y);

                SlotGameState state = SlotGameState.instance;
                int value;
                if (state.spinMode == GameMode.Normal) {
                    value = state.reelTable[y][x];
                } else {
                    // In bonus modes the id is rebuilt as colBonus * x + y to read the value from
                    // bonusValues.
                    value = BonusMode.getInstance().bonusValues[state.themeData.colBonus * x + y][0];
                }
                playSymbolAnimation(value, x, y, "show2", "idle", false, true, true, false);
                break;
            }
            case "BonusNew": {
                int id = (Integer) event.payload;
                // This case splits the id by theme.col rather than colBonus: with col 5, id 7
                // gives x 1 and y 2.
                int x = id / theme.col;
                int y = id % theme.col;

                SlotGameState state = SlotGameState.instance;
                int value;
                if (state.spinMode == GameMode.Normal) {
                    value = state.reelTable[y][x];
                } else {
                    value = BonusMode.getInstance().bonusValues[state.themeData.colBonus * x + y][0];
                }
                playSymbolAnimation(value, x, y, "special", "show", false, true, true, false);

                cellIndices[id / theme.col][id % theme.col] = 0;
                EventBus.getInstance().playSound(1, 5);
                break;
            }
            case "SpinStopped":
                // Resets the rising-sound counter so the next spin's scatter sounds start again at
                // index 27.
                winCount = 0;
                break;
            case "ShowWin": {
                // Resets the grid, restores the locked-map symbol, and then rebuilds the scatter
                // display; returning true keeps the event from the base class.
                resetGrid();

                MapBonus bonus = (MapBonus) SlotGameState.instance.sessionState;
                if (bonus.isMapLocked()) {
                    triggerFreeSpin(0, true);
                }

                onReset();
                getScatterCount();
                sortSymbolsByState();
                return true;
            }
            case "BonusModeExitPre":
            case "freeEndChange":
            case "mapDown":
            case "mapScatterStopped":
                resetGrid();
                // Of the four events that only reset the grid, mapScatterStopped also replays the
                // special cell with index 5 and order false.
                if ("mapScatterStopped".equals(event.name)) {
                    triggerFreeSpin(5, false);
                }
                break;
            case "FreeModeEnterPre":
                // The first callback switches into free mode and its background; the second starts
                // the free spins and replaces the music.
                sequencer.playWinAnimation(() -> {
                    EventBus.sendMessage("FreeModeEnter");
                    EventBus.sendMessage("ChangeBg2");
                }, () -> {
                    EventBus.sendMessage("FreeSpinBegin");
                    MusicPlayer.stop();
                    EventBus.getInstance().playMusic(1, 1);
                });
                break;
            case "FreeModeEndPre":
                // Mirror of entry: the first callback restores the normal background and posts
                // freeEndChange, which resets this grid; the second posts FreeModeEnd.
                sequencer.playWinAnimation(() -> {
                    EventBus.sendMessage("ChangeBg1");
                    EventBus.sendMessage("freeEndChange");
                }, () -> EventBus.sendMessage("FreeModeEnd"));
                break;
            case "BonusModePrepare": {
                resetGrid();
                setTrack(0);
                break;
            }
            case "Stop":
            // These events are consumed here, so the base handler never sees them.
            case "BonusModePlaying":
                return true;
            case "FreeModeEnter": {
                resetGrid();

                MapBonus bonus = (MapBonus) SlotGameState.instance.sessionState;
                if (bonus.isMapLocked()) {
                    // Unlike FreeSpinBegin, entry goes through prepareFreeMode, which may first
                    // set reelTable[2][0] on the last spin.
                    prepareFreeMode();
                }
                break;
            }
            case "FreeSpinBegin": {
                resetGrid();

                MapBonus bonus = (MapBonus) SlotGameState.instance.sessionState;
                if (bonus.isMapLocked()) {
                    triggerFreeSpin(3, true);
                }
                return true;
            }
        }
        return super.onTouch(event);
    }

    @Override
    protected void showWinRow(int rows) {
        SlotGameState state = SlotGameState.instance;
        // While the map is unlocked in the map stage, rows 1 and 3 show nothing, matching the
        // reels that showSymbolInner skips.
        if (state.bonusStage == 1 && !((MapBonus) state.sessionState).isMapLocked() && (rows == 1 || rows == 3)) {
            return;
        }

        ThemeData data = state.themeData;
        AssetMap assetMap = AssetMap.getInstance();
        if (state.spinMode == GameMode.Normal) {
            int[][] reelTable = state.reelTable;
            // Rows outside reelTable are ignored, so a stray index cannot throw.
            if (rows < 0 || rows >= reelTable.length) {
                return;
            }

            boolean fg = false;
            for (int col = 0; col < reelTable[rows].length; col++) {
                if (assetMap.isScatterWin(rows, reelTable[rows][col])) {
                    showSymbolInner(col, rows, 4, false, true);

                    // Only the first scatter of a reel plays the rising scatter sound
                    if (!fg) {
                        // With scatters on three reels in a spin, the sounds play at indices 27,
                        // 28 and 29, because winCount carries over between calls until
                        // SpinStopped.
                        EventBus.getInstance().playSound(0, winCount + 27);
                        winCount++;
                        fg = true;
                    }
                } else if (assetMap.isBonusAndScatter(rows, reelTable[rows][col])) {
                    showSymbolInner(col, rows, 4, false, true);
                    EventBus.getInstance().playSound(1, 5);
                }
            }
        } else if (state.spinMode == GameMode.Bonus) {
            int[][] numTable = BonusMode.getInstance().bonusValues;
            // In bonus mode rows is a flat cell id, decoded by colBonus like the bonusSettlement
            // payload.
            int x = rows / data.colBonus;
            int y = rows % data.colBonus;
            int index = colCount * x + y;
            // A missing table, a negative id or an index past the table's end stops here before
            // any array read.
            if (numTable == null || rows < 0 || index >= numTable.length) {
                return;
            }

            int value = numTable[index][0];
            if (!assetMap.isBonusOrScatter(rows, value)) {
                return;
            }

            placeSymbol(x, y, 0, assetMap.getActor());
        }
    }

    /**
     * Redraws cell (0, 2) with the given animation index, but only while the map is locked and
     * reelTable[2][0] holds a multiplier symbol; AssetMap must then be an Easter52MainDialog for
     * the cast.
     */
    private void triggerFreeSpin(int animIndex, boolean order) {
        SlotGameState state = SlotGameState.instance;
        MapBonus bonus = (MapBonus) state.sessionState;
        if (bonus.isMapLocked()
                && ((Easter52MainDialog) AssetMap.getInstance()).isMultiplierSymbol(state.reelTable[2][0])) {
            // The cell index is zeroed before placeSymbol runs.
            cellIndices[0][2] = 0;
            placeSymbol(0, 2, animIndex, order);
        }
    }

    @Override
    protected void showSymbolInner(int row, int col, int specialAnim, boolean removeSpine, boolean scalable) {
        SlotGameState state = SlotGameState.instance;
        // In the map bonus stage reel 2 only uses its top cell; reels 1 and 3 are skipped while the map is unlocked
        if (state.bonusStage == 1) {
            MapBonus bonus = (MapBonus) state.sessionState;
            if (bonus.isMapLocked()) {
                if (col == 2) {
                    // When the map is locked, animation index 1 on reel 2 becomes 0, which
                    // getStateName maps to "show" instead of "win".
                    if (specialAnim == 1) {
                        specialAnim = 0;
                    }
                    row = 0;
                }
            } else {
                if (col == 1 || col == 3) {
                    return;
                }
                if (col == 2) {
                    row = 0;
                }
            }
        }

        super.showSymbolInner(row, col, specialAnim, removeSpine, scalable);
    }

    @Override
    protected void playSymbolAnimation(int value, int row, int col, String newAnimName, String newLabelAnim, boolean rcv, boolean skip, boolean isIdle, boolean removePrevious) {
        super.playSymbolAnimation(value, row, col, newAnimName, newLabelAnim, rcv, skip, isIdle, removePrevious);

        SlotGameState state = SlotGameState.instance;
        // Only the top cell of reel 2 in the map stage is scaled and moved after the base class
        // has laid it out.
        if (state.bonusStage == 1 && col == 2 && row == 0) {
            PicData pic;
            int scale;
            // The top cell of reel 2 is drawn three times larger while the map is unlocked
            if (!((MapBonus) state.sessionState).isMapLocked()) {
                scale = 3;
            } else {
                scale = 1;
            }

            float rowHeight = (state.spinMode == GameMode.Normal) ? theme.normalOffsetY : theme.bonusOffsetY;
            // The cell is placed at the next row position plus the mode's offset: for row 0 that
            // is rowPositions[1].
            float basicY = rowPositions[row + 1] + rowHeight;
            symbols[row][col].setScale(scale);
            symbols[row][col].setY(basicY);
            pic = AssetMap.getInstance().getPic(value);
            // Labels and spin effects follow the scale and position only when the symbol's PicData
            // marks them additive.
            if (pic.labelAdditive) {
                labels[row][col].label.setFontScale(scale);
                labels[row][col].label.setY(basicY);
            }
            if (pic.spinAdditive) {
                spinEffects[row][col].setScale(scale);
                spinEffects[row][col].setCenteredY(basicY);
                MapBonus bonus = (MapBonus) state.sessionState;
                if (bonus.isMapLocked()) {
                    // With the map locked, "idle" drops the spin effect, while "in" grows it from
                    // 0 to full size over 0.5 s.
                    if (newAnimName.equals("idle")) {
                        removeSpinEffect(row, col);
                    } else if (newAnimName.equals("in")) {
                        spinEffects[row][col].addAction(Actions.scaleTo(1.0F, 1.0F, 0.5F));
                        // The scale is zeroed after addAction but before the action's first
                        // update, so scaleTo takes 0 as its start.
                        spinEffects[row][col].setScale(0);
                    }
                }
            }
        }
    }

    @Override
    public String getStateName(int win) {
        switch (win) {
            default:
            case 1:
            case 2:
                return "win";
            case 3:
                return "idle";
            case 4:
                return "special";
            case 5:
                return "in";
            case 0:
                return "show";
        }
    }
}
