/*
 * Wraps one libGDX AssetManager, taken from the app loader in loadCommonAssets, as a singleton
 * through which the game queues, loads and looks up textures, atlases, fonts, sounds, music and
 * skeletons. loadCommonAssets must run first, since the other methods that use the manager
 * dereference it without a null check. startLoading then queues the main assets, which the caller
 * drains each frame with updateAssets while watching getProgress. Lookups such as get, load,
 * getPatch and getIconTexture fall back to a blocking finishLoading when an asset is missing.
 */
package com.valtavik.godlike.slot.analytics;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.Gdx;
import app.gfx.loader.TextureParams;
import app.framework.layout.AnimationTree;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.dialog2.SoundAssets;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.esotericsoftware.spine.SkeletonData;

public class GameAssets implements Disposable {
    /**
     * All four constants hold the same instance.
     */
    public static final GameAssets INSTANCE = new GameAssets();
    public static final GameAssets instance = INSTANCE;
    public static final GameAssets patches = INSTANCE;
    public static final GameAssets Patches = INSTANCE;

    private AssetManager gameDataTable;
    public Label.LabelStyle numberTextStyle;

    public void updateAssets() {
        // AssetManager.update(int) loads for up to this many milliseconds per call, so 16 caps the
        // work at about one frame at 60 frames per second.
        int parallelism = 8 * 2;
        gameDataTable.update(parallelism);
    }

    /**
     * Returns null for a blank path. Downloadable games prefer a local-storage copy through the
     * fallback manager, then the bundled internal copy through the main manager; if neither file
     * exists or loading throws, the loading placeholder spine is used instead.
     */
    public SpineActor2 loadIconSpine(DataSlotGame game) {
        if (SlotUtils.isBlank(game.iconSpine))
            return null;

        if (game.download) {
            try {
                if (Gdx.files.local(game.iconSpine).exists()) {
                    return AssetLoader.loadSpineFromManager(game.iconSpine, app.gfx.loader.AssetLoader.getFallbackManager());
                } else if (Gdx.files.internal(game.iconSpine).exists()) {
                    return AssetLoader.loadSpineFromManager(game.iconSpine, app.gfx.loader.AssetLoader.getManager());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return AssetLoader.loadSpineFromManager("icons/loading.json", app.gfx.loader.AssetLoader.getManager());
        } else {
            return AssetLoader.loadSpineFromManager(game.iconSpine, gameDataTable);
        }
    }

    public void loadCommonAssets() {
        gameDataTable = app.gfx.loader.AssetLoader.getManager();

        loadTexture("images/img_square.png");
        gameDataTable.load("fonts/zt_bet_32.fnt", BitmapFont.class);
        loadSkeleton("common/loading.json");
        // Blocks until everything queued on the manager, not just these three, is loaded, so they
        // are usable right after this returns.
        gameDataTable.finishLoading();
    }

    /**
     * Only queues; the parameter shadows the field, so the sounds go to whichever manager is
     * passed in.
     */
    public void queueSoundAssets(AssetManager gameDataTable) {
        for (int i = 0; i < GameConfig.sfxPaths.length; i++) {
            gameDataTable.load(GameConfig.sfxPaths[i], Sound.class);
        }

        // Win-tier background tracks are queued as Music, which libGDX streams, while the effects
        // below are Sound, decoded fully into memory.
        gameDataTable.load(GameConfig.bigWinBgSound, Music.class);
        gameDataTable.load(GameConfig.epicWinBgSound, Music.class);
        gameDataTable.load(GameConfig.hugeWinBgSound, Music.class);
        gameDataTable.load(GameConfig.massiveWinBgSound, Music.class);
        gameDataTable.load(GameConfig.megaWinBgSound, Music.class);

        gameDataTable.load("sound/BigWinSound/BigWin_sfx.ogg", Sound.class);
        gameDataTable.load("sound/BigWinSound/1.ogg", Sound.class);
        gameDataTable.load("sound/BigWinSound/3.ogg", Sound.class);
        gameDataTable.load("sound/BigWinSound/4.ogg", Sound.class);
        gameDataTable.load("sound/BigWinSound/5.ogg", Sound.class);

        gameDataTable.load("sound/BigWinSound/MassiveWin_EpicWin_sfx.ogg", Sound.class);
        gameDataTable.load("sound/BigWinSound/2.ogg", Sound.class);
        gameDataTable.load("sound/BigWinSound/MegaWin_HugeWin_sfx.ogg", Sound.class);
        gameDataTable.load("sound/BigWinSound/PrizeWin_BG_End.ogg", Sound.class);
        gameDataTable.load("sound/BigWinSound/WinCoin_Big.ogg", Sound.class);
        gameDataTable.load("sound/BigWinSound/WinCoin_Normal.ogg", Sound.class);
        gameDataTable.load("sound/BigWinSound/WinCoin_Super.ogg", Sound.class);

        gameDataTable.load("music/MenuMusic/select-theme2.ogg", Sound.class);
        gameDataTable.load("music/MenuMusic/select-theme2.ogg", Sound.class);
        gameDataTable.load("music/MenuMusic/hand.ogg", Sound.class);
        gameDataTable.load("music/MenuMusic/tutorial_gift.ogg", Sound.class);

        for (String soundPath : SoundAssets.genericSounds) {
            gameDataTable.load(soundPath, Sound.class);
        }
    }

    @Override
    public void dispose() {
        // Disposing the AssetManager unloads every asset it holds, not only those queued through
        // this class.
        if (gameDataTable != null) {
            gameDataTable.dispose();
        }
    }

    /**
     * Queues on the fallback manager, so updateAssets and getProgress here do not track these
     * skeletons; that manager has to be updated elsewhere.
     */
    public void loadPushMapSpines() {
        app.gfx.loader.AssetLoader.getFallbackManager().load("main/pushMap/spines/icons/taiji.json", SkeletonData.class);
        app.gfx.loader.AssetLoader.getFallbackManager().load("main/pushMap/spines/icons/15_lock.json", SkeletonData.class);
        app.gfx.loader.AssetLoader.getFallbackManager().load("main/pushMap/spines/icons/02zzdj.json", SkeletonData.class);
        app.gfx.loader.AssetLoader.getFallbackManager().load("main/pushMap/spines/icons/gift.json", SkeletonData.class);
        app.gfx.loader.AssetLoader.getFallbackManager().load("main/pushMap/spines/icons/15_pass.json", SkeletonData.class);
    }

    /**
     * Only queues; main/main.json goes in as an AnimationTree, the type loadLayout later reads
     * back.
     */
    public void startLoading() {
        queueSoundAssets(gameDataTable);

        for (String path : GameConfig.atlasPaths) {
            gameDataTable.load(path, TextureAtlas.class);
        }

        gameDataTable.load("common/spines/jinzhu.json", SkeletonData.class);
        loadSkeleton("main/main.json");
    }

    private void loadTexture(String path) {
        gameDataTable.load(path, Texture.class, TextureParams.linearClampParams);
    }

    private void loadSkeleton(String path) {
        gameDataTable.load(path, AnimationTree.class);
    }

    /**
     * Takes "atlasPath-patchName": "common/sb.atlas-tongy_bs_zzP" gives atlas "common/sb.atlas"
     * and patch "tongy_bs_zzP", and a name is cut at any further hyphen. A missing atlas is loaded
     * synchronously, and any exception, such as a path with no hyphen, is printed and null is
     * returned.
     */
    public NinePatch getPatch(String patchFullPath) {
        try {
            String[] split = patchFullPath.split("-");
            if (!gameDataTable.isLoaded(split[0], TextureAtlas.class)) {
                gameDataTable.load(split[0], TextureAtlas.class);
                gameDataTable.finishLoading();
            }

            TextureAtlas atlas = gameDataTable.get(split[0], TextureAtlas.class);
            return atlas.createPatch(split[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void unloadAsset(String path) {
        if (gameDataTable.isLoaded(path)) {
            gameDataTable.unload(path);
        }
    }

    /**
     * Same path form as getPatch but never loads: an atlas that is not loaded makes get throw,
     * which is caught and yields null.
     */
    public TextureAtlas.AtlasRegion getRegion(String regionPath) {
        try {
            String[] split = regionPath.split("-");
            TextureAtlas atlas = gameDataTable.get(split[0], TextureAtlas.class);
            return atlas.findRegion(split[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public NinePatch getDefaultPatch() {
        return getPatch("common/sb.atlas-tongy_bs_zzP");
    }

    public RegionActor getIconTexture(DataSlotGame game) {
        // Only internal storage is checked; a missing file gives an empty RegionActor, while a
        // present one is loaded synchronously on first use.
        if (Gdx.files.internal(game.iconPath).exists()) {
            if (!gameDataTable.isLoaded(game.iconPath)) {
                gameDataTable.load(game.iconPath, Texture.class, TextureParams.linearClampParams);
                gameDataTable.finishLoading();
            }

            Texture texture = gameDataTable.get(game.iconPath);
            return new RegionActor(texture);
        } else {
            return new RegionActor();
        }
    }

    /**
     * If the path is not loaded, finishLoading waits for it and everything else queued, which can
     * stall a frame.
     */
    public <T> T get(String path, Class<T> clazz) {
        if (!gameDataTable.isLoaded(path)) {
            gameDataTable.load(path, clazz);
            gameDataTable.finishLoading();
        }

        return gameDataTable.get(path, clazz);
    }

    /**
     * Load using the provided AsyncLoader
     */
    public <T> T load(String path, Class<T> clazz, AssetLoaderParameters<T> loader) {
        return load(path, clazz, loader, false);
    }

    /**
     * Load using the provided AsyncLoader
     */
    public <T> T load(String path, Class<T> clazz, AssetLoaderParameters<T> loader, boolean force) {
        // With force the request is queued even for a loaded asset, but finishLoading only runs
        // when the asset is not yet loaded.
        if (force) {
            gameDataTable.load(path, clazz, loader);
        }

        if (!gameDataTable.isLoaded(path)) {
            if (!force) {
                gameDataTable.load(path, clazz, loader);
            }
            gameDataTable.finishLoading();
        }

        return gameDataTable.get(path, clazz);
    }

    /**
     * The path must already be loaded as an AnimationTree, such as main/main.json after
     * startLoading completes.
     */
    public Group loadLayout(String path) {
        return ((AnimationTree) gameDataTable.get(path)).getContext();
    }

    public float getProgress() {
        return gameDataTable.getProgress();
    }

    private GameAssets() {
    }

}
