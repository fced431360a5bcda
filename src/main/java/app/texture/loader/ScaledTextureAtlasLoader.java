/*
 * Loads a TextureAtlas in the two steps of AssetManager's synchronous loading. getDependencies
 * parses the atlas file into the data field and requests one Texture per page with that page's
 * format, mipmap and filter settings. load then attaches those textures, builds the atlas and
 * moves each region's texture coordinates onto the pixel grid of the scaled texture, leaving
 * regions with a "split" value as they are. Because data carries state between the two calls,
 * getDependencies must run first for the same file, and load clears it at the end.
 */
package app.texture.loader;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class ScaledTextureAtlasLoader
        extends SynchronousAssetLoader<TextureAtlas, ScaledTextureAtlasLoader.AtlasParameter> {
    public ScaledTextureAtlasLoader(FileHandleResolver manager, float scale) {
        super(manager);
        this.scale = scale;
    }

    public static class AtlasParameter extends AssetLoaderParameters<TextureAtlas> {
        public boolean flip = false;
    }

    final float scale;
    TextureAtlas.TextureAtlasData data;

    @Override
    public TextureAtlas load(com.badlogic.gdx.assets.AssetManager assetManager, String fileName, FileHandle file,
                             AtlasParameter parameter) {

        for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
            // Backslashes become forward slashes so the lookup name matches the path under which
            // the page texture was requested as a dependency.
            page.texture = assetManager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
        }
        TextureAtlas atlas = new TextureAtlas(data);
        for (TextureAtlas.AtlasRegion region : atlas.getRegions()) {
            boolean isSplit = region.findValue("split") != null;
            if (isSplit) {
                continue;
            }
            // These are the whole texture's sizes, so multiplying a coordinate by them gives a
            // pixel position in the texture.
            float texRegionWidth = region.getTexture().getWidth();
            float texRegionHeight = region.getTexture().getHeight();
            float u1 = region.getU();
            float u2 = region.getU2();
            float v1 = region.getV();
            float v2 = region.getV2();

            // Snap the texture coordinates to the scaled pixel grid and inset them by a quarter pixel
            float fixU1 = (MathUtils.ceil(u1 * texRegionWidth * scale) + 0.25F / scale) / scale / texRegionWidth;
            // Same example with u2 0.2: 204.8 floors to 204, minus 0.5 gives 203.5, doubled to
            // 407, and 407/1024 is about 0.3975, so the edge moves inward.
            float fixU2 = (MathUtils.floor(u2 * texRegionWidth * scale) - 0.25F / scale) / scale / texRegionWidth;
            float fixV1 = (MathUtils.ceil(v1 * texRegionHeight * scale) + 0.25F / scale) / scale / texRegionHeight;
            float fixV2 = (MathUtils.floor(v2 * texRegionHeight * scale) - 0.25F / scale) / scale / texRegionHeight;


            // Each axis is changed only if the snapped range is still non-empty; a region one or
            // two scaled pixels wide can end with fixU1 >= fixU2 and keeps its original
            // coordinates.
            if (fixU1 < fixU2) {
                region.setU(fixU1);
                region.setU2(fixU2);
            }
            if (fixV1 < fixV2) {
                region.setV(fixV1);
                region.setV2(fixV2);
            }
        }

        // Drops the parsed data once the atlas is built, so it isn't kept past this load.
        data = null;

        return atlas;
    }

    @Override
    public Array<com.badlogic.gdx.assets.AssetDescriptor> getDependencies(String fileName, FileHandle atlasFile,
                                                                        AtlasParameter parameter) {
        final FileHandle imgDir = atlasFile.parent();

        // The flip flag comes from the parameter, defaulting to false when none is passed.
        if (parameter != null) {
            data = new TextureAtlas.TextureAtlasData(atlasFile, imgDir, parameter.flip);
        } else
            data = new TextureAtlas.TextureAtlasData(atlasFile, imgDir, false);

        Array<com.badlogic.gdx.assets.AssetDescriptor> dependencies = new Array<com.badlogic.gdx.assets.AssetDescriptor>();
        for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
            // Each page texture is requested with the settings read from the atlas file for that
            // page.
            TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
            params.format = page.format;
            params.genMipMaps = page.useMipMaps;
            params.minFilter = page.minFilter;
            params.magFilter = page.magFilter;
            dependencies.add(new com.badlogic.gdx.assets.AssetDescriptor(page.textureFile, Texture.class, params));
        }

        return dependencies;
    }
}
