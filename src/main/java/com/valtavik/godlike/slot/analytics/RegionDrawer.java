package com.valtavik.godlike.slot.analytics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Draws an atlas region at the given size, restoring the offset of the
 * whitespace that was stripped when the region was packed.
 */

public class RegionDrawer {
    /**
     * Offset and packed size are scaled from original to drawn size, e.g. original 100x100, packed
     * 80x60, offset 10,20 at 50x50 gives offset 5,10, size 40x30.
     */
    public static void drawRegion(Batch b, TextureAtlas.AtlasRegion reg,
                                  float x, float y, float originX, float originY,
                                  float width, float height, float scaleX, float scaleY,
                                  float rotation) {
        float tx = reg.offsetX;
        float ty = reg.offsetY;
        float tw = reg.originalWidth;
        float th = reg.originalHeight;
        float rw = reg.packedWidth;
        float rh = reg.packedHeight;
        tx = tx * width / tw;
        ty = ty * height / th;
        rw = rw * width / tw;
        rh = rh * height / th;
        tw = width;
        th = height;
        // originX and originY are fractions of the size, 0.5 meaning centre.
        tw *= originX;
        th *= originY;
        b.draw(reg, x + tx, y + ty, tw - tx, th - ty, rw, rh, scaleX, scaleY, rotation);
    }
}
