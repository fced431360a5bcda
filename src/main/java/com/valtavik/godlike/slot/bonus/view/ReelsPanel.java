/*
 * Drives a reel panel whose columns past index 1 can grow taller than the default three rows,
 * animating those heights and the panel scale together. Events reaching onTouch start each resize
 * through moveReels, which holds busy while a height animation runs and, once it ends, resumes the
 * stop sequence through advanceStop if stopIndex was recorded. With the shared anyWildOnReel flag
 * set, isStopAllowed fires msgReelsExtend at stop index 1, so later columns stop only after the
 * resize. The Reel built in createReel refuses to stop columns past index 1 while busy, and reads
 * scatterDelay and scatterWaiting to choose its stop timing.
 */
package com.valtavik.godlike.slot.bonus.view;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ReelsPanel extends ReelsController {

    protected Group reelGroup;
    protected Group leftGroup;
    protected Group rightGroup;
    protected SymbolGrid dimPanel;
    protected SpinReelsView eventHandler;
    /**
     * Row count kept by columns 0 and 1, and the base for indexing SymbolStyle.scaleLevels in
     * moveReels.
     */
    protected int defaultRow = 3;
    /**
     * Row count last requested from moveReels; set after the animation is scheduled, so the
     * animation captures the previous value.
     */
    protected int targetRow = 3;
    /**
     * True while a height animation runs; moveReels ignores new requests and stopFrom refuses
     * columns past index 1 until the animation's completion step clears it.
     */
    protected boolean busy;
    /**
     * Set by advanceStop and cleared on SpinStopped; while set, isStopAllowed skips its wild
     * handling.
     */
    protected boolean extendingReels = false;
    /**
     * Last stop index seen by isStopAllowed, or -1 between spins; advanceStop pre-increments it to
     * pick the next column.
     */
    protected int stopIndex = -1;
    /**
     * Set when a non-forced resize starts; while set, the scatter stop keeps its normal delay and
     * speed.
     */
    protected boolean scatterWaiting = false;
    /**
     * Set in isStopAllowed and consumed by the first stopFrom call for a column past index 1.
     */
    private boolean scatterDelay = false;

    public ReelsPanel(ThemeData physics, AssetManager container, BaseSpinEvaluator layout, SymbolGrid dim, SpinReelsView handler) {
        super(physics, container, layout);
        dimPanel = dim;
        eventHandler = handler;
        busy = false;
    }

    /**
     * Places each recorded scatter coordinate again in mode 0, passing x then y in the same order
     * layoutReel passes row then reel.
     */
    protected void restoreAllReels() {
        int restoreCount = SlotGameState.instance.scatterRecords.size;
        if (restoreCount == 0) return;
        for (int i = 0; i < restoreCount; i++) {
            GridPoint coord = SlotGameState.instance.scatterRecords.get(i);
            placeSymbol(coord.x, coord.y, 0, true);
        }
    }

    protected void advanceStop() {
        extendingReels = true;
        // Pre-incrementing moves on from the column just stopped, e.g. stopIndex 1 calls
        // stopFrom(2, 0, speedStandard).
        reels[currentReelIndex].stopFrom(++stopIndex, 0f, theme.speedStandard);
    }

    /**
     * Applies the final heights of a resize at once on reel sets 0 and 1, matching the last frame
     * of the moveReels animation. Example with cellSize.y 100 and heightTrim 40: row 5 gives 500 -
     * 20 = 480 for columns past 1, while columns 0 and 1 stay at 300.
     */
    protected void alignReelHeights(int row) {
        for (int pass = 0; pass < 2; ++pass) {
            SpinReel[] columns = reels[pass].getColumns();
            for (SpinReel column : columns) {
                if (column.index > 1) {
                    column.setOrigin(Align.center);
                    if (row == 5) {
                        column.setHeight(cellSize.y * row - column.heightTrim / 2f);
                    } else {
                        column.setHeight(cellSize.y * row);
                    }
                } else {
                    column.setHeight(cellSize.y * defaultRow);
                }
                onSymbolUpdate(column);
            }
        }
    }

    /**
     * Reads the live height, so the value changes while a resize is running.
     */
    public float getReelHalfHeight(int reel) {
        SpinReel column = reels[currentReelIndex].getColumn(reel);
        return column.getHeight() / 2f;
    }

    protected void onSymbolUpdate(SpinReel symbol) {}

    @Override
    public boolean isStopAllowed(int reel, int stop) {
        this.stopIndex = stop;
        // Once advanceStop has run, the remaining stops follow the inherited rules.
        if (extendingReels) return super.isStopAllowed(reel, stop);
        if (stop == 1) {
            if (((SymbolStyle) AssetMap.getInstance()).anyWildOnReel) {
                // Stop index 1 with a wild on the reels is handled here and returns true without
                // calling super; the remaining stops resume from the msgReelsExtend resize.
                notifyReelStopped(reel, stop);
                EventBus.sendMessage("ReelsStopIndex", stop);
                EventBus.sendMessage("msgReelsExtend");
                // isScatterReel(1) is always true while anyWildOnReel is set, so the slower
                // scatter stop applies unless a reply is pending, a stop was requested or
                // noScatterStop is set.
                scatterDelay = (isScatterReel(stop) && !SlotGameState.isPendingReply() && !SlotGameState.stopRequested && !SlotGameState.instance.noScatterStop);
                if (scatterDelay) EventBus.sendMessage("ReelsStopScatter", stop + 1);
                return true;
            }
        }
        return super.isStopAllowed(reel, stop);
    }

    @Override
    protected void layoutReel(int id) {
        // For the win line at id, marks in mode 1 every cell on its first num reels whose symbol
        // equals the line's type or passes isFirstReel; reelHeights bounds the rows read on each
        // reel, e.g. num 3 covers reels 0, 1 and 2.
        SpinResult reelInfo = SlotGameState.instance.winLines.getValueAt(id);
        int[][] reels = ((ReelLayout) SlotGameState.instance.sessionState).getCurrentReels();

        int[] heights = SlotGameState.instance.reelHeights;
        int symbolType = reelInfo.type;
        int reelIndex = reelInfo.num;
        for (int r = 0; r < reelIndex; ++r) {
            for (int h = 0; h < heights[r]; ++h) {
                boolean match = (reels[r][h] == symbolType || AssetMap.getInstance().isFirstReel(reels[r][h]));
                if (match) placeSymbol(h, r, 1, false);
            }
        }
    }

    /**
     * Counts cells on one reel whose code has the bonus id in its last three digits but a nonzero
     * value above them; a plain bonus code does not count. Returns 0 when no layout exists.
     */
    protected int countBonusSymbols(int reel) {
        int[][] reels = ((ReelLayout) SlotGameState.instance.sessionState).getCurrentReels();
        if (reels == null) return 0;
        int total = 0;
        for (int i = 0; i < reels[reel].length; ++i) {
            int base = reels[reel][i] % 1000;
            boolean scatterHit = (base == SlotGameState.instance.themeData.bonus && reels[reel][i] != SlotGameState.instance.themeData.bonus);
            if (scatterHit) total++;
        }
        return total;
    }

    @Override
    public boolean isScatterReel(int reel) {
        // With a wild present, reel 1 always waits, reel 2 waits if it holds a valued bonus, and
        // reel 3 only if reels 2 and 3 both do. Any other case falls back to the scatter count,
        // e.g. reel 3 with a valued bonus on reel 2 but none on reel 3.
        if (((SymbolStyle) AssetMap.getInstance()).anyWildOnReel && reel < scatterMaxCol - 1) {
            if (reel == 1) return true;
            if (reel != 2) {
                if (reel == 3) {
                    boolean hit = (countBonusSymbols(2) > 0 && countBonusSymbols(3) > 0);
                    if (hit) return true;
                }
            } else {
                boolean hit = (countBonusSymbols(2) > 0);
                if (hit) return true;
            }
        }
        // The last column, and any beyond scatterMaxCol - 1, never waits.
        return reel < scatterMaxCol - 1 && countScatters(reel) >= 2;
    }

    /**
     * true quickly stops columns 0 and 1; false stops columns 2 to the end, the ones that resize.
     */
    protected void stopReels(boolean selectiveOrigin) {
        if (selectiveOrigin) {
            for (int pass = 0; pass < 2; ++pass) {
                SpinReel spinReel = reels[currentReelIndex].getColumn(pass);
                spinReel.stopQuickly();
            }
        } else {
            for (int pass = 2; pass < reels[currentReelIndex].getColumns().length; ++pass) {
                SpinReel spinReel = reels[currentReelIndex].getColumn(pass);
                spinReel.stopQuickly();
            }
        }
    }

    /**
     * Cumulative: counts scatter codes on every reel from 0 up to and including reel.
     */
    protected int countScatters(int reel) {
        int[][] counts = ((ReelLayout) SlotGameState.instance.sessionState).getCurrentReels();
        if (counts == null) return 0;
        int tally = 0;
        for (int r = 0; r <= reel; ++r) {
            for (int i = 0; i < counts[r].length; ++i) {
                if (counts[r][i] == SlotGameState.instance.themeData.scatter) tally++;
            }
        }
        return tally;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "SpinPress":
            case "FreeSpinBegin":
            case "AutoSpinBegin":
                // Each new spin forces the panel back to three rows in 0.2 seconds.
                moveReels(3, 0.2f, true);
                break;
            case "ResultReceive":
                // With a wild on the reels this resize is skipped; it happens later through
                // msgReelsExtend, which then drives the remaining stops.
                if (!busy && targetRow != ((ReelLayout) symbolLayout).baseRows) {
                    if (!((SymbolStyle) AssetMap.getInstance()).anyWildOnReel) {
                        moveReels(((ReelLayout) symbolLayout).baseRows, 0.5f, true);
                    }
                }
                break;
            case "ForceStopSpin":
                if (((SymbolStyle) AssetMap.getInstance()).anyWildOnReel) {
                    // stopIndex below 2, including -1 before any stop, cuts short only the first
                    // two columns; otherwise only the resizing columns are stopped.
                    stopReels(stopIndex < 2);
                } else {
                    forceStopReel();
                }
                // Handled here without passing the event to super.
                return true;
            case "SpinStopped":
                extendingReels = false;
                stopIndex = -1;
                scatterWaiting = false;
                break;
            case "msgBonusCollect":
                resetCurrentReel();
                restoreAllReels();
                break;
            case "msgReelsExtend":
                // Non-forced: if the panel is already at baseRows, moveReels calls advanceStop
                // straight away; otherwise advanceStop runs when the 2 second animation ends.
                this.moveReels(((ReelLayout) symbolLayout).baseRows, 2f, false);
                break;
            case "msgAdjustReels":
                moveReels(3, 0.5f, true);
                break;
            case "FreeModeEnd":
                ((ReelLayout) symbolLayout).baseRows = ((ReelLayout) symbolLayout).freeRows;
                // Clearing actions drops any running height animation together with its completion
                // step, so busy must be reset before the next moveReels call.
                gameDataTable.clearActions();
                busy = false;
                moveReels(((ReelLayout) symbolLayout).baseRows, 2f, true);
                ((SymbolStyle) AssetMap.getInstance()).wildSpreadActive = false;
                break;
        }
        return super.onTouch(event);
    }

    @Override
    protected void handleStopIndex(int reel) {
        int[][] grid = ((ReelLayout) SlotGameState.instance.sessionState).getCurrentReels();
        AssetMap assets = AssetMap.getInstance();
        // Each cell takes only the first matching check, and a reel index outside the grid is
        // ignored.
        if (grid != null && reel >= 0 && reel < grid.length) {
            for (int i = 0; i < grid[reel].length; ++i) {
                if (assets.isScatterWin(reel, grid[reel][i])) {
                    placeSymbol(i, reel, 0, assets.supportsReel(reel));
                } else if (assets.isBonusAndScatter(reel, grid[reel][i])) {
                    placeSymbol(i, reel, 0, false);
                } else if (assets.isFirstReelAt(reel, grid[reel][i])) {
                    placeSymbol(i, reel, 0, false);
                    // Wilds on reels 0 and 1 show the idle animation for their multiplier, e.g.
                    // wild1Multiplier 3 selects "idle_3".
                    if (reel == 0) {
                        reels[currentReelIndex].getColumn(reel).getSymbol(i)
                                .setAnimationText("idle_" + ((ReelLayout) SlotGameState.instance.sessionState).wild1Multiplier);
                    }
                    if (reel == 1) {
                        reels[currentReelIndex].getColumn(reel).getSymbol(i)
                                .setAnimationText("idle_" + ((ReelLayout) SlotGameState.instance.sessionState).wild2Multiplier);
                    }
                }
            }
        }
    }

    protected void moveReels(int n, float duration, boolean force) {
        if (busy) {
            return;
        }
        // A non-forced request for the current height has nothing to animate and just continues
        // the stop sequence.
        if (n == targetRow && !force) {
            advanceStop();
            return;
        }
        // A zero duration resizes at once without setting busy.
        if (duration <= 0f) {
            alignReelHeights(n);
        } else {
            int previous = targetRow;
            // Example: growing from 3 to 5 rows with cellSize.y 100 gives delta 200. busy stays
            // false when delta is 0, although a forced request still schedules the animation.
            float delta = (n - previous) * cellSize.y;
            if (delta != 0) {
                busy = true;
                if (!force) {
                    scatterWaiting = true;
                }
            }
            if (delta > 0 && !SlotGameState.stopRequested) {
                onMoveStart();
            }

            // A requested stop shortens both the height animation and the scale actions below to
            // 0.3 seconds.
            if (SlotGameState.stopRequested) duration = 0.3f;

            gameDataTable.addAction(Actions.sequence(new TemporalAction(duration) {
                @Override
                protected void update(float e) {
                    for (int pass = 0; pass < 2; ++pass) {
                        for (SpinReel column : ReelsPanel.this.reels[pass].getColumns()) {
                            if (column.index > 1) {
                                column.setOrigin(Align.center);
                                if (delta > 0) {
                                    if (n == 5) {
                                        // Reaching 5 rows, heightTrim / 2 is left off, scaled by
                                        // progress, so the end height matches alignReelHeights(5).
                                        column.setHeight(ReelsPanel.this.cellSize.y * previous + (delta - column.heightTrim / 2f) * e);
                                    } else {
                                        column.setHeight(ReelsPanel.this.cellSize.y * previous + delta * e);
                                    }
                                } else {
                                    if (previous == 5) {
                                        // Shrinking from 5 rows starts at the trimmed height and
                                        // ends at n rows. Example with cellSize.y 100 and
                                        // heightTrim 40 going 5 to 3: e = 0 gives 300 + 180 = 480
                                        // and e = 1 gives 300.
                                        column.setHeight(ReelsPanel.this.cellSize.y * n + (-delta - column.heightTrim / 2f) * (1 - e));
                                    } else {
                                        column.setHeight(ReelsPanel.this.cellSize.y * n - delta * (1 - e));
                                    }
                                }
                                ReelsPanel.this.onSymbolUpdate(column);
                                ((ScaledSpriteStrip) ReelsPanel.this.eventHandler).interpolateOffset(n, e, column);
                            } else {
                                column.setHeight(ReelsPanel.this.cellSize.y * ReelsPanel.this.defaultRow);
                            }
                        }
                    }
                }
            }, Actions.run(() -> {
                busy = false;
                // A resize started outside a stop sequence leaves stopIndex at -1 and stops
                // nothing.
                if (stopIndex == -1) return;
                advanceStop();
            })));
        }
        // n must be at least defaultRow and inside scaleLevels, e.g. 5 rows uses scaleLevels[2].
        int offset = n - defaultRow;
        reelGroup.addAction(Actions.scaleTo(SymbolStyle.scaleLevels[offset], SymbolStyle.scaleLevels[offset], duration));
        dimPanel.getActor().addAction(Actions.scaleTo(SymbolStyle.scaleLevels[offset], SymbolStyle.scaleLevels[offset], duration));
        eventHandler.getActor().addAction(Actions.scaleTo(SymbolStyle.scaleLevels[offset], SymbolStyle.scaleLevels[offset], duration));
        targetRow = n;
    }

    protected void onMoveStart() {}

    public float getReelOffset() {
        return 0;
    }

    @Override
    public Group getActor() {
        return reelGroup;
    }

    @Override
    protected void createReel(int id, ThemeData physics, ArrayMap<Integer, PicData> picDataArray, boolean drawDimmed) {
        // stopFrom starts stopping at column index. Without a requested stop or pending reply it
        // stops only the first unlocked column and returns, so each call advances one column. With
        // a stop requested or a reply pending, the rest are staggered by stopNowDuration steps,
        // e.g. the third one stopped waits 3 * stopNowDuration.
        reels[id] = new Reel(id, physics.row, physics.col, this, drawDimmed) {
            @Override
            public SpinReel stopFrom(int index, float delay, float speed) {
                // Applied only once per flag set; if no non-forced resize has started, the scatter
                // stop delay and waiting speed replace the given values.
                if (ReelsPanel.this.scatterDelay && index > 1) {
                    if (!ReelsPanel.this.scatterWaiting) {
                        delay = physics.stopDurationScatter;
                        speed = physics.speedScatterWaiting;
                    }
                    ReelsPanel.this.scatterDelay = false;
                }
                if (ReelsPanel.this.busy && index > 1) return null;
                if (index < 0 || index >= columns.length) return null;

                int offset = 0;
                int extraSteps = 1;
                for (int i = index; i < columns.length; i++) {
                    if (columns[i].locked) continue;
                    columns[i].speed = speed;
                    if (isTransposed()) {
                        columns[i].setStartIndex(stopCounts[i], new int[] {stopSymbols[i % stopSymbols[0].length][i / stopSymbols[0].length]});
                    } else {
                        columns[i].setStartIndex(stopCounts[i], stopSymbols[i]);
                    }
                    if (!SlotGameState.stopRequested && !SlotGameState.isPendingReply()) {
                        columns[i].stopSpin(delay, stopBounce);
                        return null;
                    }
                    if (((SymbolStyle) AssetMap.getInstance()).anyWildOnReel) {
                        // With a wild on the reels, before extension and before stop index 2, only
                        // the first column stops, leaving the resizing columns for after
                        // msgReelsExtend.
                        if (!ReelsPanel.this.extendingReels && ReelsPanel.this.stopIndex < 2 && offset > 0) return null;
                    }
                    offset++;
                    columns[i].stopSpin(offset * SlotGameState.instance.themeData.stopNowDuration, stopBounce);
                    extraSteps = Math.max(extraSteps, 1);
                    columns[i].setExtraSteps(extraSteps);
                }
                return null;
            }
        };
        reels[id].stopDelay = physics.speedStandard;
        reels[id].stopSpeed = physics.speedStopDown;
        SpinReel[] cols = new SpinReel[colCount];
        for (int i = 0; i < colCount; ++i) {
            SpinReel column = createSymbol(id, i, picDataArray);
            column.stopOnMatch = physics.slowDownAfterAdjust;
            column.frameInterval = physics.fpsTimeDelta;
            // Only columns past index 1 resize, so only they get the trim used at 5 rows.
            if (i > 1) column.heightTrim = ((SymbolStyle) AssetMap.getInstance()).timeAccumulator;
            float padV = ((SymbolStyle) AssetMap.getInstance()).sumRowOffsets(i);
            // Centres each column on its position relative to reelPosCenter, shifted by the sum of
            // its row offsets.
            column.setPosition(this.colPositions[i] - physics.reelPosCenter.x + padV, 0, Align.center);
            column.setName(id + "-" + i);
            cols[i] = column;
        }
        reels[id].attachColumns(cols);
        gameDataTable.addActor(reels[id]);
    }

    @Override
    public void place(SymbolActor actor, int row, int col, int symbol) {
        BitmapFont bitmapFont;
        // the last three digits hold the symbol id, the digits above them a value
        int tag = symbol / 1000;
        // Codes of 1000 and above use the value font named by SymbolStyle; others use the default
        // font.
        if (symbol >= 1000) {
            String bonus = ((SymbolStyle) AssetMap.getInstance()).valueFontName;
            bitmapFont = theme.getBitmapFont(bonus);
        } else {
            bitmapFont = AssetMap.getInstance().getFont();
        }
        bitmapFont.setUseIntegerPositions(false);
        // Settings are applied to the font before it is handed to the actor.
        bitmapFont.getData().ascent = 0f;
        bitmapFont.getData().capHeight = bitmapFont.getData().lineHeight;
        actor.setLabelFont(bitmapFont);
        int baseSymbol = symbol % 1000;
        actor.setPicData(AssetMap.getInstance().getPic(baseSymbol));
        if (baseSymbol == 12) {
            if (symbol >= 1000) {
                // Valued code: the upper digits divided by betMin in integer division, e.g. 20012
                // with betMin 5 gives 4. A plain code reads its count from the layout, so column 2
                // reads entry 0.
                actor.setLabel1Count(tag / theme.betMin);
            } else {
                actor.setLabel1Count(((ReelLayout) symbolLayout).getValueAt(col - 2));
            }
        }
    }

}
