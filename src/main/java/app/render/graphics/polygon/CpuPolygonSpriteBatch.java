/*
 * A PolygonSpriteBatch built with a given size and nothing else changed.
 */
package app.render.graphics.polygon;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class CpuPolygonSpriteBatch extends PolygonSpriteBatch {
    public CpuPolygonSpriteBatch(int size) {
        super(size);
    }
}
