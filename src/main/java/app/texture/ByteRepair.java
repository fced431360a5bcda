/*
 * Loads a texture in two phases through FileTexture. loadAsync chooses the texture data, either
 * the parameter's own or one decoded from the file, and prepares it off the render thread.
 * loadSync then fills the parameter's existing texture with that data, or wraps it in a new
 * FileTexture, and applies the parameter's filter and wrap. The data and texture fields carry one
 * asset's state from the first call to the second and are cleared afterwards.
 */
package app.texture;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Array;

/**
 * Texture loader that decodes image files through FileTexture, which retries a failed decode once
 * after {@link #repair(byte[])}.
 */
public class ByteRepair extends AsynchronousAssetLoader<Texture, TextureParameter> {
    TextureData data;
    Texture texture;

    public ByteRepair(FileHandleResolver resolver) {
        super(resolver);
    }

    /** Leaves the bytes of a plain image file as they are. */
    public static void repair(byte[] bytes) {
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
        Pixmap.Format format = null;
        boolean genMipMaps = false;
        // Reset so that a texture left from an earlier load is not refilled by this one.
        texture = null;
        if (parameter != null) {
            format = parameter.format;
            genMipMaps = parameter.genMipMaps;
            texture = parameter.texture;
        }
        // Texture data given in the parameter wins over the file, which is then not read here.
        if (parameter != null && parameter.textureData != null) {
            data = parameter.textureData;
        } else {
            data = FileTexture.loadTextureData(file, format, genMipMaps);
        }
        if (!data.isPrepared()) {
            data.prepare();
        }
    }

    @Override
    public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
        // Reloading keeps the same Texture object, so references held elsewhere see the new image.
        Texture result = texture;
        if (result != null) {
            result.load(data);
        } else {
            result = new FileTexture(data);
        }
        if (parameter != null) {
            result.setFilter(parameter.minFilter, parameter.magFilter);
            result.setWrap(parameter.wrapU, parameter.wrapV);
        }
        data = null;
        texture = null;
        return result;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureParameter parameter) {
        return null;
    }
}
