package com.valtavik.godlike.slot.freespin3;

import engine.core.runtime.assets.Stage;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BlankReelLayer extends PayLineHighlighter {
    public BlankReelLayer(ThemeData data, Stage loader) {
        super(data, loader);
    }

    /**
     * Supplies no texture: this override always returns null.
     */
    @Override
    public TextureRegion getTexture() {
        return null;
    }
}
