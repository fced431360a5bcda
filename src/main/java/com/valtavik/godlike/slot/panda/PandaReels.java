/*
 * Controls the theme's reels: it mounts its table into a given layout group, swaps between the
 * normal and auto-spin border actors, and builds every column as a PandaIconGroup. On
 * "ShowSmallPandaEnter" it scans each column of reelTable for a run of a target icon. Where it
 * finds one, it starts a delayed overlay slide. The first slide carries the glow, a sound and the
 * callback that sends "ShowSmallPandaFinish"; if no column matches, that message is sent at once.
 * It also cuts reel-stop handling short in one scatter case and places scatter symbols on stop
 * during normal play.
 */
package com.valtavik.godlike.slot.panda;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class PandaReels extends ReelsController {
    public boolean pendingShow = false;

    /**
     * Exactly one of these two is visible at a time, via setBorderVisible.
     */
    private final Actor borderMid;
    private final Actor autoSpinBorderMid;

    public Group layer;

    private SpineActor2 glowSpine;

    public PandaReels(Group layer, ThemeData theme, com.badlogic.gdx.assets.AssetManager stage, BaseSpinEvaluator logic) {
        super(theme, stage, logic);
        this.layer = layer;
        this.layer.addActor(gameDataTable);

        // Both names must resolve in the layout group, since setBorderVisible dereferences them
        // right away.
        borderMid = layer.findActor("border_mid_1");
        autoSpinBorderMid = layer.findActor("autospinborder_mid_1");
        setBorderVisible(true);

        expandEnabled = true;
        reverseEnabled = true;

        // Fixed at 640,360 in the table; it is only played for the first slide of a scan.
        glowSpine = AssetLoader.loadSpineFromManager("themes/fortunepanda7/spines/glow_xm.json", theme.getManager());
        glowSpine.setPosition(640f, 360f);
        gameDataTable.addActor(glowSpine);

        slideEnabled = false;
    }

    /**
     * The symbol id the scan looks for: 16 while free spins remain, 2 otherwise.
     */
    private int getIconLimit() {
        if (SlotGameState.instance.freeSpinCount > 0) {
            return 16;
        } else {
            return 2;
        }
    }

    /**
     * canBeDisturbed false marks the first matching column. Only that call plays the glow and
     * sound and passes a callback that sends "ShowSmallPandaFinish"; later calls pass null. After
     * 0.7s, y becomes shiftIcons' visible-symbol index and factor_in its icon id.
     */
    private void playSmallPandaAnimation(int x, int y, int factor_in, boolean is_factor_in, boolean canBeDisturbed) {
        if (!canBeDisturbed) {
            glowSpine.setAnimation("show", false);
            EventBus.getInstance().playSound(1, 5);
        }
        
        gameDataTable.addAction(Actions.delay(0.7f, Actions.run(() -> {
            ((PandaIconGroup)reels[currentReelIndex].getColumns()[x]).shiftIcons(y, factor_in, is_factor_in,
                    !canBeDisturbed ? (() -> EventBus.sendMessage("ShowSmallPandaFinish")) : null);
        })));
    }

    private void setBorderVisible(boolean normal) {
        borderMid.setVisible(normal);
        autoSpinBorderMid.setVisible(!normal);
    }

    @Override
    protected SpinReel createSymbol(int reelIndex, int columnIndex, ArrayMap<Integer, PicData> themeData) {
        int[] icons = symbolLayout.isBonusWin(reelIndex, columnIndex);
        return new PandaIconGroup(this, reels[reelIndex], columnIndex, themeData, icons, cellSize.x, cellSize.y, rowCount);
    }


    @Override
    public void notifyReelStopped(int col, int row) {
        // On row 0 with more than one scatter position, if reelTable at the first position
        // ([pos.y][pos.x]) holds 0 or 14, only a sound plays and the base stop handling is
        // skipped.
        if (row == 0) {
            Array<GridPoint> positions = FreeSpinLayout.scatterPositions;
            if (positions.size > 1) {
                GridPoint pos = positions.get(0);
                if (SlotGameState.instance.reelTable[pos.y][pos.x] == 0 || SlotGameState.instance.reelTable[pos.y][pos.x] == 14) {
                    EventBus.getInstance().playSound(1, 4);
                    return;
                }
            }
        }

        super.notifyReelStopped(col,row);
    }

    @Override
    protected void handleStopIndex(int row) {
        AssetMap assets = AssetMap.getInstance();
        SlotGameState state = SlotGameState.instance;
        // Only in normal mode: each scatter in that row of reelTable gets placeSymbol(j, row, 0)
        // when isScatterTriggered(row) is true.
        if (state.spinMode == GameMode.Normal) {
            int[][] layout = state.reelTable;
            if (row >= 0 && row < layout.length) {
                for (int j = 0; j < layout[row].length; j++) {
                    if (assets.isScatter(layout[row][j])) {
                        if (assets.isScatterTriggered(row)) {
                            placeSymbol(j, row, 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isScatterReel(int idx) {
        // Example: with scatterMaxCol 5, only indexes 0 to 3 qualify. The cast needs AssetMap's
        // instance to be a FreeSpinFactory, and qualifying columns also need a spin count sum
        // above 1.
        boolean canfs = idx < (scatterMaxCol - 1);
        if (canfs) {
            int freeCount = ((FreeSpinFactory)AssetMap.getInstance()).sumSpinCounts(idx);

            return freeCount > 1;
        } else {
            return false;
        }
    }

    public void startSpinAt(int reelIndex, int rolling) {
        placeSymbol(reelIndex, rolling, -1, true);
    }

    @Override
    public void onSpinFinished(int reelNum) {
        super.onSpinFinished(reelNum);
        pendingShow = false;
    }

    @Override
    public void onAction(int action) {
        // Action 1 shows the auto-spin border only when exactly one free spin remains and the
        // bonus is unfinished; every other case shows the normal border.
        super.onAction(action);
        boolean borderVisible;
        switch (action) {
            case 1:
                borderVisible = true;
                {
                    SlotGameState state = SlotGameState.instance;
                    if (state.freeSpinCount == 1 && !state.bonusFinished) {
                        borderVisible = false;
                    }
                }
                break;
            default:
                borderVisible = true;
        }

        setBorderVisible(borderVisible);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "NormalSpinBegin":
            case "AutoSpinBegin":
                // Clears overlays from columns 0 up to themeData.row - 1 of the current reel set
                // before a spin, then falls through to super.
                for (int row = 0; row < SlotGameState.instance.themeData.row; row++) {
                    PandaIconGroup reelGroup = (PandaIconGroup) reels[currentReelIndex].getColumns()[row];
                    reelGroup.removeIcons();
                }

                break;
            case "FREE_SPINE_REEL_SHOW":
                // Returns before super, so the base handler never sees this event.
                setCurrentReel(1);
                setBorderVisible(false);

                return true;
            case "ShowSmallPandaEnter":
                int col = SlotGameState.instance.themeData.col;
                boolean canBeDisturbed = false;

                // per column, find where a run of panda icons starts or ends above the bottom row
                for (int i = 1; i < col; i++) {
                    int row = SlotGameState.instance.themeData.row - 1;
                    // Example with 4 rows: the bottom row is 3. If it isn't the target but row 1
                    // is (row 2 not), rows are checked from 2 upward, and row 1 starts a slide in
                    // at 1. If rows 1 to 3 are the target and row 0 isn't, row 0 starts a slide
                    // out at 1.
                    int factor_in = getIconLimit();
                    boolean has_factor_in = (SlotGameState.instance.reelTable[i][row] == factor_in);

                    for (int j = row - 1; j >= 0; j--) {
                        if (SlotGameState.instance.reelTable[i][j] == factor_in && has_factor_in == false) {
                            playSmallPandaAnimation(i, j, factor_in, true, canBeDisturbed);
                            canBeDisturbed = true;
                            break;
                        } else if (SlotGameState.instance.reelTable[i][j] != factor_in && has_factor_in) {
                            playSmallPandaAnimation(i, j + 1, factor_in, false, canBeDisturbed);
                            canBeDisturbed = true;
                            break;
                        }
                    }
                }

                // No column matched, so the state machine is told to move on straight away.
                if (!canBeDisturbed) {
                    EventBus.sendMessage("ShowSmallPandaFinish");
                }

                return true;

            case "ChangeBg1":
                setBorderVisible(true);
                break;
        }

        return super.onTouch(event);
    }
    
    @Override
    public Group getActor() {
        return layer;
    }
}
