/*
 * Loads an Atlas through AssetManager in two steps. getDependencies parses the pack file into the
 * data field and asks for one Texture per page. load then fetches those textures, assigns them to
 * the pages and builds the Atlas. Because data carries state between the two calls, load depends
 * on getDependencies having run first for the same file.
 */
package texture.atlas;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

/**
 * 图集加载器
 */
public class AtlasLoader extends SynchronousAssetLoader<Atlas, AtlasLoader.AtlasParameter> {

	Atlas.AtlasData data;

	public AtlasLoader(FileHandleResolver assetManager) {
		super(assetManager);
	}

	@Override
	public Atlas load(AssetManager stage, String fileName, FileHandle file, AtlasParameter parameter) {
		for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
			// The path uses forward slashes so that the lookup key matches the name under which
			// the texture dependency was requested.
			page.texture = stage.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
		}

		return new Atlas(data);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AtlasParameter parameter) {
		// Page images are resolved relative to the pack file's directory.
		FileHandle imageDir = file.parent();
		// With no parameter, the filters default to Linear. With a parameter, its filters are
		// used, and these default to Nearest.
		if (parameter == null) {
			data = new Atlas.AtlasData(file, imageDir);
		} else {
			data = new Atlas.AtlasData(file, imageDir, parameter.minFilter, parameter.magFilter);
		}

		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();

		for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
			// The texture parameters mirror the page settings, so the loaded texture gets the same
			// format, mipmaps and filters.
			TextureLoader.TextureParameter pageParams = new TextureLoader.TextureParameter();
			pageParams.format = page.format;
			pageParams.genMipMaps = page.useMipMaps;
			pageParams.minFilter = page.minFilter;
			pageParams.magFilter = page.magFilter;
			dependencies.add(new AssetDescriptor(page.textureFile, Texture.class, pageParams));
		}

		return dependencies;
	}

	public static class AtlasParameter extends AssetLoaderParameters<Atlas> {
		public Texture.TextureFilter minFilter = Texture.TextureFilter.Nearest;

		public Texture.TextureFilter magFilter = Texture.TextureFilter.Nearest;

		public boolean enabled;

		public AtlasParameter() {
			Texture.TextureWrap wrap = Texture.TextureWrap.ClampToEdge;
		}

	}

}
