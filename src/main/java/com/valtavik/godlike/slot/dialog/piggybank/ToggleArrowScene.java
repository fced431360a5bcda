/*
 * Shows the piggy bank spine with a close button and two arrows that switch it between two views.
 * buildContent attaches the close group to the anniu slot and the arrows to arrow and arrow2.
 * arrowRight calls expand and arrowLeft calls collapse, and each call hides the arrow that was
 * tapped and shows the other. The expanded flag left by these calls decides which out animation
 * hide uses.
 */
package com.valtavik.godlike.slot.dialog.piggybank;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.PiggyBankAssets;
import com.valtavik.godlike.slot.dialogs.popup.SpineDialog;

public class ToggleArrowScene extends SpineDialog {

    private Image labelA;

    /**
     * This is true for the starting view and after collapse; expand sets it to false.
     */
    private boolean expanded = true;

    private Image arrowLeft;
    private Image labelB;
    private Image arrowRight;

    public ToggleArrowScene(boolean fullscreen) {
        super(fullscreen, AssetLoader.getFallbackManager());
    }

    private void expand() {
        // Plays the 1_2 and show2 spine animations; afterwards only arrowLeft is visible and
        // touchable, so the next tap can only lead back through collapse.
        SlotUtils.playSpineAnimation(this.mainSpine, "1_2","show2",true);
        this.expanded = false;

        this.arrowLeft.setVisible(true);
        this.arrowLeft.setTouchable(Touchable.enabled);

        this.arrowRight.setVisible(false);
        this.arrowRight.setTouchable(Touchable.disabled);
    }

    private void collapse() {
        SlotUtils.playSpineAnimation(this.mainSpine, "2_1", "show",true);
        this.expanded = true;

        this.arrowLeft.setVisible(false);
        this.arrowLeft.setTouchable(Touchable.disabled);

        this.arrowRight.setVisible(true);
        this.arrowRight.setTouchable(Touchable.enabled);
    }

    @Override
    public void hide() {
        // Picks the out animation that matches the current view before the base hide runs:
        // expanded true gives out, and false gives out2.
        if (this.expanded) {
            this.outAnimation = "out";
        } else {
            this.outAnimation = "out2";
        }
        super.hide();
    }

    @Override
    public void playEndAnimation() {
        getSoundEffect(1);
    }

    @Override
    public void playStartAnimation() {
        getSoundEffect(0);
    }

    @Override
    public void buildContent(float width, float height) {
        super.buildContent(width, height);
        this.mainSpine = new SpineActor2(getSkeleton(PiggyBankAssets.pigBankJsonPath));
        this.mainSpine.setPosition(this.content.getWidth() / 2.0f, this.content.getHeight() / 2.0f);
        this.content.addActor(this.mainSpine);
        if (this.ignoreInput) {
            // With ignoreInput the pig is drawn at 70% scale.
            this.mainSpine.setScale(0.7f);
        }
        Group group = new Group();
        this.content.addActor(group);

        labelA = new Image(getRegion(PiggyBankAssets.closePath));
        labelA.setOrigin(Align.center);
        labelA.setPosition(0.0f, 2.0f, Align.center);

        labelB = new Image(getRegion(PiggyBankAssets.closeLargePath));
        labelB.setOrigin(Align.center);
        labelB.setPosition(0.0f, 2.0f, Align.center);

        // The first callback shows labelB and hides labelA, the second restores labelA, and a
        // click calls hide.
        SlotUtils.addClickAnimationWithCallbacks(group, 0.8f, this::hide, () -> {
            labelB.setVisible(true);
            labelA.setVisible(false);
        }, () -> {
            labelB.setVisible(false);
            labelA.setVisible(true);
        });

        group.addActor(labelA);
        group.addActor(labelB);
        // labelA is the image shown at rest.
        labelB.setVisible(false);
        this.mainSpine.attachActor("anniu", group);

        this.arrowLeft = new Image(getRegion(PiggyBankAssets.arrowLeftPath));
        this.arrowRight = new Image(getRegion(PiggyBankAssets.arrowPath));

        ToggleArrowScene scene = this;
        SlotUtils.addClickAnimation(this.arrowLeft, 0.8f, () -> scene.collapse());
        SlotUtils.addClickAnimation(this.arrowRight, 0.8f, () -> scene.expand());


        this.mainSpine.attachActor("arrow", this.arrowLeft);
        this.mainSpine.attachActor("arrow2", this.arrowRight);

        // This matches the starting state where expanded is true, so only arrowRight can be
        // tapped.
        this.arrowLeft.setVisible(false);
        this.arrowLeft.setTouchable(Touchable.disabled);
    }

    @Override
    public TextureRegion getRegion(String str) {
        // Queue the asset unless it is already loaded or pending
        if (!this.assetManager.isLoaded(str) &&
                !this.assetPaths.contains(str, false)) {
            // addAsset records the path for this dialog, and the region then comes from
            // TextureLoader using this dialog's asset manager.
            addAsset(str);
        }
        return com.valtavik.godlike.slot.analytics.TextureLoader.loadLinearRegion(str, this.assetManager);
    }
}
