/*
 * Builds Effect assets for the asset manager synchronously, choosing from the load parameters
 * where each effect takes its images. getDependencies and load follow one rule: when an atlas path
 * is set, the atlas is declared as a dependency, so the manager has loaded it before load fetches
 * it.
 */
package app.texture;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class TextureLoader
        extends SynchronousAssetLoader<Effect, TextureLoader.TextureParameter>
{
    public TextureLoader (FileHandleResolver assetManager)
    {
        super(assetManager);
    }

    @Override
    public Effect load (AssetManager stage, String fileName, FileHandle file, TextureParameter parameter)
    {
        Effect effect = new Effect();

        // An atlas path takes precedence over an explicit file when both are set, and a null
        // parameter falls through to the last branch.
        if ((parameter != null)&&(parameter.atlasPath != null)) {

            TextureAtlas textureAtlas = stage.get(parameter.atlasPath, TextureAtlas.class);

            effect.load(file, textureAtlas, parameter.regionName);

        } else if ((parameter != null)&&(parameter.file != null)) {

            effect.load(file, parameter.file);

        } else {

            // With no parameters, the folder that holds the effect file is used as the image
            // source.
            effect.load(file, file.parent());
        }

        return effect;
    }

    @Override
    public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, TextureParameter parameter)
    {
        if ((parameter != null)&&(parameter.atlasPath != null)) {

            Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();

            dependencies.add(new AssetDescriptor(parameter.atlasPath, TextureAtlas.class));

            return dependencies;
        }

        // Returning null tells the manager that this asset needs nothing loaded first.
        return null;
    }

    static public class TextureParameter
            extends AssetLoaderParameters<Effect>
    {
        public TextureParameter ()
        {
            super();
        }

        public String regionName;

        public String atlasPath;

        public FileHandle file;
    }
}
