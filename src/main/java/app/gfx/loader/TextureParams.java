package app.gfx.loader;

import app.engine.core.assets.loaders.ImageLoader;
import app.engine.core.assets.loaders.PageLoader;
import texture.atlas.AtlasLoader.AtlasParameter;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;

/**
 * Shared mutable load parameters. AssetLoader's constructor rewrites the filter fields of
 * mipmapClampParams, fontParams and atlasParams on lower tiers and never changes
 * linearClampParams.
 */
public class TextureParams {
    public static ImageLoader.ImageParameter linearClampParams;
    public static ImageLoader.ImageParameter mipmapClampParams;
    public static AtlasParameter fontParams;
    public static PageLoader.PageParameter atlasParams;

    static {
        TextureParams.linearClampParams = new ImageLoader.ImageParameter() {
            {
                this.magFilter = (this.minFilter = TextureFilter.Linear);
                this.wrapU = (this.wrapV = TextureWrap.ClampToEdge);
            }
        };
        TextureParams.mipmapClampParams = new ImageLoader.ImageParameter() {
            {
                // Mipmapped minification pairs with genMipMaps = true. The lower tiers switch the
                // filter back to Linear and turn generation off together.
                this.minFilter = TextureFilter.MipMapLinearLinear;
                this.magFilter = TextureFilter.Linear;
                this.genMipMaps = true;
                this.wrapU = (this.wrapV = TextureWrap.ClampToEdge);
            }
        };
        TextureParams.fontParams = new AtlasParameter() {
            {
                this.minFilter = TextureFilter.MipMapLinearLinear;
                this.magFilter = TextureFilter.Linear;
                final TextureWrap clampToEdge = TextureWrap.ClampToEdge;
            }
        };
        TextureParams.atlasParams = new PageLoader.PageParameter() {
            {
                this.minFilter = TextureFilter.MipMapLinearLinear;
                this.magFilter = TextureFilter.Linear;
                this.genMipMaps = true;
            }
        };
    }
}
