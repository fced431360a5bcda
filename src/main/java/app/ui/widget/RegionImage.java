/*
 * Draws a texture region at its own pixel size with the actor's position, origin, scale and
 * rotation, and can crop it horizontally to a percentage of its starting width.
 */
package app.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import net.mwplay.cocostudio.ui.model.Size;

public class RegionImage extends Actor {
    private TextureRegion textureRegion;
    private Size regionSize;

    public RegionImage(TextureRegion textureRegion) {
        this.textureRegion = textureRegion;
        regionSize = new Size();
        regionSize.X = textureRegion.getRegionWidth();
        regionSize.Y = textureRegion.getRegionHeight();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.draw(textureRegion, getX(), getY(), getOriginX(), getOriginY(), textureRegion.getRegionWidth(), textureRegion.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
    }

    public void setPercent(int value) {
        // Uses the width saved at construction, so calls do not compound: 200 px at 25 gives 50
        // px; the crop starts at the texture's (0, 0).
        textureRegion.setRegion(0, 0, (int) (regionSize.X * value / 100.0F), (int) regionSize.Y);
    }
}
