/*
 * Builds and holds, as a lazily created singleton, two libGDX AssetManagers and a default
 * BitmapFont, and sets how textures load on the running device. The constructor first creates both
 * managers. It then picks a quality tier from screen size, platform, OS version and device model,
 * rewriting the shared filter settings in TextureParams and DeviceFlags.textureQuality. Finally it
 * registers texture, atlas, skeleton, animation and effect loaders on each manager. The static
 * accessors all go through getInstance, so the first call of any of them triggers this whole
 * setup.
 */
package app.gfx.loader;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import app.engine.core.assets.loaders.resolvers.FallbackResolver;
import app.texture.loader.ScaledTextureAtlasLoader;
import app.game.gfx.scaled.ScaledTextureLoader;
import spine.loader.SkeletonDataLoader;
import app.texture.ByteRepair;
import app.texture.Effect;
import app.texture.TextureLoader;
import app.framework.layout.AnimationTree;
import texture.atlas.Atlas;
import texture.atlas.AtlasLoader;
import app.framework.layout.loader.AnimationLoader;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;

public class AssetLoader {
    /**
     * Null until the first getInstance call, and null again after dispose.
     */
    private static AssetLoader instance;
    /**
     * Scale handed to the scaled texture and atlas loaders when textureQuality ends at 0 or below;
     * 0.5 unless the device model check in the constructor raises it to 1.0.
     */
    public static float textureScale;
    /**
     * Manager built on FallbackResolver; it is null when fallbackEnabled is false at construction,
     * which is why later code checks it before use.
     */
    AssetManager fallbackManager;
    BitmapFont font;
    AssetManager manager;
    /**
     * Set to true at the start of the constructor, just before it decides whether to create the
     * fallback manager.
     */
    boolean fallbackEnabled;

    static {
        AssetLoader.textureScale = 0.5f;
    }

    /**
     * Must run after libGDX has started, because it reads Gdx.graphics and Gdx.app.
     * DeviceFlags.deviceModel must be non-null, since the model check after the font is created
     * calls equals on it outside the try block.
     */
    public AssetLoader() {
        this.fallbackEnabled = true;
        // The managers must exist before the loader registrations further down, which call
        // setLoader on manager without a null check.
        this.createPrimaryManager();
        if (this.fallbackEnabled) {
            this.createFallbackManager();
        }
        // Example: 800x480 gives 384000 pixels, which meets the third size test and lands in tier
        // 0; 1280x720 passes every size test and falls through to the platform checks.
        final int width = Gdx.graphics.getWidth();
        final int height = Gdx.graphics.getHeight();
        try {
            // Small screens, old Android versions and listed devices get linear filtering without mipmaps
            if (width <= 400 || height <= 240 || width * height <= 384000 || Gdx.gl == null || (Gdx.app.getType().equals(Application.ApplicationType.Android) && Gdx.app.getVersion() < 9) || DeviceFlags.deviceModel.equals("MT25i") || DeviceFlags.deviceModel.equals("DROID X2")) {
                // textureQuality starts at 2 in DeviceFlags; this tier lowers it to 0, which later
                // selects the scaled loaders.
                DeviceFlags.textureQuality = 0;
                // These writes change the shared static parameter objects in TextureParams, so
                // they affect every later load that passes them. They also stay changed after
                // dispose and the creation of a new instance.
                TextureParams.mipmapClampParams.minFilter = TextureFilter.Linear;
                TextureParams.mipmapClampParams.magFilter = TextureFilter.Linear;
                TextureParams.mipmapClampParams.genMipMaps = false;
                TextureParams.fontParams.minFilter = TextureFilter.Linear;
                TextureParams.fontParams.magFilter = TextureFilter.Linear;
                TextureParams.fontParams.enabled = false;
                TextureParams.atlasParams.minFilter = TextureFilter.Linear;
                TextureParams.atlasParams.magFilter = TextureFilter.Linear;
                TextureParams.atlasParams.genMipMaps = false;
            } else if (Gdx.app.getType().equals(Application.ApplicationType.Android) && Gdx.app.getVersion() <= 18) {
                DeviceFlags.textureQuality = 1;
                TextureParams.mipmapClampParams.minFilter = TextureFilter.Linear;
                TextureParams.mipmapClampParams.magFilter = TextureFilter.Linear;
                TextureParams.mipmapClampParams.genMipMaps = false;
                TextureParams.fontParams.minFilter = TextureFilter.Linear;
                TextureParams.fontParams.magFilter = TextureFilter.Linear;
                TextureParams.fontParams.enabled = false;
                TextureParams.atlasParams.minFilter = TextureFilter.Linear;
                TextureParams.atlasParams.magFilter = TextureFilter.Linear;
                TextureParams.atlasParams.genMipMaps = false;
            } else if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
                TextureParams.mipmapClampParams.minFilter = TextureFilter.Linear;
                TextureParams.mipmapClampParams.magFilter = TextureFilter.Linear;
                TextureParams.mipmapClampParams.genMipMaps = false;
                TextureParams.fontParams.minFilter = TextureFilter.Linear;
                TextureParams.fontParams.magFilter = TextureFilter.Linear;
                TextureParams.fontParams.enabled = false;
                TextureParams.atlasParams.minFilter = TextureFilter.Linear;
                TextureParams.atlasParams.magFilter = TextureFilter.Linear;
                TextureParams.atlasParams.genMipMaps = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Default libGDX font, with its texture switched to linear filtering in both directions.
        this.font = new BitmapFont();
        this.font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // This model is forced into tier 0 after the size checks but with scale 1.0, so its
        // textures go through the scaled loaders at full size.
        if (DeviceFlags.deviceModel.equals("SCH-I535")) {
            DeviceFlags.textureQuality = 0;
            AssetLoader.textureScale = 1.0f;
        }
        // Tier 0 replaces both the Texture and the TextureAtlas loader with scaled ones using
        // textureScale, 0.5 by default. Tiers 1 and 2 replace only the Texture loader, with
        // ByteRepair, and keep the manager's default atlas loader.
        if (DeviceFlags.textureQuality <= 0) {
            if (this.manager != null) {
                this.manager.setLoader(Texture.class, new ScaledTextureLoader(this.manager.getFileHandleResolver(), AssetLoader.textureScale));
                this.manager.setLoader(TextureAtlas.class, new ScaledTextureAtlasLoader(this.manager.getFileHandleResolver(), AssetLoader.textureScale));
            }
            if (this.fallbackManager != null) {
                this.fallbackManager.setLoader(Texture.class, new ScaledTextureLoader(this.fallbackManager.getFileHandleResolver(), AssetLoader.textureScale));
                this.fallbackManager.setLoader(TextureAtlas.class, new ScaledTextureAtlasLoader(this.fallbackManager.getFileHandleResolver(), AssetLoader.textureScale));
            }
        } else {
            if (this.manager != null) {
                this.manager.setLoader(Texture.class, new ByteRepair(this.manager.getFileHandleResolver()));
            }
            if (this.fallbackManager != null) {
                this.fallbackManager.setLoader(Texture.class, new ByteRepair(this.fallbackManager.getFileHandleResolver()));
            }
        }
        // Registered for every tier; for SkeletonData, AnimationTree and Atlas this replaces the
        // loaders set when the managers were created, since setLoader keeps one loader per type.
        // Effect is registered only here.
        this.manager.setLoader(SkeletonData.class, new SkeletonDataLoader(this.manager.getFileHandleResolver()));
        this.manager.setLoader(AnimationTree.class, new AnimationLoader(this.manager.getFileHandleResolver()));
        this.manager.setLoader(Atlas.class, new AtlasLoader(this.manager.getFileHandleResolver()));
        this.manager.setLoader(Effect.class, new TextureLoader(this.manager.getFileHandleResolver()));
        if (this.fallbackManager != null) {
            this.fallbackManager.setLoader(SkeletonData.class, new SkeletonDataLoader(this.fallbackManager.getFileHandleResolver()));
            this.fallbackManager.setLoader(AnimationTree.class, new AnimationLoader(this.fallbackManager.getFileHandleResolver()));
            this.fallbackManager.setLoader(Atlas.class, new AtlasLoader(this.fallbackManager.getFileHandleResolver()));
            this.fallbackManager.setLoader(Effect.class, new TextureLoader(this.fallbackManager.getFileHandleResolver()));
        }
    }
    
    /**
     * Uses AssetManager's default resolver; the constructor's later setLoader calls replace the
     * loaders registered here for the same types.
     */
    private void createPrimaryManager() {
        this.manager = new AssetManager();
        this.manager.setLoader(SkeletonData.class, new SkeletonDataLoader(this.manager.getFileHandleResolver()));
        this.manager.setLoader(AnimationTree.class, new AnimationLoader(this.manager.getFileHandleResolver()));
        this.manager.setLoader(Atlas.class, new AtlasLoader(this.manager.getFileHandleResolver()));
    }
    
    public static BitmapFont getFont() {
        return getInstance().font;
    }
    
    /**
     * Creates the instance on first use and on the first call after dispose; otherwise returns the
     * stored one.
     */
    public static AssetLoader getInstance() {
        return AssetLoader.instance = ((AssetLoader.instance != null) ? AssetLoader.instance : new AssetLoader());
    }
    
    /**
     * Loaders registered here take their resolver from this manager, so every asset loaded through
     * it resolves its path through FallbackResolver.
     */
    private void createFallbackManager() {
        this.fallbackManager = new AssetManager(new FallbackResolver());
        this.fallbackManager.setLoader(SkeletonData.class, new SkeletonDataLoader(this.fallbackManager.getFileHandleResolver()));
        this.fallbackManager.setLoader(AnimationTree.class, new AnimationLoader(this.fallbackManager.getFileHandleResolver()));
        this.fallbackManager.setLoader(Atlas.class, new AtlasLoader(this.fallbackManager.getFileHandleResolver()));
    }
    
    public static AssetManager getFallbackManager() {
        return getInstance().fallbackManager;
    }
    
    /**
     * Only the fallback manager is cleared, unloading everything it holds; assets in the primary
     * manager stay loaded.
     */
    public static void clearCache() {
        if (getInstance().fallbackManager != null) {
            getInstance().fallbackManager.clear();
        }
    }

    public static AssetManager getManager() {
        return getInstance().manager;
    }
    
    // Unloads each big-win asset that is currently loaded
    public static void preloadBigWinAssets() {
        // isLoaded is checked first because AssetManager.unload throws for a path that is not
        // loaded.
        final AssetManager manager = getManager();
        if (manager.isLoaded("common/spines/win.json")) {
            manager.unload("common/spines/win.json");
        }
        if (manager.isLoaded("particle/bigWin/big_win")) {
            manager.unload("particle/bigWin/big_win");
        }
        if (manager.isLoaded("particle/bigWin/mega_win")) {
            manager.unload("particle/bigWin/mega_win");
        }
        if (manager.isLoaded("particle/bigWin/super_win")) {
            manager.unload("particle/bigWin/super_win");
        }
        if (manager.isLoaded("particle/bigWin/fantastic_win")) {
            manager.unload("particle/bigWin/fantastic_win");
        }
        if (manager.isLoaded("particle/bigWin/marvellous_win")) {
            manager.unload("particle/bigWin/marvellous_win");
        }
    }
    
    /**
     * Releases the font and both managers. Clearing instance means the next static accessor builds
     * a fresh AssetLoader and reruns the device setup, against TextureParams values this run may
     * already have changed.
     */
    public void dispose() {
        this.font.dispose();
        if (this.manager != null) {
            this.manager.clear();
            this.manager.dispose();
        }
        if (this.fallbackManager != null) {
            this.fallbackManager.clear();
            this.fallbackManager.dispose();
        }
        AssetLoader.instance = null;
    }
}
