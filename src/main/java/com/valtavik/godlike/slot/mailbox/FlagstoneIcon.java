/*
 * Shows the flagstone icon as a masked image centered in this group. build creates the image from
 * two loads of the same path and adds it, and dispose frees only that image.
 */
package com.valtavik.godlike.slot.mailbox;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.valtavik.godlike.slot.analytics.MaskedImage;
import com.valtavik.godlike.slot.analytics.TextureLoader;
import com.valtavik.godlike.slot.audio.AssetLoader;


public class FlagstoneIcon extends Group implements Disposable {
    MaskedImage maskedImage;

    /**
     * The dialog argument is not stored.
     */
    public FlagstoneIcon(PlayerOverviewDialog dialog) {
    }

    public Group build() {
        this.maskedImage = new MaskedImage(TextureLoader.loadLinearTexture("icons/flagstone_44.png", app.gfx.loader.AssetLoader.getManager()), AssetLoader.loadTexture("icons/flagstone_44.png"));
        // It uses the group's size at build time, so set that size before
        // calling build().
        this.maskedImage.setPosition(this.getWidth() / 2.0f, this.getHeight() / 2.0f, Align.center);
        this.addActor(this.maskedImage);
        return this;
    }

    @Override
    public void dispose() {
        // maskedImage is null until build runs, so calling dispose before build throws a
        // NullPointerException.
        this.maskedImage.dispose();
    }
}
