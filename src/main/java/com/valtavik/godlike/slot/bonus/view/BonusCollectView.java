/*
 * Drives the reel-grid animations of the bonus collect sequence on top of SymbolGrid. Win rows and
 * reels mark each cell once through cellIndices, then play show or win Spine animations whose hold
 * state depends on the symbol kind. On the msgBonusCollect event the grid is reset and the
 * recorded scatter points are shown. playFinalCollect then flies a particle from each qualifying
 * symbol to the counter, adding that symbol's value to a running total. A delayed step on
 * gameDataTable afterwards hides the counter and sends msgGoTo004, while per-sequence state lives
 * in particles and winCount, both cleared by resetGrid.
 */
package com.valtavik.godlike.slot.bonus.view;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.LabelWrapper;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;

import java.util.concurrent.atomic.AtomicLong;

public class BonusCollectView extends SymbolGrid {
    /**
     * Particles created by playFinalCollect are kept here so clearParticles can stop and detach
     * them when the grid resets.
     */
    protected Array<EffectActor> particles = new Array<>();               // 粒子特效
    /**
     * Spine effect shown at the counter position; playFinalCollect dereferences it, so it must be
     * assigned before that runs.
     */
    protected SpineActor spineEffect;                                     // Spine 特效
    /**
     * Displays the running collected total and also gives playFinalCollect the target point for
     * particles.
     */
    protected RemainCounter counter;                                      // 总额计数器
    /**
     * Scatter hits counted since the last reset; the count selects which escalating sound plays.
     */
    protected int winCount;                                               // 计数 (上限 5)

    public BonusCollectView(ThemeData theme, AssetManager fgStage) {
        super(theme, fgStage);

        reverseEnabled = true;
        // setOrigin takes local coordinates, so subtracting the table position puts the pivot at
        // reelPosCenter.x and y 172.5 in the parent's space.
        gameDataTable.setOrigin(theme.reelPosCenter.x - gameDataTable.getX(),
                172.5F - gameDataTable.getY());
    }

    /**
     * Clears each particle's actions and detaches it before emptying the list, so no delayed
     * particle action fires after a reset.
     */
    private void clearParticles() {
        for (int i = 0; i < particles.size; i++) {
            particles.get(i).clear();
            particles.get(i).remove();
        }
        particles.clear();
    }

    private void syncWinCount() {
        // Clamping keeps the sound index in 0..4, so a sixth scatter replays the fifth sound; the
        // method is only called after an increment, so winCount is at least 1 here.
        if (winCount > 5) winCount = 5;
        EventBus.getInstance().playSound(1, winCount - 1);
    }

    /**
     * Highlights the scatter and bonus cells of one row, only in Normal mode. Scatter wins advance
     * winCount at most once per row and only when supportsReel allows the row; plain bonus wins
     * play sound 7 for every matching cell; cells that are both bonus and scatter are only placed.
     */
    @Override
    protected void showWinRow(int rowIndex) {
        final AssetMap ClassManager = AssetMap.getInstance();
        if (SlotGameState.instance.spinMode != GameMode.Normal) return;

        int[][] reelSymbols = ((ReelLayout) SlotGameState.instance.sessionState).getCurrentReels();
        // Out-of-range rows are ignored rather than throwing.
        if (rowIndex < 0 || rowIndex >= reelSymbols.length) return;

        boolean scatterFound = false;
        for (int i = 0; i < reelSymbols[rowIndex].length; i++) {
            if (ClassManager.isScatterWin(rowIndex, reelSymbols[rowIndex][i])) {
                // Column i is passed as reelIndex and the row as symbolIndex, matching
                // placeSymbol's reelSymbols[symbolIndex][reelIndex] lookup.
                placeSymbol(i, rowIndex, 0, false);
                if (!scatterFound && ClassManager.supportsReel(rowIndex)) {
                    winCount++;
                    syncWinCount();
                    scatterFound = true;
                }
            } else if (ClassManager.isBonusAndScatter(rowIndex, reelSymbols[rowIndex][i])) {
                placeSymbol(i, rowIndex, 0, false);
            } else if (ClassManager.isBonusWin(rowIndex, reelSymbols[rowIndex][i])) {
                placeSymbol(i, rowIndex, 0, false);
                EventBus.getInstance().playSound(1, 7);
            }
        }
    }

    @Override
    protected void resetGrid() {
        // Besides the grid reset, particles and winCount are cleared so the next sequence starts
        // the sound escalation from its first step.
        super.resetGrid();
        clearParticles();
        winCount = 0;
    }

    /**
     * Places every cell in the first spinResult.num rows whose code equals the winning type or
     * passes isFirstReel, using the win animation with a transition; for example num 3 scans rows
     * 0, 1 and 2 across their reelHeights widths.
     */
    @Override
    protected void layoutReel(int reelIndex) {
        SpinResult spinResult = SlotGameState.instance.winLines.getValueAt(reelIndex);
        int[][] reelSymbols = ((ReelLayout) SlotGameState.instance.sessionState).getCurrentReels();
        int[] reelRowCounts = SlotGameState.instance.reelHeights;
        int winSymbol = spinResult.type;
        int winLength = spinResult.num;

        for (int row = 0; row < winLength; row++) {
            for (int col = 0; col < reelRowCounts[row]; col++) {
                if (reelSymbols[row][col] == winSymbol || AssetMap.getInstance().isFirstReel(reelSymbols[row][col])) {
                    placeSymbol(col, row, 1, true);
                }
            }
        }
    }

    @Override
    protected void placeSymbol(int reelIndex, int symbolIndex, int stage, boolean useTransition) {
        // cellIndices marks cells already placed, so repeated calls from showWinRow, layoutReel or
        // showBonusSymbol animate a cell only once until the grid resets.
        if (cellIndices[reelIndex][symbolIndex] == 1) return;
        cellIndices[reelIndex][symbolIndex] = 1;

        int[][] reelSymbols = ((ReelLayout) SlotGameState.instance.sessionState).getCurrentReels();
        // Only the low three digits identify the symbol type; a code of 2005 maps to type 5.
        int symbolType = reelSymbols[symbolIndex][reelIndex] % 1000;
        // Stage 0 plays show, any other stage plays win.
        String animName = stage == 0 ? "show" : "win";
        PicData symbolInfo = AssetMap.getInstance().getPic(symbolType);

        if (AssetMap.getInstance().isScatter(symbolInfo.id)) {
            // Scatter 状态为 5
            symbols[reelIndex][symbolIndex].holdCount = 5;
            showAnimation(symbolType, reelIndex, symbolIndex, animName, useTransition, true, false);
        } else if (AssetMap.getInstance().isFirstReel(symbolInfo.id)) {
            symbols[reelIndex][symbolIndex].holdCount = 3;
            showAnimation(symbolType, reelIndex, symbolIndex, animName, useTransition, true, false);
        } else if (AssetMap.getInstance().isBonus(symbolInfo.id)) {
            // Bonus cells keep whatever holdCount they already had.
            showAnimation(symbolType, reelIndex, symbolIndex, animName, useTransition, true, false);
        } else {
            // 普通图标状态为 0
            symbols[reelIndex][symbolIndex].holdCount = 0;
            showAnimation(symbolType, reelIndex, symbolIndex, animName, useTransition, false, false);
        }
    }

    /**
     * Returns a value only for codes whose low three digits are 12 and that are at least 1000,
     * with the thousands part as multiplier. Example: code 3012, total bet 100 and betMin 10 give
     * 100 / 10 * 3 = 30; the code 12 alone gives 0.
     */
    protected long calcBonusWin(int cell) {
        if (cell % 1000 == 12 && cell >= 1000) {
            return SlotGameState.instance.getTotalBet() / theme.betMin * (cell / 1000);
        }
        return 0;
    }

    protected void playBonusCollect() {
        int activeCount = SlotGameState.instance.scatterRecords.size;
        // With no scatter records nothing is shown and playFinalCollect is never scheduled.
        if (activeCount == 0) return;

        for (int i = 0; i < activeCount; i++) {
            GridPoint point = SlotGameState.instance.scatterRecords.get(i);
            showBonusSymbol(point.x, point.y);
        }

        // When a reply is pending the final collect starts at once; otherwise it waits 1 second on
        // gameDataTable so the show animations can play first.
        if (SlotGameState.isPendingReply()) {
            playFinalCollect();
        } else {
            gameDataTable.addAction(Actions.delay(1f, Actions.run(this::playFinalCollect)));
        }
    }

    /**
     * Marks one recorded point and plays show then win on it without looping; randomize is set so
     * each cell animates from its own skeleton copy. Types that are neither scatter nor bonus keep
     * their holdCount.
     */
    protected void showBonusSymbol(int col, int row) {
        // Same once-per-cell guard as placeSymbol, so a point already placed is skipped entirely.
        if (cellIndices[col][row] == 1) {
            return;
        }
        cellIndices[col][row] = 1;

        int[][] reelSymbols = ((ReelLayout) SlotGameState.instance.sessionState).getCurrentReels();
        int symbolType = reelSymbols[row][col] % 1000;
        // 播放动画
        playSymbolAnimation(symbolType, col, row, "show", "win", false, false, true, false);
        //更新状态
        if (AssetMap.getInstance().isScatter(symbolType)) {
            // Scatter 状态为 5
            symbols[col][row].holdCount = 5;
        } else if (AssetMap.getInstance().isBonus(symbolType)) {
            // Bonus 状态为 4
            symbols[col][row].holdCount = 4;
        }
    }

    protected void playFinalCollect() {
        // AtomicLong acts as a mutable total the lambdas below can capture, since captured locals
        // must be effectively final; each particle arrival adds its win and redraws the counter.
        AtomicLong totalWin = new AtomicLong();

        float remainX;
        float remainY;
        int[][] symbolData = ((ReelLayout) SlotGameState.instance.sessionState).getCurrentReels();

        // 显示剩余计数器
        counter.show(0);
        counter.updatePosition();
        // Counter coordinates are converted into gameDataTable's space by subtracting its
        // position, since the spine effect and particles are positioned in that space.
        remainX = counter.getRemainX() - gameDataTable.getX();
        remainY = counter.getRemainY() - gameDataTable.getY();
        spineEffect.setPosition(remainX, remainY);
        spineEffect.setOrigin(Align.center);
        // Reciprocal of the scale level chosen by baseRows, the same factor
        // RemainCounter.updateScale applies; baseRows 4 reads scaleLevels[1], and a level of 1.25
        // gives 0.8.
        spineEffect.setScale(1 / SymbolStyle.scaleLevels[((ReelLayout) SlotGameState.instance.sessionState).baseRows - 3], 1 / SymbolStyle.scaleLevels[((ReelLayout) SlotGameState.instance.sessionState).baseRows - 3]);
        spineEffect.setVisible(true);
        spineEffect.setAnimation("show", false);

        // Counts particles created so far and staggers their timelines by 0.5 seconds each.
        int index = 0;

        // Only columns from index 2 onward are scanned, rows from last to first, and only cells
        // whose code ends in 12 and that still hold a child actor.
        for (int i = 2; i < colCount; i++) {
            for (int j = rowCount - 1; j >= 0; j--) {
                if (symbolData[i][j] % 1000 == 12 && symbols[j][i].getChildren().size != 0) {
                    // 重置符号的 z-index 到最上层
                    Actor symbolActor = symbols[j][i];
                    // Raised to the front so its win animation draws above neighbouring cells.
                    symbolActor.toFront();
                    // 加载粒子效果
                    EffectActor particle = new EffectActor(AssetLoader.loadLazyResFromManager(theme.path + "particle/bonus_lizi", theme.getManager()));
                    particle.setPosition(symbolActor.getX(), symbolActor.getY());
                    // 添加到画布
                    particle.setVisible(false);
                    addChild(particle);
                    particles.add(particle);
                    // 初始化粒子效果
                    particle.clearActions();
                    // 符号 win
                    long win = calcBonusWin(symbolData[i][j]);
                    int finalJ = j;
                    int finalI = i;
                    EffectActor symbolCopy = particle;
                    SpineActor2 heroSymbol = (SpineActor2) symbols[finalJ][finalI].getChildren().get(0);
                    // 播放粒子效果
                    symbolCopy.addAction(Actions.sequence(
                            Actions.delay(0.5f * index),
                            Actions.delay(1f, Actions.run(() -> {
                                heroSymbol.setAnimation("win", false);
                                EventBus.getInstance().playSound(1, 10);
                                removeSpinEffect(finalJ, finalI);
                                symbolCopy.setVisible(true);
                                symbolCopy.restart();
                            })),
                            Actions.moveTo(remainX, remainY - 18f, 0.3f),
                            Actions.delay(0.03f),
                            Actions.run(() -> {
                                symbolCopy.setVisible(false);
                                try {
                                    counter.show(totalWin.addAndGet(win));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                spineEffect.setVisible(true);
                                spineEffect.setAnimation("show2", false);
                                EventBus.getInstance().playSound(1, 11);
                                symbolCopy.restart();
                            })
                    ));
                    // Pending actions on the symbol actor are dropped; the timeline runs on the
                    // particle instead.
                    symbolActor.clearActions();
                    index++;

                }
            }
        }

        // Cancels whatever was pending on gameDataTable before scheduling the finishing step.
        gameDataTable.clearActions();
        // 发送消息
        gameDataTable.addAction(Actions.delay(0.5f * index + 2.5f, Actions.run(() -> {
            spineEffect.setVisible(true);
            spineEffect.setAnimation("show2", false);
            counter.hide();

            EventBus.sendMessageTimed(0.5f, "msgGoTo004");
        })));

        SlotGameState config = SlotGameState.instance;
        // The accumulated win is updated immediately, before the animation finishes, and only when
        // freeSpinStage is 1.
        if (config.freeSpinStage == 1) {
            config.accumulatedWin += config.pendingBet;
        }
    }

    /**
     * Builds the Spine actors for one cell and its optional number label.
     */
    @Override
    protected void playSymbolAnimation(int symbolType, int column, int row, String firstAnim, String secondAnim,
                                       boolean isFirstLoop, boolean isSecondLoop, boolean randomize, boolean useEffect) {
        PicData pic = AssetMap.getInstance().getPic(symbolType);
        // Outside Normal mode the cell is shifted vertically by the theme's bonusOffsetY.
        float posY = rowPositions[column] + (SlotGameState.instance.spinMode == GameMode.Normal ? 0 : SlotGameState.instance.themeData.bonusOffsetY);
        float colOffset = ((SymbolStyle) AssetMap.getInstance()).sumRowOffsets(row);
        Array<SkeletonContext> spineActors = AssetMap.getInstance().getSpineActors(symbolType);

        float scale;
        if (spineActors != null) {
            // The first use of a symbol type sets each shared skeleton looping its last animation;
            // animStarted keeps this from repeating.
            if (animStarted.get(symbolType) == null || !animStarted.get(symbolType)) {
                animStarted.put(symbolType, true);
                for (SkeletonContext spine : spineActors) {
                    Animation idleAnim = spine.skeletonData.getAnimations().get(spine.skeletonData.getAnimations().size - 1);
                    spine.animationState.setAnimation(0, idleAnim, true);
                }
            }
            symbols[column][row].setVisible(true);
            for (SkeletonContext spine : spineActors) {
                // Pooled actor; randomize gives it a copied skeleton context so its animation
                // state is independent, otherwise it drives the shared context.
                SpineActor2 digitalSkeleton = SymbolPools.effectPool.obtain();
                scale = SlotGameState.instance.symbolAniScale * pic.scale;
                digitalSkeleton.clearActions();
                if (randomize) {
                    digitalSkeleton.setup(SlotGame.getSkeletonRenderer(), spine.copy());
                    digitalSkeleton.setScale(1f);
                } else {
                    digitalSkeleton.setup(SlotGame.getSkeletonRenderer(), spine);
                    digitalSkeleton.setScale(1f);
                }
                // The final scale is symbolAniScale times the picture's own scale.
                digitalSkeleton.setScale(scale);
                digitalSkeleton.setPosition(0, 0);
                int animIndex1 = digitalSkeleton.indexOfAnimation(firstAnim);
                int animIndex2 = digitalSkeleton.indexOfAnimation(secondAnim);
                // A missing first animation falls back to index 0.
                if (animIndex1 == -1) {
                    animIndex1 = 0;
                }
                // When the second animation exists, the first plays once and the listener starts
                // the second on completion, so isFirstLoop is not used in that case.
                if (animIndex2 != -1) {
                    digitalSkeleton.setAnimationListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry event) {
                            if (event.getAnimation().getName().equals(firstAnim)) {
                                digitalSkeleton.playAnimationByIndex(animIndex2, isSecondLoop);
                            }
                        }
                    }, true);
                    digitalSkeleton.playAnimationByIndex(animIndex1, false);
                } else {
                    digitalSkeleton.playAnimationByIndex(animIndex1, isFirstLoop);
                }
                digitalSkeleton.setVisible(true);
                digitalSkeleton.setPosition(spine.originX, spine.originY);
                symbols[column][row].setPosition(colPositions[row] + colOffset, posY);
                symbols[column][row].addSpineActor(digitalSkeleton);
                // Optional pop: grows to 1.2 times the scale and back, 0.15 seconds each way.
                if (useEffect) {
                    float scaleUp = 1.2f * scale;
                    digitalSkeleton.addAction(Actions.sequence(
                            Actions.scaleTo(scaleUp, scaleUp, 0.15f),
                            Actions.scaleTo(scale, scale, 0.15f)
                    ));
                }
            }
        }

        // Labels appear only for pictures flagged labelAdditive; positive values are multiplied by
        // the total bet when labelBetMulti is set, so 5 with bet 20 shows the short form of 100;
        // zero or negative values get an empty label only when showZeroLabel is on.
        if (pic.labelAdditive) {
            int labelValue = getLabelValue(column, row);
            if (labelValue > 0) {
                if (pic.labelBetMulti) {
                    // labelCodes is indexed row first, the reverse of labels.
                    labels[column][row] = createLabel(SlotUtils.formatShortNumber(labelValue * SlotGameState.instance.getTotalBet()),
                            colPositions[row] + pic.labelOffsetX + colOffset, posY + pic.labelOffsetY,
                            SlotGameState.instance.labelCodes[row][column]);
                } else {
                    labels[column][row] = createLabel(labelValue + "", colPositions[row] + pic.labelOffsetX + colOffset, posY + pic.labelOffsetY,
                            SlotGameState.instance.labelCodes[row][column]);
                }
            } else if (showZeroLabel) {
                labels[column][row] = createLabel("", colPositions[row] + pic.labelOffsetX + colOffset, posY + pic.labelOffsetY,
                        SlotGameState.instance.labelCodes[row][column]);
            }
        }
    }

    protected LabelWrapper createLabel(String text, float positionX, float positionY, int labelCode) {
        LabelWrapper label = SymbolPools.labelPool.obtain();
        label.clearActions();
        BitmapFont font;
        // Codes of 1,000,000 or more select the theme font named by fontName; smaller ones use the
        // default font.
        if (labelCode / 1000 >= 1000) {
            font = theme.getBitmapFont(((SymbolStyle) AssetMap.getInstance()).fontName);
        } else {
            font = AssetMap.getInstance().getFont();
        }
        // These settings are written onto the font object itself, so every label drawn with that
        // object is affected.
        font.setUseIntegerPositions(false);
        font.getData().ascent = 0f;
        font.getData().capHeight = font.getData().lineHeight;
        label.setFont(font);
        label.setText(text);
        label.setPositionWithAlign(positionX, positionY, Align.center);
        // Only the inner Label joins labelGroup; the wrapper is returned for the caller to store.
        labelGroup.addActor(label.label);

        return label;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // msgBonusCollect is consumed here and returns true; FreeModeEnd plays music and then
        // falls through to default, so the superclass also handles it and its result is returned.
        switch (event.name) {
            case "msgBonusCollect":
                resetGrid();
                playBonusCollect();
                break;
            case "FreeModeEnd":
                EventBus.getInstance().playMusic(1, 0);
            default:
                return super.onTouch(event);
        }
        return true;
    }
}
