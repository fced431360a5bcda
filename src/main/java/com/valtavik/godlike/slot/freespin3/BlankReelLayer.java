/*
 * Leaves the reel layer without a drawn background by returning no texture.
 */
package com.valtavik.godlike.slot.freespin3;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BlankReelLayer extends PayLineHighlighter {
    public BlankReelLayer(ThemeData data, AssetManager loader) {
        super(data, loader);
    }

    @Override
    public TextureRegion getTexture() {
        // A null texture here means PayLineHighlighter receives no image for this theme.
        return null;
    }
}
