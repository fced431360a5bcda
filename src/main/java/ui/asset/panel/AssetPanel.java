/*
 * Shows a modal panel in scene2d: an optional nine-patch backdrop, plus a content group that is
 * either built from an AnimationTree layout or left empty. show() picks a bounce, pop or static
 * entrance, and each one ends by enabling touch. hide() disables touch, animates the content out
 * and then calls onHidden(). Every font, sound, texture, skeleton or layout fetched through the
 * panel is recorded in assetPaths, so that dispose() can unload them from whichever manager holds
 * them.
 */
package ui.asset.panel;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.TextureLoader;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.SoundAssets;
import com.valtavik.godlike.slot.dialogs.popup.DialogNames;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.SlotGame;
import com.esotericsoftware.spine.SkeletonData;

import app.texture.Effect;
import spine.loader.SkeletonDataLoader;
import app.framework.layout.AnimationTree;
import app.framework.layout.loader.AnimationLoader;

public class AssetPanel extends Group implements Disposable {
    /**
     * Set by addAsset and queueAsset; while it is false, dispose() returns early and unloads
     * nothing.
     */
    protected boolean hasPendingAssets;
    // When set, dispose() leaves the queued assets loaded.
    public boolean retainAssets;
    /**
     * Checked first in show(), ahead of popIn; no constructor sets it, so it starts false.
     */
    public boolean bounceIn;
    /**
     * Every show and hide animation acts on this group; if loading the layout throws, it is left
     * unassigned.
     */
    public Group content;
    /**
     * Read only by enlargeForAsset; no constructor assigns it.
     */
    public String assetPath;
    /**
     * Paths this panel asked for, which dispose() walks; addAsset does not check for duplicates.
     */
    protected final Array<String> assetPaths = new Array<String>();
    /**
     * Read only by hideIfAuto.
     */
    public boolean autoHide = true;
    /**
     * Once setRegion runs, a fade-in targets alpha 1 instead of the given fadeTo value, so an
     * image backdrop ends fully opaque.
     */
    private boolean regionShown;
    /**
     * Null when the constructor gets no NinePatch; setRegion requires it to be non-null.
     */
    protected Image background;
    /**
     * Second choice in show(): it selects showDefault over showStatic.
     */
    public boolean popIn;
    /**
     * A non-blank value makes buildContent load the content from this layout.
     */
    protected String skeletonPath;
    /**
     * Constructors that take a portrait flag store that flag here.
     */
    public boolean ignoreInput;
    /**
     * Never null after construction, because a null argument is replaced with the global manager.
     */
    public AssetManager assetManager;
    /**
     * Keeps dispose() from unloading twice.
     */
    protected boolean disposed;
    /**
     * Portrait 1080x1920 panel with the default patch and the global manager, using path as the
     * layout; it pops in.
     */
    public AssetPanel(String path) {
        this(1080, 1920, GameAssets.patches.getDefaultPatch(), null, path, true, true, false);
    }

    /**
     * Returns the live array rather than a copy, so changes to it alter what dispose() unloads.
     */
    public Array<String> getAssetPaths() {
        return assetPaths;
    }

    public void hide() {
        System.out.println("eat shit hide");
        // Touch is cut first so the content cannot be tapped while it animates out; hideAnimated
        // calls onHidden when it finishes.
        content.setTouchable(Touchable.disabled);
        ActionEffects.hideAnimated(content, this::onHidden);
        // Fades the backdrop out to 0 over 0.2 s, after a 0.2 s delay.
        remapGrid(false);
    }

    public void hideIfAuto() {
        if (autoHide) {
            hide();
        }
    }

    protected void enableTouch() {
        // Enables the whole panel; touch was disabled at the end of construction.
        setTouchable(Touchable.enabled);
    }

    /**
     * The panel leaves the bus's dialog stack before its assets are unloaded.
     */
    public void onHidden() {
        EventBus.getInstance().removeDialog(this);
        dispose();
    }

    /**
     * Multiplies the current scale, so repeated calls compound: a scale of 1 becomes 1.5, then
     * 2.25.
     */
    protected void enlargeForAsset() {
        if (!SlotUtils.isBlank(assetPath) && DialogNames.isDialogName(assetPath)) {
            content.setScale(
                    content.getScaleX() * 1.5f,
                    content.getScaleY() * 1.5f
            );
        }
    }

    /**
     * Width and height swap with orientation; with no layout path, content is an empty group.
     */
    public AssetPanel(boolean portrait) {
        this(
                portrait ? 1080 : 1920,
                portrait ? 1920 : 1080,
                GameAssets.patches.getDefaultPatch(),
                null,
                null,
                true,
                true,
                portrait
        );
    }


    public void addAsset(String skeletonPath) {
        // No duplicate check here; the getters check contains before they call this.
        hasPendingAssets = true;
        assetPaths.add(skeletonPath);
    }

    public BitmapFont getFont(String path) {
        // A path the manager has already loaded is not recorded, so dispose() leaves an asset that
        // something else loaded earlier.
        if (!assetManager.isLoaded(path) && !assetPaths.contains(path, false)) {
            addAsset(path);
        }
        return TextureLoader.loadLinearFont(path, assetManager);
    }

    public Sound loadSound(String path, boolean loop) {
        if (!assetManager.isLoaded(path) && !assetPaths.contains(path, false)) {
            addAsset(path);
        }
        // Plays the sound through the manager, looping when loop is true.
        return SoundPlayer.playSoundFromManager(path, assetManager, loop);
    }

    public TextureRegion getRegion(String imagePath) {
        if (!assetManager.isLoaded(imagePath) && !assetPaths.contains(imagePath, false)) {
            addAsset(imagePath);
        }
        // Same recording rule as getFont, but the region is fetched without this panel's manager.
        return TextureLoader.loadLinearRegion(imagePath);
    }
    public AssetPanel(boolean portrait, AssetManager manager) {
        this(portrait ? 1080 : 1920, portrait ? 1920 : 1080, GameAssets.patches.getDefaultPatch(),
                manager, null, true, true, portrait);
    }
    /**
     * Content grows from scale 0 to 1.1 in 0.2 s and settles to 1 in 0.1 s while alpha rises to 1
     * over 0.3 s; touch is enabled when the scale sequence ends, at 0.3 s.
     */
    public void playBounceIn() {
        if (background != null) {
            // The backdrop jumps straight to 0.8 alpha with no fade.
            background.getColor().a = 0.8f;
        }
        SoundPlayer.playSound(SoundAssets.genericSounds[0], false);
        content.setScale(0f);
        content.getColor().a = 0;
        content.addAction(parallel(
                alpha(1f, 0.3f),
                sequence(
                        scaleTo(1.1f, 1.1f, 0.2f, Interpolation.slowFast),
                        scaleTo(1f, 1f, 0.1f, Interpolation.slowFast),
                        run(this::enableTouch)
                )
        ));
    }

    public AssetPanel(float width, float height, boolean portrait) {
        this(width, height, GameAssets.patches.getDefaultPatch(), null, null, true, true, portrait);
    }

    public AssetPanel(float width, float height, boolean portrait, AssetManager manager) {
        this(width, height, GameAssets.patches.getDefaultPatch(), manager, null, true, true, portrait);
    }

    public AssetPanel(float width, float height, NinePatch d) {
        this(width, height, d, null, null, true, true, false);
    }

    /**
     * autoHide and ignoreInput are passed as true and false.
     */
    public AssetPanel(float width, float height, NinePatch d, AssetManager manager, String skeletonPath, boolean popIn) {
        this(width, height, d, manager, skeletonPath, popIn, true, false);
    }

    public void buildContent(float width, float height) {
        if (!SlotUtils.isBlank(this.skeletonPath)) {
            if (assetManager != null) {
                // Queues the layout with AnimationLoader parameters tied to this manager and
                // records it for disposal.
                assetManager.load(this.skeletonPath, AnimationTree.class, new AnimationLoader.Parameters(
                        null, assetManager));
                addAsset(this.skeletonPath);
                if (!assetManager.isLoaded(this.skeletonPath)) {
                    // finishLoading blocks until everything queued in the manager is loaded, not
                    // only this layout.
                    assetManager.finishLoading();
                }
            }
            try {
                AnimationTree skeletonAsset = (AnimationTree) assetManager.get(this.skeletonPath);
                this.content = skeletonAsset.getContext();
                // Centres the layout in the panel, and the origin set next makes scale animations
                // pivot around its middle.
                this.content.setPosition(width / 2, height / 2, Align.center);
                this.content.setOrigin(this.content.getWidth() / 2, this.content.getHeight() / 2);
                addActor(this.content);
                // A descendant named "shadow" that is not an Image throws ClassCastException,
                // which the catch below prints.
                Image shadow = (Image) this.content.findActor("shadow");
                if (shadow != null) {
                    shadow.remove();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Empty content the size of the panel, centred with a central origin so scaling pivots
            // around the middle.
            this.content = new Group();
            this.content.setSize(width, height);
            this.content.setPosition(width / 2, height / 2, Align.center);
            this.content.setOrigin(width / 2, height / 2);
            addActor(this.content);
        }
    }

    /**
     * The background is 2px larger than the panel, centered (Align.center), and starts as fully
     * transparent black. applyFade() brings it in.
     */
    public AssetPanel(float width, float height, NinePatch d, AssetManager manager, String skeletonPath, boolean popIn,
                      boolean autoHide, boolean ignoreInput) {
        if (d != null) {
            this.background = new Image(d);
            this.background.setSize(width + 2, height + 2);
            this.background.setPosition(width / 2, height / 2, Align.center);
            background.setColor(0, 0, 0, 0);

            EventBus.getInstance().fitActor(this.background, true, true);

            addActor(background);
        }

        this.popIn = popIn;
        this.skeletonPath = skeletonPath;
        this.ignoreInput = ignoreInput;
        // Guarantees that buildContent and the getters have a manager.
        assetManager = manager == null ? app.gfx.loader.AssetLoader.getManager() : manager;

        // Runs inside the superclass constructor, so a subclass's own field initializers have not
        // run yet.
        beforeBuildContent();

        buildContent(width, height);

        // Touch stays off until a show path calls enableTouch.
        setTouchable(Touchable.disabled);
        disposed = false;

    }

    /**
     * Empty hook for subclasses, called after the fields are set but before the content is built.
     */
    public void beforeBuildContent() {
    }

    public void setPositions(float width, float height, float backgroundWidth, float backgroundHeight) {
        if (background != null) {
            background.setSize(width + 2, height + 2);
            // The next call sets the position again; the backdrop ends up centred on
            // backgroundWidth/2 and backgroundHeight/2.
            background.setPosition(width / 2, height / 2, Align.center);

            background.setPosition(backgroundWidth / 2, backgroundHeight / 2, Align.center);
        }
        // Content is centred on the same point as the backdrop.
        content.setPosition(backgroundWidth / 2, backgroundHeight / 2, Align.center);
    }

    protected void applyFade(boolean fadeIn, float fadeTime, float fadeTo) {
        if (this.background == null) {
            return;
        }
        if (fadeIn) {
            // Fade-in drops pending actions and restarts from alpha 0, so an earlier fade cannot
            // finish after this one.
            this.background.clearListeners();
            this.background.clearActions();
            this.background.getColor().a = 0;
            this.background.addAction(
                    alpha(regionShown ? 1 : fadeTo, fadeTime)
            );
        } else {
            this.background.clearListeners();
            // Fade-out keeps existing actions; it waits 0.2 s and then fades to 0 over fadeTime.
            this.background.addAction(sequence(
                    delay(0.2f),
                    alpha(0.0f, fadeTime))
            );
        }
    }

    protected void fadeTo(boolean in, float time) {
        // The backdrop's target alpha is 0.8, or 1 after setRegion.
        applyFade(in, time, 0.8f);
    }

    protected void remapGrid(boolean in) {
        // Fades the backdrop in or out over 0.2 s.
        fadeTo(in, 0.2f);
    }

    public void show() {
        // Runs before the entrance is chosen, so the pop-in in showScaled starts from the enlarged
        // scale.
        enlargeForAsset();
        if (bounceIn) {
            playBounceIn();
        } else if (popIn) {
            showDefault();
        } else {
            showStatic();
        }
    }

    public void showStatic() {
        // Appears at once: full scale and opacity, backdrop at 0.8, touch enabled.
        content.setScale(1, 1);
        content.getColor().a = 1;
        if (background != null) {
            background.getColor().a = 0.8f;
        }
        enableTouch();
    }

    public void showDefault() {
        showScaled(1);
    }

    public void setRegion(TextureRegion backgroundImage) {
        regionShown = true;
        // The new drawable replaces the nine-patch; repositioning on the current centre keeps the
        // backdrop centred.
        this.background.setDrawable(new TextureRegionDrawable(backgroundImage));
        this.background.setPosition(this.background.getX(Align.center), this.background.getY(Align.center), Align.center);
        // White removes the transparent black tint the constructor set, so the region draws opaque
        // and unmodulated.
        background.setColor(Color.WHITE);
    }

    /**
     * Only fonts, PNGs, atlases, Spine JSON and dot-free paths (treated as particle effects) are
     * queued; a JSON already loaded (the panel's layout) is not. Other extensions, such as sounds,
     * are skipped here.
     */
    public void loadAssets() {
        // Only queues loads; callers must update or finish the manager before fetching these
        // assets.
        for (String asset : assetPaths) {
            if (asset.endsWith(".fnt")) {
                assetManager.load(asset, BitmapFont.class);
            } else if (asset.endsWith(".png")) {
                assetManager.load(asset, Texture.class);
            } else if (asset.endsWith(".atlas")) {
                assetManager.load(asset, TextureAtlas.class);
            } else if (asset.endsWith(".json") && !assetManager.isLoaded(asset)) {
                assetManager.load(asset, SkeletonData.class);
            } else if (!asset.contains(".")) {
                assetManager.load(asset, ParticleEffect.class);
            }
        }
    }

    public Sound getSound(String bgmString) {
        // Plays the sound without looping.
        return loadSound(bgmString, false);
    }

    @Override
    public void act(float f) {
        // Ignores the delta passed in and uses the game's delta time, so this panel's actions
        // follow that clock.
        super.act(SlotGame.getInstance().getDeltaTime());
    }

    // Unloads every queued asset from whichever manager holds it.
    @Override
    public synchronized void dispose() {
        if (retainAssets || !hasPendingAssets || disposed) {
            return;
        }
        // Set before the loop, so a second call returns at once.
        disposed = true;
        for (String skeletonPath : assetPaths) {
            // Managers are tried in order (fallback, global, then the panel's own), and each path
            // is unloaded from the first one reporting it loaded.
            if (app.gfx.loader.AssetLoader.getFallbackManager().isLoaded(skeletonPath)) {
                app.gfx.loader.AssetLoader.getFallbackManager().unload(skeletonPath);
            } else if (app.gfx.loader.AssetLoader.getManager().isLoaded(skeletonPath)) {
                app.gfx.loader.AssetLoader.getManager().unload(skeletonPath);
            } else if(assetManager.isLoaded(skeletonPath)){
                assetManager.unload(skeletonPath);
            }
        }
    }

    public void showScaled(float factor) {
        // Pops from 0.8 times the current scale to factor times it; at scale 1.5 with factor 1,
        // that runs from 1.2 to 1.5.
        ActionEffects.popIn(content, content.getScaleX() * 0.8f, content.getScaleX() * factor, 0.5f, 0.1f);
        // Touch is enabled 0.5 s later, and the backdrop fades in over 0.2 s.
        addAction(delay(0.5f, run(this::enableTouch)));
        remapGrid(true);
    }

    public SkeletonData getSkeleton(String name) {
        if (!assetManager.isLoaded(name) && !assetPaths.contains(name, false)) {
            addAsset(name);
        }
        // Recorded under the same rule as getFont, then read from this panel's manager.
        return AssetLoader.loadSkeletonFromManager(name, assetManager);
    }

    public SpineActor2 addSkeleton(String sourcePath, Actor imageActor, boolean isFront) {
        // A null manager falls through to the global manager in the last overload.
        return addSkeleton(null, sourcePath, imageActor, isFront);
    }

    public SpineActor2 addSkeleton(AssetManager manager, String sourcePath, Actor imageActor, boolean isFront) {
        return addSkeleton(manager, sourcePath, null, imageActor, isFront);
    }

    public SpineActor2 addSkeleton(AssetManager manager, String sourcePath,
                                   String animationName, Actor imageActor, boolean isFront) {
        SpineActor2 skeleton = addSkeleton(manager, sourcePath, animationName);
        // Attaches the spine actor to imageActor, in front of it or behind it according to
        // isFront.
        SlotUtils.attachSpineToActor(skeleton, imageActor, isFront);
        return skeleton;
    }

    public SpineActor2 addSkeleton(AssetManager manager, String sourcePath,
                                   String animationName) {
        // Uses the global manager rather than this panel's when none is given.
        if (manager == null) {
            manager = app.gfx.loader.AssetLoader.getManager();
        }
        // A blank animation name loads with default parameters; otherwise the name is passed to
        // SkeletonDataLoader.
        if (SlotUtils.isBlank(animationName)) {
            manager.load(sourcePath, SkeletonData.class);
        } else {
            manager.load(sourcePath, SkeletonData.class,
                    new SkeletonDataLoader.SkeletonLoaderParameters(animationName));
        }

        addAsset(sourcePath);

        // Blocks until the manager's whole queue is loaded, so the skeleton is ready to build.
        if (!manager.isLoaded(sourcePath)) {
            manager.finishLoading();
        }
        return AssetLoader.loadSpineWithPath(sourcePath, animationName, manager);
    }

    public Effect loadSkeleton(String effectPath, AssetManager assetManager) {
        // Recorded even if already loaded, and read from the given manager rather than the
        // panel's.
        addAsset(effectPath);
        return AssetLoader.loadLazyResFromManager(effectPath, assetManager);
    }

    public <T> void queueAsset(String path, Class<T> classType) {
        // Already loaded paths are skipped; nothing is loaded here, because loadAssets does that
        // later.
        if (!assetManager.isLoaded(path)) {
            hasPendingAssets = true;
            assetPaths.add(path);
        }
    }

    public Sound loadSound(String soundToLoad, boolean retain, AssetManager assetManager) {
        // The loaded check uses the given manager, but the path goes into this panel's list.
        if (!assetManager.isLoaded(soundToLoad) && !assetPaths.contains(soundToLoad, false)) {
            addAsset(soundToLoad);
        }
        return SoundPlayer.playSoundFromManager(soundToLoad, assetManager, retain);
    }

    public Music loadMusic(String bgmString, boolean loop) {
        // Stops the current music by default.
        return loadMusic(bgmString, loop, true);
    }

    public Music loadMusic(String music, boolean loop, boolean stopCurrent) {
        // Recorded under the same rule as getFont before the music is switched.
        if (!assetManager.isLoaded(music) && !assetPaths.contains(music, false)) {
            addAsset(music);
        }
        return com.valtavik.godlike.slot.audio.MusicPlayer.switchMusic(music, null, loop, stopCurrent);
    }
}
