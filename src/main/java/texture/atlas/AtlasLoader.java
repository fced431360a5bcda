package texture.atlas;

import engine.core.base.assets.loaders.TextureLoader;
import engine.core.base.assets.loaders.AssetManager;
import engine.core.base.assets.loaders.AssetLoader;
import engine.core.base.assets.AssetDescriptor;
import engine.core.base.assets.AssetLoaderParameters;
import engine.core.base.assets.Stage;
import engine.core.base.files.FileHandle;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

/**
 * 图集加载器
 */
public class AtlasLoader extends AssetLoader<Atlas, AtlasLoader.AtlasParameter> {

	/**
	 * Filled by getDependencies and read by load, so getDependencies must run first for the same
	 * file.
	 */
	Atlas.AtlasData data;

	public AtlasLoader(AssetManager assetManager) {
		super(assetManager);
	}

	@Override
	public Atlas load(Stage stage, String fileName, FileHandle file, AtlasParameter parameter) {
		for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
			// Backslashes become forward slashes so the stage lookup uses one separator form.
			page.texture = stage.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
		}

		return new Atlas(data);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AtlasParameter parameter) {
		FileHandle imageDir = file.parent();
		// With no parameter the pack data falls back to Linear filters instead of the Nearest
		// defaults below.
		if (parameter == null) {
			data = new Atlas.AtlasData(file, imageDir);
		} else {
			data = new Atlas.AtlasData(file, imageDir, parameter.minFilter, parameter.magFilter);
		}

		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();

		for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
			// Each page texture is requested with that page's own format, mipmap and filter
			// settings.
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
