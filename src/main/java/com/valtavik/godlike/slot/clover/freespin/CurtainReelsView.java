/*
 * Reel grid for the clover theme, with a curtain over each column. The per-column valid row counts
 * from BonusState.getRowValid drive everything here. Curtains slide or snap to a height derived
 * from each count, and rows at or beyond the count are kept out of symbol placement and
 * highlighting. A five-entry snapshot of the counts, taken when a spin begins, lets playCountSound
 * tell whether any column grew. The session state must be a BonusState.
 */
package com.valtavik.godlike.slot.clover.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.Arrays;

public class CurtainReelsView extends SymbolGrid {

    private final Curtain[] curtains;

    private int[] lastCounts;

    public CurtainReelsView(ThemeData config, AssetManager screen) {

        super(config, screen);
        bonusPending = false;
        // One curtain per column. Each is one cell wide and three cells tall, centred on its
        // column and top-aligned to the table height plus 2.
        curtains = new Curtain[config.col];

        for (int i = 0; i < curtains.length; i++) {
            curtains[i] = new Curtain(new Image(new NinePatch(AssetLoader.load("themes/43clover/ima/curtainIma.png", config.getManager(), Texture.class), 90, 90, 80, 80)), config.cellSize.x, config.cellSize.y * 3);
            curtains[i].setX(colPositions[i], Align.center);
            curtains[i].setY(gameDataTable.getHeight(), Align.top);
            curtains[i].moveBy(0, 2);
            addChild(curtains[i]);
            // Sent to the back of this grid's children so it is drawn before them.
            curtains[i].toBack();
        }

        // Arrays.copyOf copies the first five counts, padding with zeros if there are fewer.
        lastCounts = Arrays.copyOf(((BonusState) SlotGameState.instance.sessionState).getRowValid(), 5);
        // Moves the grid down 44; ScatterOverlay applies the same shift.
        getActor().moveBy(0, -44);
    }

    /**
     * Only reels 1 to 3 make a sound, using sound ids 0 to 2; reel 0 and reels 4 and up stay
     * silent.
     */
    private void playCurtainSound(int nowReel) {
        if (nowReel >= 1 && nowReel < 4) {
            EventBus.getInstance().playSound(1, nowReel - 1);
        }
    }

    /**
     * Plays one sound if any column's count exceeds 3, however many columns do.
     */
    private void playCurtainDownSound() {
        int[] newCounts = ((BonusState) SlotGameState.instance.sessionState).getRowValid();
        for (int count : newCounts) {
            if (count > 3) {
                EventBus.getInstance().playSound(1, 5);
                System.out.println("playCurtainDownSound");
                return;
            }
        }
    }

    private void playCountSound() {
        int[] newCounts = ((BonusState) SlotGameState.instance.sessionState).getRowValid();
        // In spin stage 1 the sound plays when any column grew since the snapshot. In every other
        // stage it plays when any count exceeds 3.
        if (SlotGameState.instance.spinStage == 1) {
            for (int i = 0; i < newCounts.length; i++) {
                if (newCounts[i] > lastCounts[i]) {
                    EventBus.getInstance().playSound(1, 4);
                    return;
                }
            }
        } else {
            for (int count : newCounts) {
                if (count > 3) {
                    EventBus.getInstance().playSound(1, 4);
                    return;
                }
            }
        }
    }

    /**
     * Guards the one-time vertical shift in onViewportChanged.
     */
    boolean layoutDone = false;

    @Override
    protected void showWinRow(int reel) {
        int[] newCounts = ((BonusState) SlotGameState.instance.sessionState).getRowValid();
        AssetMap assetMap = AssetMap.getInstance();
        // Highlighting happens only in Normal mode; other modes show nothing here.
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            int[][] table = SlotGameState.instance.reelTable;
            if (reel >= 0 && reel < table.length) {
                // For each row the three symbol checks run in order and the first match wins.
                // Sounds play only for rows below the column's count; for example, with count 4
                // rows 0 to 3 can sound and row 4 cannot.
                for (int j = 0; j < table[reel].length; j++) {
                    if (assetMap.isScatterWin(reel, table[reel][j])) {
                        showSymbolInner(j, reel, 0, false, true);
                        if (newCounts[reel] > j) {
                            playCurtainSound(reel);
                        }
                    } else if (assetMap.isBonusAndScatter(reel, table[reel][j])) {
                        showSymbolInner(j, reel, 0, false, true);
                        if (newCounts[reel] > j) {
                            EventBus.getInstance().playSound(1, 3);
                        }
                    } else if (assetMap.isFirstReel(table[reel][j])) {
                        showSymbolInner(j, reel, 0, false, true);
                        if (newCounts[reel] > j) {
                            EventBus.getInstance().playSound(1, 6);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        // Cleared after the base reset so every new grid starts without a pending bonus.
        bonusPending = false;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Read once before the switch, so each case uses the counts as they stood when the event
        // arrived.
        int[] newCounts = ((BonusState) SlotGameState.instance.sessionState).getRowValid();
        switch (event.name) {
            case "NormalSpinBegin":
                for (Curtain curtain : curtains) {
                    curtain.hide();
                }
                // The one-second delay matches the hide slide. It runs on the first curtain's
                // actions, so that curtain must be acting on the stage.
                curtains[0].addAction(Actions.delay(1, Actions.run(() -> {
                    EventBus.sendMessage("ResetCurtain");
                })));
                lastCounts = Arrays.copyOf(newCounts, 5);
                playCurtainDownSound();
                break;
            case "CouponBegin":
            case "FreeSpinBegin":
            case "AutoSpinBegin":
                EventBus.sendMessage("ResetCurtain");
                lastCounts = Arrays.copyOf(newCounts, 5);
                break;
            case "ResultReceive":
                for (int i = 0; i < curtains.length; i++) {
                    // The target is (count - 3) cells. With count 5 and cells 100 high it is 200;
                    // count 3 gives 0, the same position hide uses.
                    curtains[i].slideTo((newCounts[i] - 3) * theme.cellSize.y);
                }
                playCountSound();
                break;
            case "ForceStopSpin":
                for (int i = 0; i < curtains.length; i++) {
                    curtains[i].snapTo((newCounts[i] - 3) * theme.cellSize.y);
                }
                break;
        }

        // Every event, including those handled above, is also passed to the base grid.
        return super.onTouch(event);
    }


    @Override
    protected void getScatterCount() {
        // Bonus symbols are placed only when the rapid win is above zero. The placeSymbol override
        // then drops rows that are covered.
        long winnings = ((BonusState) SlotGameState.instance.sessionState).getRapidWin();
        if (winnings > 0) {
            int[][] table = SlotGameState.instance.reelTable;
            for (int i = 0; i < theme.col; i++) {
                for (int j = 0; j < theme.row; j++) {
                    if (AssetMap.getInstance().isBonus(table[i][j])) {
                        placeSymbol(j, i, 1);
                    }
                }
            }
        }
    }

    @Override
    protected void placeSymbol(int row, int col, int ach, boolean wild) {
        // Rows at or beyond the column's valid count are skipped; with count 3, rows 0 to 2 are
        // placed and row 3 is not.
        if (row < ((BonusState) SlotGameState.instance.sessionState).getRowValid()[col]) {
            super.placeSymbol(row, col, ach, wild);
        }
    }

    @Override
    protected void showSymbolInner(int index, int i, int ach, boolean wild, boolean b) {
        if (index < ((BonusState) SlotGameState.instance.sessionState).getRowValid()[i]) {
            super.showSymbolInner(index, i, ach, wild, b);
        }
    }

    @Override
    public void onViewportChanged(float stageWidth, float stageHeight, float width, float height) {
        super.onViewportChanged(stageWidth, stageHeight, width, height);
        if (!layoutDone) {
            layoutDone = true;
            // Happens on the first call only. It shifts by half the vertical margin, so a stage
            // height of 1080 with a height of 960 moves the grid 60 down, in addition to the
            // earlier 44.
            getActor().moveBy(0, -(stageHeight - height) * 0.5f);
        }
    }
}
