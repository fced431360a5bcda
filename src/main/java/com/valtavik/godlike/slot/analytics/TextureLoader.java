/*
 * Static helpers that fetch a texture or font through the game's AssetLoader and switch its min
 * and mag filtering to linear, so the image is smoothed when drawn scaled; the region variants
 * wrap the whole texture in a TextureRegion.
 */
package com.valtavik.godlike.slot.analytics;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valtavik.godlike.slot.audio.AssetLoader;

public class TextureLoader {

    public static TextureRegion loadLinearRegion(String path) {
        Texture texture = AssetLoader.load(path, Texture.class);
        // The filter is set on the returned texture object itself, so it affects every place that
        // object is drawn.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new TextureRegion(texture);
    }

    public static Texture loadLinearTexture(String path, AssetManager gameDataTable) {
        Texture texture = AssetLoader.load(path, gameDataTable, Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    public static BitmapFont loadLinearFont(String path, AssetManager gameDataTable) {
        BitmapFont font = AssetLoader.load(path, gameDataTable, BitmapFont.class);
        // Only the texture of the font's first page region is filtered; other pages of a
        // multi-page font keep their filters.
        GLTexture glTextureHandle = font.getRegion().getTexture();
        glTextureHandle.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return font;
    }

    public static BitmapFont loadLinearFont(String path) {
        return loadLinearFont(path, null);
    }

    public static TextureRegion loadLinearRegion(String path, AssetManager gameDataTable) {
        Texture texture = AssetLoader.load(path, gameDataTable, Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new TextureRegion(texture);
    }

}
