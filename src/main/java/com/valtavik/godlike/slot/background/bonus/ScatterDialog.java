/*
 * Builds and runs the free-spin begin or end dialog: mode 0 is the begin dialog, any other mode
 * the end dialog. The constructor finds actors in the layout, attaches either a spine button or a
 * plain "buttonBg" actor to the "anniu" bone of the background spine, shrinks the total-win label
 * if needed, then calls showStatic and records the open time. Taps go to dismiss, which first
 * finishes the win count-up and only hides on a later tap. act can also call dismiss on its own
 * while a reply is pending.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.SkeletonData;

/**
 * ScatterDialog — the free-spin begin / end dialog. Shows a background spine
 * with a button (either a spine button attached to the "anniu" bone or a plain
 * button actor) that dismisses it, fits the total-win label to the maximum
 * width, and dismisses itself when a reply is pending and the dialog has been
 * open for more than 10 seconds.
 */
public class ScatterDialog extends FreeSpinDialog {

    /**
     * Passed to attachSpineToBone when the button spine is put on the "anniu" bone.
     */
    public Vector2 position = new Vector2();
    /**
     * Only read by hide: when true and mode is 1, hiding sends "FreeModeEndPre".
     */
    public boolean freeModeEndPending = true;
    /**
     * When false, act never dismisses the dialog by itself, so it stays open until tapped.
     */
    public boolean autoClose = true;
    protected String atlasPath;
    protected String spinePath;
    protected Actor button;
    protected SpineActor2 bgSpine;
    protected SpineActor2 buttonSpine;
    protected Actor buttonBg;
    /**
     * Clock time in milliseconds that act measures the 10 second auto-close from; dismiss moves it
     * forward.
     */
    protected long openTime;

    public ScatterDialog(int mode, String resourcePath, String spinePath, ThemeData themeData) {
        this(mode, resourcePath, null, spinePath, themeData);
    }

    public ScatterDialog(int mode, String resourcePath, String spineName, String spinePath, ThemeData themeData) {
        // Mode 0 takes the begin dialog type from the theme, every other mode takes the end type.
        this(mode, resourcePath, spineName, spinePath, themeData.getManager(), mode == 0 ? themeData.dialogFreeBegin : themeData.dialogFreeEnd);
    }

    public ScatterDialog(int mode, String resourcePath, String spinePath, AssetManager stage, String dialogType) {
        this(mode, resourcePath, null, spinePath, stage, dialogType);
    }

    public ScatterDialog(int mode, String resourcePath, String spineName, String spinePath, AssetManager stage, String dialogType) {
        super(mode, EventBus.getInstance().getStageHeight(),
                EventBus.getInstance().getLayoutWidth(), stage, dialogType, false, false);
        this.atlasPath = resourcePath;
        this.spinePath = spinePath;
        this.button = this.content.findActor("button");
        this.bgSpine = SlotUtils.createSpineWithName(stage, resourcePath, spineName, this.content.findActor("spineBg"), true);
        this.addAsset(resourcePath);
        if (!SlotUtils.isBlank(spinePath)) {
            // The begin dialog plays "start" on the button spine, the end dialog plays "collect".
            String animName = mode == 0 ? "start" : "collect";
            SkeletonData skeletonData = AssetLoader.loadSkeletonDataFromManager(spinePath, "", stage);
            this.buttonSpine = new SpineActor2(skeletonData);
            // With more than one skin the named animation loops; otherwise the track is set to -1
            // instead.
            if (skeletonData.getSkins().size > 1) {
                this.buttonSpine.getSkeletonWidget().setAnimation(animName, true);
            } else {
                this.buttonSpine.setTrack(-1);
            }
            this.bgSpine.attachSpineToBone("anniu", this.buttonSpine, "anniu", this.position, false);
            if (this.button != null) {
                // toFront moves the button actor to the end of its parent's children, so it draws
                // over siblings added before it.
                this.button.toFront();
            }
            this.addAsset(spinePath);
            // The first callback shrinks the spine to 0.9 and the button to 0.95, the second
            // restores both to 1.0, and the third dismisses.
            SlotUtils.addClickListener(this.buttonSpine, () -> {
                this.buttonSpine.setScale(0.9F);
                if (this.button != null) {
                    this.button.setScale(0.95F);
                }

            }, () -> {
                this.buttonSpine.setScale(1.0F);
                if (this.button != null) {
                    this.button.setScale(1.0F);
                }

            }, () -> {
                this.dismiss(this.buttonSpine);
            });
        } else {
            // Without a spine path the layout's "buttonBg" actor is the button; if it is missing
            // too, no click handler exists and act has nothing to dismiss with.
            this.buttonBg = this.content.findActor("buttonBg");
            if (this.buttonBg != null) {
                this.buttonBg.setTouchable(Touchable.enabled);
                Group buttonBone = this.bgSpine.attachToBone("anniu", this.buttonBg);
                if (this.button != null) {
                    buttonBone.addActor(this.button);
                    // Centers the button on the bone group's origin.
                    this.button.setPosition(0.0F, 0.0F, Align.center);
                }

                SlotUtils.addClickListener(this.buttonBg, () -> {
                    this.buttonBg.setScale(0.9F);
                }, () -> {
                    this.buttonBg.setScale(1.0F);
                }, () -> {
                    this.dismiss(this.buttonBg);
                });
            }
        }

        // Runs before the label fitting and showStatic, so a subclass can still change
        // totalWinLabel or maxWidth here.
        this.onCreated();
        // shrink the total-win label when its text is wider than the allowed width
        if (this.totalWinLabel != null && this.maxWidth != 0.0F) {
            // The character count of the formatted target value is compared with maxWidth; for
            // example 12 characters with maxWidth 10 and font scale 1.0 give a new scale of 10 /
            // 12 * 1.0, about 0.83.
            float len = SlotUtils.formatWithThousands(this.totalWinLabel.getTargetValue()).length();
            if (len > this.maxWidth) {
                this.totalWinLabel.setFontScale(this.maxWidth / SlotUtils.formatWithThousands(this.totalWinLabel.getTargetValue()).length() * this.totalWinLabel.getFontScaleX());
            }
        }

        this.showStatic();
        this.openTime = System.currentTimeMillis();
    }

    /** Hook for subclasses, called after the buttons are set up. */
    protected void onCreated() {
    }

    /** Hook for subclasses, called when the dialog starts to show. */
    protected void onShowBegin() {
    }

    /** Hook for subclasses, called once the "in" animation has finished. */
    protected void onShown() {
    }

    /** Lets the dialog take touches or ignores them. */
    public void setActive(boolean active) {
        this.setTouchable(active ? Touchable.enabled : Touchable.disabled);
    }

    /**
     * The actor passed in loses all its listeners once the dialog hides, so later taps on it do
     * nothing.
     */
    public void dismiss(Actor button) {
        // first tap finishes the count-up, the next one hides the dialog
        if (this.totalWinLabel != null && !this.totalWinLabel.isFinished()) {
            this.totalWinLabel.finish();
        } else {
            this.hide();
            if (button != null) {
                button.clearListeners();
            }
        }
        // Pushes the open time 100000 ms ahead on every call, so act's 10 second check cannot pass
        // again until about 110 seconds later; this spaces out a second automatic dismiss after
        // the first one only finished the count-up.
        this.openTime = System.currentTimeMillis() + 100000L;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // All three conditions must hold; the spine button is preferred over "buttonBg" when both
        // exist.
        if (this.autoClose && SlotGameState.isPendingReply() && System.currentTimeMillis() - this.openTime > 10000L) {
            if (this.buttonSpine != null) {
                this.dismiss(this.buttonSpine);
            } else if (this.buttonBg != null) {
                this.dismiss(this.buttonBg);
            }
        }

    }

    @Override
    public synchronized void dispose() {
        // Does nothing unless hasPendingAssets is set; disposed is set first so later calls skip
        // the unloading.
        if (this.hasPendingAssets && !this.disposed) {
            this.disposed = true;
            // Each path is unloaded only when it is non-blank and the manager reports it loaded.
            if (!SlotUtils.isBlank(this.skeletonPath) && this.assetManager.isLoaded(this.skeletonPath)) {
                this.assetManager.unload(this.skeletonPath);
            }

            if (!SlotUtils.isBlank(this.atlasPath) && this.assetManager.isLoaded(this.atlasPath)) {
                this.assetManager.unload(this.atlasPath);
            }

            if (!SlotUtils.isBlank(this.spinePath) && this.assetManager.isLoaded(this.spinePath)) {
                this.assetManager.unload(this.spinePath);
            }
            System.out.println("dialog scatter begin end dispose & unload");
        }
    }

    @Override
    public void hide() {
        // Plays "out" and calls onHidden after it; touches are turned off right away so taps
        // during the animation are ignored.
        SlotUtils.playSpineAnimationCallback(bgSpine, "out", this::onHidden);
        this.setActive(false);
        if (this.mode == 1 && freeModeEndPending)  {
            EventBus.sendMessage("FreeModeEndPre");
        }
    }

    @Override
    public void showStatic() {
        this.onShowBegin();
        // Plays "in", then loops "show"; onShown runs once "in" has finished.
        SlotUtils.playSpineAnimationThen(this.bgSpine, "in", "show", true,
                () -> this.onShown());

        // Puts the content back to full scale and full opacity before enabling touches.
        this.content.setScale(1.0F);
        this.content.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        this.setActive(true);
    }
}
