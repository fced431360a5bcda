/*
 * Lazily creates one shared PolygonSpriteBatch on the first call, logging that to stderr, and
 * returns that same instance on every later call.
 */
package app.render.batch;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class DefaultPolygonBatch {

    private static PolygonSpriteBatch instance;

    public static PolygonSpriteBatch getDefault() {
        if (instance == null) {
            System.err.println("生成默认 CpuPolygonSpriteBatch");
            instance = new PolygonSpriteBatch(3000);
        }
        return instance;
    }
}
