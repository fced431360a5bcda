/*
 * Holds shared libGDX loader parameter objects that set default texture filtering, mipmapping and
 * wrapping. Each is built once in the static initializer. AssetLoader's constructor later
 * overwrites filters and mipmap flags on three of them for constrained devices, and those changes
 * hold for every later use.
 */
package app.gfx.loader;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import texture.atlas.AtlasLoader.AtlasParameter;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;

public class TextureParams {
    public static TextureLoader.TextureParameter linearClampParams;
    public static TextureLoader.TextureParameter mipmapClampParams;
    public static AtlasParameter fontParams;
    public static BitmapFontLoader.BitmapFontParameter atlasParams;

    static {
        // Linear filtering with edges clamped on both axes; AssetLoader never changes this one.
        TextureParams.linearClampParams = new TextureLoader.TextureParameter() {
            {
                this.magFilter = (this.minFilter = TextureFilter.Linear);
                this.wrapU = (this.wrapV = TextureWrap.ClampToEdge);
            }
        };
        // Trilinear minification from generated mipmaps, unless AssetLoader turns mipmaps off and
        // switches minification to Linear.
        TextureParams.mipmapClampParams = new TextureLoader.TextureParameter() {
            {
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
        // Mipmapped by default; AssetLoader sets genMipMaps to false and both filters to Linear on
        // constrained devices.
        TextureParams.atlasParams = new BitmapFontLoader.BitmapFontParameter() {
            {
                this.minFilter = TextureFilter.MipMapLinearLinear;
                this.magFilter = TextureFilter.Linear;
                this.genMipMaps = true;
            }
        };
    }
}
