/*
 * Draws a horizontal row of count sprites spaced 43 units apart. The slot at highlightIndex uses a
 * second region centered on that slot. setCount must run before drawing, because it allocates the
 * position arrays and sets the layout and size. setHighlight only changes which slot is swapped;
 * an index outside 0..count-1 highlights nothing.
 */
package com.valtavik.godlike.slot.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class CardRowActor extends Actor {

    float[] highlightX;
    float[] highlightY;
    float[] normalX;
    float[] normalY;

    int highlightIndex;
    int count;

    float spacing = 43f;

    TextureRegion highlightRegion;
    TextureRegion normalRegion;

    public CardRowActor(TextureRegion highlightRegion, TextureRegion normalRegion) {
        this.highlightRegion = highlightRegion;
        this.normalRegion = normalRegion;
    }

    /**
     * Each slot starts one spacing further right. The highlight is offset by half the size
     * difference so it shares the normal sprite's center. The width runs from the first slot's
     * left edge to the last slot's right edge: 3 slots with a 60-wide region give 86 + 60 = 146.
     * With count 0 the width is the region width minus 43.
     */
    private void layout() {
        float startX = 0;
        for (int i = 0; i < count; i++) {
            normalX[i] = startX;
            normalY[i] = 0;
            highlightX[i] = startX + (normalRegion.getRegionWidth() - highlightRegion.getRegionWidth()) / 2f;
            highlightY[i] = 0 + (normalRegion.getRegionHeight() - highlightRegion.getRegionHeight()) / 2f;
            startX += spacing;
        }
        setSize(startX - spacing + normalRegion.getRegionWidth(), normalRegion.getRegionHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (int i = 0; i < count; i++) {
            if (i == highlightIndex) {
                batch.draw(highlightRegion,
                    getX() + highlightX[i], getY() + highlightY[i]
                );
            } else {
                batch.draw(normalRegion,
                    getX() + normalX[i], getY() + normalY[i]
                );
            }
        }
    }

    public void setCount(int count) {
        this.count = count;
        highlightX = new float[count + 1];
        highlightY = new float[count + 1];
        normalX = new float[count + 1];
        normalY = new float[count + 1];
        layout();
    }

    public void setHighlight(int index) {
        highlightIndex = index;
    }
}
