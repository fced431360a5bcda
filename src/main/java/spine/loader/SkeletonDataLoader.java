/*
 * Loads Spine skeleton data through the libGDX AssetManager, reading a JSON or binary skeleton
 * against a texture atlas. The manager calls getDependencies first, which resolves the atlas path,
 * format, scale and images directory into the shared settings object and declares the atlas as a
 * dependency. loadAsync then fetches that atlas, picks an attachment loader and parses the file,
 * and loadSync only hands back the result. Because settings belongs to the loader instance, each
 * getDependencies call replaces the previous values.
 */
package spine.loader;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.AttachmentLoader;

public class SkeletonDataLoader extends AsynchronousAssetLoader<SkeletonData, SkeletonDataLoader.SkeletonLoaderParameters> {

	public static enum SkeletonFormat {
		json,
		binary
	}

	public static class SkeletonLoaderParameters extends AssetLoaderParameters<SkeletonData> {
		public String atlasPath;
		/**
		 * Defaults to 1, so the atlas-path-only constructor leaves the skeleton unscaled;
		 * getDependencies copies this value whenever a parameter object is given.
		 */
		public float scale = 1;
		/**
		 * No constructor sets this, and null lets getDependencies choose the format from the file
		 * extension.
		 */
		public SkeletonDataLoader.SkeletonFormat format;
		public String imagesDir;

		public SkeletonLoaderParameters( String atlasPath ) {
			this.atlasPath = atlasPath;
		}

		public SkeletonLoaderParameters( float scale ) {
			this.scale = scale;
		}

		public SkeletonLoaderParameters( String atlasPath, float scale ) {
			this.atlasPath = atlasPath;
			this.scale = scale;
		}
	}

	/**
	 * Holds the resolved values for one load: file-derived defaults with any parameter overrides
	 * applied.
	 */
	public static class SkeletonSettings {
		public String atlasPath;
		public float scale;
		public SkeletonDataLoader.SkeletonFormat format;
		public SkeletonData skeletonData;
		public String imagesDir;
	}

	public SkeletonDataLoader( FileHandleResolver assetManager ) {
		super(assetManager);
	}

	@Override
	public SkeletonData loadSync( AssetManager manager, String fileName, FileHandle file, SkeletonDataLoader.SkeletonLoaderParameters parameter ) {
		// Does no work of its own and returns what loadAsync stored, so it relies on loadAsync
		// having run first for the same file.
		return settings.skeletonData;
	}

	// Filled in getDependencies and read by the load methods.
	SkeletonSettings settings = new SkeletonSettings();

	@Override
	public void loadAsync( AssetManager manager, String fileName, FileHandle file, SkeletonDataLoader.SkeletonLoaderParameters parameter ) {
		settings.skeletonData = new SkeletonData();

		// The atlas is already loaded here because getDependencies listed settings.atlasPath as a
		// dependency.
		TextureAtlas textureAtlas = manager.get(settings.atlasPath, TextureAtlas.class);

		AttachmentLoader attachmentLoader;
		// A null or empty images directory means attachments come from the atlas alone.
		if (settings.imagesDir == null || settings.imagesDir.equals("")) {
			attachmentLoader = new AtlasAttachmentLoader(textureAtlas);
		} else {
			attachmentLoader = new ImageAttachmentLoader(textureAtlas, settings.imagesDir);
		}
		if (settings.format.equals(SkeletonDataLoader.SkeletonFormat.json)) {
			SkeletonJson json = new SkeletonJson(attachmentLoader);
			json.setScale(settings.scale);

			settings.skeletonData = json.readSkeletonData(file);
		} else if (settings.format.equals(SkeletonDataLoader.SkeletonFormat.binary)) {
			SkeletonBinary binary = new SkeletonBinary(attachmentLoader);
			binary.setScale(settings.scale);

			settings.skeletonData = binary.readSkeletonData(file);
		} else {
			throw new GdxRuntimeException("SPINE ERROR");
		}
	}

	@Override
	public Array<AssetDescriptor> getDependencies( String fileName, FileHandle file, SkeletonDataLoader.SkeletonLoaderParameters parameter ) {
		Array<AssetDescriptor> deps = new Array<AssetDescriptor>();

		// The default atlas sits beside the skeleton file with the same base name, for example
		// anim/hero.skel gives anim/hero.atlas.
		settings.atlasPath = file.pathWithoutExtension() + ".atlas";
		settings.imagesDir = null;
		// The check ignores case, so HERO.JSON is read as JSON, and any other extension is treated
		// as binary.
		if (file.extension().equalsIgnoreCase("json")) {
			settings.format = SkeletonDataLoader.SkeletonFormat.json;
		} else {
			settings.format = SkeletonDataLoader.SkeletonFormat.binary;
		}
		settings.scale = 1;

		if (parameter != null) {
			if (parameter.atlasPath != null && parameter.atlasPath.length() > 0) {
				settings.atlasPath = parameter.atlasPath;
			}

			if (parameter.format != null) {
				settings.format = parameter.format;
			}

			// Unlike atlasPath and format, which override only when set, scale and imagesDir are
			// always copied from a non-null parameter.
			settings.scale = parameter.scale;
			settings.imagesDir = parameter.imagesDir;
		}

		deps.add(new AssetDescriptor(settings.atlasPath, TextureAtlas.class, null));

		return deps;
	}
}
