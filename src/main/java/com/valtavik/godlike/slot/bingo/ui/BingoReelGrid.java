/*
 * Lays a grid of Spine actors over the reel table, one per column and row cell, each hidden until
 * its cell is marked. The constructor nudges the inherited reels and records the table's Y. It
 * then builds every cell from one skeleton loaded once, each cell getting its own copied context
 * and looping the idle animation. On "BingoShowBonusWait" each cell's visibility is synced to
 * BingoTheme.bingoMarks, and all other events go to the superclass. Viewport changes re-centre the
 * table from the recorded Y.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.SkeletonData;

public class BingoReelGrid extends SpinReelsView {
    /**
     * Field initializers run after the superclass constructor but before this constructor's body,
     * so this value is in place when the cells start animating. A subclass's own initializer would
     * run too late to change it.
     */
    protected String idleAnimation = "xk";
    /**
     * The table's Y after the superclass constructor. The layout is computed from this fixed
     * value, so repeated viewport changes do not pile up.
     */
    protected float baseY;

    /**
     * Indexed [column][row] and sized theme.col by theme.row, so BingoTheme.bingoMarks must be at
     * least that large.
     */
    protected SpineActor2[][] reels4;

    public BingoReelGrid(ThemeData theme, AssetManager scene, ReelsController eval) {
        super(theme, scene);

        // Shifts every inherited reel 2 units left and 4 units down.
        for(int i = 0; i < reels.length; i++) {
            reels[i].setX(reels[i].getX()-2);
            reels[i].setY(reels[i].getY()-4);
        }

        baseY = gameDataTable.getY();

        reels4 = new SpineActor2[theme.col][theme.row];

        SkeletonData skeletonData = loadSkeletonData(theme, scene);
        SkeletonContext skeletonContext = new SkeletonContext(skeletonData);
        for(int i = 0; i < theme.col; i++) {
            for(int j = 0; j < theme.row; j++) {
                reels4[i][j] = new SpineActor2();
                // Each cell gets skeletonContext.copy() rather than the shared context.
                reels4[i][j].getSkeletonWidget().setSpine(skeletonContext.copy());
                reels4[i][j].getSkeletonWidget().setRenderer(SlotGame.getSkeletonRenderer());
                // Offsets grow from the middle index, and both axes use reelColPadding. Column 2
                // is not shifted, column 0 moves by -2*padding and column 4 by +2*padding.
                reels4[i][j].setPosition(colPositions[i] + (i-2)*theme.reelColPadding, rowPositions[j] + (j-2)*theme.reelColPadding, Align.center);
                reels4[i][j].setOrigin(Align.center);
                // Scale 10/7 is about 1.43, applied around the centre origin set above.
                reels4[i][j].setScale(10f/7f);
                reels4[i][j].setVisible(false);
                reels4[i][j].getSkeletonWidget().getAnimationState().setAnimation(0, idleAnimation, true);
                gameDataTable.addActor(reels4[i][j]);
            }
        }
    }

    /**
     * A cell shows only where its mark is exactly 1; any other value hides it.
     */
    private void updateReelVisibility() {
        for(int i = 0; i < theme.col; i++) {
            for(int j = 0; j < theme.row; j++) {
                reels4[i][j].setVisible(BingoTheme.bingoMarks[i][j]==1);
            }
        }
    }

    /**
     * Subclasses may override this to use another skeleton. The asset must already be loaded in
     * the AssetManager.
     */
    protected SkeletonData loadSkeletonData(ThemeData data, AssetManager scene) {
        return (SkeletonData) scene.get(data.path+"spines/shanglan.json");
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BingoShowBonusWait":
                updateReelVisibility();
                return true;
        }
        return super.onTouch(event);
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        // center table
        gameDataTable.setY(baseY - (y - height) / 2f*0.75f);
        // The result is baseY - (y - height)/2*0.75 + 210, and x and width are ignored. Example:
        // y=2400, height=1920 gives 480/2*0.75 = 180, so Y = baseY + 30.
        gameDataTable.setY(gameDataTable.getY()+210);
    }
}
