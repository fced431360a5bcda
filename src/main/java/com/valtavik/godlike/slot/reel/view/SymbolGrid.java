/*
 * Draws a slot reel grid in scene2d, one HoldActorGroup per cell, with optional Spine animations,
 * pooled spin-background images and pooled number labels. Game events arriving through onTouch
 * usually clear the grid with resetGrid first and then mark cells. Each marked cell goes through
 * placeSymbol, showSymbolInner, showAnimation and playSymbolAnimation. The symbol id is read from
 * the normal reel table or from the bonus values, depending on the current spin mode. The
 * cellIndices array records which cells were shown since the last reset, and sortSymbolsByState
 * reorders the cell groups so that higher holdCount values draw above lower ones.
 */
package com.valtavik.godlike.slot.reel.view;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.HoldActorGroup;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.LabelWrapper;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;

import java.util.HashMap;

/**
 * 符号网格 - 管理游戏中的符号显示
 *
 */
public class SymbolGrid extends AbstractReelGroup {
    /**
     * Sized to the larger of the normal and bonus row counts, so one set of arrays serves both
     * modes.
     */
    protected int rowCount;           // 行数
    /**
     * Larger of the normal and bonus column counts.
     */
    protected int colCount;           // 列数

    /**
     * Holds the per-cell symbol groups; it is added to the table before labelGroup, so labels and
     * spin backgrounds draw above the symbols.
     */
    protected Group symbolGroup;  // 符号组容器
    protected Group labelGroup;   // 标签组容器

    /**
     * Indexed [row][col]; null where a cell has no label; entries come from and return to
     * SymbolPools.labelPool.
     */
    protected LabelWrapper[][] labels;       // 标签数组
    /**
     * Indexed [row][col]; every cell gets a group in initGrid, and the groups are reused across
     * resets rather than pooled.
     */
    protected HoldActorGroup[][] symbols;   // 符号数组
    /**
     * Indexed [row][col]; null where a cell has no spin background; entries come from
     * SymbolPools.imagePool.
     */
    protected RegionActor[][] spinEffects;      // 旋转效果动画数组

    /**
     * Keyed by symbol id; marks symbols whose shared skeletons already got their skin and looping
     * base animation since the last resetGrid.
     */
    protected HashMap<Integer, Boolean> animStarted = new HashMap<>();  // 动画是否已开始
    /**
     * Passed as showPop for each shown cell, so while it is true every shown symbol plays the
     * scale pop; resetGrid and BonusModePlaying set it to true.
     */
    protected boolean bonusPending = true;  // 是否播放弹出效果
    /**
     * When true, a cell whose label value is zero or below still gets a label, with empty text.
     */
    protected boolean showZeroLabel = false; // 是否显示零标签

    protected String skinName = null;  // 皮肤名称
    /**
     * When false, resetGrid keeps each cell's holdCount, so the state-based drawing order survives
     * a reset.
     */
    protected boolean resetState = true;  // 是否重置状态

    /**
     * One list per holdCount value from 0 to 5; a holdCount outside that range would index past
     * the array in sortSymbolsByState.
     */
    protected final Array<HoldActorGroup>[] symbolsByState = new Array[6];  // 按状态排序的符号列表

    /**
     * 构造函数
     * @param theme 主题配置
     * @param stage 舞台
     */
    public SymbolGrid(ThemeData theme, AssetManager stage) {
        // The next lines rely on symbolGroup and labelGroup already being set; initGrid is where
        // they are created.
        super(theme, stage);
        gameDataTable.setTouchable(Touchable.enabled);
        // Places the table origin at the bottom centre of the normal reel area: with 3 rows and a
        // cell height of 200, the origin sits 300 below reelPosCenter, and rowPositions count
        // upward from there.
        gameDataTable.setPosition(theme.reelPosCenter.x, theme.reelPosCenter.y - theme.cellSize.y * theme.row / 2.0F);
        // Added before labelGroup so that labels draw above the symbols.
        gameDataTable.addActor(this.symbolGroup);
        gameDataTable.addActor(this.labelGroup);
    }

    /**
     * 显示指定列的获胜图案
     * @param col 列索引
     */
    protected void showWinRow(int col) {
        ThemeData themeData = SlotGameState.instance.themeData;
        AssetMap assetMap = AssetMap.getInstance();

        // In normal mode, the payload is a reel (column) index, and every row of that reel is
        // checked.
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            // 普通模式
            int[][] reelTable = SlotGameState.instance.reelTable;
            // reelTable is indexed [col][row], so its first dimension is the reel count.
            if (col >= 0 && col < reelTable.length) {
                for (int row = 0; row < reelTable[col].length; ++row) {
                    int symbolId = reelTable[col][row];
                    // Scatter winners play the show state, with the effect flag taken from
                    // supportsReel; that flag ends up as the loop flag of the animation (see
                    // showAnimation).
                    if (assetMap.isScatterWin(col, symbolId)) {
                        this.placeSymbol(row, col, 0, assetMap.supportsReel(col));
                    } else if (assetMap.isBonusAndScatter(col, symbolId)) {
                        // Bonus-and-scatter symbols take the effect flag from getActor instead.
                        this.placeSymbol(row, col, 0, assetMap.getActor());
                    }
                }
            }
        } else if (SlotGameState.instance.spinMode == GameMode.Bonus) {
            // Bonus模式
            int[][] bonusValues = BonusMode.getInstance().bonusValues;
            // In bonus mode, the payload is treated as a flat cell index: with colBonus 5, col 7
            // gives row 1 and column 2, which flatten back to index 7.
            int actualRow = col / themeData.colBonus;
            int actualCol = col % themeData.colBonus;
            int index = themeData.colBonus * actualRow + actualCol;

            // Checks for missing bonus values and for an out-of-range index before reading the
            // cell's first entry.
            if (bonusValues != null && col >= 0 && index < bonusValues.length) {
                int symbolId = bonusValues[index][0];
                if (assetMap.isBonusOrScatter(col, symbolId)) {
                    this.placeSymbol(actualRow, actualCol, 0, assetMap.getActor());
                }
            }
        }
    }

    /**
     * 获取符号的Y坐标
     * @param row 行索引
     * @param col 列索引
     * @return Y坐标
     */
    public float getSymbolY(int row, int col) {
        // 普通模式和Bonus模式使用不同的偏移量
        return this.rowPositions[row] + (SlotGameState.instance.spinMode == GameMode.Normal ?
                theme.normalOffsetY : theme.bonusOffsetY);
    }

    /**
     * 设置符号动画是否激活
     * @param active 是否激活
     */
    public void setAnimationsActive(boolean active) {
        // Walks every cell: with active false, it first calls finishAll on each group; in both
        // cases, the group's paused field receives the value of active.
        for (int row = 0; row < this.symbols.length; ++row) {
            for (int col = 0; col < this.symbols[row].length; ++col) {
                if (this.symbols[row][col] != null) {
                    if (!active) {
                        this.symbols[row][col].finishAll();
                    }
                    this.symbols[row][col].paused = active;
                }
            }
        }
    }

    /**
     * 初始化网格
     * @param theme 主题配置
     */
    @Override
    protected void initGrid(ThemeData theme) {
        // Creates the two containers here, so they exist before the constructor adds them to the
        // table.
        this.symbolGroup = new Group();
        this.labelGroup = new Group();

        // Taking the maximum lets the same arrays hold both grids; for example, a 3x5 normal grid
        // and a 4x5 bonus grid give 4x5 arrays.
        int rows = Math.max(theme.row, theme.rowBonus);
        int cols = Math.max(theme.col, theme.colBonus);
        this.rowCount = rows;
        this.colCount = cols;
        this.cellIndices = new int[rows][cols];
        this.colPositions = new float[cols];
        this.rowPositions = new float[rows];
        this.spinEffects = new RegionActor[rows][cols];
        this.labels = new LabelWrapper[rows][cols];
        this.symbols = new HoldActorGroup[rows][cols];

        // 计算列位置
        for (int col = 0; col < cols; ++col) {
            float width = this.cellSize.x;
            // Centres the normal columns on x = 0: with theme.col 5 and width 100, the positions
            // are -200, -100, 0, 100 and 200, and any extra bonus columns continue to the right.
            this.colPositions[col] = width * (float)(theme.col - 1) / -2.0F + (float)col * width;
        }

        // 计算行位置并初始化数据结构
        for (int row = rows - 1; row >= 0; --row) {
            // Row 0 is the bottom row, and each centre sits half a cell up; with a height of 200,
            // rows sit at 100, 300 and 500.
            this.rowPositions[row] = (float)row * this.cellSize.y + this.cellSize.y / 2.0F;
            this.spinEffects[row] = new RegionActor[cols];
            this.labels[row] = new LabelWrapper[cols];
            this.symbols[row] = new HoldActorGroup[cols];

            // 创建符号Actor并添加到组
            for (int col = 0; col < cols; ++col) {
                // Groups are created once and kept for the life of the grid; resets only clear
                // them.
                this.symbols[row][col] = new HoldActorGroup();
                this.symbolGroup.addActor(this.symbols[row][col]);
            }
        }
    }

    /**
     * 移除标签
     * @param row 行索引
     * @param col 列索引
     */
    public void removeLabel(int row, int col) {
        // A second call for the same cell finds null and does nothing.
        if (this.labels[row][col] != null) {
            this.labels[row][col].removeLabel();
            // The wrapper goes back to the pool, so the slot is nulled to keep it from being used
            // or freed again.
            SymbolPools.labelPool.free(this.labels[row][col]);
            this.labels[row][col] = null;
        }
    }

    /**
     * 获取符号ID
     * @param row 行索引
     * @param col 列索引
     * @return 符号ID
     */
    protected int getSymbolId(int row, int col) {
        // Normal mode reads reelTable[col][row]; bonus mode flattens row-major, so row 2, col 3
        // with colBonus 5 reads bonusValues[13][0].
        return SlotGameState.instance.spinMode == GameMode.Normal ? SlotGameState.instance.reelTable[col][row] :
                BonusMode.getInstance().bonusValues[row * SlotGameState.instance.themeData.colBonus + col][0];
    }

    /**
     * 显示未触发的Bonus符号
     * @param state 状态
     */
    protected void setTrack(int state) {
        // Each item's x is passed as the row and its y as the column.
        for (GridPoint3 point : BonusMode.getInstance().bonusItems.values()) {
            // Only items for which isTriggerable(point.x) is false are shown.
            if (!BonusMode.getInstance().isTriggerable(point.x)) {
                this.placeSymbol(point.x, point.y, state);
            }
        }
    }

    /**
     * 清除符号
     * @param row 行索引
     * @param col 列索引
     */
    public void clearSymbol(int row, int col) {
        if (this.symbols[row][col] != null) {
            // The group stays in symbols and in symbolGroup; only its content is cleared.
            this.symbols[row][col].clear();
        }
    }

    /**
     * 以show状态显示Bonus符号
     */
    protected void showFirstBonus() {
        // State 0 maps to the show animation.
        this.setTrack(0);
    }

    /**
     * 移除旋转效果
     * @param row 行索引
     * @param col 列索引
     */
    public void removeSpinEffect(int row, int col) {
        if (this.spinEffects[row][col] != null) {
            // Detaches the image from labelGroup before returning it to the pool.
            this.spinEffects[row][col].remove();
            SymbolPools.imagePool.free(this.spinEffects[row][col]);
            this.spinEffects[row][col] = null;
        }
    }

    /**
     * 按状态排序符号
     */
    public void sortSymbolsByState() {
        // 清空状态列表
        for (Array<HoldActorGroup> array : this.symbolsByState) {
            // The lists are reused between calls; clearing keeps entries from earlier sorts out.
            if (array != null) {
                array.clear();
            }
        }

        // 收集所有符号并按状态分组
        for (int row = this.symbols.length - 1; row > -1; --row) {
            for (int col = 0; col < this.symbols[row].length; ++col) {
                // Removing each group first lets the re-add below append it at the end of
                // symbolGroup's children.
                this.symbols[row][col].remove();
                // holdCount selects the list, so it must lie between 0 and 5.
                Array<HoldActorGroup> array = this.symbolsByState[this.symbols[row][col].holdCount];
                if (array == null) {
                    array = new Array<>();
                    this.symbolsByState[this.symbols[row][col].holdCount] = array;
                }
                array.add(this.symbols[row][col]);
            }
        }

        // 重新添加到容器中
        for (Array<HoldActorGroup> array : this.symbolsByState) {
            if (array != null) {
                for (int i = 0; i < array.size; ++i) {
                    this.symbolGroup.addActor(array.get(i));
                }
            }
        }
    }

    /**
     * 重置网格
     */
    protected void resetGrid() {
        // A fresh round plays the pop effect again.
        this.bonusPending = true;
        // Clearing forces playSymbolAnimation to reapply the skin and restart the looping base
        // animation for each symbol on its next use.
        this.animStarted.clear();

        // 重置所有Spine动画
        for (Integer id : AssetMap.getInstance().getPicMap().keys()) {
            Array<SkeletonContext> actors = AssetMap.getInstance().getSpineActors(id);
            if (actors != null) {
                for (SkeletonContext context : actors) {
                    context.skeleton.setToSetupPose();
                    context.animationState.clearTracks();
                    context.animationState.clearListeners();
                }
            }
        }

        // 清除所有内容
        for (int row = 0; row < this.rowCount; ++row) {
            for (int col = 0; col < this.colCount; ++col) {
                // A value of 0 marks the cell as not shown, letting showSymbolInner animate it
                // again.
                this.cellIndices[row][col] = 0;
                this.removeSpinEffect(row, col);
                this.removeLabel(row, col);
                this.clearSymbol(row, col);
            }
        }

        // 重置符号状态和Z顺序
        for (int col = 0; col < this.colCount; ++col) {
            for (int row = this.rowCount - 1; row >= 0; --row) {
                // holdCount is kept when resetState is false.
                if (this.resetState) {
                    this.symbols[row][col].holdCount = 0;
                }
                // Undoes any scale left on the cell group.
                this.symbols[row][col].setScale(1.0F);
                // Lower rows get higher indices and draw on top: with 3 rows and 5 columns, row 2
                // col 0 gets 0 and row 0 col 4 gets 14.
                this.symbols[row][col].setZIndex((this.rowCount - 1 - row) * this.colCount + col);
            }
        }
    }

    /**
     * 获取标签值
     * @param row 行索引
     * @param col 列索引
     * @return 标签值
     */
    protected int getLabelValue(int row, int col) {
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            // The normal-mode value comes from the reels controller only when the EventBus
            // instance is a SlotScreen; otherwise it is 0, which shows no label unless
            // showZeroLabel is set.
            return EventBus.getInstance() instanceof SlotScreen ?
                    ((SlotScreen)EventBus.getInstance()).reelsController.getReelSymbol(row, col) : 0;
        }
        // Bonus mode reads the first entry of the row-major bonus extras, using the same index as
        // getSymbolId.
        return BonusMode.getInstance().bonusExtras[row * SlotGameState.instance.themeData.colBonus + col][0];
    }

    /**
     * Clears one cell the way resetGrid clears each cell, without touching holdCount, scale or
     * drawing order.
     */
    public void resetSymbol(int row, int col) {
        this.cellIndices[row][col] = 0;
        this.clearSymbol(row, col);
        this.removeLabel(row, col);
        this.removeSpinEffect(row, col);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Returns true for the events it handles and false for all others; every handled event
        // except ReelsStopIndex and BonusModePlaying starts by clearing the grid.
        switch (event.name) {
            case "NormalSpinBegin":
            case "AutoSpinBegin":
            case "FreeSpinBegin":
            case "CouponBegin":
            case "FreeModeEnd":
            case "Stop":
            case "BonusModeExit":
                this.resetGrid();
                return true;

            // Sorting comes last, so the drawing order reflects each cell's holdCount after the
            // cells are marked.
            case "ShowWin":
                this.resetGrid();
                this.onReset();
                this.getScatterCount();
                this.sortSymbolsByState();
                return true;

            case "ShowAll":
                this.resetGrid();
                this.refreshAll();
                this.onReset();
                this.getScatterCount();
                this.sortSymbolsByState();
                return true;

            case "ShowBonus":
                this.resetGrid();
                this.getReelCount();
                this.onReset();
                this.sortSymbolsByState();
                return true;

            case "ShowScatter":
                this.resetGrid();
                this.getPicMap();
                this.getScatterCount();
                this.sortSymbolsByState();
                return true;

            case "ShowLine":
                // The payload must be an Integer; any other type throws ClassCastException on the
                // cast, and null throws NullPointerException on unboxing.
                int line = (Integer) event.payload;
                this.resetGrid();
                this.layoutReel(line);
                this.onReset();
                this.getScatterCount();
                this.sortSymbolsByState();
                return true;

            // There is no reset here: each stopping reel adds its cells to what earlier reels
            // showed, and cellIndices keeps a shown cell from playing twice.
            case "ReelsStopIndex":
                this.showWinRow((Integer) event.payload);
                this.sortSymbolsByState();
                return true;

            case "BonusModePlaying":
                // Re-enables the pop and shows the untriggered bonus items without clearing the
                // grid.
                this.bonusPending = true;
                this.showFirstBonus();
                return true;

            default:
                return false;
        }
    }

    @Override
    protected void placeSymbol(int row, int col, int state, boolean addEffect) {
        // copyContext is false, so the cell's actors share the skeleton state held in AssetMap.
        this.showSymbolInner(row, col, state, addEffect, false);
    }

    /**
     * 内部显示符号方法
     * @param row 行索引
     * @param col 列索引
     * @param state 状态
     * @param addEffect 是否添加效果
     * @param copyContext 是否复制上下文
     */
    protected void showSymbolInner(int row, int col, int state, boolean addEffect, boolean copyContext) {
        // Only upper bounds are checked; a cell already marked 1 is skipped until a reset clears
        // it.
        if (row < this.cellIndices.length && col < this.cellIndices[row].length && this.cellIndices[row][col] != 1) {
            this.cellIndices[row][col] = 1;
            // The pop flag is the value of bonusPending at the time of the call.
            this.showAnimation(this.getSymbolId(row, col), row, col,
                    this.getStateName(state), addEffect, copyContext, this.bonusPending);
        }
    }

    /**
     * 设置皮肤名称
     * @param name 皮肤名称
     */
    public void setSkinName(String name) {
        // Applied both to the shared skeletons on first use and to each new actor; null leaves
        // skins unchanged.
        this.skinName = name;
    }

    /**
     * 显示动画
     * @param symbolId 符号ID
     * @param row 行索引
     * @param col 列索引
     * @param animName 动画名称
     * @param addEffect 是否添加效果
     * @param copyContext 是否复制上下文
     * @param showPop 是否显示弹出效果
     */
    protected void showAnimation(int symbolId, int row, int col, String animName,
                                 boolean addEffect, boolean copyContext, boolean showPop) {
        // addEffect lands in the loop argument, so it decides whether the animation repeats, and
        // no next animation is named.
        this.playSymbolAnimation(symbolId, row, col, animName, null, addEffect, true, copyContext, showPop);
    }

    /**
     * 播放符号动画
     * @param symbolId 符号ID
     * @param row 行索引
     * @param col 列索引
     * @param animName 当前动画名称
     * @param nextAnimName 下一个动画名称
     * @param loop 是否循环当前动画
     * @param loopNext 是否循环下一个动画
     * @param copyContext 是否复制上下文
     * @param showPop 是否显示弹出效果
     */
    protected void playSymbolAnimation(int symbolId, int row, int col, final String animName, final String nextAnimName,
                                       boolean loop, final boolean loopNext, boolean copyContext, boolean showPop) {
        AssetMap assetMap = AssetMap.getInstance();
        // picData is used without a null check, so the symbol id must have pic data in AssetMap.
        PicData picData = assetMap.getPic(symbolId);
        float y = this.getSymbolY(row, col);

        // 播放符号Spine动画
        Array<SkeletonContext> spineActors = assetMap.getSpineActors(symbolId);
        // Symbols without Spine actors skip straight to the spin background and label steps.
        if (spineActors != null) {
            // A missing entry counts as not started.
            if (this.animStarted.get(symbolId) == null || !this.animStarted.get(symbolId)) {
                this.animStarted.put(symbolId, true);

                // 设置皮肤并循环播放最后一个动画
                for (SkeletonContext context : spineActors) {
                    String skinName = this.skinName;
                    if (skinName != null) {
                        context.skeleton.setSkin(skinName);
                    }
                    // Picks the last animation in the skeleton data as the looping base on track 0
                    // of the shared state.
                    Animation animation = context.skeletonData.getAnimations().get(context.skeletonData.getAnimations().size - 1);
                    context.animationState.setAnimation(0, animation, true);
                }
            }

            // Makes the cell visible even if it was hidden earlier.
            this.symbols[row][col].setVisible(true);

            // 播放指定动画
            for (final SkeletonContext context : spineActors) {
                // One pooled actor per skeleton context, attached to the cell group and reused
                // through SymbolPools.effectPool.
                final SpineActor2 actor = SymbolPools.effectPool.obtain();
                // Combines the global symbol animation scale with the per-symbol scale; for
                // example, 0.8 times 1.25 gives 1.0.
                float scale = SlotGameState.pmConfig.symbolAniScale * picData.scale;
                // Drops actions left from the actor's previous use in the pool.
                actor.clearActions();

                if (copyContext) {
                    // A copied context lets this actor animate independently of other cells
                    // showing the same symbol; otherwise, they all share one state.
                    actor.setup(SlotGame.getSkeletonRenderer(), context.copy());
                    actor.setScale(1.0F);
                } else {
                    actor.setup(SlotGame.getSkeletonRenderer(), context);
                    actor.setScale(1.0F);
                }

                actor.setScale(scale);
                actor.setPosition(0.0F, 0.0F);

                // 确定动画索引
                int animIndex = actor.indexOfAnimation(animName);
                final int nextAnimIndex = actor.indexOfAnimation(nextAnimName);

                if (animIndex == -1) {
                    animIndex = 0;
                }

                // When a follow-up animation exists, the current one plays once, and the listener
                // switches to the follow-up when it completes.
                if (nextAnimIndex != -1) {
                    // 如果有下一个动画，设置监听器来处理动画切换
                    actor.setAnimationListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            // Compares names so that only the first animation's completion
                            // triggers the switch, not completions of the follow-up.
                            if (entry.getAnimation().getName().equals(animName)) {
                                actor.playAnimationByIndex(nextAnimIndex, loopNext);
                            }
                        }
                    }, true);

                    if (this.skinName != null) {
                        actor.getSkeletonWidget().setSkin(this.skinName);
                    }
                    // Played without looping so that its completion event fires.
                    actor.playAnimationByIndex(animIndex, false);
                } else {
                    // 直接播放动画
                    if (this.skinName != null) {
                        actor.getSkeletonWidget().setSkin(this.skinName);
                    }
                    actor.playAnimationByIndex(animIndex, loop);
                }

                actor.setVisible(true);
                // The context origin is relative to the cell group, which is moved to the cell
                // centre on the next line.
                actor.setPosition(context.originX, context.originY);
                this.symbols[row][col].setPosition(this.colPositions[col], y);
                this.symbols[row][col].addSpineActor(actor);

                // 添加弹出效果
                if (showPop) {
                    // The pop scales this actor, not the cell group.
                    this.addPopEffect(actor, scale, row, col);
                }
            }
        }

        // 放置旋转背景
        if (picData.spinAdditive) {
            // The background image goes into labelGroup at the cell centre plus the per-symbol
            // texture offset, so it draws above all symbols.
            this.spinEffects[row][col] = this.createSpinEffect(assetMap.getRegion(symbolId),
                    this.colPositions[col] + picData.spinTexOffsetX, picData.spinTexOffsetY + y);
        }

        // 放置标签
        if (picData.labelAdditive) {
            // Only values above 0 get a number; zero or negative values get an empty label only
            // when showZeroLabel is true.
            int labelValue = this.getLabelValue(row, col);
            if (labelValue > 0) {
                // With labelBetMulti, the value is a bet multiplier shown through
                // formatShortNumber; for example, 5 with a total bet of 20 becomes 100 before
                // formatting.
                if (picData.labelBetMulti) {
                    // 考虑下注倍数
                    if (theme.isBetMulti) {
                        // labelIsAddSpine attaches the label to the cell group at labelX and
                        // labelY; otherwise, it sits in labelGroup at the cell centre plus
                        // labelOffsetX and labelOffsetY.
                        this.labels[row][col] = picData.labelIsAddSpine ?
                                this.createLabelAt(SlotUtils.formatShortNumber(labelValue * SlotGameState.instance.getTotalBet()),
                                        row, col, picData.labelX, picData.labelY) :
                                this.createLabel(SlotUtils.formatShortNumber(labelValue * SlotGameState.instance.getTotalBet()),
                                        this.colPositions[col] + picData.labelOffsetX,
                                        y + picData.labelOffsetY);
                    } else {
                        // Without isBetMulti, the value is multiplied by the bet unit instead of
                        // the total bet.
                        this.labels[row][col] = picData.labelIsAddSpine ?
                                this.createLabelAt(SlotUtils.formatShortNumber(labelValue * SlotGameState.instance.getBetUnit()),
                                        row, col, picData.labelX, picData.labelY) :
                                this.createLabel(SlotUtils.formatShortNumber(labelValue * SlotGameState.instance.getBetUnit()),
                                        this.colPositions[col] + picData.labelOffsetX,
                                        y + picData.labelOffsetY);
                    }
                } else {
                    // Plain values are shown as the bare integer, with no bet factor or short
                    // formatting.
                    this.labels[row][col] = picData.labelIsAddSpine ?
                            this.createLabelAt(labelValue + "", row, col, picData.labelX, picData.labelY) :
                            this.createLabel(labelValue + "", this.colPositions[col] + picData.labelOffsetX,
                                    y + picData.labelOffsetY);
                }
            } else if (this.showZeroLabel) {
                // Keeps a label in the cell even with no value, with empty text.
                this.labels[row][col] = picData.labelIsAddSpine ?
                        this.createLabelAt("", row, col, picData.labelX, picData.labelY) :
                        this.createLabel("", this.colPositions[col] + picData.labelOffsetX,
                                y + picData.labelOffsetY);
            }
        }
    }

    /**
     * 添加弹出效果
     * @param actor 动作Actor
     * @param scale 缩放比例
     * @param row 行索引
     * @param col 列索引
     */
    protected void addPopEffect(Actor actor, float scale, int row, int col) {
        // Grows to 1.2 times the target scale over 0.15 s and returns over another 0.15 s; for
        // example, 1.0 goes to 1.2 and back in 0.3 s in total.
        float scaleUp = 1.2F * scale;
        actor.addAction(Actions.sequence(
                Actions.scaleTo(scaleUp, scaleUp, 0.15F),
                Actions.scaleTo(scale, scale, 0.15F)
        ));
    }

    /**
     * 创建旋转效果
     * @param region 纹理区域
     * @param x X坐标
     * @param y Y坐标
     * @return 旋转效果Actor
     */
    protected RegionActor createSpinEffect(TextureRegion region, float x, float y) {
        // Pooled, so leftover actions are cleared before reuse.
        RegionActor actor = SymbolPools.imagePool.obtain();
        actor.clearActions();
        // Uses symbolScale, not the symbolAniScale used for Spine actors.
        actor.setScale(SlotGameState.pmConfig.symbolScale);
        actor.setRegion(region);
        // The given point is the image's centre, not its corner.
        actor.setCenteredPosition(x, y);
        this.labelGroup.addActor(actor);
        return actor;
    }

    /**
     * 创建标签
     * @param text 文本
     * @param x X坐标
     * @param y Y坐标
     * @return 标签包装器
     */
    protected LabelWrapper createLabel(String text, float x, float y) {
        // Pooled wrapper; font, text, position and scale are all set here, so nothing from its
        // previous use shows.
        LabelWrapper wrapper = SymbolPools.labelPool.obtain();
        wrapper.clearActions();
        wrapper.setFont(AssetMap.getInstance().getFont());
        wrapper.setText(text);
        // The given point is the label's centre.
        wrapper.setPositionWithAlign(x, y, Align.center);
        wrapper.setScale(SlotGameState.pmConfig.symbolScale);
        // Adds the wrapped label actor; removeLabel later detaches it and frees the wrapper.
        this.labelGroup.addActor(wrapper.label);
        return wrapper;
    }

    /**
     * 在指定位置创建标签
     * @param text 文本
     * @param row 行索引
     * @param col 列索引
     * @param x X坐标
     * @param y Y坐标
     * @return 标签包装器
     */
    protected LabelWrapper createLabelAt(String text, int row, int col, float x, float y) {
        // Builds the label at the origin in labelGroup first; adding its actor to the cell group
        // then moves it, because scene2d's addActor removes an actor from its old parent.
        LabelWrapper wrapper = this.createLabel(text, 0.0F, 0.0F);
        // x and y are local to the cell group, so the label follows the cell when the cell moves.
        wrapper.setPosition(x, y);
        this.symbols[row][col].addActor(wrapper.label);
        return wrapper;
    }

    /**
     * 交换符号
     * @param row1 第一个符号行
     * @param col1 第一个符号列
     * @param row2 第二个符号行
     * @param col2 第二个符号列
     */
    protected void swapSymbols(int row1, int col1, int row2, int col2) {
        // Swaps all four per-cell arrays together so each cell's actor, spin background, label and
        // shown flag stay matched; actor positions are not changed.
        HoldActorGroup symbol = this.symbols[row1][col1];
        this.symbols[row1][col1] = this.symbols[row2][col2];
        this.symbols[row2][col2] = symbol;

        RegionActor spinEffect = this.spinEffects[row1][col1];
        this.spinEffects[row1][col1] = this.spinEffects[row2][col2];
        this.spinEffects[row2][col2] = spinEffect;

        LabelWrapper label = this.labels[row1][col1];
        this.labels[row1][col1] = this.labels[row2][col2];
        this.labels[row2][col2] = label;

        int value = this.cellIndices[row1][col1];
        this.cellIndices[row1][col1] = this.cellIndices[row2][col2];
        this.cellIndices[row2][col2] = value;
    }

    /**
     * 获取状态名称
     * @param state 状态
     * @return 状态名称
     */
    public String getStateName(int state) {
        // 0 gives show, 4 gives special, and any other value, such as 1, 2 or 3, gives win.
        switch (state) {
            case 0:
                return "show";
            case 4:
                return "special";
            default:
                return "win";
        }
    }
}
