/*
 * Shows winning symbols on the reel grid by attaching pooled Spine actors, labels and spin effects
 * to the inherited cell arrays, and stages the timed coin-boom reveal of train symbols. For win
 * events, onTouch clears the grid, may lay out a line or refresh all cells, and forces the
 * special-cell check. It then calls onReset, getScatterCount and sortSymbolsByState. cellIndices
 * marks a handled cell, so placeSymbol and showSymbolWin skip a cell already marked 1.
 * showSymbolWin passes through two offset-building helpers into addSymbolViewFull and adds packed
 * free games to GameState, which later decides between a FreeSpinCounter dialog and free mode.
 */
package com.valtavik.godlike.slot.screen.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;

public class SlotWinPresenter extends SymbolGrid {
    FreeGameScreen winHandler;
    public BottomBar freeGameLayer;

    public SlotWinPresenter(ThemeData themeData, AssetManager stage, MapSpinModel modelOverview, FreeGameScreen handler, BottomBar layer) {
        super(themeData, stage);
        winHandler = handler;
        freeGameLayer = layer;
    }

    private void checkFreeGameTrigger() {
        int[][] reelTable = SlotGameState.instance.reelTable;
        // Only a six-row table is checked, at row 5, column 1. A special symbol there is placed
        // with the "win" cycle and the viewer flag set, whichever win event triggered the display.
        if (reelTable.length == 6 && TrainBonusScene.isSpecialSymbol(reelTable[5][1])) {
            placeSymbol(1, 5, 1, true);
        }
    }

    @Override
    protected void showWinRow(int rowIndex) {
        AssetMap map = AssetMap.getInstance();
        int[][] reelTable = SlotGameState.instance.reelTable;

        // Rows outside the table are ignored. Scatter wins and train symbols take the same path:
        // the "special" cycle plus one sound per matching cell, so three hits play the sound three
        // times.
        if (rowIndex >= 0 && rowIndex < reelTable.length) {
            for (int col = 0; col < reelTable[rowIndex].length; col++) {
                if (map.isScatterWin(rowIndex, reelTable[rowIndex][col])) {
                    placeSymbol(col, rowIndex, 2, false);
                    EventBus.getInstance().playSound(1, 0);
                } else if (TrainBonusScene.isTrainSymbol(reelTable[rowIndex][col])) {
                    placeSymbol(col, rowIndex, 2, false);
                    EventBus.getInstance().playSound(1, 0);
                }
            }
        }
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        // Cleared after the base reset so later placeSymbol calls pass false to showAnimation.
        bonusPending = false;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // An unlisted event name keeps -1 and drops to the default branch, which defers to the
        // base view.
        int eventType = -1;

        switch (event.name) {
            case "ShowWin":
                eventType = 0;
                break;
            case "ShowAll":
                eventType = 1;
                break;
            case "ShowLine":
                eventType = 2;
                break;
            case "SuperFreeGameEnter":
                eventType = 3;
                break;
            case "MsgCoinBoom":
                eventType = 4;
                break;
        }

        switch (eventType) {
            // ShowWin, ShowAll, ShowLine and SuperFreeGameEnter return true without reaching the
            // base onTouch; only MsgCoinBoom and unlisted events do.
            case 0:
                resetGrid();
                checkFreeGameTrigger();
                onReset();
                getScatterCount();
                sortSymbolsByState();
                return true;

            case 1:
                // During bonus step 1 the grid is left uncleared before refreshAll.
                if (SlotGameState.instance.bonusStep != 1) {
                    resetGrid();
                }
                checkFreeGameTrigger();
                refreshAll();
                onReset();
                getScatterCount();
                sortSymbolsByState();
                return true;

            case 2:
                // The payload must be an Integer row index: another type throws
                // ClassCastException, and null fails the unboxing.
                int rowIndex = (Integer) event.payload;
                resetGrid();
                layoutReel(rowIndex);
                checkFreeGameTrigger();
                onReset();
                getScatterCount();
                sortSymbolsByState();
                return true;

            case 3:
                resetGrid();
                return true;

            case 4:
                // Counts train symbols in row-major order. Each reveal waits count × 2.5 seconds,
                // so the third one starts at 5.0 s.
                final int[] startIdx = {0};
                SequenceAction lastSequence = null;

                for (int row = 0; row < SlotGameState.instance.reelTable.length; row++) {
                    for (int col = 0; col < SlotGameState.instance.reelTable[row].length; col++) {
                        if (TrainBonusScene.isTrainSymbol(SlotGameState.instance.reelTable[row][col])) {
                            final int finalRow = row;
                            final int finalCol = col;
                            Actor actor = symbols[col][row];
                            // After the loop this holds the sequence of the last train symbol
                            // found, the one with the longest delay.
                            lastSequence = Actions.sequence(
                                    Actions.delay(startIdx[0] * 2.5f),
                                    Actions.run(() -> {
                                        // The bonus step is read when the delay ends rather than
                                        // when the sequence is built, so a step that has dropped
                                        // to 0 by then skips the reveal and its sound.
                                        if (SlotGameState.instance.bonusStep > 0) {
                                            showSymbolWin(finalCol, finalRow, 1, "win2");
                                            winHandler.placeSymbol(finalCol, finalRow, 0, true);
                                            EventBus.getInstance().playSound(1, 5);
                                        }
                                    }));
                            actor.addAction(lastSequence);
                            startIdx[0]++;
                        }
                    }
                }

                if (lastSequence != null) {
                    // Appended to the longest sequence, this closing step runs 2.5 s after the
                    // last reveal, when every reveal that ran has added its free games. A non-zero
                    // count opens the FreeSpinCounter dialog; otherwise free mode is switched on.
                    lastSequence.addAction(Actions.delay(2.5f, Actions.run(() -> {
                        if (GameState.getInstance().freeGameCount != 0) {
                            EventBus.getInstance().showDialog(new FreeSpinCounter(this, TrainBonusScene.trainFreeText));
                        } else {
                            GameState.getInstance().setFreeModeActive(true);
                        }
                    })));
                } else {
                    // With no train symbol on the table, free mode starts at once and no dialog is
                    // shown.
                    GameState.getInstance().setFreeModeActive(true);
                }
                return super.onTouch(event);

            default:
                return super.onTouch(event);
        }
    }

    protected void showSymbolWin(int col, int row, int actionType, String effectName) {
        // A cell already marked 1 returns here, so its free games are never added a second time.
        if (cellIndices[col][row] == 1) {
            return;
        }
        cellIndices[col][row] = 1;

        int gridIdx = SlotGameState.instance.reelTable[row][col];
        int freeSpinBonus = 0;
        String bonusText = "";

        // ids above 15 carry the awarded free games in the thousands
        if (gridIdx > 15) {
            // E.g. 3012 gives 3 free games, the text "+3 FREE GAME", a free game count raised by
            // 3, and symbol id 12 for drawing.
            freeSpinBonus = gridIdx / 1000;
            bonusText = "+" + freeSpinBonus + " FREE GAME";
            GameState.getInstance().freeGameCount += freeSpinBonus;
            gridIdx %= 1000;
        }

        String animation = (actionType == 0) ? "show" : "win";
        // Shows lastBoomTime when it is non-zero, otherwise lastSpinTime.
        long timeValue = (GameState.getInstance().lastBoomTime != 0) ? GameState.getInstance().lastBoomTime : GameState.getInstance().lastSpinTime;
        String timeText = SlotUtils.formatShortNumber(timeValue);

        // Passes no persistent loop, true as the loop flag for the follow-up animation, a copied
        // skeleton for each actor, and the two label texts.
        addSymbolView(gridIdx, col, row, animation, effectName, false, true, true, false, timeText, bonusText);
    }

    protected void addSymbolView(int gridIdx, int col, int row, String anim, String loopAnim, boolean persist, boolean scale, boolean viewport, boolean orderMode, String topLabel, String bottomLabel) {
        // An empty bottom label makes both offsets 0; otherwise the second offset is 30.
        float spinWinBetLoc = bottomLabel.equals("") ? 0.0f : 30.0f;
        float effectBetLoc = 0.0f;
        addSymbolViewWithTiming(gridIdx, col, row, anim, loopAnim, persist, scale, viewport, orderMode, topLabel, bottomLabel, effectBetLoc, spinWinBetLoc);
    }

    protected void addSymbolViewWithTiming(int gridIdx, int col, int row, String anim, String loopAnim, boolean persist, boolean scale, boolean viewport, boolean orderMode, String topLabel, String bottomLabel, float spinWinBet, float effectBet) {
        float spinWinTime = 0.0f;
        float effectTime = 10.0f;
        float topLabelOffsetY = 30.0f;
        // The offsets sent on are set here: the top label gets a y offset of 30 only when a bottom
        // label exists, and the bottom label always gets 10. For "+3 FREE GAME" that means 30 and
        // 10.
        if (bottomLabel.equals("")) {
            topLabelOffsetY = 0.0f;
        }
        addSymbolViewFull(gridIdx, col, row, anim, loopAnim, persist, scale, viewport, orderMode, topLabel, bottomLabel, 0.0f, topLabelOffsetY, spinWinTime, effectTime);
    }

    protected void addSymbolViewFull(int gridIdx, int col, int row, String anim, String loopAnim,
                                     boolean persist, boolean scale, boolean viewport, boolean orderMode,
                                     String topLabel, String bottomLabel,
                                     float spinWinBet, float effectBet,
                                     float spinWinTime, float effectTime) {
        AssetMap map = AssetMap.getInstance();
        PicData pic = map.getPic(gridIdx);
        // Any mode other than Normal adds the theme's bonusOffsetY. The base y is read from
        // rowPositions indexed by col.
        float symbolY = rowPositions[col] + (SlotGameState.instance.spinMode == GameMode.Normal ? 0 : SlotGameState.instance.themeData.bonusOffsetY);
        Array<SkeletonContext> skeletons = map.getSpineActors(gridIdx);

        if (skeletons != null) {
            // A symbol id starts its skeletons' animation states only once, looping the last
            // animation of each skeleton's data on track 0. Later calls skip this while
            // animStarted holds true.
            if (animStarted.get(gridIdx) == null || !animStarted.get(gridIdx)) {
                animStarted.put(gridIdx, true);
                for (SkeletonContext skeleton : skeletons) {
                    Animation anim2 = skeleton.skeletonData.getAnimations().get(skeleton.skeletonData.getAnimations().size - 1);
                    skeleton.animationState.setAnimation(0, anim2, true);
                }
            }

            symbols[col][row].setVisible(true);

            for (SkeletonContext skeleton : skeletons) {
                // One pooled actor is taken per skeleton, and clearActions drops any actions left
                // on it from earlier use.
                final SpineActor2 spineActor = SymbolPools.effectPool.obtain();
                final SpineActor2 finalSpineActor = spineActor;
                float scaleVal = SlotGameState.instance.symbolAniScale * pic.scale;
                spineActor.clearActions();

                // With viewport set, each actor gets its own skeleton copy; otherwise it uses the
                // skeleton object from the map's list.
                if (viewport) {
                    spineActor.setup(SlotGame.getSkeletonRenderer(), skeleton.copy());
                    spineActor.setScale(1.0f);
                } else {
                    spineActor.setup(SlotGame.getSkeletonRenderer(), skeleton);
                    spineActor.setScale(1.0f);
                }

                spineActor.setScale(scaleVal);
                spineActor.setPosition(0, 0);

                int animIndex = spineActor.indexOfAnimation(anim);
                int loopAnimIndex = spineActor.indexOfAnimation(loopAnim);

                // A missing show animation falls back to index 0. A missing loop animation makes
                // the show animation play alone, looping only when persist is set.
                if (animIndex == -1) {
                    animIndex = 0;
                }

                if (loopAnimIndex != -1) {
                    // When the show animation completes, the listener switches to the loop
                    // animation and uses the scale argument as its loop flag.
                    spineActor.setAnimationListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            if (entry.getAnimation().getName().equals(anim)) {
                                finalSpineActor.playAnimationByIndex(loopAnimIndex, scale);
                            }
                        }
                    }, true);
                    spineActor.playAnimationByIndex(animIndex, false);
                } else {
                    spineActor.playAnimationByIndex(animIndex, persist);
                }

                spineActor.setVisible(true);
                spineActor.setPosition(skeleton.originX, skeleton.originY);
                // The cell is positioned at colPositions[row] and the computed y on every pass,
                // always with the same values.
                symbols[col][row].setPosition(colPositions[row], symbolY);
                symbols[col][row].addSpineActor(spineActor);

                Label topLabelTxt = AssetLoader.loadLabelWithFont(topLabel, TrainBonusScene.twCenFont, theme.getManager());
                Label bottomLabelTxt = AssetLoader.loadLabelWithFont(bottomLabel, TrainBonusScene.erasBoldFont, theme.getManager());
                topLabelTxt.setAlignment(Align.center);
                bottomLabelTxt.setAlignment(Align.center);

                BitmapFont topFont = topLabelTxt.getStyle().font;
                // Both fonts get fractional positioning, zero ascent and a cap height equal to
                // their line height, changed on the font objects themselves.
                topFont.setUseIntegerPositions(false);
                topFont.getData().ascent = 0.0f;
                topFont.getData().capHeight = topFont.getData().lineHeight;

                BitmapFont bottomFont = bottomLabelTxt.getStyle().font;
                bottomFont.setUseIntegerPositions(false);
                bottomFont.getData().ascent = 0.0f;
                bottomFont.getData().capHeight = bottomFont.getData().lineHeight;

                // Each skeleton gets its own pair of labels: the top one on bone textnumber1 and
                // the bottom one on textnumber2, each with its own offset pair.
                spineActor.attachToBoneWithOffset("textnumber1", topLabelTxt, spinWinBet, effectBet);
                spineActor.attachToBoneWithOffset("textnumber2", bottomLabelTxt, spinWinTime, effectTime);
            }
        }

        if (pic.spinAdditive) {
            spinEffects[col][row] = createSpinEffect(map.getRegion(gridIdx), colPositions[row] + pic.spinTexOffsetX, symbolY + pic.spinTexOffsetY);
        }

        if (pic.labelAdditive) {
            int labelValue = getLabelValue(col, row);
            // E.g. a label value of 5 with bet multiplication and a total bet of 200 shows
            // formatShortNumber(1000); theme.isBetMulti picks total bet over bet unit. A value of
            // 0 or less gives an empty label only when showZeroLabel is set.
            if (labelValue > 0) {
                if (pic.labelBetMulti) {
                    if (theme.isBetMulti) {
                        labels[col][row] = createLabel(SlotUtils.formatShortNumber(labelValue * SlotGameState.instance.getTotalBet()), colPositions[row] + pic.labelOffsetX, symbolY + pic.labelOffsetY);
                    } else {
                        labels[col][row] = createLabel(SlotUtils.formatShortNumber(labelValue * SlotGameState.instance.getBetUnit()), colPositions[row] + pic.labelOffsetX, symbolY + pic.labelOffsetY);
                    }
                } else {
                    labels[col][row] = createLabel(labelValue + "", colPositions[row] + pic.labelOffsetX, symbolY + pic.labelOffsetY);
                }
            } else if (showZeroLabel) {
                labels[col][row] = createLabel("", colPositions[row] + pic.labelOffsetX, symbolY + pic.labelOffsetY);
            }
        }
    }

    @Override
    protected void placeSymbol(int colIdx, int rowIdx, int cycleIdx, boolean viewer) {
        if (cellIndices[colIdx][rowIdx] == 1) {
            return;
        }
        cellIndices[colIdx][rowIdx] = 1;

        int symbolValue = 0;
        // Normal mode reads reelTable[row][col]. Bonus modes read a flat bonusValues list with
        // colBonus entries per column, so colBonus 3, column 2, row 1 reads entry 7.
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            symbolValue = SlotGameState.instance.reelTable[rowIdx][colIdx];
        } else {
            symbolValue = BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus * colIdx + rowIdx][0];
        }

        String cycleType = (cycleIdx == 0) ? "show" : (cycleIdx == 1) ? "win" : "special";
        // The modulo drops the free game count packed in the thousands, so 3012 draws symbol 12.
        int baseType = symbolValue % 1000;

        showAnimation(baseType, colIdx, rowIdx, cycleType, viewer, true, bonusPending);

        PicData pic = AssetMap.getInstance().getPic(baseType);
        // Scatter and train symbols hold for 5, first-reel symbols for 3, and anything else for 0.
        // The checks run on pic.id in this order, so the first match wins.
        if (AssetMap.getInstance().isScatter(pic.id)) {
            symbols[colIdx][rowIdx].holdCount = 5;
        } else if (TrainBonusScene.isTrainSymbol(pic.id)) {
            symbols[colIdx][rowIdx].holdCount = 5;
        } else if (AssetMap.getInstance().isFirstReel(pic.id)) {
            symbols[colIdx][rowIdx].holdCount = 3;
        } else {
            symbols[colIdx][rowIdx].holdCount = 0;
        }
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        // Same origin rule as the coin layer: the viewport centre relative to the actor's
        // position, e.g. width 1280 with x 40 gives origin x 600.
        getActor().setOrigin(width/2 - getActor().getX(), height/2 - getActor().getY());
    }
}
