/*
 * Draws the dynamite bonus over the reel grid: twenty hidden Spine sprites sit on a symbol layer
 * above an effect layer, and both layers are inside gameDataTable. onTouch drives the sequence
 * from game events. Enter and prepare events redraw recorded cells, stop events drop single bombs
 * or a whole shape, explosion events animate one sprite, and exit events play one of two Spine
 * effects before closing the bonus mode. The win and bonus-hit counters build up across the
 * columns of one spin and reset on SpinStopped, and subclasses fill in the shape, explosion and
 * scatter-win hooks.
 */
package com.valtavik.godlike.slot.bonus10;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.util.Iterator;

public class DynamiteBonus2 extends SymbolGrid {

    /**
     * 每个炸弹精灵（共 20 个）对应的图标类型索引
     */
    protected static final int[] slotFrameMap = {
            0, 1, 2, 3, 3, 5, 6, 7, 8, 8, 4, 4, 4, 4, 4, 9, 9, 9, 9, 9
    };

    public DynamiteBonus shapeData;// 炸弹形状数据
    public Array<Integer> pendingIndices;
    public Array<Integer> stopIndices;
    public Array<DynamiteBlock> symbols6;
    protected int winCount;
    protected int bonusHitCount;
    /**
     * Counts stop sounds played since the last DynamiteBonusPlay, up to five.
     */
    private int dynamiteStep;
    protected final SpineActor[] dynamiteSprites = new SpineActor[20];// 20 个炸弹精灵，图标类型由 slotFrameMap 决定
    protected final ArrayMap<Integer, RegionActor> pendingCells = new ArrayMap<>();
    public DynamiteBonusMode bonusState;
    public Group effectLayer = new Group();
    public Group symbolLayer;// 炸弹图标精灵层，位于 effectLayer 之上
    protected final SpineActor2 exitEffect;// Spine 退出特效
    private final SpineActor2 composeExitEffect;// Spine 组合退出特效

    public DynamiteBonus2(ThemeData data, AssetManager stage) {
        super(data, stage);
        // The negative offset cancels the table's own position, so both layers place their
        // children as if they were in the table's parent.
        effectLayer.setPosition(-gameDataTable.getX(), -gameDataTable.getY());// 抵消 gameDataTable 偏移
        symbolLayer = new Group();
        symbolLayer.setPosition(-gameDataTable.getX(), -gameDataTable.getY());// 同上
        gameDataTable.addActor(effectLayer);
        gameDataTable.addActor(symbolLayer);// 图标层加在 effectLayer 之后，位于其上
        // The cast requires the registered AssetMap to be a DynamiteBonusRules; any other rules
        // object throws ClassCastException here.
        DynamiteBonusRules rules = (DynamiteBonusRules) AssetMap.getInstance();
        // 初始化 20 个炸弹精灵，按 slotFrameMap 选择图标皮肤
        for (int i = 0; i < slotFrameMap.length; i++) {
            // The length of slotFrameMap sets how many sprites are built, so it must stay at most
            // 20, the size of dynamiteSprites; entry i picks the symbolTypes skin for sprite i.
            dynamiteSprites[i] = new SpineActor(SlotGame.getSkeletonRenderer(),
                    rules.symbolTypes[slotFrameMap[i]].copy());
            dynamiteSprites[i].setVisible(false);// 初始隐藏
            symbolLayer.addActor(dynamiteSprites[i]);
        }
        // 加载退出特效精灵
        exitEffect = AssetLoader.loadSpineWithPath(DynamiteBonusRules.exitName + ".json", DynamiteBonusRules.exitName + ".atlas", stage);
        // 获取组合退出特效
        composeExitEffect = AssetLoader.loadSpineWithPath(DynamiteBonusRules.reelName + ".json", DynamiteBonusRules.reelName + ".atlas", stage);
    }

    /**
     * 显示所有已记录的奖金格子
     */
    private void showBonusCells() {
        // Does nothing unless the game state is enabled; each recorded bonus cell is placed with
        // animation index 0 and the flag false.
        if (SlotGameState.instance.enabled) {
            Iterator<GridPoint3> it = BonusMode.getInstance().bonusItems.values().iterator();
            while (it.hasNext()) {
                GridPoint3 dp = it.next();
                placeSymbol(dp.x, dp.y, 0, false);
            }
        }
    }

    /**
     * 显示已记录的中奖位置
     */
    @Override
    protected void getReelCount() {
        if (SlotGameState.instance.enabled) {
            int num = SlotGameState.instance.scatterRecords.size;
            for (int i = 0; i < num; i++) {
                GridPoint point = SlotGameState.instance.scatterRecords.get(i);
                // On the bonus screen the records use animation index 2, and index 0 elsewhere.
                if (BonusScreen.inBonus) {
                    placeSymbol(point.x, point.y, 2, false);
                } else {
                    placeSymbol(point.x, point.y, 0, false);
                }
            }
        }
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        bonusPending = false;
    }

    /**
     * 注册事件
     */
    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "SpinStopped":
                // The counters that showWinRow uses restart for the next spin; the event still
                // goes on to the base handler.
                this.bonusHitCount = 0;
                this.winCount = 0;
                break;
            case "BonusModeEnter":
                resetGrid();
                // Returning true here keeps the base handler from seeing this event.
                getReelCount();
                return true;
            case "BonusModePrepare":
                // Stored bonus cells are redrawn only on round 2, with a current record and at
                // least one recorded cell; in any other case the grid is left as it is.
                if (SlotGameState.instance.roundCount == 2 && SlotGameState.instance.currentRecord != null && BonusMode.getInstance().bonusItems.size() > 0) {
                    resetGrid();
                    showBonusCells();
                }
                break;
            case "BonusModeReady":
                gameDataTable.setScale(SlotGameState.instance.themeData.bonusScale);// 设置奖金模式下的缩放
                bonusPending = false;
                showFirstBonus();
                return true;
            case "DynamiteBonusPlay":
                dynamiteStep = 0;
                break;
            case "BonusModeStopIndex":
                placeStopAt(((Integer) event.payload).intValue());
                // 前 5 次停止时播放对应音效
                if (dynamiteStep < 5) {
                    // Sound ids 2 to 6 play for the first five stops after DynamiteBonusPlay, and
                    // later stops play no sound.
                    dynamiteStep++;
                    EventBus.getInstance().playSound(1, dynamiteStep + 1);
                }
                break;
            case "DynamiteShape":
                onShapeReceived((int[]) event.payload);
                // onShapeReceived runs first; placeAllStops then reads shapeData.freeCells, which
                // must be non-null by this point.
                placeAllStops();// 一次性立即落下所有炸弹
                break;
            case "DynamiteExplosion":
                onDynamiteExplosion();
                break;
            case "DynamiteIndexExplosion":// 单个炸弹爆炸
                // Taking the payload modulo 100 gives the sprite index, so 1307 selects sprite 7;
                // the result must be below 20.
                final int _explosionIdx = (int) event.payload % 100;
                dynamiteSprites[_explosionIdx].setColor(1.0F, 1.0F, 1.0F, 1.0F);
                dynamiteSprites[_explosionIdx].setAnimation("show", false);
                // The sprite plays show at once, switches to win with sound 1 one second later,
                // and then, after a further four seconds, fades in over half a second.
                dynamiteSprites[_explosionIdx].addAction(Actions.sequence(Actions.delay(1.0F, Actions.run(() -> {
                    dynamiteSprites[_explosionIdx].setAnimation("win", false);// 切换到爆炸动画
                    EventBus.getInstance().playSound(1, 1);
                })), Actions.delay(4.0F, Actions.fadeIn(0.5F))));
                break;
            case "DynamiteBonusComposeExit":// 播放组合退出动画
                playExitEffect(null, 0.0F, true, false);
                break;
            case "DynamiteBonusWholeExit":
                // With no break, this case runs into BonusModeWinStart and returns true, so the
                // base handler never gets the whole-exit event.
                EventBus.sendMessage("ChangeBg1");
                playExitEffect(null, 1.0F, false, true);
            case "BonusModeWinStart":
                return true;
            case "BonusModeExitPre":
                // Queued table actions are cancelled before the scale is restored, so none of them
                // run after the reset.
                gameDataTable.clearActions();
                gameDataTable.setScale(1.0F);// 比例还原
                effectLayer.clear();
                symbolLayer.clear();
                resetGrid();
                return true;
            case "ReelsStopScatter":
                EventBus.getInstance().playSound(1, 19);
                break;
        }
        return super.onTouch(event);
    }

    /**
     * 单个炸弹落下
     */
    protected void placeStopAt(int position) {
        // Positions are flat indices counted row by row: with colCount 5, position 12 lands in row
        // 2, column 2.
        placeSymbol(position / colCount, position % colCount, 2, true);
    }

    /**
     * 一次性立即落下所有炸弹
     */
    protected void placeAllStops() {
        // Every free cell of the current shape is dropped at once with animation index 2, and no
        // stop sounds play on this path.
        Array<Integer> val = shapeData.freeCells;
        for (int i = 0; i < val.size; i++) {
            int pos = val.get(i);
            placeSymbol(pos / colCount, pos % colCount, 2, true);

        }
    }

    /**
     * 停止后显示中奖图标：普通模式按列处理，奖金模式按格子处理
     */
    @Override
    protected void showWinRow(int rowIdx) {

        // In normal mode rowIdx selects one column of reelTable, and every cell in that column is
        // checked; in bonus mode it is a flat cell index into the bonus grid.
        ThemeData currentData = SlotGameState.instance.themeData;
        AssetMap rules = AssetMap.getInstance();
        int[][] reelTable;
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            reelTable = SlotGameState.instance.reelTable;
            if (rowIdx >= 0 && rowIdx < reelTable.length) {
                // 遍历该列的所有格子，每列只在首次命中时播放音效
                int cnt = 0;
                for (int colIdx = 0; colIdx < reelTable[rowIdx].length; colIdx++) {
                    // 免费游戏中奖物
                    if (rules.isScatterWin(rowIdx, reelTable[rowIdx][colIdx])) {
                        onSymbolWin(rowIdx, colIdx);
                        winCount++;
                        // Both branches share cnt, so only the first hit in a column plays a
                        // sound; a bonus hit after a scatter in the same column leaves
                        // bonusHitCount unchanged.
                        if (cnt == 0) {
                            // winCount counts every scatter cell in the spin, so the sound id
                            // grows with the total: the third scatter cell, if it is the first in
                            // its column, plays id 10.
                            EventBus.getInstance().playSound(1, winCount + 7);
                        }
                        cnt++;
                    } else
                        // 奖金游戏中奖物
                        if (rules.isBonusWin(rowIdx, reelTable[rowIdx][colIdx])) {
                            placeSymbol(colIdx, rowIdx, 0, rules.getActor());
                            if (cnt == 0) {
                                bonusHitCount++;
                                EventBus.getInstance().playSound(1, bonusHitCount + 1);
                            }
                            cnt++;
                        }
                }
            }
        } else if (SlotGameState.instance.spinMode == GameMode.Bonus) {
            reelTable = BonusMode.getInstance().bonusValues;
            // With colBonus 5, rowIdx 7 gives i 1 and j 2, and index is then colCount * 1 + 2.
            int i = rowIdx / currentData.colBonus, j = rowIdx % currentData.colBonus, index = colCount * i + j;
            if (reelTable != null) {
                // A null table or an index past its end draws nothing.
                if (rowIdx >= 0 && index < reelTable.length) {
                    if (rules.isBonusOrScatter(rowIdx, reelTable[index][0])) {
                        placeSymbol(i, j, 0, rules.getActor());
                    }
                }
            }
        }
    }

    /**
     * 播放退出特效
     *
     * @param delay 开始播放前的延迟（秒）
     */
    public void playExitEffect(final Runnable runnable, float delay, final boolean isCompose, final boolean isExit) {
        SpineActor2 exitSpriteSpine;
        if (isCompose) {
            // 组合退出
            exitSpriteSpine = this.composeExitEffect;
        } else {
            exitSpriteSpine = this.exitEffect;
        }
        bringToFront(exitSpriteSpine);
        // The effect stays hidden until the delay ends, and its previous animation and actions are
        // cleared, so each call starts it over.
        exitSpriteSpine.getSkeletonWidget().clearAnimation();
        exitSpriteSpine.setVisible(false);
        // The length of the show animation sets when the exit message is sent.
        float runTime = exitSpriteSpine.getSkeletonWidget().getAnimationDuration("show");
        exitSpriteSpine.clearActions();// 清除之前未执行完的动作
        // Only the whole-screen effect is fitted to 1920 by 1080; the compose effect keeps its
        // size, and both are placed at (0, 330).
        if (!isCompose) {
            // 将特效缩放到 1920x1080
            EventBus.getInstance().fitActorToSize(exitSpriteSpine, 1920.0F, 1080.0F, true, true);
        }// 位置
        exitSpriteSpine.setPosition(0, 330);
        // For example, with delay 1 and a 3-second show animation, the effect appears at 1 s (with
        // sound 14 unless it is the compose effect), the runnable runs after getExitDelay,
        // BonusModeExit is sent at 3 s when isExit is set, and the actor is then removed.
        exitSpriteSpine.addAction(Actions.sequence(Actions.delay(delay), Actions.run(() ->
        {
            exitSpriteSpine.setVisible(true);
            exitSpriteSpine.setAnimation("show", false);
            if (!isCompose) {
                EventBus.getInstance().playSound(1, 14);
            }
        }),
                Actions.delay(getExitDelay(),
                        Actions.run(() ->
                        {
                            if (runnable != null) {
                                runnable.run();
                            }
                        })),
                Actions.delay(runTime - 1.0f,
                        Actions.run(() ->
                        {
                            if (isExit) {
                                EventBus.sendMessage("BonusModeExit");
                            }
                        })),
                Actions.removeActor()));
    }

    /**
     * Subclasses can override this to run the callback later in the effect; zero runs it as soon
     * as show starts.
     */
    public float getExitDelay() {
        return 0.0F;
    }

    /**
     * Adds the actor to the top of this layer, above the effect and symbol layers.
     */
    protected void bringToFront(Actor actor) {
        // playExitEffect ends with removeActor, so each call adds the effect again after the
        // existing children, and it draws above the effect and symbol layers.
        gameDataTable.addActor(actor);
    }

    /**
     * 收到炸弹形状后的回调
     *
     * @param shapeBase 炸弹形状数据
     */
    protected void onShapeReceived(int[] shapeBase) {
        // 子类重写
    }

    /**
     * 炸弹爆炸时的回调
     */
    protected void onDynamiteExplosion() {
        // 子类重写，爆炸效果
    }

    /**
     * 免费游戏中奖图标的回调
     */
    protected void onSymbolWin(int gridRow, int cellIndex) {
        // 子类重写，对中奖图标的特殊处理
    }
}
