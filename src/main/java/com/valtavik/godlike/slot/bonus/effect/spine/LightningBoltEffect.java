/*
 * Board effect for the bonus feature. A looping lightning spine is stretched between the board
 * origin and a target point, and escalating sounds play as bonus and scatter symbols land. The
 * counters mainSymbolCount and bonusSymbolCount are shared by showWinRow and setBonusCount and
 * cleared in resetGrid, so each round's sounds rise from the lowest id. onTouch handles
 * "BonusWinAnimation", the name BonusWinEffect posts, by updating free-spin win state, bouncing
 * the reel group and switching symbol spines to a looping "win". addWinToTotal opens a jackpot
 * dialog for any multiplier except -1.
 */
package com.valtavik.godlike.slot.bonus.effect.spine;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.bonus.effect.AbstractBonusBoard;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.background.bonus.NumberPopup;
import com.valtavik.godlike.slot.background.bonus.TextNumberWidget;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class LightningBoltEffect extends AbstractBonusBoard {

    public LightningBoltEffect(
                               ThemeData theme,
                               AssetManager gameStage,
                               TextNumberWidget widget,
                               NumberPopup[] slots) {
        super(theme, gameStage, widget, slots);
        // The bolt is loaded and set looping once; computeEffectY only repositions and re-adds
        // this same actor.
        bonusEffect = AssetLoader.loadSpineWithTheme("themes/ultimatezeus1/spines/leidian.json",
                SlotGameState.instance.themeData);
        bonusEffect.getSkeletonWidget().playTimes(-1);
    }

    /**
     * Landing counts for the current round; each landing pre-increments one of them, so the first
     * landing plays the second id of its range.
     */
    private int mainSymbolCount = 0, bonusSymbolCount = 0;

    private void playDurationSound(long duration) {
        if (duration < 0)
            return;
        // Duration buckets: up to 500 gives 1, up to 1000 gives 2, and longer gives 3. For
        // example, 750 picks 2, and a negative duration plays nothing.
        int animation = 1;
        if (duration <= 500) {
            animation = 1;
        } else if (duration <= 1000) {
            animation = 2;
        } else {
            animation = 3;
        }

        EventBus.getInstance().playSound(1, animation);
    }

    private void playMainCountSound(int count) {
        if (count < 0)
            return;
        // Clamped so ids stay within 18..23: count 1 plays 19, and count 7 is clamped to 5 and
        // plays 23.
        if (count > 5) {
            count = 5;
        }
        EventBus.getInstance().playSound(1, count + 18);
    }

    private void playBonusCountSound(int count) {
        if (count < 0)
            return;

        // Clamped so ids stay within 11..14: count 2 plays 13, and any count above 3 plays 14.
        if (count > 3) {
            count = 3;
        }
        EventBus.getInstance().playSound(1, count + 11);
    }

    @Override
    protected void showWinRow(int columnIndex) {
        ThemeData theme = SlotGameState.instance.themeData;
        // Lets only the first empty (0) cell in this column play sound 0.
        boolean stopSound = true;
        AssetMap assetMap = AssetMap.getInstance();
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            int[][] reelgroup = SlotGameState.instance.reelTable;
            if (columnIndex < 0 || columnIndex >= reelgroup.length) {
                return;
            }

            int[] column = reelgroup[columnIndex];
            // Cells are scanned from the last row index back to 0.
            for (int i = column.length - 1; i > -1; i--) {
                if (AssetMap.getInstance().isScatter(column[i])) {
                    // A triggered scatter is highlighted with state 2 and counted; an untriggered
                    // one is shown with state 0 and makes no sound.
                    if (AssetMap.getInstance().isScatterTriggered(columnIndex)) {
                        showSymbolInner(i, columnIndex, 2, true, true);
                        playBonusCountSound(++bonusSymbolCount);
                    } else {
                        showSymbolInner(i, columnIndex, 0, false, true);
                    }
                } else if (assetMap.isBonus(column[i])) {
                    markCellWithState(i, columnIndex, 2, 0, false, true);
                    playMainCountSound(++mainSymbolCount);
                } else if (column[i] == 0 && stopSound) {
                    stopSound = false;
                    EventBus.getInstance().playSound(1, 0);
                }

            }

        } else if (SlotGameState.instance.spinMode == GameMode.Bonus) {
            // In bonus mode columnIndex is a flat cell index, and rows are counted back from 7.
            // With colBonus 5, index 12 gives row 7 - 2 = 5 and col 2; with colCount 5 it reads
            // bonusValues[27].
            int row = 7 - columnIndex / theme.colBonus;
            // Only cells whose bonus slot is missing or hidden get marked.
            if (bonusSlots[row] == null || !bonusSlots[row].isVisible()) {
                int[][] bonusValues = BonusMode.getInstance().bonusValues;
                int col = columnIndex % theme.colBonus;
                int index = colCount * row + col;
                // A null table or an index past its end leaves the cell unmarked.
                if (bonusValues != null && columnIndex >= 0 && index < bonusValues.length &&
                        assetMap.isBonus(bonusValues[index][0])) {
                    markCellWithState(row, col, 2, 0, false, true);
                }
            }
        }

    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        mainSymbolCount = 0;
        bonusSymbolCount = 0;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        if (event.name.equals("BonusWinAnimation")) {
            SlotGameState config = SlotGameState.instance;
            // In free spins, further bonus wins are blocked and pendingBet is added to bonusWin.
            if (config.freeSpinFlag == 1) {
                config.bonusWinAllowed = false;
                config.bonusWin += config.pendingBet;
            }
            MusicPlayer.stop();
            EventBus.getInstance().playSound(1, 6);
            // Centering the origin makes the bounce pulse around the board's middle; clearing
            // actions restarts it instead of stacking it on an earlier one.
            reelGroup.root.setOrigin(Align.center);
            reelGroup.root.clearActions();
            // The bounce goes 1.15, 0.85, 1.1, 1 over 0.52 s. Only after it ends is every
            // SpineActor2 child of every symbol cell set to loop "win".
            reelGroup.root.addAction(Actions.sequence(
                    Actions.scaleTo(1.15f, 1.15f, 0.15f),
                    Actions.scaleTo(0.85f, 0.85f, 0.12f),
                    Actions.scaleTo(1.1f, 1.1f, 0.15f),
                    Actions.scaleTo(1, 1, 0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            for (int row = 0; row < rowCount; row++) {
                                for (int col = 0; col < colCount; col++) {
                                    if (symbols[row][col] != null &&
                                            symbols[row][col].getChildren().size != 0) {
                                        for (Actor actor : symbols[row][col].getChildren()) {
                                            if (actor instanceof SpineActor2) {
                                                ((SpineActor2) actor).getSkeletonWidget()
                                                        .setAnimation("win", true);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    })));
            // Handled events return true without reaching the superclass.
            return true;
        } else if (event.name.equals("BonusModeWinStart")) {
            // "BonusModeWinStart" starts the glow spine through indexOfAnimation.
            indexOfAnimation("themes/ultimatezeus1/spines/glow.json");
            return true;
        }

        return super.onTouch(event);
    }

    @Override
    protected void setBonusCount(int index) {
        int[][] bonusValues = BonusMode.getInstance().bonusValues;

        // Negative indices are ignored before bonusValues is indexed.
        if (index < 0)
            return;

        // The flat index is split by colCount: with colCount 5, index 13 is row 2, col 3.
        int row = index / colCount;

        if (AssetMap.getInstance().isBonus(bonusValues[index][0])) {
            // A bonus value places a state-3 symbol only if its row is in range and its slot is
            // absent or hidden; otherwise it just plays id 18, the lowest main-count sound.
            if (row < bonusSlots.length
                    && (bonusSlots[row] == null || !bonusSlots[index / colCount].isVisible())) {
                placeSymbol(row, index % colCount, 3);
                playMainCountSound(++mainSymbolCount);
            } else {
                EventBus.getInstance().playSound(1, 18);
            }
        } else {
            // Non-bonus values play id 11, the lowest bonus-count sound.
            EventBus.getInstance().playSound(1, 11);
        }

    }

    @Override
    protected void addWinToTotal(int multiplier, long winAmount) {
        // A multiplier of -1 opens no dialog.
        if (multiplier == -1)
            return;
        JackpotDialog jackpotDialog = new JackpotDialog(multiplier,
                "themes/ultimatezeus1/spines/jiesuan_GRAND.json", "themes/ultimatezeus1/spines/jiesuanCommon.atlas",
                "themes/ultimatezeus1/spines/anniu.json", null,
                EventBus.getInstance().getMainViewportWidth(),
                EventBus.getInstance().getMainViewportHeight(),
                SlotGameState.instance.themeData,
                SlotGameState.instance.themeData.dialogBigWin) {

            @Override
            protected void createTotalWinLabel() {
                this.totalWinLabel = SlotUtils
                        .convertToLabelAt(
                                (Label) content.findActor("textTotalWin"),
                                750);
            }

            @Override
            protected void onInit() {
                // Once the dialog is built, the total win label is attached to bone "textnumber1"
                // at scale 0.85, and the button text goes into the "anniu" slot.
                jackpotSpine.attachToBoneScaled("textnumber1", this.totalWinLabel, 0, 4, 0.85f);
                buttonSpine.attachActorToSlot("anniu", this.buttonText, -15, -5);
            }
        };

        jackpotDialog.setWinAmount(winAmount, false);
        EventBus.getInstance().showDialog(jackpotDialog);
    }

    @Override
    protected float computeEffectY(float oldX, float oldY, long duration) {
        // stretch, center and rotate the bolt between the board origin and the given point

        float distanceX = boardOrigin.x - oldX;
        float distanceY = boardOrigin.y - oldY;
        // Distance between the board origin and the target point; it sets the bolt's length.
        double length = Math.sqrt(distanceX * distanceX + distanceY * distanceY);

        // The bolt is stretched in proportion to that distance, with 550 units giving scale 1, so
        // a distance of 1100 gives scale 2.
        bonusEffect.setScaleY((float) (length / 550.0f));
        float centerX = (boardOrigin.x + oldX) / 2;
        float centerY = (boardOrigin.y + oldY) / 2;

        bonusEffect.setPosition(centerX, centerY);
        // The angle comes from atan(dx / dy): origin (0,0) and point (100,-100) give 45°. A point
        // level with the origin divides by zero in double arithmetic, giving ±90°.
        float degree = (float) Math.toDegrees(Math.atan(((double) oldX * 1 - boardOrigin.x) /
                (double) (boardOrigin.y - oldY)));
        bonusEffect.setRotation(degree);
        playDurationSound(duration);
        gameDataTable.addActor(bonusEffect);
        // Always returns 0.
        return 0;
    }

}
