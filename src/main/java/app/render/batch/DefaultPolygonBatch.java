package app.render.batch;

import app.render.graphics.polygon.CpuPolygonSpriteBatch;

public class DefaultPolygonBatch {

    private static CpuPolygonSpriteBatch instance;

    /**
     * Created on the first call and then shared by every caller. The null check takes no lock.
     */
    public static CpuPolygonSpriteBatch getDefault() {
        if (instance == null) {
            System.err.println("生成默认 CpuPolygonSpriteBatch");
            instance = new CpuPolygonSpriteBatch(3000);
        }
        return instance;
    }
}
