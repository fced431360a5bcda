/*
 * Reel controller that places the reel table inside a drum layout, whose normal and free-spin
 * groups both carry one drum spine, and switches between them by free-spin state. The constructor
 * requires the evaluator to be a ClumpReelLayout, whose grid is read to blank symbols when wins
 * are displayed. onAction and the FreeModeEnter and FreeModeEndPre events keep group visibility
 * and the idle animation in step. BetLevelChanged pauses the columns and resets the current reel.
 */
package com.valtavik.godlike.slot.lantern;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Reel view with a drum frame that switches between the normal and the free-spin look.
 */
public class DrumThemeView extends ReelsController {

    private final Group normalSpine;
    private final Group freeSpine;
    private final Group drumRoot;
    protected final SpineActor2 drumSpine;
    protected ClumpReelLayout reelLayout;

    public DrumThemeView(ThemeData themeData, com.badlogic.gdx.assets.AssetManager stage, BaseSpinEvaluator spinReels) {
        super(themeData, stage, spinReels);
        // Passing any other evaluator type fails here with a ClassCastException.
        reelLayout = (ClumpReelLayout) spinReels;

        this.drumRoot = AssetLoader.loadAnimation(stage, themeData.layoutReels);

        final Image drumFrame = (Image) this.drumRoot.findActor("drum");
        this.normalSpine = (Group) this.drumRoot.findActor("normal");
        this.freeSpine = (Group) this.drumRoot.findActor("free");
        this.drumSpine = AssetLoader.loadSpineWithTheme(LanternDialogFactory.panelJson, themeData);

        SlotUtils.attachSpineToActor(this.drumSpine, this.normalSpine, true);
        SlotUtils.attachSpineToActor(this.drumSpine, this.freeSpine, true);

        this.drumSpine.playAnimation("idle");

        // Adding the reel table to drumRoot, which getActor returns, makes it move and draw with
        // the drum layout.
        this.drumRoot.addActor(gameDataTable);
        // x is the frame's horizontal centre measured from the stage centre; for example, a stage
        // width of 720, frame x 100 and width 520 give 100 - 360 + 260 = 0.
        SpineAssets.getInstance().orign = new Vector2(drumFrame.getX() - EventBus.getInstance().getStageWidth() / 2.0F + drumFrame.getWidth() / 2.0F, drumFrame.getY() - drumFrame.getOriginY());
        this.reverseEnabled = true;
    }

    protected Vector2 getDrumPosition() {
        float x = this.drumSpine.getX();
        float y = this.drumSpine.getY();
        return new Vector2(x, y);
    }

    @Override
    public void onAction(int actionType) {
        super.onAction(actionType);
        // After the parent's action, the free-spin state decides which group is visible and which
        // idle animation loops.
        if (SlotGameState.instance.freeSpinCount >0){
            this.freeSpine.setVisible(true);
            this.normalSpine.setVisible(false);
            this.drumSpine.playAnimation("idle2");
        }else {
            this.freeSpine.setVisible(false);
            this.normalSpine.setVisible(true);
            this.drumSpine.playAnimation("idle");
        }

    }

    @Override
    public boolean onTouch(GameEvent gameEvent) {
        // The parent always sees the event first; its result is dropped, and this method's own
        // return value is used instead.
        super.onTouch(gameEvent);
        switch (gameEvent.name) {
            case "wildIn2Msg":
            case "ShowLine":
            case "ShowAll":
            case "ShowBonus":
            case "ShowWin":
                // Grid row 0 is the extra row, so visible row i reads grid row i + 1. For example,
                // grid[2][1] = 5 sets visible row 0, column 2 to symbol 0.
                int[][] sourceList = this.reelLayout.grid;
                for (int i = 0; i < this.theme.row; i++) {
                    for (int j = 0; j < this.theme.col; j++) {
                        if (sourceList[j][i + 1] != 0) {
                            this.reels[this.currentReelIndex].placeSymbol(i, j, 0);
                        }
                    }
                }
                return true;
            case "BetLevelChanged":
                // Columns are paused before any symbols are replaced.
                this.reels[this.currentReelIndex].pauseColumns();
                // Outside free spins, and only when the layout's seed differs from the total bet,
                // the layout grid is pushed onto the current reel before the reset.
                if (SlotGameState.instance.freeSpinCount == 0 && this.reelLayout.getSeed() != SlotGameState.instance.getTotalBet()) {
                    int[][] maskGrid = this.reelLayout.getGrid();
                    if (maskGrid != null) {
                        getCurrentReel().applySymbols(maskGrid, null);
                    }
                    resetCurrentReel();
                }
                resetCurrentReel();
                return true;
            case "drumActive":
                // The show animation comes in two variants, chosen by the free-spin state; like
                // the mode events below, it returns false.
                if (SlotGameState.instance.freeSpinCount > 0){
                    this.drumSpine.playAnimation("show2");
                }else {
                    this.drumSpine.playAnimation("show");
                }
                return false;
            case "FreeModeEnter":
                this.normalSpine.setVisible(false);
                this.freeSpine.setVisible(true);
                this.drumSpine.playAnimation("idle2");
                return false;
            case "FreeModeEndPre":
                this.freeSpine.setVisible(false);
                this.normalSpine.setVisible(true);
                this.drumSpine.playAnimation("idle");
                return false;
        }
        return false;
    }

    @Override
    public Group getActor() {
        return this.drumRoot;
    }
}
