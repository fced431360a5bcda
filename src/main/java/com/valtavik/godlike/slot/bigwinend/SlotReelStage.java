/*
 * Runs the two reel sets of a slot board, where column 0 stays three cells tall and the other
 * columns grow or shrink to a row count kept per set in rowCountMain and rowCountAlt. A spin goes
 * through beginSpin and onSymbolSet, and column 0 is either respun by tryCommitSpin or settled by
 * resetAndStop, which queues ReelExtends to grow the rows. onSpinFinished then either sends
 * SpinStopped after a delay or, in second-chance mode, polls column 0 until allSymbolsFixed holds
 * before it rebuilds the shared SlotGameState tables. onTouch maps game messages by name to row
 * changes, reel-set switches and scene changes. A spine icon moves onto column 0 in playIdleOut
 * and back in playIconOut, and iconAnimPending records which of the two states it is in.
 */
package com.valtavik.godlike.slot.bigwinend;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.reel.Direction;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.effects.actions.ShakeAction;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.ReelsController;

public class SlotReelStage extends ReelsController {
    /**
     * Group passed in by the caller; it receives gameDataTable, is returned by getActor as the
     * coordinate space for the icon, and is shifted in onViewportChanged.
     */
    private final Group stageGroup;
    /**
     * Position of stageGroup at construction, used as the fixed base for every viewport shift.
     */
    protected float originX;
    protected float originY;
    /**
     * The evaluator passed to the constructor, cast to BonusReelMath; it supplies secondChance,
     * bonusCount, rowNew and rowNew2, so the host must be of that type.
     */
    private final BonusReelMath spinState;
    public final SpineActor iconSpine;
    private final Image frameActor;
    /**
     * Visible rows of reel set 0 and, below, reel set 1; getRowCount picks one by
     * currentReelIndex, and an animated change stores the new value only when the animation ends.
     */
    private int rowCountMain = 3;
    private int rowCountAlt = 3;
    private final SlotGameScreen boardView;
    /**
     * Centre of column 0 in stageGroup coordinates, computed on the first playIdleOut and reused
     * after that, even when a later call passes a different reel.
     */
    private Vector2 homePosition;
    /**
     * True from playIdleOut until playIconOut; while it is set, refreshAll and getReelCount switch
     * the icon to its looping win animation.
     */
    private boolean iconAnimPending = false;
    /**
     * The icon's resting position after the screen-ratio offset in the constructor, restored by
     * playIconOut.
     */
    private final Vector2 iconBasePos;
    /**
     * Number of scatter-landing sounds played in this spin, capped at 3 so that only sound indices
     * 0 to 2 are used; resetCurrentReel clears it.
     */
    private int winHighlightCount = 0;
    /**
     * Next escalating sound index for stopping columns, counting from 4 up to 8; resetCurrentReel
     * puts it back to 4.
     */
    private int maxSymbolLevel = 4;
    /**
     * Scale the icon returns to in playIconOut: 0.9 on screens no taller than 16 by 9, otherwise
     * 1.
     */
    private float iconScale = 1.0f;

    public SlotReelStage(Group data, ThemeData stage, com.badlogic.gdx.assets.AssetManager spineBase,
            BaseSpinEvaluator host, SlotGameScreen stopHost) {
        super(stage, spineBase, host);
        // A host that is not a BonusReelMath fails this cast with a ClassCastException during
        // construction.
        spinState = (BonusReelMath) host;
        boardView = stopHost;
        stageGroup = data;
        reverseEnabled = true;
        stageGroup.addActor(gameDataTable);
        frameActor = (Image) stageGroup.findActor("frame2");
        originX = stageGroup.getX();
        originY = stageGroup.getY();
        // rowCountMain already holds 3, so changeRows finds no difference and changes nothing; the
        // two loops below set every column of both sets to three cells.
        setRows(3, false, 0);
        SpinReel[] columns;
        columns = reels[0].getColumns();
        for (Actor column : columns) {
            column.setOrigin(Align.center);
            column.setHeight(cellSize.y * 3);
        }

        columns = reels[1].getColumns();
        for (Actor column : columns) {
            column.setOrigin(Align.center);
            column.setHeight(cellSize.y * 3);
        }

        Actor cleo = stageGroup.findActor("cleopatraSpine");
        iconSpine = AssetLoader.loadSkeletonWithTheme(stage.path + "spines/icon10.json", stage);
        SlotUtils.attachSpineToActor(iconSpine, cleo, false);
        SlotUtils.playAnimation(iconSpine, "idle_in", "idle", true);
        // screen height relative to a width of 9 units
        int i = (int) ((double) Gdx.graphics.getHeight() / (double) Gdx.graphics.getWidth() * 9.0);
        // A 1080 by 1920 screen gives 16, so the icon is scaled to 0.9 and raised by 0 * 16 + 90 =
        // 90; a 1080 by 2400 screen gives 20 and a raise of 4 * 16 + 90 = 154, and the raise stops
        // at 170 from a value of 21 upward.
        if (i <= 16) {
            iconScale = 0.9f;
            iconSpine.setScale(iconScale);
        }
        float y = Math.min(5, Math.max(0, i - 16)) * 16 + 90;
        iconSpine.moveBy(0, y);
        // Captured after moveBy, so playIconOut returns the icon to the raised position rather
        // than the layout position.
        iconBasePos = new Vector2(iconSpine.getX(), iconSpine.getY());
        EventLogger.log("move by: " + y);
    }

    /**
     * Clears the flag before anything else so that redraws stop forcing the win loop; once
     * icon10_out has finished, the icon gets back its scale, resting position and back-most
     * z-order and resumes idle.
     */
    private void playIconOut() {
        iconAnimPending = false;
        iconSpine.setAnimation("icon10_out", false);
        iconSpine.addAction(Actions.sequence(Actions.delay(iconSpine.getAnimationDuration("icon10_out")),
                Actions.run(() -> {
                    iconSpine.setScale(iconScale);
                    iconSpine.setPosition(iconBasePos.x, iconBasePos.y);
                    iconSpine.toBack();
                    SlotUtils.playAnimation(iconSpine, "idle_in", "idle", true);
                })));
    }

    /**
     * True when none of the first three symbols of column 0 leaves a remainder modulo 1000, that
     * is, all are plain coin cells or zero; for picIds 2000, 1003 and 0 the 3 left by 1003 makes
     * it false.
     */
    private boolean allSymbolsFixed() {
        int found = -1;
        for (int i = 0; i < 3; i++) {
            if (getCurrentSymbol(i, 0).picId % 1000 != 0 && found == -1) {
                found = i;
            }
        }
        return found == -1;
    }

    /**
     * Each scatter record with a column above 0 and a row inside the visible count is hidden, and
     * a scatter spine drawn in its place flies to the centre of rootGroup while doubling in size
     * over one second, then removes itself. A record uses x as the row and y as the column.
     */
    private void playJumpAnimation() {
        for (GridPoint gridPoint : SlotGameState.instance.scatterRecords) {
            if (gridPoint.y > 0 && gridPoint.x < getRowCount()) {
                reels[currentReelIndex].getColumns()[gridPoint.y].getSymbol(gridPoint.x).setVisible(false);
                for (PicData picData : theme.pics) {
                    if (picData.id == theme.scatter) {
                        SpineActor sp = AssetLoader.loadSkeletonDataWithThemeFromPath(theme.path + picData.spine[0], theme.path + picData.atlas[0], theme);
                        sp.setPosition(colPositions[gridPoint.y], rowPositions[gridPoint.x], Align.center);
                        gameDataTable.addActor(sp);
                        sp.addAction(Actions.sequence(
                                Actions.parallel(Actions.moveTo(boardView.rootGroup.getX(Align.center), boardView.rootGroup.getY(Align.center), 1.0f),
                                        Actions.scaleTo(2.0f, 2.0f, 1.0f)),
                                Actions.removeActor()));
                        // Stops at the first pic whose id is the theme scatter, so each record
                        // gets one flying copy.
                        break;
                    }
                }
            }
        }
        // Transition spine that stays hidden for the first second while the scatter copies fly,
        // then plays with sound 3; after it ends, the hidden cells are shown again, and ChangeBg2
        // and OneOperation are sent.
        SpineActor2 bonusSpine = AssetLoader.loadSpineWithTheme(SettlementScene.transitionPath, SlotGameState.instance.themeData);
        boardView.rootGroup.addActor(bonusSpine);
        bonusSpine.setPosition(boardView.rootGroup.getWidth() / 2f, boardView.rootGroup.getHeight() / 2f, Align.center);
        bonusSpine.setVisible(false);
        bonusSpine.addAction(Actions.sequence(
                Actions.delay(1.0f),
                Actions.run(() -> {
                    bonusSpine.setVisible(true);
                    EventBus.getInstance().playSound(1, 3);
                    bonusSpine.playAnimationByIndex(0, false);
                }),
                Actions.delay(bonusSpine.getSkeletonWidget().getAnimationDuration()),
                Actions.run(() -> {
                    EventBus.sendMessage("ChangeBg2");
                    EventBus.sendMessage("OneOperation");
                    for (GridPoint gridPoint : SlotGameState.instance.scatterRecords) {
                        if (gridPoint.y > 0 && gridPoint.x < getRowCount()) {
                            reels[currentReelIndex].getColumns()[gridPoint.y].getSymbol(gridPoint.x).setVisible(true);
                        }
                    }
                    // The icon goes back only if an earlier playIdleOut left it on the column.
                    if (iconAnimPending) {
                        playIconOut();
                    }
                }),
                Actions.removeActor()));
    }

    /**
     * Looks for the first and last of the first three cells of column 0 with a nonzero remainder
     * modulo 1000. With none, the column is settled through resetAndStop and the method returns
     * true. Otherwise it returns false and column 0 rolls again over the span between them: hits
     * at 1 and 2 give a span of 2 and a second argument of false.
     */
    private boolean tryCommitSpin(int reel, int row) {
        int firstBonus = -1;
        int lastBonus = -1;
        for (int i = 0; i < 3; i++) {
            if (getCurrentSymbol(i, 0).picId % 1000 != 0) {
                if (firstBonus == -1) {
                    firstBonus = i;
                }
                lastBonus = i;
            }
        }
        if (firstBonus == -1) {
            resetAndStop(reel, row);
            return true;
        }
        // onSymbolSet uses the false result to skip stopping the other columns, and onSpinFinished
        // ignores the result.
        reels[currentReelIndex].getColumn(0).startRolling(0.2f, firstBonus == 0, lastBonus - firstBonus + 1, 0.2f);
        return false;
    }

    /**
     * Sets the pending flag at once, then plays idle_out with sound 15; when idle_out finishes,
     * the icon goes to full scale in front of the centre of column 0, two units to the left, and
     * plays icon10_in into a looping icon10_idle with sound 16.
     */
    private void playIdleOut(int reel) {
        iconAnimPending = true;
        iconSpine.setAnimation("idle_out", false);
        EventBus.getInstance().playSound(1, 15);
        iconSpine.addAction(Actions.sequence(Actions.delay(iconSpine.getAnimationDuration("idle_out")),
                Actions.run(() -> {
                    if (homePosition == null) {
                        Actor col = reels[reel].getColumn(0);
                        homePosition = col.localToActorCoordinates(getActor(), new Vector2(col.getWidth() / 2.0f, col.getHeight() / 2.0f));
                    }
                    iconSpine.setScale(1.0f);
                    iconSpine.setPosition(homePosition.x - 2.0f, homePosition.y);
                    iconSpine.toFront();
                    SlotUtils.playAnimation(iconSpine, "icon10_in", "icon10_idle", true);
                    EventBus.getInstance().playSound(1, 16);
                })));
    }

    @Override
    public void resetCurrentReel() {
        super.resetCurrentReel();
        // Both sound counters restart with each reel reset, so the scatter and escalation sounds
        // start again from their first index.
        winHighlightCount = 0;
        maxSymbolLevel = 4;
    }

    @Override
    protected void beginSpin() {
        // Column 0 always spins forwards and gets its strip from spinState for the active set
        // before the shared spin start runs.
        reels[currentReelIndex].getColumn(0).setDirection(Direction.Forwards);
        reels[currentReelIndex].getColumn(0).setSymbolIds(spinState.isBonusWin(currentReelIndex, 0));
        super.beginSpin();
    }

    public int getRowCount() {
        return currentReelIndex == 0 ? rowCountMain : rowCountAlt;
    }

    @Override
    protected void getReelCount() {
        // Runs only in bonus mode or when expansion is enabled; otherwise neither the highlights
        // nor the SettlementScene flags are touched.
        if (!SlotGameScreen.bonusActive && !expandEnabled) {
            return;
        }
        int count = SlotGameState.instance.bonusRecords.size;
        // Points are expected sorted by column: a run has to begin on column 1, because with
        // hitCount still 0 any other first column breaks out. For columns 1, 1, 2, 4 the first
        // three points are placed and 4 ends the loop without being placed.
        int lastRow = 1;
        int hitCount = 0;
        for (int i = 0; i < count; ++i) {
            GridPoint point = SlotGameState.instance.bonusRecords.get(i);
            // Points on column 0 and rows beyond the visible count are skipped without ending the
            // run.
            if (point.y == 0 || point.x >= getRowCount()) {
                continue;
            }
            // only points on consecutive reels are highlighted
            if (lastRow == point.y) {
                hitCount++;
            } else if (lastRow + 1 >= point.y && hitCount != 0) {
                lastRow = point.y;
                hitCount = 1;
            } else {
                break;
            }
            placeSymbol(point.x, point.y, 1, true);
        }
        if (iconAnimPending) {
            iconSpine.setAnimation("icon10_win", true);
        }
        // A pending reset ends bonus mode and sends BonusEnd instead of marking the settlement as
        // animating; the points before it have already been highlighted.
        if (SettlementScene.pendingReset) {
            SettlementScene.animating = false;
            SettlementScene.pendingReset = false;
            SlotGameScreen.bonusActive = false;
            EventBus.sendMessage("BonusEnd");
            return;
        }
        SettlementScene.animating = true;
    }

    /**
     * Stores the count for the active set right away, so getRowCount reports it even while an
     * animated change from changeRows is still running.
     */
    public void setRowCount(int value) {
        setRows(value, false, 0);
        if (currentReelIndex == 0) {
            rowCountMain = value;
        } else {
            rowCountAlt = value;
        }
    }

    @Override
    protected void layoutReel(int reelIndex) {
        // The argument indexes the win list in SlotGameState; that entry's type and num decide
        // which cells in its first num columns are highlighted.
        SpinResult result = SlotGameState.instance.winLines.getValueAt(reelIndex);
        int[][] reelTable = SlotGameState.instance.reelTable;
        int[] reelLengths = SlotGameState.instance.reelHeights;
        int symbolType = result.type;
        int reelCount = result.num;

        for (int col = 0; col < reelCount; ++col) {
            for (int row = 0; row < reelLengths[col]; ++row) {
                // A cell is highlighted when it equals the winning type or AssetMap.isFirstReel
                // accepts it, and only when its row is inside the visible count, since row + 1 <=
                // count means row < count.
                if ((reelTable[col][row] == symbolType || AssetMap.getInstance().isFirstReel(reelTable[col][row])) && row + 1 <= this.getRowCount()) {
                    this.placeSymbol(row, col, 1, true);
                }
            }
        }

    }

    @Override
    protected void refreshAll() {
        super.refreshAll();
        // The base refresh can replace the icon's animation, so the win loop is set again while
        // the icon sits on the column.
        if (iconAnimPending) {
            iconSpine.setAnimation("icon10_win", true);
        }
    }

    @Override
    public boolean isStopAllowed(int index, int value) {
        // Out-of-range columns go straight to the base check.
        if (value >= 0 && value < theme.col) {
            // This writes to the shared reelTable: each cell of the column loses its thousands, so
            // 3000 becomes 0, and every cell that ends at 0 has the symbol shown there copied into
            // lineFlags.
            for (int k = 0; k < SlotGameState.instance.reelHeights[value]; ++k) {
                int[][] table = SlotGameState.instance.reelTable;
                // drop the coin amount kept in the thousands
                table[value][k] = table[value][k] % 1000;
                if (table[value][k] == 0) {
                    SlotGameState.instance.lineFlags[value][k] = getReelSymbol(k, value);
                }
            }

            for (int i = 0; i < this.getRowCount(); ++i) {
                if (AssetMap.getInstance().isBonus(SlotGameState.instance.reelTable[value][i])) {
                    break;
                }
            }

            // Column 0 is always allowed to stop once its cells are stripped; other columns also
            // defer to the base check.
            if (value == 0) {
                return true;
            }
        }

        return super.isStopAllowed(index, value);
    }

    @Override
    public Group getActor() {
        return this.stageGroup;
    }

    @Override
    protected void createReel(int reelIndex, ThemeData cols, ArrayMap<Integer, PicData> picMap, boolean enabled) {
        // Each reel set takes its size, stop delay and stop speed from the theme, and its bounds
        // are a rectangle of reelsSize centred on the reel's origin.
        this.reels[reelIndex] = new Reel(reelIndex, cols.row, cols.col, this, enabled);
        Reel reel = this.reels[reelIndex];
        reel.stopDelay = cols.speedStandard;
        reel.stopSpeed = cols.speedStopDown;
        float width = cols.reelsSize.x;
        float height = cols.reelsSize.y;
        reel.onBounds(true, new Rectangle(-width / 2.0F, -height / 2.0F, width, height));
        SpinReel[] columns = new SpinReel[this.colCount];
        float offset = 0.0F;

        for (int col = 0; col < this.colCount; ++col) {
            SpinReel column = this.createSymbol(reelIndex, col, picMap);
            column.stopOnMatch = cols.slowDownAfterAdjust;
            column.frameInterval = cols.fpsTimeDelta;
            // Columns after the first move 4 units right and get a mask offset of 80, which
            // drawMask and the eight-row heights in changeRows both use; column 0 keeps offset 0.
            if (col > 0) {
                offset = 4.0F;
                column.maskOffset = 80.0F;
            }

            column.setPosition(this.colPositions[col] - cols.reelPosCenter.x + offset, 0.0F, Align.center);
            // Names read reel index, dash, column, so column 3 of set 1 is named 1-3.
            column.setName(reelIndex + "-" + col);
            columns[col] = column;
        }

        this.reels[reelIndex].setColumns(columns);
        this.gameDataTable.addActor(this.reels[reelIndex]);
    }

    @Override
    protected void handleStopIndex(int reelIndex) {
        int[][] symbolTable = SlotGameState.instance.reelTable;
        AssetMap assetMap = AssetMap.getInstance();
        // A null table or an out-of-range column is ignored.
        if (symbolTable != null && reelIndex >= 0 && reelIndex < symbolTable.length) {
            for (int i = 0; i < symbolTable[reelIndex].length; ++i) {
                // Scatter wins within the visible rows are highlighted as the column stops; the
                // first three across the whole spin play sounds 0, 1 and 2.
                if (i < this.getRowCount() && assetMap.isScatterWin(reelIndex, symbolTable[reelIndex][i])) {
                    this.placeSymbol(i, reelIndex, 0, assetMap.supportsReel(reelIndex));
                    if (this.winHighlightCount < 3) {
                        EventBus.getInstance().playSound(1, this.winHighlightCount++);
                    }
                }
            }

            // Each stop up to bonusCount plays the next sound from 4 to 8, a rising cue that stays
            // silent once 9 is reached.
            if (reelIndex <= this.spinState.bonusCount && this.maxSymbolLevel < 9) {
                EventBus.getInstance().playSound(1, this.maxSymbolLevel++);
            }

        }
    }

    /**
     * The row argument is used as the column index into reelTable; callers pass 0, so the first
     * three cells of column 0 are zeroed before the stop is reported. The icon then moves onto the
     * column, and ReelExtends after 1.2 seconds grows the rows to rowNew.
     */
    private void resetAndStop(int reel, int row) {
        for (int i = 0; i < 3; i++) {
            SlotGameState.instance.reelTable[row][i] = 0;
        }
        notifyReelStopped(reel, row);
        playIdleOut(reel);
        EventBus.sendMessageTimed(1.2f, "ReelExtends");
    }

    @Override
    protected void getPicMap() {
        int symbolCount;
        // With the overlay and reverse both on, only scatter points whose column is at most the
        // AssetMap row count are placed; the next branch places scatter points in all columns.
        // Both branches skip rows beyond the visible count.
        if (SlotGameState.instance.secondaryOverlayActive && reverseEnabled) {
            int row = AssetMap.getInstance().getRowCount();
            symbolCount = SlotGameState.instance.scatterRecords.size;

            for (int i = 0; i < symbolCount; ++i) {
                GridPoint point = SlotGameState.instance.scatterRecords.get(i);
                if (point.y <= row && point.x + 1 <= this.getRowCount()) {
                    this.placeSymbol(point.x, point.y, 1, false);
                }
            }
        } else if (SlotGameState.instance.secondaryOverlayActive || this.slideEnabled) {
            symbolCount = SlotGameState.instance.scatterRecords.size;

            for (int i = 0; i < symbolCount; ++i) {
                GridPoint point = SlotGameState.instance.scatterRecords.get(i);
                if (point.x + 1 <= this.getRowCount()) {
                    this.placeSymbol(point.x, point.y, 1, false);
                }
            }
        }

    }

    @Override
    protected SpinReel createSymbol(int reelIndex, int colIndex, ArrayMap<Integer, PicData> picMap) {
        int[] strip = this.symbolLayout.isBonusWin(reelIndex, colIndex);
        // Column 0 is a ReelStrip; every other column gets a mask stretched to cover the taller
        // frame.
        if (colIndex == 0) {
            return new ReelStrip(this, reels[reelIndex], colIndex, picMap, strip, this.cellSize.x, this.cellSize.y, this.rowCount);
        } else {
            return new SpinReel(this, reels[reelIndex], colIndex, picMap, strip, this.cellSize.x, this.cellSize.y, this.rowCount) {
                @Override
                protected void drawMask(Batch batch, float parentAlpha, float x, float y) {
                    float maskX = this.mask.getX();
                    float maskY = this.mask.getY();
                    // With a symbol height of 100 and three visible symbols, the mask is 300 + 12
                    // + 80 = 392 tall and drawn 40 lower; its position is put back afterwards, so
                    // each frame starts from the same stored position.
                    this.mask.setHeight(this.visibleCount * this.symbolHeight + 12.0F + this.maskOffset);
                    this.mask.setPosition(x + maskX, y + maskY - this.maskOffset / 2.0F);
                    this.mask.draw(batch, parentAlpha);
                    this.mask.setPosition(maskX, maskY);
                }
            };
        }
    }



    public void setRows(int value, boolean animate, float duration) {
        changeRows(value, currentReelIndex, animate, duration);
    }

    /**
     * Does nothing when the count already matches. With a duration of zero or less, heights and
     * the stored count change at once; otherwise a timed action interpolates the heights and
     * stores the count only in end.
     */
    public void changeRows(int targetRows, int reelIndex, boolean animate, float duration) {
        final int currentRows = reelIndex == 0 ? rowCountMain : rowCountAlt;
        if (currentRows != targetRows) {
            if (duration <= 0) {
                for (SpinReel reel : reels[reelIndex].getColumns()) {
                    reel.showMask = animate;
                    // Column 0 stays three cells tall; at eight rows the other columns lose half
                    // the mask offset, so a cell of 100 and an offset of 80 give 800 - 40 = 760.
                    if (reel.index > 0) {
                        reel.setOrigin(Align.center);
                        if (targetRows == 8) {
                            reel.setHeight(cellSize.y * targetRows - reel.maskOffset / 2);
                        } else {
                            reel.setHeight(cellSize.y * targetRows);
                        }
                    } else {
                        reel.setHeight(cellSize.y * 3);
                    }
                    syncFrameHeight(reel);
                }
                if (reelIndex == 0) {
                    rowCountMain = targetRows;
                } else if (reelIndex == 1) {
                    rowCountAlt = targetRows;
                }
            } else {
                if (targetRows > currentRows) {
                    EventBus.getInstance().playSound(1, 10);
                }
                final float rowDelta = (targetRows - currentRows) * cellSize.y;
                // Clearing the table's actions cancels a resize still running, so two resizes
                // never fight over the heights, but it also drops any other action on that table.
                gameDataTable.clearActions();
                gameDataTable.addAction(new TemporalAction(duration) {
                    @Override
                    protected void update(float progress) {
                        for (SpinReel r : reels[reelIndex].getColumns()) {
                            if (r.index <= 0) {
                                continue;
                            }
                            r.showMask = animate;
                            r.setOrigin(Align.center);
                            // Growing from 3 to 8 with a cell of 100 and an offset of 80 makes
                            // rowDelta 500 and ends at 300 + 460 = 760, the same as the immediate
                            // path; shrinking from 8 starts from that same 760.
                            if (rowDelta > 0) {
                                if (targetRows == 8) {
                                    r.setHeight(cellSize.y * currentRows + (rowDelta - r.maskOffset / 2) * progress);
                                } else {
                                    r.setHeight(cellSize.y * currentRows + rowDelta * progress);
                                }
                            } else {
                                if (currentRows == 8) {
                                    r.setHeight(cellSize.y * targetRows + (-rowDelta - r.maskOffset / 2) * (1 - progress));
                                } else {
                                    r.setHeight(cellSize.y * targetRows - rowDelta * (1 - progress));
                                }
                            }
                            syncFrameHeight(r);
                        }
                    }

                    @Override
                    protected void end() {
                        if (reelIndex == 0) {
                            rowCountMain = targetRows;
                        } else if (reelIndex == 1) {
                            rowCountAlt = targetRows;
                        }
                    }
                });
            }
        }
    }

    private void syncFrameHeight(SpinReel reel) {
        // The frame is 135 taller than the column passed in; when called once per column, the last
        // column's height is the one that stays.
        frameActor.setHeight(reel.getHeight() + 135);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        String id = event.name;

        switch (id) {
            // Hides and pauses the icon while the wheel scene is shown; the cases that return true
            // bypass the base handler.
            case "OneOperation": {
                iconSpine.setPaused(true);
                iconSpine.setVisible(false);
                boardView.attachLayout(new WheelScene(boardView));
                return true;
            }
            case "TwoOperation": {
                // Switches to reel set 1 and shows the icon again half a second later; a payload
                // must be an Integer, and a value of 1 also attaches the layout from canDismiss.
                setCurrentReel(1);
                for (SpinReel reel : reels[currentReelIndex].getColumns()) {
                    syncFrameHeight(reel);
                }
                boardView.rootGroup.addAction(Actions.delay(1f / 2, Actions.run(() -> {
                    iconSpine.setVisible(true);
                    iconSpine.setPaused(false);
                })));
                Object data = event.payload;
                if (data != null && (Integer) data == 1) {
                    boardView.attachLayout(AssetMap.getInstance().canDismiss());
                }
                return true;
            }
            case "Jump": {
                playJumpAnimation();
                return true;
            }
            case "ReelExtends": {
                // Grows the rows to the count in rowNew over 0.8 seconds; resetAndStop queues this
                // message.
                setRows(((BonusReelMath) symbolLayout).rowNew, true, 0.8f);
                return true;
            }
            case "FreeModeEndPre":
            case "FreeModeEnd": {
                // Set 1 returns to three rows at once before control moves back to set 0, so the
                // next free mode starts from three rows.
                changeRows(3, 1, false, 0);
                setCurrentReel(0);
                for (SpinReel reel : reels[0].getColumns()) {
                    syncFrameHeight(reel);
                }
                if (iconAnimPending) {
                    playIconOut();
                }
                break;
            }
            case "CouponBegin":
            case "NormalSpinBegin":
            case "AutoSpinBegin":
            case "FreeSpinBegin": {
                // Every spin start shrinks back to three rows over 0.2 seconds and brings the icon
                // back; these cases and the free-mode-end cases fall through to the base handler.
                setRows(3, false, 1f / 5);
                if (iconAnimPending) {
                    playIconOut();
                }
                break;
            }
        }
        return super.onTouch(event);
    }

    @Override
    public void onSpinFinished(int reel) {
        // In second-chance mode every column shakes and sound 9 plays; after 2 seconds column 0 is
        // respun unless it is already settled.
        if (spinState.secondChance) {
            for (SpinReel singleReel : reels[reel].getColumns()) {
                singleReel.addAction(new ShakeAction(20f, 2f));
            }
            EventBus.getInstance().playSound(1, 9);
            RepeatAction group = new RepeatAction();
            group.setCount(RepeatAction.FOREVER);
            // Runs every frame until allSymbolsFixed holds, then applies rowNew2, settles column 0
            // and ends the repeat so that the sequence moves on.
            group.setAction(Actions.run(() -> {
                if (allSymbolsFixed()) {
                    spinState.rowNew = spinState.rowNew2;
                    resetAndStop(reel, 0);
                    group.finish();
                    stageGroup.removeAction(group);
                }
            }));
            stageGroup.addAction(
                    Actions.sequence(
                            Actions.delay(2.0f),
                            Actions.run(() -> {
                                if (!allSymbolsFixed()) {
                                    tryCommitSpin(reel, 0);
                                }
                            }),
                            group,
                            Actions.delay(2.6f),
                            Actions.run(() -> {
                                // bonusRecords is emptied before collectBonusPositions refills it,
                                // so points from earlier passes do not pile up.
                                SlotGameState.instance.bonusRecords.clear();
                                // After another 2.6 seconds, row data is reset and every cell of
                                // every column loses its thousands, with coin cells copied into
                                // lineFlags, before bonus positions are collected and SpinStopped
                                // is sent.
                                spinState.resetReelRows();
                                for (int i = 0; i < colCount; i++) {
                                    for (int r = 0; r < SlotGameState.instance.reelHeights[i]; r++) {
                                        SlotGameState.instance.reelTable[i][r] = SlotGameState.instance.reelTable[i][r] % 1000;
                                        if (SlotGameState.instance.reelTable[i][r] == 0) {
                                            SlotGameState.instance.lineFlags[i][r] = getReelSymbol(r, i);
                                        }
                                    }
                                }
                                spinState.collectBonusPositions(SlotGameState.instance.bonusRecords, SlotGameState.instance.reelTable, theme);
                                EventBus.sendMessage("SpinStopped");
                            })
                    ));
        } else {
            // Without a second chance, SpinStopped follows 0.6 seconds after the finish.
            EventBus.sendMessageTimed(0.6f, "SpinStopped");
        }
    }

    @Override
    public void onSymbolSet(int reel, int symbolIndex) {
        // Only column 0 gets special handling; in bonus mode without a second chance,
        // tryCommitSpin either settles it or respins it, and a respin leaves the other columns
        // unstopped.
        if (symbolIndex == 0) {
            boolean allFixed = true;
            float delay = 0.0f;
            if (SlotGameScreen.bonusActive && !spinState.secondChance) {
                delay = 2.0f;
                allFixed = tryCommitSpin(reel, symbolIndex);
            }
            if (allFixed) {
                // The remaining columns stop from index 1 at the theme's standard speed, 2 seconds
                // later in bonus mode and at once otherwise, and spin stopping is enabled only
                // then.
                stageGroup.addAction(Actions.delay(delay, Actions.run(() -> {
                    ThemeData data = theme;
                    float speed = data.speedStandard * 1.0f;
                    reels[currentReelIndex].stopFrom(symbolIndex + 1, data.stopDuration, speed);
                    SlotGameScreen.spinStopEnabled = true;
                })));
            }
        } else {
            super.onSymbolSet(reel, symbolIndex);
        }
    }

    @Override
    public void place(SymbolActor symbol, int row, int col, int value) {
        // multiples of 1000 carry a coin amount instead of a symbol
        int baseValue = value % 1000;
        symbol.setPicData(AssetMap.getInstance().getPic(baseValue));
        // Column 0 never gets a coin label. With betMin 1, a total bet of 100 and 20 lines, a
        // value of 5000 shows 5000 * 1 * 100 / 1000 / 20 = 25, and a plain 0 shows 1 * 50 * 100 /
        // 20 = 250.
        if (baseValue == 0 && col != 0) {
            if (value >= 1000) {
                symbol.setLabel1Count((int) (value * theme.betMin * SlotGameState.instance.getTotalBet() / 1000L / SlotGameState.instance.getLineCount()));
            } else {
                symbol.setLabel1Count((int) (theme.betMin * 50 * SlotGameState.instance.getTotalBet() / SlotGameState.instance.getLineCount()));
            }
            symbol.picData.labelOffsetY = 35.0f;
        }
    }

    @Override
    public void onViewportChanged(float deltaX, float deltaY, float viewWidth, float viewHeight) {
        // With deltaY 1000 and viewHeight 800, the group sits (1000 - 800) / 2 * 0.75 = 75 below
        // originY; the position is always computed from the origin, so repeated calls do not add
        // up.
        float toScale = (deltaY - viewHeight) / 2 * 0.75f;
        stageGroup.setPosition(originX, originY - toScale);
    }
}
