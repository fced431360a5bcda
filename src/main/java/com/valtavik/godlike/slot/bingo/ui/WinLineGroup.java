/*
 * Builds a vertical strip of symbol images, one per id, stacked upward every 189 units in a
 * 602-wide group, with a formatted value label on each cell whose id is 117. playDropAnimation
 * slides the strip down, and draw clips output to a window five cells tall at the group's own
 * position, which sizeChanged and positionChanged keep current.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.model.SlotGameState;

public class WinLineGroup extends Group {
    protected Label.LabelStyle labelStyle;
    protected float clipWidth;
    protected float clipX;
    public boolean clipEnabled = true;
    protected float clipY;
    protected Group symbolGroup;
    protected Image[] cells;
    protected float clipHeight;
    protected float cellWidth;
    protected float cellHeight;

    /**
     * symbolIds and values need at least count entries, and an id below 117 gives a negative
     * region index.
     */
    public WinLineGroup(int count, int[] symbolIds, long[] values, TextureAtlas.AtlasRegion[] regions) {
        this.symbolGroup = new Group();
        this.cells = new Image[count];
        this.cellWidth = 602.0F;
        this.cellHeight = 189.0F;
        // Height grows with count, e.g. 8 cells give 602 by 1512.
        this.setSize(this.cellWidth, this.cellHeight * (float)count);
        this.symbolGroup.setSize(this.cellWidth, this.cellHeight * (float)count);
        this.labelStyle = new Label.LabelStyle();
        this.labelStyle.font = SlotGameState.instance.themeData.getBitmapFont(SlotGameState.instance.themeData.path + "fonts/BarlowSem131-export.fnt");

        for(int index = 0; index < this.cells.length; ++index) {
            int symbolId = symbolIds[index];
            // Region indices start at symbol id 117
            TextureAtlas.AtlasRegion region = regions[symbolId - 117];
            this.cells[index] = new Image(region);
            this.cells[index].setPosition(0.0F, this.cellHeight * (float)index);
            this.symbolGroup.addActor(this.cells[index]);
            if (symbolId == 117) {
                String text = SlotUtils.formatShortNumber(values[index]);
                Label label = new Label(text, this.labelStyle);
                // The label sits centred 22 units above its cell's bottom edge.
                label.setPosition(this.cellWidth / 2.0F, this.cellHeight * (float)index + 22.0F, Align.bottom);
                this.symbolGroup.addActor(label);
            }
        }

        this.addActor(this.symbolGroup);
    }

    public void playDropAnimation() {
        // Needs at least five cells. Both moves are relative and use the y of the fifth cell from
        // the end; with 8 cells that is index 3 at y 567, so the strip moves by -547 over 1.2 s,
        // then by -507 over 0.3 s.
        this.symbolGroup.addAction(Actions.sequence(Actions.moveBy(0.0F, -this.cells[this.cells.length - 5].getY() + 20.0F, 1.2F, Interpolation.pow2Out), Actions.moveBy(0.0F, -this.cells[this.cells.length - 5].getY() + 60.0F, 0.3F, Interpolation.pow2Out)));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!this.clipEnabled) {
            super.draw(batch, parentAlpha);
        } else {
            // Without a stage nothing is drawn while clipping is on.
            if (this.getStage() == null) {
                return;
            }

            try {
                // Flushing before clipBegin keeps already queued sprites outside the scissor, and
                // flushing after renders the children while it is still active.
                batch.flush();
                boolean clipped = this.clipBegin(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
                super.draw(batch, parentAlpha);
                batch.flush();
                // clipEnd runs only when clipBegin pushed a scissor; any exception in this block
                // is discarded.
                if (clipped) {
                    this.clipEnd();
                }
            } catch (Exception ignored) {
            }

        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        this.clipWidth = this.getWidth();
        // The clip is five cells tall (945 units) whatever the count.
        this.clipHeight = this.cellHeight * 5.0F;
        this.clipX = this.getX();
        this.clipY = this.getY();
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        this.clipWidth = this.getWidth();
        this.clipHeight = this.cellHeight * 5.0F;
        this.clipX = this.getX();
        this.clipY = this.getY();
    }
}
