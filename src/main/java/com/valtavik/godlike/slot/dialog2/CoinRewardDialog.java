/*
 * Runs a reward dialog built on a Scene2D panel. It places a main Spine skeleton at the landscape
 * or portrait centre of a 1080x1920 layout and builds click buttons from atlas images, textures or
 * Spine skins. It also runs close animations and a coin effect that flies particles from a point
 * to the coin counter of a top-layer coin group and counts its label up. mainSpine must be set
 * through one of the setMainSpine or showSpine methods before the close and button methods run.
 * coinGroup and coinLabel must be set through refreshCoinLabel, refreshCoinLabelAt or playCoinFly
 * before any coin flight. Every close path ends in onHidden.
 */
package com.valtavik.godlike.slot.dialog2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import ui.asset.panel.AssetPanel;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actions.BezierMoveAction;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.dialogs.popup.DialogNames;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class CoinRewardDialog extends AssetPanel
{
    /**
     * Checked by the close-button click built in playCloseSequence; while it is true, that click
     * does nothing.
     */
    protected boolean closing;
    protected boolean paused = false;
    /**
     * Coin counter group replaced on each refreshCoinLabel or refreshCoinLabelAt call;
     * flyCoinsWithOptions takes its "btCoinx" child as the flight target, so it must be set before
     * any coin flight.
     */
    public Group coinGroup;
    /**
     * The "coinLabel" child of coinGroup; it counts up to the new total when the coins arrive.
     */
    public CountUpLabel2 coinLabel;
    /**
     * Pinned to innerSpine's "root" bone by attachToRoot; addContentActor moves content children
     * into it.
     */
    public Group contentGroup = new Group();
    /**
     * Index table for the getMusic methods, filled through setMusicNames so that each entry is
     * preloaded; when non-null, onHidden resumes paused music.
     */
    public String[] musicNames;
    /**
     * Main skeleton that the close animations, enlargeForAsset and the bone-attached buttons act
     * on; most close paths dereference it without a null check.
     */
    public SpineActor2 mainSpine;
    /**
     * Index table for getSound, filled through setSoundNames so that each entry is preloaded.
     */
    public String[] soundNames;
    /**
     * Second skeleton created by setInnerSpine and placed inside mainSpine by attachToRoot.
     */
    public SpineActor2 innerSpine;
    
    /**
     * The boolean is negated before it reaches the parent, so passing true gives the parent false;
     * the other constructors that take one do the same.
     */
    public CoinRewardDialog(final float width, final float height, final boolean b) {
        super(width, height, !b);
    }
    
    public CoinRewardDialog(final float n, final float n2, final boolean b, final com.badlogic.gdx.assets.AssetManager manager) {
        super(n, n2, !b, manager);
    }
    
    public CoinRewardDialog(final String s) {
        super(s);
    }
    
    /**
     * Fixed 1080x1920 layout with the default patch; the coordinates 960,540 and 540,960 used
     * below are the centres of this layout on its two orientations.
     */
    public CoinRewardDialog(final com.badlogic.gdx.assets.AssetManager manager, final String s, final boolean b) {
        super(1080.0f, 1920.0f, GameAssets.INSTANCE.getDefaultPatch(), manager, s, true, true, !b);
    }
    
    @Override
    public void hide() {
        this.retainAssets = false;
        super.hide();
    }
    
    @Override
    public void onHidden() {
        if (this.musicNames != null && MusicPlayer.pausedMusic != null) {
            MusicPlayer.resumePaused();
        }
        super.onHidden();
        if (EventBus.getInstance().getMainLayer().dialogCount() <= 0) {
            this.onNoCoins();
        }
    }
    
    // Dialogs listed in DialogNames are scaled up by 1.5.
    @Override
    protected void enlargeForAsset() {
        // A blank asset path or a path not listed in DialogNames leaves both scales unchanged.
        if (SlotUtils.isBlank(this.assetPath) || !DialogNames.isDialogName(this.assetPath)) {
            return;
        }
        this.content.setScale(this.content.getScaleX() * 1.5f, this.content.getScaleY() * 1.5f);
        // A mainSpine that is a child of content already inherits the 1.5 scale from its parent.
        // Scaling it again would give 1.5 x 1.5 = 2.25.
        if (this.mainSpine != null && (this.mainSpine.getParent() == null || this.mainSpine.getParent() != this.content)) {
            this.mainSpine.setScale(this.mainSpine.getScaleX() * 1.5f, this.mainSpine.getScaleY() * 1.5f);
        }
    }
    
    @Override
    protected void enableTouch() {
        // The dialog is made touchable before the parent enables touch; refreshCoins then posts
        // onRelease to the event bus.
        this.setTouchable(Touchable.enabled);
        super.enableTouch();
        this.refreshCoins();
    }
    
    /**
     * Reached from onHidden when the main layer has no dialogs left.
     */
    public void onNoCoins() {
        EventBus.getInstance().onCreate();
    }
    
    /**
     * Shrinks the content group rather than mainSpine, to the absolute scales 1.1 and then 0.2.
     * Touch on content is off for the whole animation. The alpha branch ends at 0.1 + 0.2 = 0.3 s
     * and the scale branch at 0.1 + 0.2 = 0.3 s, so onHidden runs as the fade completes.
     */
    public void playPopAnimation() {
        this.getSoundEffect(1);
        this.content.setTouchable(Touchable.disabled);
        this.applyFade(false, 0.5f, 0.2f);
        this.content.addAction(Actions.parallel(Actions.sequence(Actions.delay(0.1f), Actions.alpha(0.0f, 0.2f)), Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f, Interpolation.fastSlow), Actions.scaleTo(0.2f, 0.2f, 0.2f, Interpolation.slowFast), Actions.run(this::onHidden))));
    }
    
    /**
     * Stops the mainSpine animation, then runs the shrink close with no callback.
     */
    public void closeSilently() {
        this.closeAndRun(null);
    }
    
    /**
     * Runs the shrink close with no callback and leaves the mainSpine animation running.
     */
    public void hideSilently() {
        this.closeWithAnimation(null);
    }
    
    /**
     * Plays "out" once without looping and does not call onHidden itself; in playCloseSequence a
     * CloseAnimationListener is added to the animation state right after this call.
     */
    public void playCloseAnimation() {
        this.mainSpine.setAnimation("out", false);
        this.getSoundEffect(1);
        this.mainSpine.setTouchable(Touchable.disabled);
        this.fadeTo(false, 0.4f);
    }
    
    /**
     * Does not close at once: it wires the "close" child as a button whose click runs the shrink
     * close with no callback.
     */
    public void closeDialog() {
        this.closeWithEffect(false);
    }
    
    /**
     * Takes a fresh coin group and counts its label to the player's current coins; this sets the
     * coinGroup that the coin burst methods need.
     */
    public void playCoinFly() {
        this.refreshCoinLabel(PlayerProfile.instance.getCoins());
    }
    
    public void attachToRoot() {
        // Needs innerSpine and mainSpine set. innerSpine is moved to 0,0, which replaces the
        // 960,540 from setInnerSpine, so it sits at mainSpine's origin once added.
        this.innerSpine.attachToBone("root", this.contentGroup);
        this.innerSpine.setAnimation("in", false);
        this.innerSpine.setPosition(0.0f, 0.0f);
        this.mainSpine.addActor((Actor)this.innerSpine);
    }
    
    public void refreshCoins() {
        EventBus.getInstance().onRelease();
    }

    public void closeWithAnimation(final Runnable finisher) {
        // Shrink close: sound 1, touch off on mainSpine, then scales relative to mainSpine's
        // current scale.
        this.getSoundEffect(1);
        this.mainSpine.setTouchable(Touchable.disabled);
        this.applyFade(true, 0.5f, 0.2f);
        // The targets are read from mainSpine's scale when this method runs. At scale 2.0 the
        // spine goes to 2.2 and then to 0.4. The finisher runs before onHidden.
        this.mainSpine.addAction(Actions.parallel(Actions.sequence(Actions.delay(0.1f), Actions.alpha(0.0f, 0.2f)), Actions.sequence(Actions.scaleTo(this.mainSpine.getScaleX() * 1.1f, this.mainSpine.getScaleY() * 1.1f, 0.1f, Interpolation.fastSlow), Actions.scaleTo(this.mainSpine.getScaleX() * 0.2f, this.mainSpine.getScaleY() * 0.2f, 0.2f, Interpolation.slowFast), Actions.run(() -> {
            if (finisher != null) {
                finisher.run();
            }
        }), Actions.run(this::onHidden))));

    }
    
    /**
     * Defaults: control offsets of 200 and -200, a 0.9 s flight and 20 particles counted to the
     * player's current coins. It sends "PlayerInfoUpdated" and does not reset the top-layer coins.
     */
    public void playCoinBurst(float startX, float fromSpriteCenterY) {
        this.playCoinBurstDefault(startX, fromSpriteCenterY, 200.0f, -200.0f, 200.0f, -200.0f, 0.9f, 20, PlayerProfile.instance.getCoins());
    }
    
    /**
     * Same defaults as playCoinBurst; runnable runs near the end of the coin-group sequence, just
     * before its fade-out.
     */
    public void playCoinBurstWithCallback(final float n, final float n2, final Runnable runnable) {
        this.flyCoinsWithOptions(n, n2, 200.0f, -200.0f, 200.0f, -200.0f, 0.9f, 20, PlayerProfile.instance.getCoins(), true, false, runnable);
    }
    
    /**
     * Same as playCoinBurst, but the label counts to the given total n3 instead of the player's
     * coins.
     */
    public void playCoinBurstCoins(final float n, final float n2, final long n3) {
        this.playCoinBurstDefault(n, n2, 200.0f, -200.0f, 200.0f, -200.0f, 0.9f, 20, n3);
    }
    
    /**
     * b chooses whether "PlayerInfoUpdated" is sent and b2 whether the top-layer coins are reset
     * after the flight.
     */
    public void playCoinBurstFull(final float n, final float n2, final long n3, final boolean b, final boolean b2, final Runnable runnable) {
        this.flyCoinsWithOptions(n, n2, 200.0f, -200.0f, 200.0f, -200.0f, 0.9f, 20, n3, b, b2, runnable);
    }
    
    public static SpineActor2 createCoinSpine(final float n, final float n2, final int n3, final boolean b) {
        // A hold of -1 makes the spine hold for its "show" duration; n3 is the start delay in
        // seconds.
        return createCoinSpineDelayed(n, n2, -1.0f, n3, b);
    }
    
    public static SpineActor2 createCoinSpineDelayed(final float x, final float y, final float n, final int n2, final boolean b) {
        // b picks the first of the two skeleton files, otherwise the second; both load through the
        // shared manager.
        final SpineActor2 spine = AssetLoader.loadSpineWithPath(b ? "dialogs/spines/GoldAnimation/anniu_fankui.json" : "dialogs/spines/GoldAnimation/jinbi_fankui1.json", null, app.gfx.loader.AssetLoader.getManager());
        spine.setPosition(x, y);
        // Any negative hold is replaced by the length of the skeleton's "show" animation.
        final float n3 = (n < 0.0f) ? spine.getSkeletonWidget().getAnimationDuration("show") : n;
        // Waits n2 seconds, plays "show", holds n3, fades over 0.2 s and removes itself. With n2 =
        // 3 and a 0.5 s show, it is gone after 3.7 s.
        spine.addAction(Actions.sequence(Actions.delay(n2, Actions.sequence(Actions.run(() -> spine.playAnimation("show")), Actions.delay(n3))), Actions.alpha(0.0f, 0.2f), Actions.run(spine::remove)));
        return spine;
    }
    
    /**
     * Creates n spines at one point, staggered by duration seconds. With duration 0.1 and n = 20,
     * they start at 0, 0.1, ... 1.9 s, and each removes itself 0.3 s after starting "show".
     */
    public static Group createCoinGroup(final float x, final float y, float duration, final int n) {
        final Group group = new Group();
        for (int i = 0; i < n; ++i) {
            final SpineActor2 spine = AssetLoader.loadSpineWithPath("dialogs/spines/GoldAnimation/jinbi_fankui1.json", null, app.gfx.loader.AssetLoader.getManager());
            spine.setPosition(x, y);
            // The parameter is overwritten on the first pass, so a negative duration is read from
            // the first spine only and reused for the rest.
            if (duration < 0.0f) {
                duration = spine.getSkeletonWidget().getAnimationDuration("show");
            }
            spine.addAction(Actions.sequence(Actions.delay(i * duration), Actions.run(() -> spine.playAnimation("show")), Actions.delay(0.3f), Actions.run(spine::remove)));
            group.addActor((Actor)spine);
        }
        return group;
    }
    
    public void closeAndRun(final Runnable runnable) {
        // Stops the current mainSpine animation first so the shrink starts from a still pose.
        this.mainSpine.stop();
        this.closeWithAnimation(runnable);
    }
    
    public Group createDialogFrame(final String s, final String s2, final Runnable runnable) {
        // s names the normal image and s2 the pressed one, both in the common atlas. The group
        // takes the normal image's size. The pressed image is added first, so it draws under the
        // normal image while both are visible.
        final Group group = new Group();
        final Image image = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/" + s));
        final Image image2 = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/" + s2));
        group.setSize(image.getWidth(), image.getHeight());
        group.addActor(image2);
        group.addActor(image);
        image.setPosition(group.getWidth() / 2.0f, group.getHeight() / 2.0f, Align.center);
        image2.setPosition(group.getWidth() / 2.0f, group.getHeight() / 2.0f, Align.center);
        SlotUtils.addClickAnimationWithCallbacks(group, 0.9f, () -> {
            // The click runs the callback and then hides the dialog; the first visual callback
            // shows only the pressed image, the second restores the normal one.
            if (runnable != null) {
                runnable.run();
            }
            // After the callback, this.hide runs, and this class's override clears retainAssets
            // first.
            this.hide();
        }, () -> {
            image.setVisible(false);
            image2.setVisible(true);
        }, () -> {
            image.setVisible(true);
            image2.setVisible(false);
        });
        return group;
    }
    
    public void updateButtons(final Group group, final String s, final String s2, final Runnable runnable) {
        // A group with fewer than two children gets only a click animation that runs the callback
        // and hides the dialog, with no image swapping.
        if (group.getChildren().size < 2) {
            SlotUtils.addClickAnimation(group, 0.9f, () -> {
                if (runnable != null) {
                    runnable.run();
                }
                this.hide();
            });
        }
        else {
            // Children 0 and 1 must be Image, in normal-then-pressed order, or the casts
            // throw. A null name keeps that image's current drawable.
            final Image image = (Image)group.getChild(0);
            final Image image2 = (Image)group.getChild(1);
            if (s != null) {
                // The region is wrapped in a throwaway Image only to take its drawable.
                image.setDrawable(new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/" + s)).getDrawable());
            }
            if (s2 != null) {
                image2.setDrawable(new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/" + s2)).getDrawable());
            }
            SlotUtils.addClickAnimationWithCallbacks(group, 0.9f, () -> {
                if (runnable != null) {
                    runnable.run();
                }
                this.hide();
            }, () -> {
                image.setVisible(false);
                image2.setVisible(true);
            }, () -> {
                image.setVisible(true);
                image2.setVisible(false);
            });
        }
    }
    
    public Group createEffectGroup(final String s, final String s2, final float n, final float n2, final Runnable runnable) {
        // Uses the fallback manager and no atlas, so both paths are loaded as textures.
        return this.createEffectGroupWithSkin(s, s2, n, n2, runnable, app.gfx.loader.AssetLoader.getFallbackManager());
    }
    
    public Group createEffectGroupWithSkin(final String s, final String s2, final float n, final float n2, final Runnable runnable, final com.badlogic.gdx.assets.AssetManager manager) {
        return this.createEffectGroupWithTag(s, s2, n, n2, runnable, manager, null);
    }
    
    public Group createEffectGroupWithTag(final String s, final String s2, final float n, final float n2, final Runnable runnable, final com.badlogic.gdx.assets.AssetManager manager, final String s3) {
        // Two blank actors fill the overlay layers, so only the two images show.
        return this.createEffectGroupWithActors(s, s2, n, n2, runnable, manager, s3, new Actor(), new Actor());
    }
    
    public Group createEffectGroupWithActors(final String normalPath, final String pressedPath, final float n, final float n2, final Runnable runnable, final com.badlogic.gdx.assets.AssetManager manager, final String s, final Actor actor, final Actor actor2) {
        // The overlay actors sit at the group's centre with no offset.
        return this.createEffectGroupFull(normalPath, pressedPath, n, n2, runnable, manager, s, actor, actor2, 0.0f, 0.0f);
    }
    
    /**
     * If s is null, both textures are loaded through the manager. Otherwise s names an atlas, and
     * normalPath and pressedPath are regions in it. Layers are added as normal image, actor, pressed image,
     * actor2, so the pressed pair draws on top.
     */
    public Group createEffectGroupFull(final String normalPath, final String pressedPath, final float n, final float n2, final Runnable runnable, final com.badlogic.gdx.assets.AssetManager manager, final String s, final Actor actor, final Actor actor2, final float n3, final float n4) {
        final Group group = new Group();
        Image image;
        if (s == null) {
            // Loads the texture synchronously before the image is made from it.
            this.loadTexture(normalPath, manager);
            image = AssetLoader.loadTextureFromManager(normalPath, manager);
        }
        else {
            image = new Image(SlotUtils.loadAtlasRegionFromDefault(s, normalPath));
        }
        group.addActor(image);
        image.setOrigin(Align.center);
        // Each layer is centred on the group's own 0,0 point, so the group's position is the
        // button's centre.
        image.setPosition(0.0f, 0.0f, Align.center);
        group.addActor(actor);
        actor.setOrigin(Align.center);
        // The overlay actors are shifted from the centre by n3,n4; both pairs use the same offset.
        actor.setPosition(n3, n4, Align.center);
        Image image2;
        if (s == null) {
            this.loadTexture(pressedPath, manager);
            image2 = AssetLoader.loadTextureFromManager(pressedPath, manager);
        }
        else {
            image2 = new Image(SlotUtils.loadAtlasRegionFromDefault(s, pressedPath));
        }
        group.addActor(image2);
        image2.setOrigin(Align.center);
        image2.setPosition(0.0f, 0.0f, Align.center);
        group.addActor(actor2);
        actor2.setOrigin(Align.center);
        actor2.setPosition(n3, n4, Align.center);
        final Image pressedImage = image2;
        final Image normalImage = image;
        // The first visual callback shows the pressed pair and hides the normal pair; the second
        // does the reverse.
        SlotUtils.addScaledClickAnimationFull(group, n2, n, runnable, null, () -> {
            actor2.setVisible(true);
            pressedImage.setVisible(true);
            actor.setVisible(false);
            normalImage.setVisible(false);
        }, () -> {
            actor2.setVisible(false);
            pressedImage.setVisible(false);
            actor.setVisible(true);
            normalImage.setVisible(true);
        });
        // The pressed pair starts hidden, so only the normal pair shows before any touch.
        image2.setVisible(false);
        actor2.setVisible(false);
        return group;
    }
    
    /**
     * Names the manager already reports are skipped. assetManager.finishLoading still runs once after the
     * loop, even when nothing was queued. A null array throws.
     */
    public void preloadMusic(final String[] array) {
        for (final String s : array) {
            if (!this.assetManager.isLoaded(s)) {
                this.assetManager.load(s, Music.class);
                // Each name queued here is also passed to addAsset.
                this.addAsset(s);
            }
        }
        this.assetManager.finishLoading();
    }
    
    public void preloadSounds(final String[] array) {
        // Same rules as preloadMusic, but entries load as Sound.
        for (final String s : array) {
            if (!this.assetManager.isLoaded(s)) {
                this.assetManager.load(s, Sound.class);
                this.addAsset(s);
            }
        }
        this.assetManager.finishLoading();
    }
    
    public void setProgressByIndex(final com.badlogic.gdx.scenes.scene2d.ui.Label progress, final int n) {
        // Index n must be less than the array length. With 4 entries, n = 1 and getFontScaleX() = 100,
        // the value set is 25. Larger n leaves the progress unchanged.
        if (progress.getText().length > n) {
            // The current font scale is multiplied each time, so repeated calls compound: with 4
            // entries, n = 1 and scale 100, two calls give 25 and then 6.25.
            progress.setFontScale((float)n / progress.getText().length * progress.getFontScaleX());
        }
    }
    
    public void closeWithCallback(final Runnable runnable) {
        // Wires the "close" button with the shrink close; runnable is passed on as its finisher.
        this.closeWithOption(false, runnable);
    }
    
    public void closeWithOption(final boolean b, final Runnable runnable) {
        // With b true the click stops mainSpine and plays "out"; with b false it runs the shrink
        // close. Either way the button is the child named "close".
        this.playCloseSequence("close", runnable, () -> {
            if (b) {
                this.mainSpine.stop();
            }
        }, b);
    }
    
    public void closeWithEffect(final boolean b) {
        this.closeWithOption(b, null);
    }
    
    /**
     * str names both the bone and the child actor looked up in this dialog. That actor must be a
     * Group for the cast to hold.
     */
    public void playCloseSequence(final String str, final Runnable runnable, final Runnable runnable2, final boolean b) {
        // Pins the "closeGroup" child to the mainSpine bone named str.
        this.mainSpine.attachToBone(str, this.findActor("closeGroup"));
        // The "down" child is the pressed overlay; it is optional and starts hidden.
        final Actor downActor = ((Group)this.findActor(str)).findActor("down");
        if (downActor != null) {
            downActor.setVisible(false);
        }
        SlotUtils.addClickAnimationWithCallbacks(this.findActor(str), 0.75f, () -> {
            // Any number of earlier clicks are ignored while closing is true.
            if (!this.closing) {
                if (runnable2 != null) {
                    runnable2.run();
                }
                if (b) {
                    this.playCloseAnimation();
                    // The listener is added right after the "out" animation starts and receives
                    // this dialog and runnable.
                    this.mainSpine.getSkeletonWidget().getAnimationState().addListener(new CloseAnimationListener(this, runnable));
                }
                else {
                    this.closeWithAnimation(runnable);
                }
                // Listeners are cleared after the first accepted click, so later clicks do
                // nothing.
                this.findActor(str).clearListeners();
            }
        }, () -> {
            // The first visual callback shows the "down" overlay, the second hides it.
            if (downActor != null) {
                downActor.setVisible(true);
            }
        }, () -> {
            if (downActor != null) {
                downActor.setVisible(false);
            }
        });
    }
    
    public SpineActor2 createButton(final String s, final SpineActor2 spineActor2, final String s2, final Runnable runnable) {
        // Attaches to the "anniu" bone of spineActor2 and clears its listeners after the first
        // click.
        return this.createSkinButton(s, spineActor2, s2, "anniu", runnable);
    }
    
    public SpineActor2 createActorButton(final String s, final Actor actor, final String s2, final Runnable runnable, final boolean b) {
        // Clears listeners after the first click; b is passed on as the last addSkeleton argument.
        return this.createActorButtonEx(s, actor, s2, runnable, true, b);
    }
    
    public SpineActor2 createActorButtonEx(final String str, final Actor actor, final String s, final Runnable runnable, final boolean b, final boolean b2) {
        final SpineActor2 spine = this.addSkeleton(s, actor, b);
        // A null skin falls back to "default" for every animation this button queues.
        final String skin = (str == null) ? "default" : str;
        spine.queueAnimation("idle", skin, true);
        SlotUtils.addClickListener(spine, () -> {
            // The first callback loops "show" with sound 2, the second goes back to looping
            // "idle". The third stops the spine after 0.01 s and then runs runnable.
            spine.queueAnimation("show", skin, true);
            this.getSoundEffect(2);
        }, () -> spine.queueAnimation("idle", skin, true), () -> {
            spine.addAction(Actions.delay(0.01f, Actions.run(spine::stop)));
            if (runnable != null) {
                runnable.run();
            }
            // Here listeners are cleared after runnable runs, the reverse of createSkinButtonAt.
            if (b2) {
                spine.clearListeners();
            }
        });
        return spine;
    }
    
    public SpineActor2 createSkinButton(final String s, final SpineActor2 spineActor2, final String s2, final String s3, final Runnable runnable) {
        // Keeps the clear-after-click default of true.
        return this.createSkinButtonEx(s, spineActor2, s2, s3, runnable, true);
    }
    
    public SpineActor2 createSkinButtonEx(final String s, final SpineActor2 spineActor2, final String s2, final String s3, final Runnable runnable, final boolean b) {
        return this.createSkinButtonAt(s, spineActor2, s2, s3, null, runnable, b);
    }
    
    public SpineActor2 createSkinButtonAt(final String s, final SpineActor2 spineActor2, final String spinePath, final String boneName, final Vector2 vector2, final Runnable runnable, final boolean b) {
        // The skeleton loads through the shared manager with no skin, then is attached to boneName
        // on spineActor2, with "anniu" passed as the third argument.
        final SpineActor2 spine = this.addSkeleton(app.gfx.loader.AssetLoader.getManager(), spinePath, (String)null);
        // A non-null vector2 uses the offset form of the attachment; null uses the plain one.
        if (vector2 != null) {
            spineActor2.attachSpineToBoneAt(boneName, spine, "anniu", vector2);
        }
        else {
            spineActor2.attachSpineToBone(boneName, spine, "anniu");
        }
        final String skinName = (s == null) ? "default" : s;
        spine.queueAnimation("idle", skinName, true);
        SlotUtils.addClickListener(spine, () -> {
            spine.queueAnimation("show", skinName, true);
            this.getSoundEffect(2);
        }, () -> spine.queueAnimation("idle", skinName, true), () -> {
            // Listeners are cleared before runnable runs, so any listener runnable adds to the
            // spine stays in place.
            if (b) {
                spine.clearListeners();
            }
            // The stop is deferred by 0.01 s through an action rather than run inside the click.
            spine.addAction(Actions.delay(0.01f, Actions.run(spine::stop)));
            if (runnable != null) {
                runnable.run();
            }
        });
        return spine;
    }
    
    public void setMainSpine(final String s, final Actor actor) {
        // The last argument true is passed to addSkeleton.
        this.mainSpine = this.addSkeleton(s, actor, true);
    }
    
    public void setMainSpineInGroup(final com.badlogic.gdx.assets.AssetManager manager, final String s, final Actor actor) {
        this.mainSpine = this.addSkeleton(manager, s, actor, true);
    }
    
    /**
     * b picks the landscape centre (960, 540), otherwise the portrait centre (540, 960) of the
     * 1080x1920 dialog. mainSpine goes to the back first, then background goes behind it.
     */
    public void setMainSpineCentered(final com.badlogic.gdx.assets.AssetManager manager, final String s, final boolean b) {
        this.mainSpine = this.addSkeleton(manager, s, (String)null);
        if (b) {
            this.mainSpine.setPosition(960.0f, 540.0f);
        }
        else {
            this.mainSpine.setPosition(540.0f, 960.0f);
        }
        this.addActor((Actor)this.mainSpine);
        this.mainSpine.toBack();
        this.background.toBack();
    }
    
    public void setMainSpineDefault(final String s, final String str, final Actor actor) {
        // Loads through this dialog's own manager with skin str.
        this.mainSpine = this.addSkeleton(this.assetManager, s, str, actor, true);
    }
    
    public void setMainSpineWithSkin(final String s, final String s2, final boolean b) {
        // Uses this dialog's own manager.
        this.setMainSpineWithGroup(this.assetManager, s, s2, b);
    }
    
    public void loadMainSpine(final String s, final boolean b) {
        // Same as setMainSpineWithSkin with no skin name.
        this.setMainSpineWithSkin(s, (String)null, b);
    }
    
    public void setMainSpineWithGroup(final com.badlogic.gdx.assets.AssetManager manager, final String str, final String s, final boolean b) {
        // Same placement and layering as setMainSpineCentered, but with a skin name; b true picks
        // the landscape centre.
        this.mainSpine = this.addSkeleton(manager, str, s);
        if (b) {
            this.mainSpine.setPosition(960.0f, 540.0f);
        }
        else {
            this.mainSpine.setPosition(540.0f, 960.0f);
        }
        this.addActor((Actor)this.mainSpine);
        this.mainSpine.toBack();
        this.background.toBack();
    }
    
    /**
     * Builds mainSpine from the skeleton and atlas in this dialog's manager. With addToContent it is
     * centred in the content group and added to it.
     */
    public void showSpine(final String spinePath, final String atlasPath, final boolean addToContent) {
        this.mainSpine = AssetLoader.loadSpineWithPath(spinePath, atlasPath, this.assetManager);
        if (addToContent) {
            // The centre is in content's local coordinates, since the spine is added to content.
            this.mainSpine.setPosition(this.content.getWidth() / 2.0f, this.content.getHeight() / 2.0f);
            this.content.addActor((Actor)this.mainSpine);
        }
    }
    
    public void setInnerSpine(final String s) {
        // Starts at the landscape centre; attachToRoot later moves it to 0,0.
        this.innerSpine = this.addSkeleton(this.assetManager, s, (String)null);
        this.innerSpine.setPosition(960.0f, 540.0f);
    }
    
    public Actor addContentActor(final String s) {
        // Moves the named content child into contentGroup and shifts it by -960,-540 so its
        // position is measured from the landscape centre. An actor at 1000,600 ends at 40,60.
        final Actor actor = this.content.findActor(s);
        this.contentGroup.addActor(actor);
        actor.setPosition(actor.getX() - 960.0f, actor.getY() - 540.0f);
        return actor;
    }
    
    public void addContent(final Group group) {
        // Reuses the existing drawables and adds no callback; the click still hides the dialog.
        this.updateButtons(group, null, null, null);
    }
    
    public Music getMusic(final int index) {
        // Index must be inside musicNames, which must be set; getMusicTrack exposes the third flag
        // and getMusicLoop both flags.
        return MusicPlayer.switchMusic(this.musicNames[index], null, true, true);
    }
    
    public Music getMusicTrack(final int index, final boolean b) {
        return MusicPlayer.switchMusic(this.musicNames[index], null, b, true);
    }
    
    public Music getMusicLoop(final int index, final boolean b, final boolean b2) {
        return MusicPlayer.switchMusic(this.musicNames[index], null, b, b2);
    }
    
    public Sound getSound(final int index) {
        // Plays from this dialog's manager, where setSoundNames preloaded the entries.
        return SoundPlayer.playSoundFromManager(this.soundNames[index], this.assetManager, false);
    }
    
    public Sound getSoundEffect(final int index) {
        // Indexes the shared genericSounds table, not soundNames. In this class, 1 is close, 2
        // button press, 3 pop-out, 4 pop-in, 5 coin launch and 6 coin arrival.
        return SoundPlayer.loadSound(SoundAssets.genericSounds[index]);
    }
    
    public void setMusicNames(final String[] musicNames) {
        // Stored before preloading; a null array is stored and then makes preloadMusic throw.
        this.musicNames = musicNames;
        this.preloadMusic(musicNames);
    }
    
    public void setSoundNames(final String[] soundNames) {
        this.soundNames = soundNames;
        this.preloadSounds(soundNames);
    }
    
    public void popInActor(final Actor actor) {
        // Shrinks and hides the actor with no callback.
        this.shrinkAndHide(actor, null);
    }
    
    public void popOutActor(final Actor actor) {
        // Shows the actor with the bounce and no callback.
        this.showWithBounce(actor, null);
    }
    
    public void showWithBounce(final Actor actor, final Runnable runnable) {
        // Clearing actions first stops a running shrinkAndHide from hiding the actor midway
        // through the bounce.
        actor.setVisible(true);
        actor.clearActions();
        // The origin is Align.top, so the scale from 0.5 to 1.0 grows from the top
        // edge.
        actor.setOrigin(Align.top);
        actor.setScale(0.5f, 0.5f);
        actor.addAction(Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.swingOut));
        // fadeIn moves alpha from its current value to 1. After shrinkAndHide alpha is 0, so the
        // fade shows; at alpha 1 it has no visible effect.
        actor.addAction(Actions.fadeIn(0.2f));
        // The callback runs at 0.5 s, when the scale reaches 1.0.
        actor.addAction(Actions.delay(0.5f, Actions.run(() -> {
            if (runnable != null) {
                runnable.run();
            }
        })));
        this.getSoundEffect(3);
    }
    
    public void shrinkAndHide(final Actor actor, final Runnable runnable) {
        actor.clearActions();
        actor.setOrigin(Align.top);
        // The actor shrinks to 0.4 rather than 0 and keeps that scale after being hidden;
        // showWithBounce resets it to 0.5.
        actor.addAction(Actions.scaleTo(0.4f, 0.4f, 0.5f, Interpolation.swingOut));
        actor.addAction(Actions.fadeOut(0.2f));
        this.getSoundEffect(4);
        // Visibility goes off at 0.5 s, after the 0.2 s fade, and the callback runs after that.
        actor.addAction(Actions.delay(0.5f, Actions.run(() -> {
            actor.setVisible(false);
            if (runnable != null) {
                runnable.run();
            }
        })));
    }
    
    public void loadTexture(final String s, final com.badlogic.gdx.assets.AssetManager manager) {
        // Queued with mipmap and clamp parameters. If the texture is not yet loaded, finishLoading
        // blocks until every asset queued in that manager is loaded, not only this one.
        manager.load(s, Texture.class, app.gfx.loader.TextureParams.mipmapClampParams);
        if (!manager.isLoaded(s)) {
            manager.finishLoading();
        }
    }
    
    public void refreshCoinLabel(final long coins) {
        // Each call takes a new group from a new top layer and replaces coinGroup; its "coinLabel"
        // child must be a CountUpLabel2 for the cast.
        this.coinGroup = EventBus.getInstance().createTopLayer().createCoinGroup();
        (this.coinLabel = (CountUpLabel2)this.coinGroup.findActor("coinLabel")).animateTo(coins, true);
    }
    
    public void refreshCoinLabelAt(final long coins, final float n, final float n2) {
        this.coinGroup = EventBus.getInstance().createTopLayer().createCoinGroup();
        (this.coinLabel = (CountUpLabel2)this.coinGroup.findActor("coinLabel")).animateTo(coins, true);
        // The offset is added to the group's current position.
        this.coinGroup.setPosition(this.coinGroup.getX() + n, this.coinGroup.getY() + n2);
    }
    
    public void playCoinBurstDefault(final float n, final float n2, final float n3, final float n4, final float n5, final float n6, final float n7, final int n8, final long n9) {
        // Sends "PlayerInfoUpdated", does not reset the top-layer coins and runs no callback.
        this.flyCoinsWithOptions(n, n2, n3, n4, n5, n6, n7, n8, n9, true, false, null);
    }
    
    /**
     * The target is the centre of "btCoinx" plus coinGroup's position, read before coinGroup is
     * passed to this.addActor.
     */
    public void flyCoinsWithOptions(final float n, final float n2, final float n3, final float n4, final float n5, final float n6, final float n7, final int n8, final long n9, final boolean b, final boolean b2, final Runnable runnable) {
        final Actor coinTarget = this.coinGroup.findActor("btCoinx");
        final float n10 = coinTarget.getX(Align.center) + this.coinGroup.getX();
        final float n11 = coinTarget.getY(Align.center) + this.coinGroup.getY();
        // Adding coinGroup to this dialog moves it from any earlier parent.
        this.addActor((Actor)this.coinGroup);
        this.coinGroup.setVisible(true);
        // Alpha starts at 0 so the 0.1 s fadeIn shows the group rising from invisible.
        this.coinGroup.getColor().a = 0.0f;
        final ParallelAction sequence = Actions.sequence();
        sequence.addAction(Actions.fadeIn(0.1f));
        sequence.addAction(Actions.run(() -> {
            // Particle i waits 0.1 * i seconds; with 20 particles the last one launches 1.9 s
            // after the launch step.
            for (int i = 0; i < n8; ++i) {
                this.addActor(createCoinParticle(n, n2, n10, n11, n3, n4, n5, n6, n7, 0.1f * i));
            }
            this.getSoundEffect(5);
            // A feedback spine from the first skeleton file appears at the start point after a 3 s
            // delay.
            this.addActor((Actor)createCoinSpine(n, n2, 3, true));
        }));
        // This step runs at 0.1 + n7 s, which is 1.0 s with the defaults, when particle 0 lands.
        sequence.addAction(Actions.delay(n7, Actions.run(() -> {
            this.getSoundEffect(6);
            this.coinLabel.animateTo(n9);
            // The speed factor (n8 - 1) * 0.1 equals the last particle's launch delay, which is
            // 1.9 for 20 coins.
            this.coinLabel.setSpeedMultiplier((n8 - 1) * 0.1f);
            if (b) {
                EventBus.sendMessage("PlayerInfoUpdated");
            }
            // The arrival spines use the same 0.1 s stagger as the particles, so spine i starts at
            // 0.1 + n7 + 0.1i, which is when particle i lands.
            this.addActor((Actor)createCoinGroup(n10, n11, 0.1f, n8));
        })));
        // With 20 coins the delay is 2.4 s, so the reset check runs at 3.4 s, 0.5 s after the last
        // particle lands at 2.9 s.
        sequence.addAction(Actions.delay(n8 * 0.1f + 0.4f, Actions.run(() -> {
            if (b2) {
                TopLayer.getInstance().resetCoins();
            }
        })));
        // runnable is added only when it is non-null, after the label steps and before the final
        // fadeOut(0.2f).
        if (runnable != null) {
            sequence.addAction(Actions.run(runnable));
        }
        sequence.addAction(Actions.fadeOut(0.2f));
        this.coinGroup.addAction(sequence);
    }
    
    /**
     * Flies one particle from n,n2 to n3,n4 along a cubic curve. Both control points are offset
     * from the midpoint, by n5,n6 and by n7,n8; n9 is the flight time and n10 the start delay.
     */
    public static EffectActor createCoinParticle(final float n, final float n2, final float n3, final float n4, final float n5, final float n6, final float n7, final float n8, final float n9, final float n10) {
        final EffectActor effectActor = new EffectActor(new app.texture.Effect(AssetLoader.loadLazyResWithThemeAndPath("particle/bigWin/jinbi_lizi", "particle/bigWin/bigWinParticle.atlas", (ThemeData)null)));
        final BezierMoveAction action = new BezierMoveAction();
        final float n13 = (n + n3) / 2.0f;
        final float n14 = (n2 + n4) / 2.0f;
        // From 100,100 to 500,900 the midpoint is 300,500, so offsets of 200,-200 for both put
        // both control points at 500,300.
        action.setCurve(n, n2, n13 + n5, n14 + n6, n13 + n7, n14 + n8, n3, n4);
        action.setDuration(n9);
        action.setInterpolation(Interpolation.fastSlow);
        // Hidden during its start delay so the staggered particles do not all show at the start
        // point; it removes itself after the flight.
        effectActor.setVisible(false);
        effectActor.setPosition(n, n2);
        final DelayAction delay = Actions.delay(n10);
        final RunnableAction show = Actions.run(() -> effectActor.setVisible(true));
        effectActor.addAction(Actions.sequence(delay, show, action, Actions.run(effectActor::remove)));
        return effectActor;
    }

    /** Lets the dialog take touches or ignores them. */
    public void setActive(final boolean active) {
        // True enables touch on the whole dialog; false disables it.
        this.setTouchable(active ? Touchable.enabled : Touchable.disabled);
    }
}
