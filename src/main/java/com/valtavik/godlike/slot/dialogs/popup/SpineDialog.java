/*
 * Dialog that drives its entry and exit through the main spine's track 0. Showing plays an "in"
 * animation, or the base show when bounceIn is set, and then queues a looping "show". Hiding plays
 * "out" and runs onHidden and onFinished when it completes. The busy flag is set while these
 * transitions run, and hide is ignored while it is set. beforeBuildContent fills in the default
 * animation and sound names before buildContent creates the main spine from skeletonPath2 and,
 * when given, atlasPath.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.gfx.loader.TextureParams;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.dialog2.SoundAssets;
import com.esotericsoftware.spine.AnimationState;

public class SpineDialog
extends CoinRewardDialog {
    protected String atlasPath;
    protected String skeletonPath2;
    protected String inAnimation;
    protected String outAnimation;
    protected String showAnimation;
    protected String startAnimation;
    protected String endAnimation;
    public Runnable onFinished;
    protected String soundName;
    /**
     * True from the start of show or hide until the entry or exit animation completes; with
     * bounceIn, show clears it at once.
     */
    public boolean busy;

    public SpineDialog(float width, float height, boolean bl) {
        // The flag is passed to the parent inverted.
        super(width, height, !bl);
    }

    @Override
    public void hide() {
        if (this.busy) return;
        this.content.setTouchable(Touchable.disabled);
        this.remapGrid(false);
        this.busy = true;
        // Setting track 0 replaces the looping show animation, so "out" starts at once.
        AnimationState.TrackEntry trackEntry = this.mainSpine.getSkeletonWidget().getAnimationState().setAnimation(0, this.outAnimation, false);
        trackEntry.setListener(new AnimationState.AnimationStateAdapter(){

            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                // busy is cleared before the callbacks, so a callback may show or hide the dialog
                // again.
                SpineDialog.this.busy = false;
                SpineDialog.this.onHidden();
                if (SpineDialog.this.onFinished != null) {
                    SpineDialog.this.onFinished.run();
                }
            }
        });
        this.playEndAnimation();
        this.resetAudio();
    }

    @Override
    public void beforeBuildContent() {
        super.beforeBuildContent();
        this.inAnimation = "in";
        this.showAnimation = "show";
        this.outAnimation = "out";
        // Despite their names, startAnimation and endAnimation hold sound names taken from the
        // shared generic list and are passed to getSound.
        this.startAnimation = SoundAssets.genericSounds[0];
        this.endAnimation = SoundAssets.genericSounds[1];
    }

    @Override
    public void show() {
        this.content.setTouchable(Touchable.disabled);
        this.setTouchable(Touchable.enabled);
        this.busy = true;
        this.remapGrid(true);
        AnimationState animationState = this.mainSpine.getSkeletonWidget().getAnimationState();
        // With bounceIn the parent's show handles entry and touch is enabled at once; otherwise
        // touch is enabled only when the "in" animation completes.
        if (this.bounceIn) {
            super.show();
            this.content.setTouchable(Touchable.enabled);
            this.busy = false;
        } else {
            AnimationState.TrackEntry trackEntry = animationState.setAnimation(0, this.inAnimation, false);
            trackEntry.setListener(new AnimationState.AnimationStateAdapter(){

                @Override
                public void complete(AnimationState.TrackEntry trackEntry) {
                    SpineDialog.this.content.setTouchable(Touchable.enabled);
                    SpineDialog.this.busy = false;
                    SpineDialog.this.enableTouch();
                }
            });
        }
        if (this.showAnimation != null) {
            // addAnimation queues the looping show after the current entry on track 0; setting
            // showAnimation to null leaves that entry as the last one.
            animationState.addAnimation(0, this.showAnimation, true, 0.0f);
        }
        this.playStartAnimation();
        this.playSound();
        this.refreshCoins();
    }

    public void playEndAnimation() {
        this.getSound(this.endAnimation);
    }

    public void resetAudio() {
        // Music is stopped and paused music resumed only for dialogs that set a soundName,
        // matching playSound below.
        if (this.soundName != null) {
            MusicPlayer.stop();
            MusicPlayer.resumePaused();
        }
    }

    public void playSound() {
        if (this.soundName != null) {
            this.loadMusic(this.soundName, true);
        }
    }

    public void playStartAnimation() {
        this.getSound(this.startAnimation);
    }

    public void loadFont(String string) {
        // If the font is not yet loaded, finishLoading blocks until everything queued on the
        // fallback manager has loaded.
        app.gfx.loader.AssetLoader.getFallbackManager().load(string, BitmapFont.class, TextureParams.atlasParams);
        if (!app.gfx.loader.AssetLoader.getFallbackManager().isLoaded(string)) {
            app.gfx.loader.AssetLoader.getFallbackManager().finishLoading();
        }
    }

    public SpineDialog(boolean bl, AssetManager stage) {
        // This constructor fixes the dialog size at 1280 by 720.
        super(1280.0f, 720.0f, !bl, stage);
    }

    @Override
    public void buildContent(float width, float height) {
        super.buildContent(width, height);
        // With no skeleton path no main spine is built here, yet show and hide both call into
        // mainSpine.
        if (this.skeletonPath2 != null) {
            if (this.atlasPath != null) {
                // With an atlas path the spine is loaded through the dialog's asset manager;
                // without one it is built from getSkeleton.
                this.mainSpine = AssetLoader.loadSpineWithPath(this.skeletonPath2, this.atlasPath, this.assetManager);
            } else {
                this.mainSpine = new SpineActor2(this.getSkeleton(this.skeletonPath2));
            }
            // The spine is positioned at the content's centre.
            this.mainSpine.setPosition(this.content.getWidth() / 2.0f, this.content.getHeight() / 2.0f);
            this.content.addActor((Actor)this.mainSpine);
        }
    }

}
