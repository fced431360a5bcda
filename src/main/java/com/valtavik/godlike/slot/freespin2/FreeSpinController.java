/*
 * Drives the free-spin mode's two reel sets inside a scene group, pairing reel index 0 with the
 * "reel" actor and index 1 with "scatter_reel". The transition events in onTouch start a flip that
 * squeezes one actor to zero width, waits, widens the other, then switches the current reel and
 * sends FreeSpinBegin or FreeModeEnd through EventBus. Scatter records in SlotGameState are
 * checked column by column to decide which reels count as scatter reels.
 */
package com.valtavik.godlike.slot.freespin2;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class FreeSpinController extends ReelsController {

    public Group rootGroup;

    /**
     * Both are looked up by name in the parent group, which must already hold them; findActor
     * returns null for a missing name.
     */
    private final Actor normalReel, scatterReel;

    public FreeSpinController(Group parent, ThemeData data, AssetManager stage, BaseSpinEvaluator reelsEvaluator) {
        super(data, stage, reelsEvaluator);

        rootGroup = parent;
        parent.addActor(gameDataTable);
        normalReel = parent.findActor("reel");
        scatterReel = parent.findActor("scatter_reel");

        // addActor put the reel table last, on top, so "tips" is brought back above it.
        parent.findActor("tips").toFront();

        reverseEnabled = true;
    }

    // true: normal to scatter
    // false: scatter to normal
    private void playTransition(boolean mode) {

        // An already visible scatter actor means the free-spin reels are in place, so the begin
        // event goes out at once with no animation and no reel change.
        if(mode) {
            if(scatterReel.isVisible()) {
                EventBus.sendMessage("FreeSpinBegin");
                return;
            }

            PonyThemeSlot.loadSound(2);

            reels[0].hide();
            reels[0].reset();
            reels[1].hide();

            // Width starts at 0 so this actor can grow into view after the normal one shrinks:
            // 0.38 s shrink, 1 s pause, 0.4 s grow, about 1.78 s before FreeSpinBegin.
            scatterReel.setScaleX(0);
            scatterReel.setVisible(true);

            normalReel.addAction(Actions.sequence(Actions.scaleTo(0, 1, 0.38f, Interpolation.pow2In),
                    Actions.delay(1),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            normalReel.setVisible(false);

                            scatterReel.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.4f, Interpolation.pow2In),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The current reel switches only here, so stopSymbolAt
                                            // and stopColumn act on set 0 until the flip ends.
                                            setCurrentReel(1);
                                            SlotGameState.instance.setFreeSpinLocked(false);
                                            EventBus.sendMessage("FreeSpinBegin");
                                            PonyThemeSlot.loadMusic(0, true);
                                        }
                                    })));
                        }
                    })));
        } else {

            // Mirror of the branch above; unlike it, this path neither unlocks free spins nor
            // starts music.
            if(normalReel.isVisible()) {
                EventBus.sendMessage("FreeModeEnd");
                return;
            }

            PonyThemeSlot.loadSound(2);
            reels[1].hide();
            reels[1].reset();
            reels[0].hide();

            normalReel.setScaleX(0);
            normalReel.setVisible(true);

            scatterReel.addAction(Actions.sequence(Actions.scaleTo(0, 1, 0.38f, Interpolation.pow2In),
                    Actions.delay(1),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            scatterReel.setVisible(false);

                            normalReel.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.4f, Interpolation.pow2In),
                                    Actions.run(() -> {
                                        setCurrentReel(0);
                                        EventBus.sendMessage("FreeModeEnd");
                                    })));
                        }
                    })));
        }
    }

    /**
     * Returns maxReel + 1 only when the first record is in column 0, that cell holds the theme
     * scatter, and every column 0 through maxReel has a record; otherwise 0, never a partial
     * count. Records use y as column and x as row, matching reelTable[y][x]. Example: maxReel 2
     * with records in columns 0, 1, 2 gives 3; with column 1 empty, 0.
     */
    public int getScatterStreak(int maxReel) {
        int count=0;
        SlotGameState config = SlotGameState.instance;

        Array<GridPoint> scatters = config.scatterRecords;
        if(scatters.size == 0)
            return 0;

        if(scatters.first().y > 0) {
            return 0;
        }

        if (config.reelTable[scatters.first().y][scatters.first().x] != config.themeData.scatter) {
            return 0;
        }

        for(int i = 0; i < maxReel + 1; ++i) {
            boolean scatterExist = false;
            for(int j = 0; j < scatters.size; ++j) {
                // If i column
                if(scatters.get(j).y == i) {
                    scatterExist = true;
                    break;
                }
            }
            if(!scatterExist)
                return 0;

            count += 1;
        }

        return count;
    }

    @Override
    public boolean isScatterReel(int i) {
        // The streak is i + 1, so this holds from column 1 up to scatterMaxCol - 2; e.g. i = 1
        // with scatters in columns 0 and 1 is true when scatterMaxCol is above 2.
        return i < scatterMaxCol - 1 && getScatterStreak(i) > 1;
    }

    /**
     * Columns are indexed by y and rows by x, as in the scatter records.
     */
    public void stopSymbolAt(int x, int y) {
        Reel reel = reels[currentReelIndex];
        reel.getColumns()[y].hideSymbol(x);
    }

    @Override
    public void createReels(ThemeData data, ArrayMap<Integer, PicData> bonusPics) {
        reels = new Reel[2];
        createReel(0, data, bonusPics);

        // reel set
        SlotGameState.instance.reelSet = 1;
        // reelSet is 1 only while set 1 is built; FreeSpinSlot.getActors reads it to pick skeleton
        // entries offset by 10.
        createReel(1, data, bonusPics);
        SlotGameState.instance.reelSet = 0;
    }

    public void stopColumn(int index) {
        Reel reel = reels[currentReelIndex];
        SpinReel col = reel.getColumns()[index];
        for(int j = 0; j < theme.row; ++j)
            col.hideSymbol(j);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "PonyFreeSpineBeginReelOpen":
                playTransition(true);
                break;
            case "PonyFreeSpineEndReelClose":
                playTransition(false);
                break;
            case "FreeModeEndPre":
            case "FreeModeEnd":
            case "Stop":
                // Resets unless the screen's state machine is in WAIT, and then only when no free
                // spins remain or spinState is nonzero. These three events always return true and
                // never reach the superclass.
                if(((SlotScreen) EventBus.getInstance()).stateMachine.getCurrentState() != ((SlotScreen) EventBus.getInstance()).stateMap.get("WAIT") &&
                        (SlotGameState.instance.freeSpinCount <= 0 ||
                                SlotGameState.instance.spinState != 0)) {
                    resetCurrentReel();
                }
                return true;
        }

        return super.onTouch(event);
    }

    @Override
    public Group getActor() {
        // Returns the parent group given to the constructor, not the reel table added to it.
        return rootGroup;
    }
}
