/*
 * Draws a slot reel grid in which some cells merge into larger symbols, with a layer of spine
 * overlays (one per cell) and a timed payout sequence for bonus items. initGrid sizes every
 * per-cell array to the larger of the base and bonus dimensions and builds one hidden overlay per
 * cell; resetGrid puts the overlays back in place. showSymbolInner decides per cell whether to
 * draw a single or merged symbol and marks the covered cells in cellIndices so later calls skip
 * them. It then reveals the matching overlay through showSpineAnimation. On BonusModeWinStart,
 * onTouch chains delayed actions that reveal each bonus item, credit its value or open a jackpot
 * dialog, and end by sending BonusModeWinEnd.
 */
package com.valtavik.godlike.slot.bonus5;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.texture.Effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.HoldActorGroup;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.LabelWrapper;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.lang.reflect.Array;
import java.util.Arrays;

public class ReelView extends SymbolGrid {
    /**
     * Layer for the overlay actors; its X is copied from symbolGroup so each overlay lines up with
     * its symbol.
     */
    private Group spineGroup;
    /**
     * One overlay actor per cell, indexed [row][column] and sized to the larger of the two grids;
     * each starts hidden at its cell centre.
     */
    private SpineActor[][] spineActors;

    public ReelView(ThemeData themeData, AssetManager stage) {
        super(themeData, stage);
        // spineGroup is only assigned in initGrid, so this line depends on initGrid having run
        // during the super constructor.
        gameDataTable.addActor(spineGroup);
        bonusPending = false;
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        // The outer index runs to rowCount and the inner to colCount, so each actor is addressed
        // [row][column] whatever the loop names say. Restoring the base position undoes the
        // relative moveBy offsets added by showSpineAnimation, which would otherwise pile up
        // across spins.
        for (int column = 0; column < rowCount; column++) {
            for (int row = 0; row < colCount; row++) {
                spineActors[column][row].setPosition(colPositions[row], rowPositions[column]);
                spineActors[column][row].setVisible(false);
            }
        }
        bonusPending = false;
    }

    @Override
    protected void initGrid(ThemeData t) {
        // Flushing before clipBegin keeps draws that are already batched from being clipped, and
        // flushing again before clipEnd makes sure this group's own draws are clipped. clipEnd
        // runs only when clipBegin reported an active clip area.
        symbolGroup = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.flush();
                boolean enabled = clipBegin();
                super.draw(batch, parentAlpha);
                batch.flush();
                if(enabled) {
                    clipEnd();
                }
            }
        };
        symbolGroup.setSize(FreeSpinTheme.DESIGN_SIZE.x, FreeSpinTheme.DESIGN_SIZE.y);
        // Shifting left by half the width centres the group on its parent's origin; the label and
        // spine layers copy this X.
        symbolGroup.setX(-FreeSpinTheme.DESIGN_SIZE.x / 2.0f);
        
        labelGroup = new Group();
        labelGroup.setX(symbolGroup.getX());
        spineGroup = new Group();
        spineGroup.setX(symbolGroup.getX());

        // Taking the larger of the base and bonus sizes lets the same arrays serve both layouts;
        // for example, 3 base rows and 4 bonus rows gives 4.
        int row = Math.max(t.row, t.rowBonus);
        int col = Math.max(t.col, t.colBonus);
        
        rowCount = row;
        colCount = col;
        cellIndices = new int[row][col];
        colPositions = new float[col];
        rowPositions = new float[row];
        spinEffects = new RegionActor[row][col];
        labels = new LabelWrapper[row][col];
        symbols = new HoldActorGroup[row][col];
        spineActors = new SpineActor[row][col];
        
        for (int column = 0; column < col; column++) {
            // Columns are centred using the base count t.col. With t.col 5, a cell width of 200
            // and a design width of 1000, column 0 sits at -400 + 0 + 500 = 100 and column 4 at
            // 900.
            colPositions[column] = -cellSize.x * (t.col - 1) / 2.0f + column * cellSize.x + FreeSpinTheme.DESIGN_SIZE.x / 2.0f;
            // Rows are walked from the top index down, so higher rows are added first and, because
            // scene2d draws children in the order they were added, lower rows draw over them. With
            // a cell height of 150, row 0 is at y 75 and row 2 at 375.
            for (int currentRow = row - 1; currentRow >= 0; currentRow--) {
                rowPositions[currentRow] = currentRow * cellSize.y + cellSize.y / 2.0f;
                symbols[currentRow][column] = new HoldActorGroup();
                symbolGroup.addActor(symbols[currentRow][column]);
                // Each cell gets its own skeleton instance, which stays hidden until
                // showSpineAnimation reveals it.
                spineActors[currentRow][column] = AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.commonEffectJson, t);
                spineActors[currentRow][column].setPosition(colPositions[column], rowPositions[currentRow]);
                spineActors[currentRow][column].setVisible(false);
                spineGroup.addActor(spineActors[currentRow][column]);
            }
        }
    }

    @Override
    protected void setTrack(int reel) {
        // Re-places every bonus item whose row is not triggerable, non-instantly, so held items
        // are drawn again in the given reel state.
        for (GridPoint3 gridPoint : BonusMode.getInstance().bonusItems.values()) {
            if(!BonusMode.getInstance().isTriggerable(gridPoint.x)) {
                placeSymbol(gridPoint.x, gridPoint.y, reel, false);
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent mlEvent) {
        switch (mlEvent.name) {
            case "playChangeSpine":
                // Reel state 2 makes merged symbols use "zhuan" and keeps showSpineAnimation from
                // revealing an overlay; returning true keeps this event from super.
                GridPoint position = (GridPoint) mlEvent.payload;
                EventBus.getInstance().playSound(1, 6);
                showSymbolInner(position.x, position.y, 2, false, false);
                return true;
            case "BonusModePrepare":
                // Clears the overlays, then the break passes the event on to super.
                resetGrid();
                break;
            case "BonusModeWinStart":
                SlotGameState.instance.clearPendingWin();
                EventBus.sendMessage("ChangeTextWinNumSpeed", 0.5f);
                // In libGDX a SequenceAction, which is a ParallelAction subclass, runs its
                // children one after another, so each delay below starts after the previous step
                // ends; the sequence opens with a 1 second pause.
                ParallelAction sequenceAction = new SequenceAction();
                sequenceAction.addAction(Actions.delay(1f));
                GridPoint3[] pointArray = BonusMode.getInstance().bonusItems.values().toArray(new GridPoint3[0]);
                // rows in descending order, then columns in ascending order
                Arrays.sort(pointArray, (o1, o2) -> {
                    int val1 = o1.x;
                    int val2 = o2.x;
                    if(val1 < val2) {
                        return 1;
                    } else {
                        if(val1 == val2) {
                            return Integer.compare(o1.y, o2.y);
                        }
                        return -1;
                    }
                });

                // Reveal effects appear horizontally centred on the reels actor and 150 units
                // above its bottom edge. The particle effect is created once and restarted for
                // each plain credit.
                Actor skeletonActor = ((SlotScreen) EventBus.getInstance()).reelsController.getActor();
                Vector2 outputVector = new Vector2(skeletonActor.getX(Align.center), skeletonActor.getY() + 150.0f);
                EffectActor effectParticle = new EffectActor(new Effect(AssetLoader.loadLazyResWithTheme(theme.path + "particle/qs_lizi", theme)), false);
                effectParticle.setPosition(outputVector.x, outputVector.y, Align.center);
                EventBus.getInstance().overlayStage.addActor(effectParticle);
                
                for (GridPoint3 tempPoint : pointArray) {
                    // An item is skipped, and adds no delay, when its cell holds no actor or the
                    // skeleton of its first child has no "show" animation.
                    if(symbols[tempPoint.x][tempPoint.y].getChildren().isEmpty() || ((SpineActor2)symbols[tempPoint.x][tempPoint.y].getChild(0)).getSkeletonWidget().findAnimationIndex("show") < 0) {
                        continue;
                    }
                    sequenceAction.addAction(Actions.delay(0.6f, Actions.run(() -> {
                        ((SpineActor2) symbols[tempPoint.x][tempPoint.y].getChild(0)).setAnimation("show", false);
                        EventBus.getInstance().playSound(1, 7);
                        JackpotDialog jackpotDialog;
                        long awardCount;
                        
                        // Three z values open a jackpot dialog with tiers 3, 2 and 1 and amounts
                        // roundCounts[0], [1] and [2]. Any other value is paid at once, with its
                        // amount taken from getBonusWin.
                        switch (tempPoint.z) {
                            case 25:
                                jackpotDialog = new JackpotDialog(3, FreeSpinTheme.jackpotJson, null, FreeSpinTheme.buttonJson, null, EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), theme, FreeSpinTheme.jackpotDialogJson);
                                awardCount = FreeSpinTheme.getInstance().roundCounts[0];
                                break;
                            case 32:
                                jackpotDialog = new JackpotDialog(2, FreeSpinTheme.jackpotJson, null, FreeSpinTheme.buttonJson, null, EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), theme, FreeSpinTheme.jackpotDialogJson);
                                awardCount = FreeSpinTheme.getInstance().roundCounts[1];
                                break;
                            case 38:
                                jackpotDialog = new JackpotDialog(1, FreeSpinTheme.jackpotJson, null, FreeSpinTheme.buttonJson, null, EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), theme, FreeSpinTheme.jackpotDialogJson);
                                awardCount = FreeSpinTheme.getInstance().roundCounts[2];
                                break;
                            default:
                                long symbolWin = BonusMode.getInstance().getBonusWin(tempPoint.z);
                                SpineActor2 symbolWinWidget = AssetLoader.loadSpineWithTheme(theme.path + "spines/qs.json", theme);
                                symbolWinWidget.attachActor("textnumber1", AssetLoader.loadLabel(theme.path + "fonts/Impact_108-ZSH.fnt", PlayerProfile.formatNumber(symbolWin), app.gfx.loader.AssetLoader.getFallbackManager()));
                                symbolWinWidget.setPosition(outputVector.x, outputVector.y + 20.0f, Align.center);
                                EventBus.getInstance().overlayStage.addActor(symbolWinWidget);
                                // The value popup is reset, then starts fading after 0.6 seconds
                                // and fades over 0.4 seconds.
                                symbolWinWidget.reset();
                                symbolWinWidget.addAction(Actions.delay(0.6f, Actions.fadeOut(0.4f)));
                                effectParticle.getEffect().start();
                                // bonusWin grows only in free spins, while pendingBet always
                                // grows.
                                if(SlotGameState.freeSpinFlag == 1) {
                                    SlotGameState.instance.bonusWin += symbolWin;
                                }
                                SlotGameState.instance.pendingBet += symbolWin;
                                EventBus.sendMessage("ShowWin");
                                jackpotDialog = null;
                                awardCount = 0;
                                break;
                        }
                        // Jackpot amounts are credited only in onFinished, so the win display
                        // changes when the dialog finishes, not when it opens. The same free-spin
                        // rule applies as for plain credits.
                        if(jackpotDialog != null) {
                            jackpotDialog.setWinAmount(awardCount, false);
                            // awardCount is assigned in several switch branches, so it is not
                            // effectively final; the lambda needs this copy to capture it.
                            long finalAwardCount = awardCount;
                            jackpotDialog.onFinished = () -> {
                                if(SlotGameState.freeSpinFlag == 1) {
                                    SlotGameState.instance.bonusWin += finalAwardCount;
                                }
                                SlotGameState.instance.pendingBet += finalAwardCount;
                                EventBus.sendMessage("ShowWin");
                            };
                            ((BonusSlotTheme) EventBus.getInstance()).addDialog(jackpotDialog);
                        }
                    })));
                }

                // Adds a tier 0 dialog after all item steps when roundCounts[3] is positive and
                // there are exactly 15 bonus items. Its onFinished reads roundCounts[3] again when
                // it runs rather than reusing the amount shown.
                if(FreeSpinTheme.getInstance().roundCounts[3] > 0L && BonusMode.getInstance().bonusItems.size() == 15) {
                    sequenceAction.addAction(Actions.delay(0.6f, Actions.run(() -> {
                        JackpotDialog fullJackpotDialog = new JackpotDialog(0, FreeSpinTheme.jackpotJson, null, FreeSpinTheme.buttonJson, null, EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), theme, FreeSpinTheme.jackpotDialogJson);
                        fullJackpotDialog.setWinAmount(FreeSpinTheme.getInstance().roundCounts[3], false);
                        fullJackpotDialog.onFinished = () -> {
                            if(SlotGameState.freeSpinFlag == 1) {
                                SlotGameState.instance.bonusWin += FreeSpinTheme.getInstance().roundCounts[3];
                            }
                            SlotGameState.instance.pendingBet += FreeSpinTheme.getInstance().roundCounts[3];
                            EventBus.sendMessage("ShowWin");
                        };
                        ((BonusSlotTheme) EventBus.getInstance()).addDialog(fullJackpotDialog);
                    })));
                }

                // One second after the last step, the particle is removed and
                // ChangeTextWinNumSpeed is sent with no value, after the 0.5 sent at the start;
                // then BonusModeWinEnd is sent.
                sequenceAction.addAction(Actions.delay(1f, Actions.run(() -> {
                    effectParticle.remove();
                    EventBus.sendMessage("ChangeTextWinNumSpeed");
                    EventBus.sendMessage("BonusModeWinEnd");
                })));
                // The sequence runs as gameDataTable acts; the break then also hands
                // BonusModeWinStart to super.
                gameDataTable.addAction(sequenceAction);
                break;
            case "ShowWin":
                // In bonus mode ShowWin is consumed here and never reaches super.
                if(SlotGameState.instance.spinMode == GameMode.Bonus) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouch(mlEvent);
    }

    @Override
    protected void placeSymbol(int row, int col, int reel, boolean instant) {
        // Every placement goes through showSymbolInner with updateBoard set to true.
        showSymbolInner(row, col, reel, instant, true);
    }

    @Override
    protected void showSymbolInner(int row, int col, int reel, boolean instant, boolean updateBoard) {
        // A cellIndices value of 1 marks a cell already drawn or covered by a merged symbol. Such
        // cells, and indices outside the arrays, are ignored.
        if(row < cellIndices.length && col < cellIndices[row].length && cellIndices[row][col] != 1) {
            // && binds tighter than ||. Outside free spins every cell passes. In free spins only
            // even columns pass, and column 2 only on odd rows.
            if(SlotGameState.freeSpinFlag != 1 || col % 2 == 0 && (col != 2 || row % 2 != 0)) {
                // Bonus values are stored row by row with colBonus entries per row; for example,
                // colBonus 5, row 1, column 2 reads index 7.
                int value = SlotGameState.instance.spinMode == GameMode.Normal ? SlotGameState.instance.reelTable[col][1] : BonusMode.getInstance().bonusValues[theme.colBonus * row + col][0];
                // In free spins column 2 always draws one symbol at row 1 with the "3x3" overlay,
                // at normal scale for a bonus value and small scale otherwise.
                if(SlotGameState.freeSpinFlag == 1 && col == 2) {
                    if(AssetMap.getInstance().isBonus(value)) {
                        FreeSpinTheme.resetSymbolScale();
                    } else {
                        FreeSpinTheme.setSmallSymbolScale();
                    }

                    cellIndices[row][col] = 1;
                    showAnimation(value, 1, col, getStateName(reel), instant, updateBoard, false);
                    playAnimationAt(1, col, reel, "3x3", instant);
                } else {
                    // Every other case uses tiny scale. The shared theme.normalOffsetY is zeroed
                    // here and only set to a non-zero value in the two-cell cases below.
                    FreeSpinTheme.setTinySymbolScale();
                    theme.normalOffsetY = 0.0f;
                    String animation = "zhuan";
                    // The cases below index rows 0 to 2 directly, so the grid must have at least
                    // three rows.
                    switch (FreeSpinTheme.getInstance().columnPositions[col]) {
                        case UP:
                            // In UP, row 0 gets a single symbol. Any other row merges rows 1 and 2
                            // into symbol 14, drawn at row 2 and offset by minus half a row (-75
                            // for cells 150 tall). State 2 picks "zhuan" and every other state
                            // picks "win".
                            if(row == 0) {
                                super.showSymbolInner(row, col, reel, instant, updateBoard);
                                playAnimationAt(row, col, reel, "3x1", instant);
                            } else {
                                cellIndices[1][col] = 1;
                                cellIndices[2][col] = 1;
                                theme.normalOffsetY = -(rowPositions[row] - rowPositions[row - 1]) / 2.0f;
                                showAnimation(14, 2, col, reel != 2 ? "win" : animation, instant, updateBoard, false);
                                showSpineAnimation(2, col, reel, "1x2", theme.normalOffsetY, instant);
                            }
                            return;
                        case MIDDLE:
                            cellIndices[0][col] = 1;
                            cellIndices[1][col] = 1;
                            cellIndices[2][col] = 1;
                            // In MIDDLE the whole column is claimed and symbol 13 is drawn at row
                            // 1 with the "1x3" overlay.
                            showAnimation(13, 1, col, reel != 2 ? "win" : animation, instant, updateBoard, false);
                            playAnimationAt(1, col, reel, "1x3", instant);
                            return;
                        case LOW:
                            // LOW mirrors UP: row 2 gets a single symbol, and any other row merges
                            // rows 0 and 1 into symbol 14, drawn at row 1 and offset by minus half
                            // a row.
                            if(row == 2) {
                                super.showSymbolInner(row, col, reel, instant, updateBoard);
                                playAnimationAt(row, col, reel, "3x1", instant);
                            } else {
                                cellIndices[0][col] = 1;
                                cellIndices[1][col] = 1;
                                theme.normalOffsetY = -(rowPositions[row + 1] - rowPositions[row]) / 2.0f;
                                showAnimation(14, 1, col, reel != 2 ? "win" : animation, instant, updateBoard, false);
                                showSpineAnimation(1, col, reel, "1x2", theme.normalOffsetY, instant);
                            }
                            return;
                        default:
                            super.showSymbolInner(row, col, reel, instant, updateBoard);
                            playAnimationAt(row, col, reel, "3x1", instant);
                    }
                }
            }
        }
    }

    @Override
    protected void playSymbolAnimation(int row, int col, int animationIndex, String animationPrefix, String animationSuffix, boolean isBubble, boolean isWild, boolean relativeToTop, boolean playplay) {
        super.playSymbolAnimation(row, col, animationIndex, animationPrefix, animationSuffix, isBubble, isWild, relativeToTop, playplay);
        // In this method col is used as the grid row and animationIndex as the grid column,
        // matching how labels, rowPositions and colPositions are indexed below. A value of 20 in
        // the current mode's table gives a factor of 0.5 and anything else gives 0; && binds
        // before ||.
        double factor = SlotGameState.instance.spinMode == GameMode.Normal && SlotGameState.instance.reelTable[animationIndex][col] == 20 || SlotGameState.instance.spinMode == GameMode.Bonus && BonusMode.getInstance().bonusValues[theme.colBonus * col + animationIndex][0] == 20 ? 0.5d : 0.0d;
        float verticalOffset = 0.0f;
        // In free spins the label in column 2 takes its factor from bonusMulti instead and is
        // raised by 140 units.
        if(SlotGameState.freeSpinFlag == 1 && animationIndex == 2) {
            factor = (double) theme.bonusMulti[row];
            verticalOffset = 140.0f;
        }

        // The label text is the factor times the total bet: 0.5 with a total bet of 1000 shows
        // 500. A zero factor leaves any existing label untouched.
        if(factor > 0.0d) {
            removeLabel(col, animationIndex);
            // The row argument selects the picture data, which supplies the label offsets.
            PicData pic = AssetMap.getInstance().getPic(row);
            labels[col][animationIndex] = createLabel(SlotUtils.formatShortNumber((long) (factor * SlotGameState.instance.getTotalBet())), colPositions[animationIndex] + pic.labelOffsetX, rowPositions[col] + pic.labelOffsetY + verticalOffset);
        }
    }

    private void playAnimationAt(int targetRow, int targetCol, int stateIndex, String animationName, boolean isDelayed) {
        // Shows the overlay with no vertical offset.
        showSpineAnimation(targetRow, targetCol, stateIndex, animationName, 0.0f, isDelayed);
    }

    private void showSpineAnimation(int targetRow, int targetCol, int stateIndex, String stateName, float yOffset, boolean isDelayed) {
        // The overlay appears only outside bonus mode, never for state 2, and not when
        // reelTable[col][row] holds a scatter or bonus value. moveBy is relative, so offsets add
        // up until resetGrid restores the base position.
        if(SlotGameState.instance.spinMode != GameMode.Bonus && !FreeSpinTheme.getInstance().isScatter(SlotGameState.instance.reelTable[targetCol][targetRow]) && !FreeSpinTheme.getInstance().isBonus(SlotGameState.instance.reelTable[targetCol][targetRow]) && stateIndex != 2) {
            spineActors[targetRow][targetCol].moveBy(0.0f, yOffset);
            spineActors[targetRow][targetCol].setVisible(true);
            spineActors[targetRow][targetCol].setAnimation(stateName, isDelayed);
        }
    }
}
