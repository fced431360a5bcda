/*
 * Runs one bonus reel. The constructor builds a centered container holding a Reel of SpinReel
 * columns and a bell frame, adds it to respinReels, and fills the columns from the stop tables.
 * onStopCell stops the columns one after another using a lock table, and isStopAllowed
 * rebroadcasts stop events tagged with this reel's index. onTouch routes only the matching event
 * back to this reel while passing every event to the frame. onSpinFinished queues the bonus
 * animation and the bell after the last table or at bonus stage 3.
 */
package com.valtavik.godlike.slot.bonus.reels;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.game.freespin.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class SlotReel extends ReelSymbolStyler {


    protected Reel roller;

    /**
     * Delay between column stops, passed to stopSpin by onStopCell; BonusReelsGroup derives it
     * from stepDelayMs.
     */
    public float scale;
    private final BaseSpinEvaluator atlas;
    private final ThemeData theme4;
    public int reelIndex;
    private final Group container;
    public Vector2 center;
    public PenguinBellSymbol frame;

    public SlotReel(int reelIndex, float scale, ThemeData theme, BaseSpinEvaluator atlas, Group reel) {
        super( theme,theme.getManager(),atlas);
        this.scale = scale;
        this.atlas = atlas;
        this.theme4 = theme;
        this.reelIndex = reelIndex;

        container = new Group();
        container.setSize(theme.reelsSize.x, theme.reelsSize.y);
        center = new Vector2(container.getWidth() / 2, container.getHeight() / 2);

        // createRoller sizes and positions columns from container and center, so both must be set
        // before this call.
        createRoller();

        // Centering the origin makes the half scale that BonusReelsGroup applies to getActor
        // shrink the reel about its middle.
        container.setOrigin(Align.center);

        frame=new PenguinBellSymbol(theme,reelIndex,reel);
        container.addActor(frame.getActor());
        frame.getActor().setPosition(-container.getX()+theme.cellSize.x*2.5f,-container.getY());
        respinReels.addActor(container);

    }

    @Override
    public void onAction(int id) {

    }

    @Override
    public void resetCurrentReel() {
        roller.reset();
    }

    @Override
    public void beginSpin() {
        System.out.println("---- feature startrolling: idle=" + roller.isIdle());
        roller.spin();
    }

    protected void createRoller() {
        roller = new Reel(reelIndex, theme4.row, theme4.col, this, true) {
            @Override
            public void onSpinStart(int startFrame) {
                if (listener != null) listener.isStopAllowed(index, startFrame);

                if ((index == 0 || index == 1) && isFastSpin() && !instant) {
                    columns[startFrame].pulseMask(0.2f, 0, false);
                }
            }

            @Override
            public void stopSpin(float delay, boolean windUp, int[] delays, int[][] symbols) {
                stopTime = delay;
                stopBounce = windUp;
                stopCounts = delays;
                stopSymbols = symbols;
                setState("STOPPING");


                for (int c = 0; c < columns.length; c++) {
                    if (!columns[c].locked) {
                        if (isTransposed()) {
                            // the symbol table is stored transposed: pick one symbol for this column
                            int transposeArr[] = new int[1];
                            // Example: with symbols[0].length 3, column 4 reads symbols[1][1] and
                            // column 2 reads symbols[2][0].
                            transposeArr[0] = symbols[c % symbols[0].length][c / symbols[0].length];
                            columns[c].setStartIndex(delays[c], transposeArr);
                        } else {
                            columns[c].setStartIndex(delays[c], symbols[c]);
                        }
                    }
                }

                if (listener != null)
                    listener.isStopAllowed(index, -1);


                for (int c = 0; c < columns.length; c++) {
                    // Column c stops at stopTime * (c + 1), so with stopTime 0.1 five columns stop
                    // at 0.1, 0.2, 0.3, 0.4 and 0.5.
                    stopFrom(c, stopTime * (c + 1), stopDelay);
                }



            }
        };
        roller.instant = true;
        roller.stopDelay = theme4.speedStandard;
        roller.stopSpeed = theme4.speedStopDown;

        SpinReel columns[] = new SpinReel[theme4.col];
        for (int c = 0; c < theme4.col; c++) {
            SpinReel spinner = new SpinReel(this, roller, c, AssetMap.getInstance().getPicMap(), atlas.isBonusWin(0,c), theme4.cellSize.x, theme4.cellSize.y, 3);
            spinner.keepVisible = true;
            spinner.windUpEnabled = false;
            spinner.stopOnMatch = true;
            // Column 2 sits on the center and the others step one cell width left or right, e.g.
            // column 0 at center.x minus two cells.
            spinner.setPosition(center.x + (c - 2) * theme4.cellSize.x, center.y, Align.center);
            columns[c] = spinner;
        }

        roller.setColumns(columns);
        container.addActor(roller);


        for (int c = 0; c < theme4.col; c++) {
            for (int r = 0; r < theme4.row; r++) {
                // Slots are filled from index 1 and the table's rows are read in reverse, so with
                // 3 rows slot 1 gets table row 2 and slot 3 gets row 0.
                columns[c].replaceSymbol(r + 1, SlotGameState.getInstance().stopTables[reelIndex][c][theme4.row-r-1]);
            }
        }

    }


    @Override
    public boolean isStopAllowed(int reelIndex, int stopIndex) {
        notifyReelStopped(reelIndex,stopIndex);
        // The payload carries the field this.reelIndex, not the reelIndex parameter, so onTouch
        // lets only this reel act on it.
        EventBus.sendMessage("SpecialReelsStopIndex", new int[]{stopIndex, this.reelIndex});
        return false;
    }


    @Override
    public void setupReels(AssetManager stage) {
        respinReels = new Group();
        respinReels.setSize(EventBus.getInstance().getLayoutWidth(), EventBus.getInstance().getLayoutHeight());

    }

    @Override
    public void onStopCell(final int cellIndex) {
        // The start indices 12 to 16 give one entry per column for five columns, and every
        // column's symbols come from lockTables[cellIndex].
        roller.stopSpin(scale, false, new int[]{12,13,14,15,16}, SlotGameState.getInstance().lockTables[cellIndex]);
    }

    @Override
    public boolean onTouch(GameEvent gameEvent) {
        switch (gameEvent.name) {
            case "SpecialReelsStopIndex":
                final int val[] = (int[]) gameEvent.payload;
                if (reelIndex == val[1]) {
                    handleStopIndex(val[0]);

                }
                break;
        }
        // The frame sees every event whatever its name, and true is returned in all cases.
        frame.onTouch(gameEvent);
        return true;
    }

    @Override
    protected void handleStopIndex(final int stopIndex) {

    }

    @Override
    public void onSpinFinished(int savedRandomStart) {
        // This fires when savedRandomStart is the last index of tableFinished (e.g. 4 for a length
        // of 5) or when bonusStage is 3, and both messages go out 0.4 seconds later.
        if (savedRandomStart==SlotGameState.getInstance().tableFinished.length-1||SlotGameState.getInstance().bonusStage==3){
            EventBus.sendMessageTimed(0.4f,"PenguinShowBonusAni");
            EventBus.sendMessageTimedWith(0.4f, "ShowBell",0);
        }
    }


    @Override
    public Group getActor() {
        return container;
    }
}
