/*
 * Drives the reel board for normal spins and the bonus round. It reacts to bus events by marking
 * bonus and scatter cells, animating them and laying out symbols. When the bonus round ends it
 * plays a staggered payout on each filled cell while keeping a running total in the win label,
 * then sends the exit messages. The hit grid, the scatter counter and the inherited per-cell marks
 * are state shared across calls, and resetGrid must run between rounds so that cells can be
 * revealed again.
 */
package com.valtavik.godlike.slot.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;

import java.util.concurrent.atomic.AtomicLong;

/**
 * <b>棋盘游戏界面<b/>
 *
 */

public class ReelBoardView extends SymbolGrid {
    /**
     * Timings used by showHitIcons, in seconds. Each icon switches to its win animation after
     * winDelay and is removed winDuration later, at 1.2s with the defaults. The last icon also
     * sends "RevealIconOver" hideDelay after its win starts, at 1.1s with the defaults. Because
     * these fields are public and static, a change affects every board.
     */
    public static float winDuration = 1.0f;
    public static float winDelay = 0.2f;
    public static float hideDelay = 0.9f;
    BonusInfoPanel gameView;
    Label winLabel;
    /**
     * Counts scatter reveals in Normal mode since the last resetGrid, and is used to choose the
     * sound variant.
     */
    private int specialCount = 0;
    /**
     * Indexed [col][row] and sized theme.col by theme.row. A cell holds 1 for the alternate bonus
     * symbol, 2 for the bonus symbol and 0 for anything else. Every SpinStopped event overwrites
     * each cell in range.
     */
    int[][] hitGrid;

    public ReelBoardView(ThemeData theme, AssetManager bg, BonusInfoPanel view) {
        super(theme, bg);
        bonusPending = false;
        reverseEnabled = true;
        gameView = view;
        // The label is cached once here, so payout text always goes to the panel passed at
        // construction.
        winLabel = gameView.getWinLabel();
        hitGrid = new int[theme.col][theme.row];
    }

    @Override
    protected void showWinRow(int row) {
        if (SlotGameState.instance.spinMode == GameMode.Bonus) {
            int[][] bonusInfo = BonusMode.getInstance().bonusValues;
            ThemeData data = theme;
            int col = row / data.colBonus;
            int x = row % data.colBonus;

            int position = col * colCount + x;
            // The null, negative and upper-bound checks come before the array access, so an
            // out-of-range row does nothing.
            if (bonusInfo != null && row >= 0 && position < bonusInfo.length && bonusInfo[position][0] % 1000 == data.bonus) {
                revealSymbolAt(col, x, "special", "show");
                EventBus.getInstance().playSound(1, 12);
            }
        } else if (SlotGameState.instance.spinMode == GameMode.Normal) {
            int[][] bonusInfo = SlotGameState.instance.reelTable;
            if (row >= 0 && row < bonusInfo.length) {
                for (int line = 0; line < bonusInfo[row].length; line++) {
                    if (AssetMap.getInstance().isScatterWin(row, bonusInfo[row][line])) {
                        revealSymbolAt(line, row, "special", "show");
                        // The sound variant follows the reveal count: the first scatter gets 0,
                        // the second gets 1, and the third and later ones get 2.
                        EventBus.getInstance().playSound(1, Math.min(specialCount, 2));
                        specialCount++;
                    } else if (AssetMap.getInstance().isBonusAndScatter(row, bonusInfo[row][line])) {
                        revealSymbolAt(line, row, "special", null);
                        EventBus.getInstance().playSound(1, 8);
                    }
                }
            }
        }
    }

    @Override
    protected void resetGrid() {
        // Clearing specialCount after the base reset makes the scatter sound sequence restart at
        // variant 0 on each new layout.
        super.resetGrid();
        bonusPending = false;
        specialCount = 0;
    }

    @Override
    public boolean onTouch(GameEvent ge) {
        int msg = -1;
        switch (ge.name) {
            case "BonusModePlaying":
                msg = 3;
                break;
            case "ShowLine":
                msg = 1;
                break;
            case "SpinStopped":
                msg = 0;
                break;
            case "BonusModePrepare":
                msg = 2;
                break;
        }
        switch (msg) {
            case 0:
                // Loops are bounded by both the theme size and the table size. The alternate id is
                // tested first by exact equality and the bonus id only afterwards by modulo 1000,
                // so a cell equal to the alternate id is marked 1.
                int[][] bonusInfo = SlotGameState.instance.reelTable;
                boolean hasScatter = false;
                for (int col = 0; col < theme.col && col < bonusInfo.length; col++) {
                    for (int row = 0; row < theme.row && row < bonusInfo[col].length; row++) {
                        if (bonusInfo[col][row] == BonusTheme.altBonusSymbolId) {
                            hitGrid[col][row] = 1;
                            hasScatter = true;
                            continue;
                        }
                        if (bonusInfo[col][row] % 1000 == BonusTheme.bonusSymbolId) {
                            hitGrid[col][row] = 2;
                            hasScatter = true;
                            continue;
                        }
                        hitGrid[col][row] = 0;
                    }
                }
                // When nothing is marked, "RevealIconOver" is still sent after 0.1s for spin steps
                // below 1, so listeners waiting for the reveal to finish are not left waiting.
                if (hasScatter) {
                    showHitIcons(hitGrid);

                    if (SlotGameState.instance.spinStep < 1)
                    {
                        EventBus.getInstance().playSound(1, 3);
                    }
                } else {
                    // 已经没有东西，不需要等待
                    if (SlotGameState.instance.spinStep < 1)
                        EventBus.sendMessageTimed(0.1f, "RevealIconOver");
                }

                return true;
            case 1:
                // The payload must be an Integer, or the cast throws. The grid is reset before
                // layoutReel so that earlier cell marks don't block the new layout.
                int position = ((Integer) ge.payload).intValue();
                resetGrid();
                layoutReel(position);
                onReset();
                getScatterCount();
                return true;
            case 2:
                // Prepares the bonus round: the grid is cleared, the panel leaves win mode and the
                // collected count is shown before the first bonus appears.
                resetGrid();
                gameView.setWinMode(false);
                gameView.collectedLabel.setText(BonusRoundState.getInstance().countBonusSymbols());
                showFirstBonus();
                break;
            case 3:
                // While bonus spins remain, only the collected count is refreshed and no payout
                // or exit is scheduled here.
                if (BonusMode.getInstance().hasRemaining())
                    gameView.collectedLabel.setText(BonusRoundState.getInstance().countBonusSymbols());
                else {
                    // Holds the running total that the scheduled lambdas share, since they cannot
                    // reassign a local variable. Each payout adds its amount, so the label shows
                    // the sum so far.
                    AtomicLong totalWin = new AtomicLong();
                    gameView.setWinMode(true);
                    // 显示当局所有的jackpot
                    boolean isFull = true;
                    // The nth paid cell starts at n times 1.7s. For example, three paid cells
                    // start at 1.7s, 3.4s and 5.1s, and delay ends at 4. The non-full exit then
                    // fires at 4 × 1.7 + 2 = 8.8s, and the full-board sequence starts at 7.8s.
                    int delay = 1;
                    boolean[] filled = BonusRoundState.getInstance().filled;
                    BonusMode mode = BonusMode.getInstance();

                    // Columns run left to right and rows from the last index down to 0. pos is
                    // row-major, so filled and bonusValues are flat arrays of theme.col ×
                    // theme.row cells. Any unfilled cell clears isFull.
                    for (int x = 0; x < theme.col; x++) {
                        for (int y = theme.row - 1; y >= 0; y--) {
                            final int cellCol = x;
                            final int cellRow = y;
                            int pos = cellRow * theme.col + cellCol;
                            if (filled[pos]) {
                                int type = mode.bonusValues[pos][0] % 1000;
                                if (AssetMap.getInstance().isBonus(type)) {
                                    // The amount is fixed now and captured, so both the coin
                                    // effect and the jackpot dialog use the same value.
                                    final long winAmount = BonusMode.getInstance().bonusExtras[pos][0] * PlayerProfile.instance.betUnitCurrent;
                                    // Each paid cell waits its turn, plays the coin effect while
                                    // adding to the total, and waits 1.6s. The jackpot dialog is
                                    // shown only when the value divided by 1000 passes the
                                    // bonus-symbol test; for example, 3017 splits into type 17 and
                                    // upper part 3.
                                    symbols[cellRow][cellCol].addAction(Actions.sequence(Actions.delay(delay * 1.6999999f),
                                            Actions.run(() -> {
                                                playWinEffect(cellCol, cellRow, totalWin.addAndGet(winAmount));
                                            }),
                                            Actions.delay(1.6f),
                                            Actions.run(() -> {
                                                if (FreeSpinLogic.isBonusSymbol(mode.bonusValues[pos][0] / 1000)) {
                                                    JackpotWidget dialog = new JackpotWidget(FreeSpinLogic.getReelIndex(mode.bonusValues[pos][0]),
                                                            BonusTheme.jackpotSpinePath, BonusTheme.jackpotAtlasPath, BonusTheme.buttonSpinePath, null,
                                                            EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), theme);
                                                    EventBus.getInstance().showDialog(dialog);
                                                    dialog.setAmount(winAmount, false);
                                                }
                                            })
                                    ));
                                    delay++;
                                }
                            } else
                                isFull = false;
                        }
                    }
                    // A full board adds a final stage after every cell payout: a multiplier
                    // dialog, then 0.5s later the extra amount bonusMulti[12] × bet unit is added
                    // to the label, then 2s later the exit messages are sent.
                    if (isFull) {
                        gameDataTable.addAction(Actions.sequence(Actions.delay(delay * 1.6999999f + 1),
                                Actions.run(() -> {
                                    EventBus.getInstance().showDialog(new BonusMultiLabel(this, 0,
                                            BonusTheme.jackpotSpinePath, BonusTheme.jackpotAtlasPath, BonusTheme.buttonSpinePath, null,
                                            EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), theme));
                                }),
                                Actions.delay(0.5f, Actions.run(() -> {
                                    winLabel.setText(SlotUtils.formatWithThousands(totalWin.addAndGet(theme.bonusMulti[12] * PlayerProfile.instance.betUnitCurrent)));
                                })),
                                Actions.delay(2f),
                                Actions.run(() -> {
                                    // ExitPre is always sent just before Exit, in both branches.
                                    EventBus.sendMessage("BonusModeExitPre");
                                    EventBus.sendMessage("BonusModeExit");
                                })
                        ));
                    } else {
                        // A board that is not full exits 2s after the last cell's start time, with
                        // no extra payout.
                        gameDataTable.addAction(Actions.sequence(Actions.delay(delay * 1.6999999f + 2), Actions.run(() -> {
                            EventBus.sendMessage("BonusModeExitPre");
                            EventBus.sendMessage("BonusModeExit");
                        })));
                    }
                }
                break;
        }
        return super.onTouch(ge);
    }

    private void playWinEffect(int cellCol, int cellRow, Long totalWin) {
        // The effect starts at the cell's grid position. colPositions is indexed by column and
        // rowPositions by row.
        float tx = colPositions[cellCol], ty = rowPositions[cellRow];
        SpineActor2 skeletonWidget = AssetLoader.loadSpineWithTheme(BonusTheme.handSpinePath, theme);
        EffectActor effect = AssetLoader.loadSpriteWithTheme(BonusTheme.coinParticlePath, theme);
        effect.restart();
        effect.setVisible(false);
        int spineIndex = 14;
        // Each pooled actor gets its own copy of the first context for this spine index, rather
        // than sharing one context between the two actors.
        SkeletonContext copySpine = AssetMap.getInstance().getSpineActors(spineIndex).get(0).copy();
        SkeletonContext copySpine2 = AssetMap.getInstance().getSpineActors(spineIndex).get(0).copy();
        SpineActor2 spineActor = SymbolPools.effectPool.obtain();
        spineActor.setup(SlotGame.getSkeletonRenderer(), copySpine);
        SpineActor2 spineActor2 = SymbolPools.effectPool.obtain();
        spineActor2.setup(SlotGame.getSkeletonRenderer(), copySpine2);
        // spineActor2 plays "out", and a quarter of that length later spineActor plays "show". The
        // coins then appear and both rise by the table height plus the label height over 0.4s
        // while spineActor shrinks to 0.3. After that the label is updated, the hand plays "out"
        // above the cell, and both pooled actors are returned.
        spineActor.addAction(Actions.sequence(
                Actions.run(() -> spineActor2.playAnimation("out")),
                Actions.delay(spineActor.getSkeletonWidget().getAnimationDuration("out") / 4f),
                Actions.run(() -> spineActor.playAnimation("show")),
                Actions.parallel(Actions.run(() -> {
                    EventBus.getInstance().playSound(1, 14);
                    effect.setVisible(true);
                    effect.addAction(Actions.moveBy(0, gameDataTable.getHeight() + gameView.getWinLabel().getHeight(), 0.4f));
                }),
                        Actions.moveBy(0, gameDataTable.getHeight() + gameView.getWinLabel().getHeight(), 0.4f),
                        Actions.scaleTo(0.3f, 0.3f, 0.4f)),
                Actions.run(() -> {
                    winLabel.setText(SlotUtils.formatWithThousands(totalWin));
                    skeletonWidget.setPosition(spineActor.getX(), spineActor.getY() + 7f, Align.center);
                    skeletonWidget.setAnimation("out", false);
                    // The hand removes itself after exactly one play of its "out" animation.
                    skeletonWidget.addAction(Actions.delay(skeletonWidget.getSkeletonWidget().getAnimationDuration("out"), Actions.removeActor()));
                }),
                Actions.run(() -> {
                    effect.remove();
                    spineActor.remove();
                    // Rotation is reset before the actor is freed, so the next user of the pool
                    // starts unrotated.
                    spineActor.setRotation(0);
                    spineActor2.remove();
                    spineActor2.setRotation(0);
                    SymbolPools.effectPool.free(spineActor);
                    SymbolPools.effectPool.free(spineActor2);
                })
        ));
        // Positions are set after the sequence is queued, which is still early enough because
        // actions only run once the actor is acting on the stage.
        spineActor.setOrigin(spineActor.getWidth() / 2, spineActor.getHeight() / 2);
        spineActor.setPosition(tx, ty, Align.center);
        spineActor.setScale(1.0f);
        spineActor2.setOrigin(spineActor.getWidth() / 2, spineActor.getHeight() / 2);
        spineActor2.setPosition(tx, ty, Align.center);
        spineActor2.setScale(1.0f);
        effect.setPosition(tx, ty, Align.center);

        getActor().addActor(spineActor);
        getActor().addActor(spineActor2);
        getActor().addActor(effect);
        getActor().addActor(skeletonWidget);
    }

    /**
     * Creates one icon for each cell marked 1 or 2. The spin step chooses between the idle1/win1
     * and idle2/win2 variants.
     */
    protected void showHitIcons(int[][] hit) {
        if (hit == null)
            return;

        SpineActor2 lastIcon = null;
        for (int col = 0; col < theme.col && col < hit.length; col++) {
            for (int row = 0; row < theme.row && row < hit[col].length; row++) {
                if (hit[col][row] != 1 && hit[col][row] != 2)
                    continue;

                SpineActor2 icon = AssetLoader.loadSpineWithTheme(BonusTheme.iconSpinePath, theme);
                icon.setAnimation((SlotGameState.instance.spinStep == 1) ? "idle2" : "idle1", true);
                SpineActor2 target = icon;
                icon.addAction(Actions.sequence(Actions.delay(winDelay, Actions.run(() -> target.setAnimation((SlotGameState.instance.spinStep == 1) ? "win2" : "win1", false))),
                        Actions.delay(winDuration, Actions.removeActor()))
                );
                icon.setPosition(colPositions[col], rowPositions[row]);
                addChild(icon);
                lastIcon = icon;
            }
        }
        // 最后一个图标负责发出结束消息
        if (lastIcon != null) {
            lastIcon.clearActions();
            SpineActor2 target = lastIcon;
            lastIcon.addAction(Actions.sequence(Actions.delay(winDelay, Actions.run(() -> target.setAnimation((SlotGameState.instance.spinStep == 1) ? "win2" : "win1", false))),
                    Actions.parallel(Actions.delay(hideDelay, Actions.run(() -> {
                        if (SlotGameState.instance.spinStep != 1)
                            EventBus.sendMessage("RevealIconOver");
                    })), Actions.delay(winDuration, Actions.removeActor())))
            );
        }
    }

    // 基础创建函数
    @Override
    protected void placeSymbol(int i, int row, int position, boolean repeat) {
        // The mark in cellIndices allows only one placement per cell until the marks are cleared.
        if (cellIndices[i][row] == 1)
            return;
        cellIndices[i][row] = 1;
        int val;
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            // Normal mode reads reelTable as [row][i]. Bonus mode reads the flat bonusValues at
            // colBonus × i + row.
            val = SlotGameState.instance.reelTable[row][i];
        } else {
            val = BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus * i + row][0];
        }
        int type = val % 1000;
        // A cell whose type is the bonus symbol is drawn with the fixed value 29 instead of its
        // own.
        if (type == BonusTheme.bonusSymbolId)
            val = 29;

        // Position 0 plays "show" and any other position plays "win".
        String ani = (position == 0) ? "show" : "win";
        showAnimation(val % 1000, i, row, ani, repeat, false, false);
    }

    // 替换某个位置的内容
    protected void revealSymbolAt(int col, int row, String ani, String nextAni) {
        // Shares the same one-time guard as placeSymbol. The symbol plays from a copied context,
        // its follow-up animation loops, and it gets no resize pulse.
        if (cellIndices[col][row] == 1)
            return;
        cellIndices[col][row] = 1;
        int val;
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            val = SlotGameState.instance.reelTable[row][col];
        } else {
            val = BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus * col + row][0];
        }
        int type = val % 1000;
        playSymbolAnimation(type, col, row, ani, nextAni, false, true, true, false);
    }

    @Override
    protected void playSymbolAnimation(int key, int col, int row, String ani, String nextAni, boolean loop, boolean isLoopNext, boolean copy, boolean resize) {
        AssetMap assetMap = AssetMap.getInstance();
        PicData item = assetMap.getPic(key);
        // The y position gets bonusOffsetY only outside Normal mode.
        float py = rowPositions[col] + ((SlotGameState.instance.spinMode == GameMode.Normal) ? 0 : SlotGameState.instance.themeData.bonusOffsetY);
        Array<SkeletonContext> array = assetMap.getSpineActors(key);
        if (array != null) {
            // The first time a key is used, each of its shared contexts starts looping its last
            // listed animation. Later calls skip this step.
            if (animStarted.get(key) == null || !animStarted.get(key).booleanValue()) {
                animStarted.put(key, true);

                for (SkeletonContext spine : array) {
                    Animation animation2 = spine.skeletonData.getAnimations().get(spine.skeletonData.getAnimations().size - 1);
                    spine.animationState.setAnimation(0, animation2, true);
                }
            }
            symbols[col][row].setVisible(true);
            for (SkeletonContext spine : array) {
                // Each context gets a pooled actor. With copy set it uses a copy of the context;
                // otherwise it shares the context with other symbols of the same key.
                SpineActor2 skeletonWidget = SymbolPools.effectPool.obtain();
                float scale = SlotGameState.instance.symbolAniScale * item.scale;
                float currentScale = 1.0f;
                skeletonWidget.clearActions();
                if (copy) {
                    skeletonWidget.setup(SlotGame.getSkeletonRenderer(), spine.copy());
                    skeletonWidget.setScale(currentScale);
                } else {
                    skeletonWidget.setup(SlotGame.getSkeletonRenderer(), spine);
                    skeletonWidget.setScale(currentScale);
                }
                // The final scale is the global symbol scale times the picture's own scale, which
                // overrides the earlier setScale.
                skeletonWidget.setScale(scale);
                skeletonWidget.setPosition(0, 0);
                int index = skeletonWidget.indexOfAnimation(ani);
                int nextIndex = skeletonWidget.indexOfAnimation(nextAni);
                // If the requested animation is missing, the actor falls back to index 0.
                if (index == -1)
                    index = 0;
                SpineActor2 target = skeletonWidget;
                if (nextIndex != -1) {
                    // When a follow-up exists, the first animation plays once and the listener
                    // starts the follow-up only when that named animation completes. Otherwise the
                    // first animation plays with the given loop flag.
                    skeletonWidget.setAnimationListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry param1TrackEntry) {
                            if (param1TrackEntry.getAnimation().getName().equals(ani))
                                target.playAnimationByIndex(nextIndex, isLoopNext);
                        }
                    },true);
                    skeletonWidget.playAnimationByIndex(index, false);
                } else {
                    skeletonWidget.playAnimationByIndex(index, loop);
                }
                skeletonWidget.setVisible(true);
                skeletonWidget.setPosition(spine.originX, spine.originY);
                symbols[col][row].setPosition(colPositions[row], py);
                symbols[col][row].addActor(skeletonWidget);
                // The resize option gives a 0.3s pulse, up to 1.2 times the scale and back.
                if (resize)
                    skeletonWidget.addAction(Actions.sequence(Actions.scaleTo(1.2f * scale, 1.2f * scale, 0.15f), Actions.scaleTo(scale, scale, 0.15f)));
            }
        }

        // The spin texture region is keyed by -spinVal / 1000 using integer division that
        // truncates toward zero. For example, 3017 gives region key -3.
        if (item.spinAdditive) {
            int spinVal;
            if (SlotGameState.instance.spinMode == GameMode.Normal) {
                spinVal = SlotGameState.instance.reelTable[row][col];
            } else {
                spinVal = BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus * col + row][0];
            }
            spinEffects[col][row] = createSpinEffect(assetMap.getRegion(-spinVal / 1000), colPositions[row] + item.spinTexOffsetX, py + item.spinTexOffsetY);
        }
        if (item.labelAdditive) {
            // In Bonus mode, cells whose value divided by 1000 passes the bonus-symbol test are
            // forced to 0, so they show no number.
            int pos = getLabelValue(col, row);
            // 奖励模式下 jackpot 符号不显示数值
            if (SlotGameState.instance.spinMode == GameMode.Bonus) {
                int val = BonusRoundState.getInstance().bonusValues[theme.colBonus * col + row][0];
                if (FreeSpinLogic.isBonusSymbol(val / 1000)) {
                    pos = 0;
                }
            }
            // With labelBetMulti, a value of 5 with a bet unit of 20 shows the short form of 100.
            // Themes with isBetMulti multiply by the total bet instead.
            if (pos > 0) {
                // 倍投乘算
                if (item.labelBetMulti) {
                    if (theme.isBetMulti)
                        labels[col][row] = createLabel(SlotUtils.formatShortNumber((pos * SlotGameState.instance.getTotalBet())), colPositions[row] + item.labelOffsetX, py + item.labelOffsetY);
                    else
                        labels[col][row] = createLabel(SlotUtils.formatShortNumber((pos * SlotGameState.instance.getBetUnit())), colPositions[row] + item.labelOffsetX, py + item.labelOffsetY);
                } else {
                    labels[col][row] = createLabel((pos + ""), colPositions[row] + item.labelOffsetX, py + item.labelOffsetY);
                }
            } else if (showZeroLabel) {
                labels[col][row] = createLabel("", colPositions[row] + item.labelOffsetX, py + item.labelOffsetY);
            }
        }
    }
}
