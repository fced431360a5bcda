/*
 * Stage whose actors all sit inside one content group sized to the viewport's minimum world.
 * getRoot and addActor route into that group so the scene moves as one piece, and the linked
 * ScaledViewport recentres it on each update.
 */
package app.ui.viewport;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;

public class ScaledStage extends Stage {
    protected final Group content = new Group();
    protected final ScaledViewport scaledViewport;

    public ScaledStage(float worldWidth, float worldHeight, Batch batch) {
        this(new ScaledViewport(worldWidth, worldHeight), batch);
    }

    public float getHalfExtraHeight() {
        return this.scaledViewport.getHalfExtraHeight();
    }

    public float getOffsetX() {
        return this.scaledViewport.getOffsetX();
    }

    public float getOffsetY() {
        return this.scaledViewport.getOffsetY();
    }

    @Override
    public Group getRoot() {
        return this.content;
    }

    // Everything except the content group itself is added to the content group.
    @Override
    public void addActor(Actor actor) {
        // Without this check content, which getRoot also returns, would be made a child of itself.
        if (actor == this.content) {
            super.addActor(actor);
        } else {
            this.content.addActor(actor);
        }
    }

    public ScaledStage(ScaledViewport scaledViewport, Batch batch) {
        super(scaledViewport, batch);
        scaledViewport.setStage(this);
        this.scaledViewport = scaledViewport;
        // Example: a 480 by 800 minimum world gives content that size with origin (240, 400), so
        // scaling the group pivots on its centre.
        this.content.setSize(scaledViewport.getMinWorldWidth(), scaledViewport.getMinWorldHeight());
        this.content.setOrigin(scaledViewport.getMinWorldWidth() / 2.0F, scaledViewport.getMinWorldHeight() / 2.0F);
        super.addActor(this.content);
    }

    public void setCenterPosition(float width, float height) {
        // Example: a 600 by 800 world puts the centre at (300, 400), placing a 480-wide group's
        // left edge at 60.
        this.content.setPosition(width / 2.0F, height / 2.0F, Align.center);
    }
}
