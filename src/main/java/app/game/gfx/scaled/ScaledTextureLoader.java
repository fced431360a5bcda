/*
 * Loads a texture in two phases. loadAsync builds scaled texture data from the file and prepares
 * it off the render thread. loadSync, called next for the same asset, turns that data into a
 * Texture on the render thread. The data field carries the result between the two calls and is
 * cleared once the texture exists.
 */
package app.game.gfx.scaled;

import app.texture.loader.ScaledPixmapTextureData;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Array;

/**
 * Texture loader that downscales every image by scale as it loads, without mipmaps.
 */
public class ScaledTextureLoader extends AsynchronousAssetLoader<Texture, TextureParameter> {
    /**
     * Passed unchanged to every texture data this loader creates.
     */
    final float scale;
    TextureData data;

    public ScaledTextureLoader(FileHandleResolver resolver, float scale) {
        super(resolver);
        this.scale = scale;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
        // Without a parameter, no format is requested.
        data = new ScaledPixmapTextureData(file, null, parameter != null ? parameter.format : null, scale);
        if (!data.isPrepared()) {
            data.prepare();
        }
    }

    @Override
    public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
        Texture texture = new Texture(data);
        // Filter and wrap stay at the Texture defaults when no parameter is given.
        if (parameter != null) {
            texture.setFilter(parameter.minFilter, parameter.magFilter);
            texture.setWrap(parameter.wrapU, parameter.wrapV);
        }
        data = null;
        return texture;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureParameter parameter) {
        return null;
    }
}
