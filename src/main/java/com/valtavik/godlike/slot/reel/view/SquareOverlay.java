/*
 * Shows a square image overlay that ignores touches. On every viewport change it is centred in the
 * view and fitted to the parent size.
 */
package com.valtavik.godlike.slot.reel.view;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;

public class SquareOverlay extends ActorWrapper {
    private final Image overlayImage;

    public SquareOverlay() {
        super();
        this.overlayImage = AssetLoader.loadTexture("images/img_square.png");
        // Touches pass through the overlay to the actors beneath it.
        this.overlayImage.setTouchable(Touchable.disabled);
    }

    @Override
    public void onViewportChanged(float parentWidth, float parentHeight, float viewWidth, float viewHeight) {
        super.onViewportChanged(parentWidth, parentHeight, viewWidth, viewHeight);
        this.setPositionCentered(this.overlayImage, viewWidth, viewHeight);
        this.fitWidthHeight(this.overlayImage, parentWidth, parentHeight);
    }
}
