/*
 * Runs the diamond bonus presentation on top of the symbol grid. As each win row is shown, it
 * counts the rows that hold a low symbol and plays a sound whose id rises with that count. On row
 * 1 it launches up to three flying diamond spines, sends "flyingDiamond" (a name JackpotValueGroup
 * handles) and, one second later, refreshes the jackpot values. When the win level is above zero
 * it also replays low symbols with "show2". playShowAnimation plays a transition spine when a
 * bonus is triggered, and "SpinStopped" hides that spine and clears the per-spin counter.
 */
package com.valtavik.godlike.slot.jackpot.board;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.background.bonus.HoldActorGroup;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.AnimationState;

public class BonusDiamondPanel extends SymbolGrid {

    /**
     * Panel whose values are refreshed by the delayed action scheduled after the first diamond of
     * row 1 launches.
     */
    private final JackpotValueGroup jackpotPanel;
    private final SpineActor2 bonusSpine;

    /**
     * Number of win rows shown so far this spin that hold a low symbol; it sets the row sound id
     * and is cleared on "SpinStopped".
     */
    private int flyCount;

    /**
     * One flying spine per checked entry of reel row 1; slot col plays animation index col.
     */
    private final SpineActor2[] diamondFlyers = new SpineActor2[3];

    public BonusDiamondPanel(ThemeData themeData, AssetManager root, JackpotValueGroup jackpotPanel) {
        super(themeData, root);
        this.jackpotPanel = jackpotPanel;
        getActor().getX();
        getActor().getY();

        // The transition spine is a child of the grid actor and stays hidden until
        // playShowAnimation shows it.
        bonusSpine = AssetLoader.loadSpineWithTheme("themes/31classic/spines/zhuanchang.json", themeData);
        getActor().addActor(bonusSpine);
        bonusSpine.setVisible(false);

        for (int i = 0; i < 3; i++) {
            diamondFlyers[i] = AssetLoader.loadSpineWithTheme("themes/31classic/spines/diamond_fly3.json", themeData);
            addChild(diamondFlyers[i]);
            diamondFlyers[i].setY(384f);
            diamondFlyers[i].setVisible(false);
        }
    }

    /**
     * Reads reelTable[reelIndex] without its first and last entries; bonusAwarded allows at most
     * one sound per row, so flyCount rises by one per qualifying row and the sound id is flyCount
     * + 6, giving 7 for the first such row and 8 for the second.
     */
    @Override
    protected void showWinRow(int reelIndex) {
        super.showWinRow(reelIndex);
        int[][] reels = SlotGameState.instance.reelTable;
        ReelSetup reelSetup = (ReelSetup) AssetMap.getInstance();

        if (reelIndex >= 0 && reelIndex < reels.length) {
            boolean bonusAwarded = false;
            for (int col = 1; col < reels[reelIndex].length - 1; col++) {
                if (reelSetup.isLowSymbol(reels[reelIndex][col]) && !bonusAwarded) {
                    flyCount++;
                    EventBus.getInstance().playSound(1, flyCount + 6);
                    bonusAwarded = true;
                }
            }
        }

        // Flyer col checks reels[1][3 - col], so flyers 0, 1 and 2 test entries 3, 2 and 1, and
        // reels[1] needs at least four entries.
        if (reelIndex == 1) {
            boolean soundPlayed = false;
            for (int col = 0; col < 3; col++) {
                if (reelSetup.isLowSymbol(reels[1][3 - col])) {
                    diamondFlyers[col].setVisible(true);
                    diamondFlyers[col].playAnimationByIndex(col, false);
                    EventBus.sendMessage("flyingDiamond");
                    final int index = col;
                    // Only the first flyer launched plays sound 4 and schedules the delayed
                    // refresh, so the jackpot values update once per call however many diamonds
                    // fly.
                    if (!soundPlayed) {
                        EventBus.getInstance().playSound(1, 4);
                        // after a one second delay, play the arrival sound and refresh the jackpot values
                        diamondFlyers[col].addAction(Actions.sequence(Actions.delay(1f), Actions.run(() -> {
                            EventBus.getInstance().playSound(1, 3);
                            // Passing false lets the labels count up to their new values instead
                            // of jumping.
                            this.jackpotPanel.updateValues(false);
                        })));
                        soundPlayed = true;
                    }
                    // index holds a copy of col so this listener hides the flyer it was attached
                    // to once its animation completes.
                    diamondFlyers[col].addAnimationListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            diamondFlyers[index].setVisible(false);
                        }
                    });
                }
            }

            // With a win level above zero, every low symbol in columns 0 to theme.col - 2 and rows
            // 1 to length - 2 is replayed; type 2 selects "show2", and the arguments go in as (r,
            // c) so placeSymbol's reelTable[row][col] lookup reads reels[c][r], the cell just
            // tested.
            if (((WinScreen) EventBus.getInstance()).getWinLevel() > 0) {
                for (int c = 0; c < theme.col - 1; c++) {
                    for (int r = 1; r < reels[c].length - 1; r++) {
                        if (reelSetup.isLowSymbol(reels[c][r])) {
                            placeSymbol(r, c, 2, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only when the win screen reports a bonus trigger: it shows the spine, plays sound 5 and
     * stops the music; on completion it hides the spine, plays sound 6 and sends "ResultReceive"
     * then "cutToStop".
     */
    public void playShowAnimation() {
        if (((WinScreen) EventBus.getInstance()).isBonusTriggered()) {
            bonusSpine.setVisible(true);
            bonusSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    bonusSpine.setVisible(false);
                    EventBus.getInstance().playSound(1, 6);
                    EventBus.sendMessage("ResultReceive");
                    EventBus.sendMessage("cutToStop");
                }
            });
            bonusSpine.playAnimation("show");
            EventBus.getInstance().playSound(1, 5);
            MusicPlayer.stop();
        }
    }

    /**
     * Rebuilds the draw order: every symbol is removed, put in the bucket for its holdCount (which
     * must be a valid index into symbolsByState) and then re-added bucket by bucket.
     */
    @Override
    public void sortSymbolsByState() {
        for (Array<HoldActorGroup> arr : symbolsByState) {
            if (arr != null) {
                arr.clear();
            }
        }
        // group the symbols by hold count so that higher counts are added last and drawn on top
        for (int col = symbols.length - 1; col > -1; col--) {
            for (int row = 0; row < symbols[col].length; row++) {
                symbols[col][row].remove();
                if (symbolsByState[symbols[col][row].holdCount] == null) {
                    symbolsByState[symbols[col][row].holdCount] = new Array<>();
                }
                symbolsByState[symbols[col][row].holdCount].add(symbols[col][row]);
            }
        }
        for (Array<HoldActorGroup> arr : symbolsByState) {
            if (arr != null) {
                // Each bucket is added in reverse insertion order; because columns were collected
                // from last to first, symbols in higher columns are added later and draw over
                // lower columns with the same hold count.
                for (int i = arr.size - 1; i >= 0; i--) {
                    symbolGroup.addActor((Actor) arr.get(i));
                }
            }
        }
    }

    /**
     * Only "SpinStopped" is acted on: the case match is confirmed with equals, then the transition
     * spine is hidden and flyCount is cleared so the next spin's row sounds start again at 7;
     * every event still goes to the superclass.
     */
    @Override
    public boolean onTouch(GameEvent appEvent) {
        String type = appEvent.name;
        int index = -1;
        switch (type.hashCode()) {
            case -1945998581:
                if (type.equals("SpinStopped")) {
                    index = 0;
                }
                break;
        }
        if (index == 0) {
            bonusSpine.setVisible(false);
            flyCount = 0;
        }
        return super.onTouch(appEvent);
    }

    /**
     * Starts a cell animation at most once: setting cellIndices[col][row] to 1 makes later calls
     * for that cell return early until something clears it. Type 0 gives "show", 1 gives "win", 3
     * gives "idle", and any other value, 2 included, gives "show2".
     */
    @Override
    protected void placeSymbol(int col, int row, int type, boolean append) {
        if (cellIndices[col][row] == 1) {
            return;
        }
        cellIndices[col][row] = 1;
        String anim = "show";
        if (type == 0) {
            anim = "show";
        } else if (type == 1) {
            anim = "win";
        } else if (type == 3) {
            anim = "idle";
        } else {
            anim = "show2";
        }
        showAnimation(SlotGameState.instance.reelTable[row][col], col, row, anim, append, true, false);
    }

    /**
     * Keeps the grid at scale 1 with its origin at the viewport centre relative to the actor, so a
     * 1280 by 720 viewport and an actor at (100, 50) give an origin of (540, 310).
     */
    @Override
    public void onViewportChanged(float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
        getActor().setOrigin(viewportWidth / 2f - getActor().getX(), viewportHeight / 2f - getActor().getY());
        getActor().setScale(1f);
    }
}
