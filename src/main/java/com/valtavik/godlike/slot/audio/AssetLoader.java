/*
 * Static helpers that load an asset synchronously and wrap it in a scene2d image, label, skeleton
 * actor or effect actor. Most helpers go through the load overloads or repeat their steps: use the
 * shared default manager when none is given, queue the asset only if it is not yet loaded, block
 * in finishLoading, then fetch it. Theme variants hand the loading to ThemeData instead, and some
 * fall back to the shared manager when the theme is null. The loaded check comes before queuing,
 * so loader parameters only take effect on the first load of a path.
 */
package com.valtavik.godlike.slot.audio;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.gfx.loader.TextureParams;
import spine.loader.SkeletonDataLoader;
import app.texture.Effect;
import app.texture.TextureLoader;
import app.framework.layout.AnimationTree;
import texture.atlas.Atlas;
import app.framework.layout.loader.AnimationLoader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SoundButton;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.ui.widget.BubbleTip;
import com.esotericsoftware.spine.SkeletonData;

/**
 * Loading helpers for fonts, textures, skeletons, effects, labels and atlas regions.
 * A null manager falls back to the shared default manager.
 */
public class AssetLoader {

    /**
     * Font textures use linear min and mag filtering, but a font already loaded under this path is
     * returned as it is, whatever filters it was loaded with.
     */
    public static BitmapFont loadFont(String fontPath, AssetManager assetManager) {
        if (assetManager == null) {
            assetManager = app.gfx.loader.AssetLoader.getManager();
        }

        if (!assetManager.isLoaded(fontPath, BitmapFont.class)) {
            assetManager.load(fontPath, BitmapFont.class, new BitmapFontLoader.BitmapFontParameter() {
				{ magFilter = minFilter = Texture.TextureFilter.Linear; }
            });
            // finishLoading blocks until every asset queued in this manager is loaded, not just
            // this font, so a long queue delays the return.
            assetManager.finishLoading();
        }
        return assetManager.get(fontPath, BitmapFont.class);
    }

    public static SpineActor loadSkeletonWrapper(String path, AssetManager manager) {
        // Passes a null atlas, so the skeleton is queued without SkeletonLoaderParameters.
        return new SpineActor(loadSkeletonDataFromManager(path, null, manager));
    }

    public static SpineActor loadSkeletonWrapperDefault(String path) {
        return new SpineActor(loadSkeletonFromManager(path, (AssetManager) null));
    }

    /**
     * A blank atlas queues the skeleton with default parameters; otherwise the atlas path goes
     * into SkeletonLoaderParameters. The loaded check is by path only, so a skeleton already
     * loaded under this path is returned whatever atlas it used.
     */
    public static SkeletonData loadSkeletonDataFromManager(String path, String atlas, AssetManager manager) {
        if (manager == null) {
            manager = app.gfx.loader.AssetLoader.getManager();
        }
        if (!manager.isLoaded(path)) {
            if (SlotUtils.isBlank(atlas)) {
                manager.load(path, SkeletonData.class);
            } else {
                manager.load(path, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(atlas));
            }

            manager.finishLoading();
        }
        // get(path) without a type returns Object, hence the cast; an asset of another type under
        // this path would fail here with ClassCastException.
        return (SkeletonData) manager.get(path);
    }

    /**
     * Loads through GameAssets rather than an AssetManager, with the mipmap/clamp texture
     * parameters.
     */
    public static Image loadTexture(String path) {
        Texture asset = GameAssets.INSTANCE.load(path, Texture.class, TextureParams.mipmapClampParams);
        return new Image(asset);
    }

    public static Image loadTextureFromManager(String path, AssetManager manager) {
        // Unlike the other manager helpers, a null manager yields null here instead of falling
        // back to the shared default.
        if (manager == null)
            return null;
        if (!manager.isLoaded(path)) {
            manager.load(path, Texture.class, TextureParams.mipmapClampParams);
            manager.finishLoading();
        }
        Texture asset = manager.get(path, Texture.class);
        return new Image(asset);
    }


    public static SpineActor2 loadSpineWithTheme(String path, ThemeData d) {
        return new SpineActor2(d.getSkeletonData(path));
    }

    public static Label loadSpriteLabel(String path, AssetManager assetManager) {
        BitmapFont font = loadFontFromManager(path, assetManager);
        // The label starts empty and gets a copy of white, so later changes to the style colour
        // leave the shared Color.WHITE constant untouched.
        return new Label("", new Label.LabelStyle(font, new Color(Color.WHITE)));
    }

    public static SpineActor2 loadSpineFromManager(String path, AssetManager assetManager) {
        return new SpineActor2(loadSkeletonFromManager(path, assetManager));
    }

    public static EffectActor loadSpriteFromManager(String path, AssetManager manager) {
        return new EffectActor(loadLazyResFromManager(path, manager));
    }

    public static SpineActor loadSkeletonDataWithThemeFromPath(String path, String atlas, ThemeData d) {
        return new SpineActor(d.getSkeletonData(path, atlas));
    }

    public static SpineActor loadSkeletonWithTheme(String path, ThemeData d) {
        return new SpineActor(d.getSkeletonData(path));
    }

    public static SpineActor2 loadSpineWithPath(String path, String atlas, AssetManager assetManager) {
        return new SpineActor2(loadSkeletonDataFromManager(path, atlas, assetManager));
    }

    public static SkeletonData loadSkeletonFromManager(String path, AssetManager assetManager) {
        return load(path, assetManager, SkeletonData.class);
    }

    public static Effect loadLazyResFromManager(String path, AssetManager assetManager) {
        return load(path, assetManager, Effect.class);
    }

    public static SpineActor2 loadSpineWithThemePath(String contentPath, String atlas, ThemeData d) {
        return new SpineActor2(d.getSkeletonData(contentPath, atlas));
    }

    public static Label loadLabelWithFont(String text, String fontPath, AssetManager assetManager) {
        BitmapFont font = loadFontFromManager(fontPath, assetManager);
        return new Label(text, new Label.LabelStyle(font, new Color(Color.WHITE)));
    }

    public static BitmapFont loadFontFromManager(String fontPath, AssetManager assetManager) {
        return loadFont(fontPath, assetManager);
    }

    public static Label loadLabelFromFont(BitmapFont font, AssetManager assetManager) {
        return new Label("", new Label.LabelStyle(font, new Color(Color.WHITE)));
    }

    public static Label loadLabel(String fontPath, String text, AssetManager assetManager) {
        // Only the font is set on this style; no colour is assigned, unlike the other label
        // helpers.
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = loadFontFromManager(fontPath, assetManager);
        return new Label(text, style);
    }

    public static Effect loadLazyResWithTheme(String path, ThemeData d) {
        // Without a theme the effect comes from the shared default manager; with one, ThemeData
        // resolves it.
        return d == null ? load(path, null, Effect.class) : d.themeLazyLoadRes(path, Effect.class);
    }

    public static EffectActor loadSpriteWithTheme(String path, ThemeData d) {
        return new EffectActor(loadLazyResWithTheme(path, d));
    }

    public static Effect loadLazyResWithThemeAndPath(String path, String atlas, ThemeData d) {
        // The atlas path travels inside a TextureLoader.TextureParameter and, as with the other
        // loads, only matters when the path is not loaded yet.
        TextureLoader.TextureParameter paramter = new TextureLoader.TextureParameter();
        paramter.atlasPath = atlas;
        return d == null ? load(path, null, Effect.class, paramter) : d.themeLazyLoadRes(path, Effect.class, paramter);
    }

    public static <T> T load(String path, Class<T> type) {
        return load(path, null, type);
    }

    /**
     * Shared body of the helpers without loader parameters: a null manager becomes the default,
     * the loaded check is by path and type, and the call blocks until loading finishes.
     */
    public static <T> T load(String path, AssetManager manager, Class<T> type) {
        if (manager == null) {
            manager = app.gfx.loader.AssetLoader.getManager();
        }
        if (!manager.isLoaded(path, type)) {
            manager.load(path, type);
            manager.finishLoading();
        }
        return manager.get(path, type);
    }

    /**
     * Same steps as the overload above, but loaderParam is passed when queuing; it is ignored if
     * the asset is already loaded.
     */
    public static <T> T load(String path, AssetManager manager, Class<T> type, AssetLoaderParameters<T> loaderParam) {
        if (manager == null) {
            manager = app.gfx.loader.AssetLoader.getManager();
        }
        if (!manager.isLoaded(path, type)) {
            manager.load(path, type, loaderParam);
            manager.finishLoading();
        }
        return manager.get(path, type);
    }

    public static SoundButton.SoundButtonConfig loadSoundPair(String pressPath, String releasePath, AssetManager manager) {

        // Nothing is loaded here: each callback fetches and plays its sound only when invoked, so
        // the sound preference is checked at press or release time, not now.
        SoundButton.SoundButtonConfig c = new SoundButton.SoundButtonConfig();

        c.pressSound = () -> SoundPlayer.playSoundFromManager(pressPath, manager, false);
        c.releaseSound = () -> SoundPlayer.playSoundFromManager(releasePath, manager, false);
        return c;
    }

    public static SoundButton.SoundButtonConfig loadTipsSound(AssetManager manager) {
        return loadSoundPair("sound/generic_tips_normal_in.ogg","sound/generic_tips_normal_out.ogg", manager);
    }

    /**
     * A blank bubble style; callers fill in the picture, content and paddings.
     */
    public static BubbleTip.Style createTipStyle(AssetManager manager) {
        return new BubbleTip.Style();
    }

    /**
     * The manager parameter is named stage and is also handed to the AnimationLoader parameters.
     * There is no null fallback here, so it must be non-null; the result is the Group taken from
     * the loaded tree.
     */
    public static Group loadAnimation(AssetManager stage, String key) {
        if (!stage.isLoaded(key)) {
            stage.load(key, AnimationTree.class, new AnimationLoader.Parameters(null, stage));
            stage.finishLoading();
        }
        AnimationTree tree = (AnimationTree) stage.get(key);
        return tree.getContext();
    }

    /**
     * A null manager logs and returns null. Otherwise the atlas is loaded on demand and the region
     * name is key plus suffix with every ".png" removed, e.g. key "btn_" and suffix "ok.png" look
     * up "btn_ok".
     */
    public static TextureAtlas.AtlasRegion findRegion(String key, String suffix, String atlas, AssetManager manager) {
        if (manager == null) {
            EventLogger.log("findRegionCommonAtlas: " + suffix + "  image.plist not loaded!");
            return null;
        } else {
            if (!manager.isLoaded(atlas)) {
                manager.load(atlas, Atlas.class);
                manager.finishLoading();
            }
            Atlas atlas2 = (Atlas) manager.get(atlas);
            return atlas2.findRegion(key + suffix.replace(".png", ""));
        }
    }
}
