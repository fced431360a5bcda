/*
 * Keeps its game table inside an external Group and lays out by moving that group, which it also
 * reports as its actor and reel Y. Rows are repositioned after the superclass builds the grid.
 * "BonusModeEnter" resets only the current reel while bonusMode is set through setBonusMode;
 * otherwise the superclass handles it. The second constructor also puts a looping logo Spine on
 * the table.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.esotericsoftware.spine.AnimationState;

public class BonusModeEnterView extends FreeSpinReelController {
    /**
     * The group's position at construction, used as the base for every viewport layout.
     */
    protected float startX;
    protected float startY;

    public Group bonusGroup;
    /** While set, "BonusModeEnter" only resets the current reel. */
    protected boolean bonusMode;

    public BonusModeEnterView(Group group,  ThemeData theme, AssetManager scene, BaseSpinEvaluator eval) {
        super(theme, scene, eval);
        this.bonusGroup = group;
        bonusGroup.addActor(this.gameDataTable);
        startX = group.getX();
        startY = group.getY();
    }

    @Override
    protected void initGrid(ThemeData theme) {
        // The superclass runs first, and afterward only rowPositions is replaced.
        super.initGrid(theme);
        for(int i = 0; i<theme.row; i++) {
            // Example with row=5 and i=2: center.y - 0.5*cell.y + 0 + cellSize.y/2. This equals
            // center.y when the inherited cellSize matches theme.cellSize. Each step away from row
            // 2 adds padding-1.5.
            rowPositions[i] = theme.reelPosCenter.y + theme.cellSize.y * ((float)i - (float)theme.row/2f) +
                    (i-2)*(theme.reelColPadding-1.5f) + cellSize.y/2f;
        }
    }

    @Override
    public void resetCurrentReel() {
        super.resetCurrentReel();
    }

    @Override
    public Group getActor() {
        return bonusGroup;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BonusModeEnter":
                // With bonusMode false, the event falls through to super.onTouch.
                if (!bonusMode) break;
                resetCurrentReel();
                return true;
        }
        return super.onTouch(event);
    }

    @Override
    public float getReelsY() {
        return bonusGroup.getY();
    }

    /**
     * Same as the first constructor, plus a logo looping "show2" at (3, 483) inside the table.
     */
    public BonusModeEnterView(Group group, ThemeData theme, AssetManager scene, BaseSpinEvaluator eval, SpineActor2 logoSpine) {
        super(theme, scene, eval);
        this.bonusGroup = group;
        bonusGroup.addActor(this.gameDataTable);
        startX = group.getX();
        startY = group.getY();

        AnimationState animationState = logoSpine.getSkeletonWidget().getAnimationState();

        animationState.setAnimation(0, "show2", true);
        logoSpine.setPosition(3, 483);
        gameDataTable.addActor(logoSpine);
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        // center table
        bonusGroup.setPosition(startX,
                startY - (y - height) / 2f*0.75f);
        // Example: y=2400, height=1920 leaves the group at startX, startY - 180 + 210 = startY +
        // 30.
        bonusGroup.setY(bonusGroup.getY()+210);
    }

    public void setBonusMode(boolean bonusMode) {
        this.bonusMode = bonusMode;
    }
}
