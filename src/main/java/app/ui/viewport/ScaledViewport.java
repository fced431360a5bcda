/*
 * ExtendViewport that, after each update, recentres the linked stage's content group and records
 * how far the extended world differs from the minimum world.
 */
package app.ui.viewport;

import com.badlogic.gdx.utils.viewport.ExtendViewport;

public class ScaledViewport extends ExtendViewport {
    private float offsetX;

    private float offsetY;

    private float halfExtraWidth;

    private float halfExtraHeight;

    private float ratioX;

    private float ratioY;

    ScaledStage stage;

    public float getOffsetX() {
        return this.offsetX;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public void setStage(ScaledStage stage) {
        this.stage = stage;
    }

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
        super.update(screenWidth, screenHeight, centerCamera);
        // Uses the world size just set by super.update, so content is centred only if setStage was
        // called before this update.
        if (this.stage != null)
            this.stage.setCenterPosition(getWorldWidth(), getWorldHeight());
        this.ratioX = getWorldWidth() / getMinWorldWidth();
        this.ratioY = getWorldHeight() / getMinWorldHeight();
        float ratio = Math.max(this.ratioX, this.ratioY);
        // Negative when the world grew: minimum width 480 and world 600 give (480 - 600) / 2 =
        // -60, so offsetX is 60, the x of the content group's left edge.
        this.halfExtraWidth = (getMinWorldWidth() - getWorldWidth()) / 2.0F;
        this.halfExtraHeight = (getMinWorldHeight() - getWorldHeight()) / 2.0F;
        this.offsetX = -this.halfExtraWidth;
        this.offsetY = -this.halfExtraHeight;
    }

    public float getHalfExtraHeight() {
        return this.halfExtraHeight;
    }

    public ScaledViewport(float minWorldWidth, float minWorldHeight) {
        super(minWorldWidth, minWorldHeight);
    }
}
