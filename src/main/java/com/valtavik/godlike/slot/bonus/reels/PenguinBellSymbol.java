/*
 * Runs one bonus table's animations, reading the shared SlotGameState tables at this instance's
 * index. Stop events record bonus and special cells. ShowBell is then handed from table to table,
 * and each table with wins plays its bell over its recorded cells; after the last table, or in
 * bonus stage 3, ShowDog repeats the hand-off from table 0. A table with a special hit and no
 * spark icon plays the penguin intro, which sends FlyCatLove and StartRun to the next table, whose
 * patrolling dog runs out before DogStartPatrol and ShowDog continue. clipGroup clips its children
 * to a scissor rectangle that FlyCatLove widens and the dog's run resets.
 */
package com.valtavik.godlike.slot.bonus.reels;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.game.freespin.FreeSpinMode;
import com.valtavik.godlike.slot.game.freespin.SlotGameState;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actions.BezierMoveAction;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.SlotGame;
import com.esotericsoftware.spine.AnimationState;

import java.util.ArrayList;
import java.util.List;

/**
 * 狗和铃铛
 */
public class PenguinBellSymbol extends JackpotPanel {
    /**
     * Animation names "win1", "win2" and so on, rebuilt by collectWinLabels for the current bell
     * cell, one per neighbour offset whose cell holds a scatter; the number is the offset index
     * plus one.
     */
    public List<String> winLabels;
    /**
     * Set by collectWinCells when a bonus symbol lands; ShowBell plays the bell only while it is
     * true, and the bell chain clears it once every recorded cell has been played.
     */
    public boolean hasWin;
    /**
     * Set at most once per scan by collectWinCells and cleared by playBonusIntro; together with
     * hasBonusIcon being false it makes ShowDog start the penguin intro on this table.
     */
    public boolean hasSpecialHit;
    /**
     * 为true时按停轮结果显示符号，否则按锁定结果显示
     */
    public boolean spinning;
    /**
     * StartRun 消息是否已发出
     */
    boolean runStarted;
    /**
     * 骑单车移动时间
     */
    public float patrolTimeScale = 3f;
    /**
     * 骑单车一格耗费时间
     */
    public float patrolDuration = 7.0f;
    /**
     * 人物宽
     */
    public float bodyWidth = 400;
    /**
     * 骑单车人物高度
     */
    public float bodyHeight = 400;
    /**
     * Special-hit cell: x holds the first stop-table index (col in collectWinCells) and y the
     * second.
     */
    public Vector2 selectedCell = new Vector2();
    /**
     * 裁剪区域X偏移
     */
    float clipOffsetX = 0;
    /**
     * 裁剪区域宽度偏移
     */
    float clipWidthOffset = 0;
    /**
     * Flight time in seconds of the FlyCatLove particle, also used to delay StartRun.
     */
    float flyScale = 1f;
    /**
     * Table index taken from the payload of the last routed message; each handler compares it with
     * index so only the addressed table reacts.
     */
    int targetReel = -1;
    /**
     * Horizontal and vertical spread used by getSlotOffset to fan out two or three flying effects
     * around one cell.
     */
    float columnSpacingX = 56f;
    float columnSpacingY = 30f;

    /**
     * 飞出特效所在的group
     */
    Group targetGroup;
    /**
     * 所属的停轮表序号
     */
    int index;
    /**
     * Holds the spark, penguin, dog and particle actors; its draw override clips them to the
     * group's width plus |clipWidthOffset| and twice its height, shifted by clipOffsetX.
     */
    public Group clipGroup;
    public SpineActor2 sparkSpine;
    /**
     * True when the constructor added the spark spine for a locked table past the first; cleared
     * when the dog's run plays that spark's show animation. While it is true, ShowDog skips the
     * penguin intro.
     */
    public boolean hasBonusIcon;
    /**
     * penguinSpine runs this table's intro; dogSpine patrols here and runs out when the previous
     * table's penguin sends StartRun.
     */
    public SpineActor2 penguinSpine, dogSpine;
    public SpineActor2 bellSpine;
    /**
     * Skeleton source for spawnFlyingEffects; each pooled actor is set up with flyPool.copy().
     */
    SkeletonContext flyPool;
    /**
     * Win cells in recording order: winRows holds the first stop-table index and winCols the
     * second, and playWinSequence reads them pairwise by position.
     */
    public List<Integer> winRows;
    public List<Integer> winCols;

    /**
     * Scans one first-index slice col of this table's stop table. Every bonus symbol sets hasWin
     * and appends its coordinates. The first special symbol found is stored in selectedCell, but
     * only on an unlocked table other than index 3 and outside bonus stage 3. A negative or
     * out-of-range col does nothing.
     */
    private void collectWinCells(int col) {
        if (col < 0) return;
        FreeSpinMode mapIns = (BonusThemeLoader) AssetMap.getInstance();
        if (col < SlotGameState.getInstance().stopTables[index].length)
            for (int row = 0; row < SlotGameState.getInstance().stopTables[index][col].length; row++) {
                if (mapIns.isBonusSymbol(SlotGameState.getInstance().stopTables[index][col][row])) {
                    hasWin = true;
                    winRows.add(col);
                    winCols.add(row);
                }
                // hasSpecialHit guards this branch, so when several special symbols land only the
                // first one scanned is kept.
                if (!hasSpecialHit && index != 3 && SlotGameState.getInstance().bonusStage != 3
                        && SlotGameState.getInstance().tableUnlock[index] > 0
                        && mapIns.isSpecialSymbol(SlotGameState.getInstance().stopTables[index][col][row])) {
                    hasSpecialHit = true;
                    selectedCell.x = col;
                    selectedCell.y = row;
                }
            }
    }

    /**
     * Builds the clipped group inside gameDataTable, adds the spark on locked tables past the
     * first, loads the three character spines, and starts the dog's patrol when the previous table
     * is already unlocked. tableUnlock must be sized for index, since tableUnlock[index] and
     * tableUnlock[index - 1] are read here.
     */
    public PenguinBellSymbol(ThemeData theme, int index, Group targetGroup) {
        super(theme, theme.getManager());
        this.index = index;
        this.targetGroup = targetGroup;
        clipGroup = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if (getStage() == null) return;
                // Flushing before the scissor keeps sprites batched earlier from being clipped,
                // and flushing after it draws the clipped children before the scissor is removed.
                batch.flush();
                // Example: with group width 600 and the odd-table FlyCatLove offsets of -600, the
                // rectangle runs from x - 600 to x + 600 and spans twice the group height.
                boolean clip = clipBegin(PenguinBellSymbol.this.clipGroup.getX() + clipOffsetX, PenguinBellSymbol.this.clipGroup.getY(),
                        PenguinBellSymbol.this.clipGroup.getWidth() + Math.abs(clipWidthOffset), PenguinBellSymbol.this.clipGroup.getHeight() * 2);
                super.draw(batch, parentAlpha);
                batch.flush();
                // clipEnd runs only when clipBegin pushed a scissor, which keeps the scissor stack
                // balanced.
                if (clip) clipEnd();
            }
        };
        clipGroup.setSize(gameDataTable.getWidth(), gameDataTable.getHeight());
        // Shifted left by half its width; every spine position below is relative to this group.
        clipGroup.setPosition(-gameDataTable.getWidth() / 2.0f, 0);
        gameDataTable.addActor(clipGroup);

        // Only locked tables past the first get the spark spine, placed at the group centre at
        // double scale.
        if (index > 0 && SlotGameState.getInstance().tableUnlock[index] <= 0) {
            sparkSpine = AssetLoader.loadSpineFromManager(BonusThemeLoader.selectMaoSpine, theme.getManager());
            clipGroup.addActor(sparkSpine);
            sparkSpine.setPosition(clipGroup.getWidth() / 2, clipGroup.getHeight() / 2);
            sparkSpine.setScale(2);
            hasBonusIcon = true;
        } else {
            hasBonusIcon = false;
        }
        penguinSpine = AssetLoader.loadSpineFromManager(BonusThemeLoader.npc1Spine, theme.getManager());
        dogSpine = AssetLoader.loadSpineFromManager(BonusThemeLoader.npc2Spine, theme.getManager());
        bellSpine = AssetLoader.loadSpineWithThemePath(BonusThemeLoader.icon13Spine2, BonusThemeLoader.icon13Atlas, theme);
        // The dog patrols only on a locked table whose predecessor is unlocked, which is the table
        // that receives StartRun from the previous table's penguin.
        if (hasBonusIcon && index > 0) {
            if (SlotGameState.getInstance().tableUnlock[index - 1] > 0) {
                playPatrol();
            }
        }
        flyPool = new SkeletonContext(AssetLoader.loadSkeletonDataFromManager(BonusThemeLoader.icon13Spine4, BonusThemeLoader.icon13Atlas, theme.getManager()));
        winRows = new ArrayList<>();
        winCols = new ArrayList<>();
    }

    /**
     * Plays this table's penguin intro. It first animates the special cell, then after 2 s shows
     * the penguin and queues "cx" followed by "zhuan". The listener chains zhuan into a looping
     * idle, the first idle completion into "show", and the end of show into removal. The start of
     * zhuan schedules FlyCatLove and StartRun for the next table.
     */
    public void playBonusIntro() {
        clipGroup.addActor(penguinSpine);
        penguinSpine.setPosition(clipGroup.getWidth() / 2, bodyHeight / 2);
        // Cleared here so a later ShowDog for this table does not start the intro again.
        hasSpecialHit = false;
        penguinSpine.setVisible(false);
        // Odd tables mirror the penguin, matching the odd/even direction split used by FlyCatLove
        // and StartRun.
        if (index % 2 != 0)
            penguinSpine.setScaleX(-1);
        penguinSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("zhuan")) {
                    penguinSpine.setAnimation("idle", true);
                } else if (entry.getAnimation().getName().equals("idle")) {
                    penguinSpine.setAnimation("show", false);
                } else if (entry.getAnimation().getName().equals("show")) {
                    // Actions.after waits for the penguin's other running actions, including the
                    // delayed StartRun step, before removing it.
                    penguinSpine.addAction(Actions.after(Actions.removeActor()));
                }
            }

            @Override
            public void start(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("zhuan")) {
                    // FlyCatLove is sent after 0.2 s and the particle flies for flyScale seconds,
                    // so StartRun, delayed by flyScale + 0.2 s, arrives as the particle reaches
                    // the dog.
                    EventBus.sendMessageTimedWith(0.2f, "FlyCatLove", index + 1);
                    penguinSpine.addAction(Actions.sequence(Actions.delay(flyScale + 0.2f), Actions.run
                            (() -> {
                                EventBus.sendMessage("StartRun", index + 1);
                                runStarted = true;
                            })));

                }
            }
        });
        penguinSpine.addAction(Actions.sequence(Actions.run(() -> {
            // selectedCell.y goes in as reel and x as row, and spawnSymbolAt indexes tables as
            // [row][reel], so this reads stopTables[index][x][y], the cell collectWinCells stored.
            showSymbolInner((int) selectedCell.y, (int) selectedCell.x, 1, false, true);
        }), Actions.delay(2), Actions.run(() -> {
            penguinSpine.setVisible(true);
            // Both animations are queued on track 0 with no delay, so zhuan starts only after cx
            // ends.
            penguinSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "cx", false, 0);
            penguinSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "zhuan", false, 0);
            EventBus.getInstance().playSound(1, 12);
        })));
    }

    @Override
    protected void showWinRow(int row) {
        FreeSpinMode mapInstance = (BonusThemeLoader) AssetMap.getInstance();
        int[][] table = SlotGameState.getInstance().stopTables[index];
        if (row < 0 || row >= table.length) return;
        boolean isPlayVieux = false;
        for (int i = 0; i < table[row].length; i++) {
            if (mapInstance.isScatter(table[row][i]) && !mapInstance.isScatter(SlotGameState.getInstance().bonusTables[index][row][i])) {
                showSymbolInner(i, row, 4, false, true);
                isPlayVieux = true;
            }
            if (mapInstance.isBonusSymbol(table[row][i])) {
                showSymbolInner(i, row, 4, false, true);
            }
            if (mapInstance.isSpecialSymbol(table[row][i])) {
                showSymbolInner(i, row, 4, false, true);
            }
        }
        // Only the scatters absent from bonusTables play the sound, whose index is totalSpins
        // capped at 4, and advance winStepCount.
        if (isPlayVieux) {
            EventBus.getInstance().playSound(1, Math.min(4, SlotGameState.getInstance().totalSpins));
            winStepCount++;
        }
    }

    @Override
    protected void showFirstBonus() {
        for (int row = 0; row < theme.col; row++) {
            for (int col = 0; col < theme.row; col++) {
                if (SlotGameState.getInstance().cellScores[index][row][col] >= 0)
                    spawnSymbolAt(col, row, 0, true, true, true);
            }
        }
    }

    /**
     * Offset of one effect among count siblings: two effects sit side by side at ±columnSpacingX,
     * and three form a triangle with the middle one raised. With the defaults, count 3 gives
     * (-56,-30), (0,50) and (56,-30); any other count or slot yields (0,0).
     */
    public Vector2 getSlotOffset(int slot, int count) {
        Vector2 vec = new Vector2();
        if (count == 2 || count == 3) {
            if (slot == 0) {
                vec.x = -columnSpacingX;
                vec.y = count == 2 ? 0 : -columnSpacingY;
            } else if (slot == 1) {
                vec.x = count == 3 ? 0 : columnSpacingX;
                vec.y = count == 2 ? 0 : columnSpacingY + 20;
            } else if (slot == 2) {
                vec.x = columnSpacingX;
                vec.y = -columnSpacingY;
            }
        }
        return vec;
    }

    /**
     * Offset i adds "win" + (i + 1) when reel + dx, row + dy passes isInsideGrid and that
     * stop-table cell is a scatter, with reel as the first table index. A new list is made on
     * every call, so labels from an earlier cell are dropped.
     */
    public void collectWinLabels(int reel, int row) {
        winLabels = new ArrayList<>();
        for (int i = 0; i < SlotGameState.getInstance().neighborOffsets.length; i++) {
            if (isInsideGrid(SlotGameState.getInstance().neighborOffsets[i][0] + reel, SlotGameState.getInstance().neighborOffsets[i][1] + row)
                    && AssetMap.getInstance().isScatter(SlotGameState.getInstance().stopTables[index][SlotGameState.getInstance().neighborOffsets[i][0] + reel][SlotGameState.getInstance().neighborOffsets[i][1] + row])) {
                winLabels.add("win" + (i + 1));
            }
        }
    }

    /**
     * Spawns count pooled effects in targetGroup around one cell. Each fades in, scales up, waits
     * a random 0 to 0.5 s so the effects leave unevenly, rises 200 units, plays show, drops twice
     * the reel height and goes back to the pool. col is the first table index, used for
     * colPositions and labelGrid.
     */
    private void spawnFlyingEffects(int count, int col, int row) {
        SpineActor2[] candues = new SpineActor2[count];
        for (int i = 0; i < candues.length; i++) {
            candues[i] = SymbolPools.effectPool.obtain();
            candues[i].setup(SlotGame.getSkeletonRenderer(), flyPool.copy());
            targetGroup.addActor(candues[i]);
            Vector2 offset = getSlotOffset(i, candues.length);
            candues[i].setPosition(colPositions[col] + offset.x, getSymbolY(row, col) + offset.y);
            // Copy of the loop counter for the lambdas; inside this loop it shadows the table
            // index field.
            final int index = i;
            candues[i].addAction(Actions.sequence(Actions.run(() -> {
                // The first step hides the cell's label and makes the effect transparent, so the
                // fadeIn that follows starts from zero.
                labelGrid[col][row].addAction(Actions.fadeOut(0.5f));
                candues[index].getColor().a = 0;
                EventBus.getInstance().playSound(1, 10);
            }), Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.scaleTo(2, 2, 0.1f), Actions.delay(MathUtils.random(0, 0.5f)), Actions.sequence(
                    Actions.moveBy(0, 200, 0.2f, Interpolation.fastSlow),
                    Actions.run(() -> {
                        candues[index].playAnimation("show");
                    })
            ), Actions.moveBy(0, -theme.reelsSize.y * 2, 0.5f, Interpolation.slowFast), Actions.run(() -> {
                // Detached before being freed, so a reused actor starts without a parent.
                candues[index].remove();
                SymbolPools.effectPool.free(candues[index]);
            })));
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "SpecialReelsStopIndex":
                // The payload is {first table index, table number}; only the addressed table
                // animates that slice and records its win cells.
                int[] array = (int[]) event.payload;
                if (index == array[1]) {
                    showWinRow(array[0]);
                    collectWinCells(array[0]);
                }
                return true;
            case "PenguinShowBonusAni":
                resetGrid();
                // effectGroup is created only once, in labelGroup, fully transparent and with its
                // special animation looping.
                if (effectGroup == null) {
                    effectGroup = AssetLoader.loadSkeletonWrapper("themes/67cat/spines/icon1_1_a.json", theme.getManager());
                    labelGroup.addActor(effectGroup);
                    effectGroup.setVisible(true);
                    effectGroup.getColor().a = 0;
                    effectGroup.applyAnimation();
                    effectGroup.setAnimation("special", true);
                }
                showFirstBonus();

                return true;
            case "ShowBell":
                targetReel = ((int) event.payload);
                if (index == targetReel) {
                    // The bell starts at the first recorded cell, and currentTable 1 tells
                    // playWinSequence which entry to read next. Without wins the message passes to
                    // the next table, or ShowDog restarts from table 0 after the last table or in
                    // bonus stage 3.
                    if (hasWin) {
                        playWinSequence(winRows.get(0), winCols.get(0), 1);
                    } else if (index == SlotGameState.getInstance().tableFinished.length - 1 || SlotGameState.getInstance().bonusStage == 3) {
                        EventBus.sendMessage("ShowDog", 0);
                    } else {
                        EventBus.sendMessage("ShowBell", index + 1);
                    }
                }
                return true;
            case "ShowDog":
                targetReel = ((int) event.payload);
                if (index == targetReel) {
                    // The intro runs only on a table with a special hit and no spark icon left.
                    // Otherwise the last table, or bonus stage 3, ends the round with
                    // UpdateRightBell and then PenguinStartNextRolling 0.5 s later.
                    if (!hasBonusIcon && hasSpecialHit) {
                        playBonusIntro();
                    } else {
                        if (index == SlotGameState.getInstance().tableFinished.length - 1 || SlotGameState.getInstance().bonusStage == 3) {
                            EventBus.sendMessage("UpdateRightBell");
                            EventBus.sendMessageTimed(0.5f, "PenguinStartNextRolling");
                        } else {
                            EventBus.sendMessage("ShowDog", index + 1);
                        }
                    }
                }
                return true;
            case "StartRun":
                targetReel = ((int) event.payload);
                if (index == targetReel) {
                    if (dogSpine != null && dogSpine.getParent() == null) {
                        // The dog already ran out, so the chain goes on without it.
                        EventBus.sendMessageTimedWith(0.5f, "ShowDog", index);
                        return true;
                    }
                    if (dogSpine != null) {
                        // Stops the patrol loop and drops earlier listeners, so only the run
                        // sequence below drives the dog.
                        dogSpine.clearActions();
                        dogSpine.clearListeners();
                        SpineActor2 explosion = AssetLoader.loadSpineFromManager(BonusThemeLoader.loveHitSpine, theme.getManager());
                        clipGroup.addActor(explosion);
                        explosion.setPosition(dogSpine.getX(), dogSpine.getY());
                        // Odd tables send the dog out to the left with special1; even tables send
                        // it to the right and one group height up with special2. Each listener
                        // shifts the dog by a fixed amount when its special animation ends, then
                        // loops win.
                        if (index % 2 != 0) {
                            dogSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
                                @Override
                                public void complete(AnimationState.TrackEntry entry) {
                                    if (entry.getAnimation().getName().equals("special1")) {
                                        dogSpine.clearAnimation();
                                        dogSpine.moveBy(-430, 0);
                                        dogSpine.setAnimation("win", true);
                                        // Advances the skeleton by a small step so the win
                                        // animation is applied at once.
                                        dogSpine.act(0.02f);
                                    }
                                }
                            });
                            dogSpine.addAction(Actions.sequence(Actions.run(() -> {
                                explosion.playAnimation("show");
                            }), Actions.delay(0.1f), Actions.run(() -> dogSpine.setScaleX(1)),
                                    Actions.delay(0.2f),
                                    Actions.run(() -> dogSpine.playAnimation("special1")), Actions.delay(dogSpine.getSkeletonWidget().getAnimationDuration("special1")),
                                    Actions.run(() -> {
                                        if (sparkSpine != null) {
                                            sparkSpine.playAnimation("show");
                                            EventBus.getInstance().playSound(1, 13);
                                            hasBonusIcon = false;
                                        }
                                    }), Actions.moveTo((-clipGroup.getWidth() - bodyWidth / 2), bodyHeight / 2,
                                            Math.abs((-clipGroup.getWidth() - bodyWidth / 2) - dogSpine.getX()) / (clipGroup.getWidth()) / 2 * patrolTimeScale),
                                    Actions.run(() -> {
                                        // Once the dog is out, the clip returns to the group's own
                                        // bounds.
                                        clipOffsetX = 0;
                                        clipWidthOffset = 0;
                                    }),
                                    Actions.run(() -> {
                                        // The next table starts its patrol, and ShowDog runs again
                                        // for this table with hasBonusIcon now false whenever the
                                        // spark was shown.
                                        EventBus.sendMessageTimedWith(0.5f, "DogStartPatrol", index + 1);
                                        EventBus.sendMessageTimedWith(0.5f, "ShowDog", index);
                                    }), Actions.removeActor()));
                        } else {
                            dogSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
                                @Override
                                public void complete(AnimationState.TrackEntry entry) {
                                    if (entry.getAnimation().getName().equals("special2")) {
                                        dogSpine.clearAnimation();
                                        dogSpine.moveBy(330, clipGroup.getHeight());
                                        dogSpine.setAnimation("win", true);
                                        dogSpine.act(0.02f);
                                    }
                                }
                            });
                            dogSpine.addAction(Actions.sequence(Actions.run(() -> {
                                explosion.playAnimation("show");
                            }), Actions.delay(0.1f), Actions.run(() -> dogSpine.setScaleX(-1)),
                                    Actions.delay(0.2f),
                                    Actions.run(() -> dogSpine.playAnimation("special2")), Actions.delay(dogSpine.getSkeletonWidget().getAnimationDuration("special2")),
                                    Actions.run(() -> {
                                        if (sparkSpine != null) {
                                            sparkSpine.playAnimation("show");
                                            EventBus.getInstance().playSound(1, 13);
                                            hasBonusIcon = false;
                                        }
                                    }), Actions.moveTo((clipGroup.getWidth() * 2 + bodyWidth / 2), bodyHeight / 2 + clipGroup.getHeight(),
                                            Math.abs((clipGroup.getWidth() * 2 + bodyWidth / 2) - dogSpine.getX()) / (clipGroup.getWidth()) / 2 * patrolTimeScale),
                                    Actions.run(() -> {
                                        clipOffsetX = 0;
                                        clipWidthOffset = 0;
                                    }),
                                    Actions.run(() -> {
                                        EventBus.sendMessageTimedWith(0.5f, "DogStartPatrol", index + 1);
                                        EventBus.sendMessageTimedWith(0.5f, "ShowDog", index);
                                    }), Actions.removeActor()));
                        }
                    }
                }
                return true;
            case "DogStartPatrol":
                targetReel = (int) event.payload;
                if (index == targetReel) {
                    playPatrol();
                }
                return true;
            case "PenguinStartNextRolling":
                // spinning is true only while showFirstBonus runs, so the redrawn cells take their
                // symbols from the stop tables; the recorded win cells are then cleared for the
                // next round.
                resetGrid();
                spinning = true;
                showFirstBonus();
                spinning = false;
                winRows.clear();
                winCols.clear();
                return false;
            case "FlyCatLove":
                targetReel = ((int) event.payload);
                if (index != targetReel) return false;
                // Flies the particle from beside the previous table's penguin into this table's
                // dog, widening the clip so the path stays visible.
                EffectActor fly = AssetLoader.loadSpriteFromManager(BonusThemeLoader.loveParticles, theme.getManager());
                float startX = clipGroup.getWidth() / 2;
                float startY = bodyHeight / 2 + 80;
                // Odd tables start the particle one group width plus 50 to the left and extend the
                // clip left by one width. Even tables start it to the right and one group height
                // up, and extend the clip right.
                if (index % 2 != 0) {
                    startX -= (clipGroup.getWidth() + 50);
                    clipOffsetX = -clipGroup.getWidth();
                    clipWidthOffset = clipOffsetX;
                } else {
                    startX += (clipGroup.getWidth() + 50);
                    startY += clipGroup.getHeight();
                    clipOffsetX = 0;
                    clipWidthOffset = clipGroup.getWidth();
                }
                // Aims ahead of the patrolling dog by flyScale / patrolDuration of the group
                // height, signed by the dog's scaleX. A dog moving right (scaleX -1) gets a target
                // to its right; with height 350 the lead is 50 units.
                float w = (flyScale / patrolDuration) * clipGroup.getHeight() * dogSpine.getScaleX();
                float dstX = dogSpine.getX() - w;
                float dstY = dogSpine.getY();
                fly.setPosition(startX, startY);
                clipGroup.addActor(fly);
                fly.restart();
                BezierMoveAction mv = new BezierMoveAction();
                // The control points use a quarter and three quarters of the coordinate sums; the
                // first is lowered by 300 on even tables or 600 on odd ones and the second is
                // raised by 600. Example: from x 0 to x 400, the control x values are 100 and 300.
                float az = (startX + dstX) / 4;
                float bz = (startY + dstY) / 4;
                mv.setCurve(startX, startY,
                        (az), (bz) - ((index % 2) == 0 ? 300 : 600),
                        (az * 3), bz * 3 + 600,
                        dstX, dstY);
                mv.setDuration(flyScale);
                mv.setInterpolation(Interpolation.slowFast);
                fly.addAction(Actions.sequence(mv, Actions.removeActor()));
                return false;
            case "FlyBell":
                SlotGameState gameState = SlotGameState.getInstance();
                // The dark overlay is added before the unlock check, so locked tables are dimmed
                // too, while only unlocked tables launch effects.
                Actor background = new Image(GameAssets.INSTANCE.getDefaultPatch());
                gameDataTable.addActor(background);
                background.setSize(gameDataTable.getWidth() + 10, gameDataTable.getHeight() + 20);
                background.setPosition(0, gameDataTable.getHeight() / 2, Align.center);
                background.setColor(0, 0, 0, 0.8f);
                if (gameState.tableUnlock[index] <= 0) return false;
                // Every stop-table cell with a positive digit launches that many effects; the
                // second index is walked from its last entry down.
                for (int i = 0; i < gameState.stopTables[index].length; i++) {
                    for (int j = gameState.stopTables[index][i].length - 1; j >= 0; j--) {
                        if (gameState.getDigit(gameState.stopTables[index][i][j]) > 0)
                            spawnFlyingEffects(gameState.getDigit(gameState.stopTables[index][i][j]), i, j);
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Plays the bell on one recorded cell, with reel as the first table index, through each
     * neighbour label in turn. It then moves on to entry currentTable of the win lists, or after
     * the last entry passes ShowBell on or sends ShowDog 0. A cell with no scatter neighbours is
     * skipped at once by recursion.
     */
    public void playWinSequence(int reel, int row, int currentTable) {
        SlotGameState state = SlotGameState.getInstance();
        bellSpine.setPosition(colPositions[reel], getSymbolY(row, reel));
        // Listeners from the previous cell are dropped, so each completion is handled only by this
        // cell's listener.
        bellSpine.clearListeners();
        // Inserted just before clipGroup, so the bell is drawn beneath the characters.
        gameDataTable.addActorBefore(clipGroup, bellSpine);
        collectWinLabels(reel, row);
        if (winLabels == null || winLabels.size() == 0) {
            if (currentTable >= winRows.size()) {
                if (index == SlotGameState.getInstance().tableFinished.length - 1 || SlotGameState.getInstance().bonusStage == 3) {
                    EventBus.sendMessage("ShowDog", 0);
                } else {
                    EventBus.sendMessage("ShowBell", index + 1);
                }
                bellSpine.remove();
                hasWin = false;
            } else {
                playWinSequence(winRows.get(currentTable), winCols.get(currentTable), currentTable + 1);
            }
        } else {
            // One-element array that lets the listener advance the label counter; it shadows the
            // table index field, hence PenguinBellSymbol.this.index below.
            int[] index = new int[]{0};
            bellSpine.getSkeletonWidget().setTimeScale(1f);
            bellSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if (entry.getAnimation().getName().equals(winLabels.get(index[0]))) {
                        // 标签末位数字对应 neighborOffsets 中的下标
                        int distributeWinIndex = Integer.parseInt(String.valueOf(winLabels.get(index[0]).charAt(winLabels.get(index[0]).length() - 1))) - 1;
                        // Only the final character is parsed, so labels map back for offset
                        // indices 0 through 8. The neighbour is checked again as a scatter before
                        // its label pulses, its da flag is cleared and its lock value grows.
                        if (AssetMap.getInstance().isScatter(state.stopTables[PenguinBellSymbol.this.index][reel + state.neighborOffsets[distributeWinIndex][0]][row + state.neighborOffsets[distributeWinIndex][1]])) {
                            symbols[row + state.neighborOffsets[distributeWinIndex][1]][reel + state.neighborOffsets[distributeWinIndex][0]].setActorFlag("da", false);
                            EventBus.getInstance().playSound(1, 9);
                            labelGrid[reel + state.neighborOffsets[distributeWinIndex][0]][row + state.neighborOffsets[distributeWinIndex][1]].setVisible(true);
                            labelGrid[reel + state.neighborOffsets[distributeWinIndex][0]][row + state.neighborOffsets[distributeWinIndex][1]].addAction(Actions.sequence(Actions.run(() -> {
                                labelGrid[reel + state.neighborOffsets[distributeWinIndex][0]][row + state.neighborOffsets[distributeWinIndex][1]].setFontScale(1.2f);
                            }), Actions.delay(0.05f), Actions.run(() -> labelGrid[reel + state.neighborOffsets[distributeWinIndex][0]][row + state.neighborOffsets[distributeWinIndex][1]].setFontScale(1))));
                            // 每次命中加100，最多叠加到3
                            if (state.getDigit(state.lockTables[PenguinBellSymbol.this.index][reel + state.neighborOffsets[distributeWinIndex][0]][row + state.neighborOffsets[distributeWinIndex][1]] + 100) <= 3)
                                state.lockTables[PenguinBellSymbol.this.index][reel + state.neighborOffsets[distributeWinIndex][0]][row + state.neighborOffsets[distributeWinIndex][1]] += 100;
                            // The shown count is capped at 3 even if the stored value's digit is
                            // higher.
                            labelGrid[reel + state.neighborOffsets[distributeWinIndex][0]][row + state.neighborOffsets[distributeWinIndex][1]].setText(Math.min(3, state.getDigit(state.lockTables[PenguinBellSymbol.this.index][reel + state.neighborOffsets[distributeWinIndex][0]][row + state.neighborOffsets[distributeWinIndex][1]])));
                            // A pooled particle plays on the label for 0.5 s, then is detached and
                            // freed back to trackPool.
                            EffectActor star = SymbolPools.trackPool.obtain();
                            star.setEffect(AssetLoader.loadLazyResFromManager(BonusThemeLoader.lingdangParticles, theme.getManager()));
                            star.restart();
                            labelGroup.addActor(star);
                            star.setPosition(labelGrid[reel + state.neighborOffsets[distributeWinIndex][0]][row + state.neighborOffsets[distributeWinIndex][1]].getX(Align.center), labelGrid[reel + state.neighborOffsets[distributeWinIndex][0]][row + state.neighborOffsets[distributeWinIndex][1]].getY(Align.center), Align.center);
                            star.addAction(Actions.delay(0.5f,
                                    Actions.run(() -> {
                                        star.remove();
                                        SymbolPools.trackPool.free(star);
                                    })
                            ));
                        }
                        // After the last label the bell leaves; currentTable equal to
                        // winRows.size() means no recorded cell is left.
                        if (index[0] == winLabels.size() - 1) {
                            bellSpine.clearListeners();
                            bellSpine.remove();
                            if (currentTable == winRows.size()) {
                                if (PenguinBellSymbol.this.index == state.tableFinished.length - 1 || SlotGameState.getInstance().bonusStage == 3) {
                                    EventBus.sendMessage("ShowDog", 0);
                                } else {
                                    EventBus.sendMessage("ShowBell", PenguinBellSymbol.this.index + 1);
                                }
                                hasWin = false;
                            } else if (currentTable < winRows.size()) {
                                playWinSequence(winRows.get(currentTable), winCols.get(currentTable), currentTable + 1);
                            }
                        } else {
                            index[0]++;
                            // Each later label plays a little faster, with time scale sqrt(1 +
                            // 0.15·k): about 1.07 for the second label and 1.26 for the fifth.
                            bellSpine.getSkeletonWidget().setTimeScale((float) Math.sqrt(1 + 0.15 * index[0]));
                            bellSpine.playAnimation(winLabels.get(index[0]));
                        }
                    }
                }
            });
            bellSpine.playAnimation(winLabels.get(0));
        }
    }

    /**
     * Adds the dog at x = -bodyWidth/2 and loops it across the group and back. Each leg covers the
     * group width plus one body width in patrolDuration seconds, with scaleX -1 on the rightward
     * leg and 1 on the leftward leg.
     */
    public void playPatrol() {
        clipGroup.addActor(dogSpine);
        dogSpine.setAnimation("show", true);
        dogSpine.setPosition(-bodyWidth / 2, bodyHeight / 2);
        dogSpine.addAction(Actions.forever(Actions.sequence(Actions.run(() -> dogSpine.setScaleX(-1)),
                Actions.moveBy(clipGroup.getWidth() + bodyWidth, 0, patrolDuration),
                Actions.run(() -> dogSpine.setScaleX(1)),
                Actions.moveBy(-clipGroup.getWidth() - bodyWidth, 0, patrolDuration)))
        );
    }

    @Override
    protected void showSymbolInner(int reel, int row, int type, boolean has, boolean rep) {
        spawnSymbolAt(reel, row, type, has, rep, false);
    }

    /**
     * Marks the cell in cellIndices and animates it; a cell already marked 1 is left alone. The
     * symbol comes from stopTables while spinning is true and from lockTables otherwise; both are
     * read as [row][reel], while cellIndices is [reel][row]. Only upper bounds are checked, so
     * callers must pass non-negative indices.
     */
    protected void spawnSymbolAt(int reel, int row, int type, boolean playDead, boolean rep, boolean force) {
        if (reel < cellIndices.length && row < cellIndices[reel].length && cellIndices[reel][row] != 1) {
            cellIndices[reel][row] = 1;
            showSymbolAnim(spinning ? (SlotGameState.getInstance().stopTables[index][row][reel]) : (SlotGameState.getInstance().lockTables[index][row][reel]),
                    reel, row, getStateName(type), playDead, rep, bonusPending, force);
        }
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        super.onViewportChanged(x, y, width, height);
        getActor().setOrigin(width / 2 - getActor().getX(), height / 2 - getActor().getY());
    }
}
