/*
 * Moves the reel table between a centered normal layout and a raised bonus or free layout,
 * highlights scatter wins with a sound that steps up on each triggered row, and plays the intro,
 * extra-wild and extra-bonus animations. Most behaviour runs from named events in onTouch.
 * triggerCount is shared by showWinRow and resetGrid, and several event branches call resetGrid
 * first, so the sound sequence restarts there. Viewport changes shift the symbol and label groups
 * from Y values saved in the constructor.
 */
package com.valtavik.godlike.slot.bonus7;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;

/**
 * Symbol grid of the caishen theme.
 *
 * Features:
 * - Scatter win effects with an escalating sound per triggered row
 * - Reel layout switching between normal, bonus and free modes
 * - Extra wild and extra bonus symbol animations
 */
public class ChaihongController extends SymbolGrid {

    /**
     * Sound variant for the next scatter row: it climbs 0, 1, 2, then stays at 2 until resetGrid
     * puts it back to 0.
     */
    int triggerCount = 0;
    /**
     * Cast and stored once, when the object is built; hasFeature, wheelStop and newWild are read
     * from it below.
     */
    private WheelState spinState = (WheelState) SlotGameState.instance.sessionState;
    /**
     * Base Y values that onViewportChanged offsets from.
     */
    private float baseYTop;
    private float baseYBottom;

    public ChaihongController(ThemeData theme, AssetManager stage) {
        super(theme, stage);
        // Saved after super() so the groups exist; offsetting from these fixed bases keeps
        // repeated resizes from adding up.
        this.baseYTop = symbolGroup.getY();
        this.baseYBottom = labelGroup.getY();

    }

    @Override
    protected void showWinRow(int winIndex) {
        AssetMap assetMap = AssetMap.getInstance();

        // Only in mode 0; index 0 is skipped while a feature is active
        if (ModeReelManager.currentMode == 0 && (winIndex > 0 || !this.spinState.hasFeature)) {
            int[][] reelTable = SlotGameState.instance.reelTable;
            // A negative or too-large winIndex does nothing.
            if (winIndex >= 0 && winIndex < reelTable.length) {
                boolean bonusWinPlayed = false;

                // Each entry of reelTable[winIndex] is checked; the loop index goes first to
                // showSymbolInner and winIndex second.
                for (int row = 0; row < reelTable[winIndex].length; row++) {
                    if (assetMap.isScatterWin(winIndex, reelTable[winIndex][row])) {
                        showSymbolInner(row, winIndex, 4, false, true);

                        // The sound plays once per call, even when several scatters match. Four
                        // calls in a row play variants 0, 1, 2 and then 2 again.
                        if (!bonusWinPlayed) {
                            EventBus.getInstance().playSound(1, triggerCount);
                            triggerCount++;
                            if (triggerCount > 2) {
                                triggerCount = 2;
                            }
                            bonusWinPlayed = true;
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void resetGrid() {
        // Clears the scatter sound step so the next win sequence starts from the lowest variant.
        super.resetGrid();
        triggerCount = 0;
    }

    @Override
    public void onAction(int actionId) {
        // Only action 1 moves the table; other ids are ignored.
        if (actionId == 1) {
            int wheelStop = this.spinState.wheelStop;
            // Stops 4 and 5 use the raised layout at 825 minus three cell heights; with cellSize.y
            // 150 that is 375. Other stops center the grid: reelPosCenter.y minus half the grid
            // height, so center 600, 3 rows of 150 gives 375.
            if (wheelStop == 4) {
                this.gameDataTable.setPosition(this.theme.reelPosCenter.x, 825.0F - this.theme.cellSize.y * 3.0F);
            } else if (wheelStop == 5) {
                this.gameDataTable.setPosition(this.theme.reelPosCenter.x, 825.0F - this.theme.cellSize.y * 3.0F);
            } else {
                this.gameDataTable.setPosition(
                        this.theme.reelPosCenter.x,
                        this.theme.reelPosCenter.y - this.theme.cellSize.y * (float) this.theme.row / 2.0F
                );
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            // Same centered position as onAction uses for ordinary stops.
            case "GOTONORMAL":
                //回到普通界面
               this.gameDataTable.setPosition(
                     this.theme.reelPosCenter.x,
                     this.theme.reelPosCenter.y - this.theme.cellSize.y * (float)this.theme.row / 2.0F
               );

                return true;
            // Same raised position that onAction uses for stops 4 and 5.
            case "GOTOBONUS":
                //进入特殊玩法
                this.gameDataTable.setPosition(
                        this.theme.reelPosCenter.x,
                        825.0F - this.theme.cellSize.y * 3.0F
                );
                return true;
            case "GOTOFREE":
                this.gameDataTable.setPosition(
                        this.theme.reelPosCenter.x,
                        825.0F - this.theme.cellSize.y * 3.0F
                );

                return true;

            // After clearing, placeSymbol is called three times with first argument 0, 1 and 2 and
            // the rest fixed.
            case "HIDEHEROCAIHONGSPINE":
                //隐藏神仙
                resetGrid();
                for (int i = 0; i < 3; i++) {
                    placeSymbol(i, 0, 0, true);
                }



                return true;
            case "SHOWCHAIHONGCHUXIAN1":
                resetGrid();
                // When cell [1][0] is not index 1, a "show" animation of symbol 0 is started there
                // and the cell's actor is hidden until the intro spine reaches its second stage.
                if (cellIndices[1][0] != 1) {
                    showAnimation(0, 1, 0, "show", true, false, false);
                    symbols[1][0].setVisible(false);
                }

                final SpineActor spine = AssetLoader.loadSkeletonWithTheme(AssetPaths.caishenTexiaoPath, SlotGameState.instance.themeData);
                spine.applyAnimation();
                spine.setPosition(symbols[1][0].getX(), symbols[1][0].getY());
                spine.setAnimation("caishen_chuxian2_1", false);
                EventBus.getInstance().playSound(1,11);
                // Listeners are cleared so only the listener below reacts to this spine.
                spine.getAnimationState().clearListeners();
                spine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        // The intro has two stages: when caishen_chuxian2_1 completes,
                        // caishen_chuxian1 starts and the cell reappears; when that completes, the
                        // spine is removed and STARTSTOPREEL lets the reels stop.
                        if (entry.getAnimation().getName().equals("caishen_chuxian1")) {
                            spine.remove();
                            EventBus.sendMessage("STARTSTOPREEL");
                        } else if (entry.getAnimation().getName().equals("caishen_chuxian2_1")) {
                            spine.setAnimation("caishen_chuxian1", false);
                            symbols[1][0].setVisible(true);
                        }
                    }
                });
               symbolGroup.addActor(spine);
                return true;
            case "ADDEXTRABONUS":
               // Each bonus record is read as x and y, the symbol type is looked up as
               // reelTable[y][x], and that symbol is animated at the record's position.
               for (int i = 0; i < SlotGameState.instance.bonusRecords.size; i++) {
                  GridPoint pos = SlotGameState.instance.bonusRecords.get(i);
                  int bonusType = SlotGameState.instance.reelTable[pos.y][pos.x];
                  this.showAnimation(bonusType, pos.x, pos.y, "show", true, false, false);
               }
                EventBus.getInstance().playSound(1, 14);
                // The win animation follows 0.2 seconds later through its own event.
                EventBus.sendMessageTimed(0.2F, "BONUSWINANIM");
                return true;
            case "BONUSWINANIM":
            {
                // If cell [1][0] already holds a child, that child is cast to SpineActor2 and
                // switched to a looping s1_win; otherwise a new s1_win animation is created,
                // unless the cell index is 1.
                if (this.symbols[1][0] != null && this.symbols[1][0].getChildren().size > 0) {
                    SpineActor2 spine2 = (SpineActor2)this.symbols[1][0].getChild(0);
                    spine2.setAnimation("s1_win", true);
                } else if (cellIndices[1][0] != 1) {
                    showAnimation(0, 1, 0, "s1_win", true, false, false);
                }

                return true;
            }
            case "ADDEXTRAWILD":
               // Symbol 1 runs "idle" at each new wild's position, given by the entry's first two
               // values.
               for (int i = 0; i < this.spinState.newWild.length; i++) {
                  int[] pos = this.spinState.newWild[i];
                  this.showAnimation(1, pos[0], pos[1], "idle", false, false, false);
               }
                EventBus.getInstance().playSound(1, 18);

                return true;

            case "RESET":
                resetGrid();
                return true;
            case "SPECIALADDMONEYFINISH":
                resetGrid();
                return true;
            default:
               return super.onTouch(event);
        }

    }

    /**
     * Empty, so the superclass onReset behaviour does not run for this grid.
     */
    @Override
    protected void onReset() {

    }

    @Override
    protected void playSymbolAnimation(int row, int col, int symbolId, String anim, String animIndex, boolean flipX, boolean loop, boolean fullScreen, boolean mute) {
        // All arguments are passed on, except mute, which is always false.
        super.playSymbolAnimation(row, col, symbolId, anim, animIndex, flipX, loop, fullScreen, false);
    }

    @Override
    public void onViewportChanged(float worldWidth, float worldHeight, float screenWidth, float screenHeight) {
        // Three quarters of half the height difference: world 1920 and screen 1600 give 160 × 0.75
        // = 120, so both groups move down by 120 from their base Y.
        float diff = (worldHeight - screenHeight) / 2.0F * 0.75F;

        this.symbolGroup.setY(this.baseYTop - diff);
        this.labelGroup.setY(this.baseYBottom - diff);

    }
}
