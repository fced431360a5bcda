/*
 * Shows a two-page mission guide: superPanel holds the spine animation, its close button and an
 * arrow, and normalPanel holds a static guide image, an arrow and a second close button. The
 * arrows swap which panel is visible, and going back to superPanel restarts the spine's looping
 * "show" animation. Arrows and dots start hidden and appear only once enableTouch runs. Both close
 * buttons call hide, which disables touch, runs an animated hide and then onHidden, which plays
 * the coin fly.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.ClickRunBuilder;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class MissionGuideDialog extends SpineDialog {
    private Image superMissionImage;
    private Button closeButton;
    private Image arrowLeft;
    private Image dotsLeft;
    private Image arrowRight;
    private Image dotsRight;
    private Button closeButtonAlt;
    private Group superPanel;
    private Group normalPanel;

    public MissionGuideDialog(boolean isRoot) {
        super(1280.0F, 720.0F, isRoot);
        content.setOrigin(Align.center);
        content.setScale(1.5F);
    }

    /**
     * Touch is disabled first so further clicks are ignored while ActionEffects animates the
     * content out; onHidden runs when that finishes.
     */
    @Override
    public void hide() {
        content.setTouchable(Touchable.disabled);
        ActionEffects.hideAnimated(content, this::onHidden);
    }

    @Override
    public void beforeBuildContent() {
        super.beforeBuildContent();
        addAsset("images/MissionGuide/arrowLeft.png");
        addAsset("images/MissionGuide/dots.png");
        addAsset("images/MissionGuide/superMissionGuide.png");
        addAsset("dialogs/spines/DailyTask/xtrw_htp1.json");
        // finishLoading blocks until the queued textures and skeleton are loaded, which
        // buildContent needs for getRegion and getSkeleton.
        loadAssets();
        assetManager.finishLoading();
    }

    /**
     * Navigation arrows and dots become visible only here, after buildContent hid them.
     */
    @Override
    protected void enableTouch() {
        super.enableTouch();
        arrowLeft.setVisible(true);
        dotsLeft.setVisible(true);
        arrowRight.setVisible(true);
        dotsRight.setVisible(true);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        playCoinFly();
    }

    @Override
    public void buildContent(float width, float height) {
        super.buildContent(width, height);
        superPanel = new Group();
        normalPanel = new Group();
        mainSpine = new SpineActor2(getSkeleton("dialogs/spines/DailyTask/xtrw_htp1.json"));
        superMissionImage = new Image(this.getRegion("images/MissionGuide/superMissionGuide.png"));
        arrowLeft = new Image(getRegion("images/MissionGuide/arrowLeft.png"));
        // The right arrow reuses the left arrow texture and is mirrored with scaleX -1 below,
        // around its center origin.
        arrowRight = new Image(getRegion("images/MissionGuide/arrowLeft.png"));
        dotsLeft = new Image(getRegion("images/MissionGuide/dots.png"));
        dotsRight = new Image(getRegion("images/MissionGuide/dots.png"));
        closeButton = new Button(new TextureRegionDrawable(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/close-10.png")), new TextureRegionDrawable(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/close_dark-10.png")));
        closeButtonAlt = new Button(new TextureRegionDrawable(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/close-10.png")), new TextureRegionDrawable(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/close_dark-10.png")));
        // Both panels take the guide image's size so they share one frame and can be centered on
        // the content at the same spot.
        superPanel.setSize(this.superMissionImage.getWidth(), this.superMissionImage.getHeight());
        normalPanel.setSize(this.superMissionImage.getWidth(), this.superMissionImage.getHeight());
        superPanel.setOrigin(Align.center);
        normalPanel.setOrigin(Align.center);
        arrowRight.setOrigin(Align.center);
        arrowLeft.setOrigin(Align.center);
        dotsRight.setOrigin(Align.center);
        closeButton.setOrigin(Align.center);
        closeButtonAlt.setOrigin(Align.center);
        arrowRight.setScaleX(-1.0F);
        dotsRight.setScaleX(-1.0F);
        // With ignoreInput set, both panels are drawn at 0.785 scale.
        if (ignoreInput) {
            superPanel.setScale(0.785F);
            normalPanel.setScale(0.785F);
        }
        // Each close button sits in its own group with a centered origin, so the press scale below
        // shrinks it around its center.
        Group groupClose = new Group();
        groupClose.setSize(closeButton.getWidth(), closeButton.getHeight());
        groupClose.setOrigin(Align.center);
        groupClose.addActor((Actor) closeButton);
        Group groupClose2 = new Group();
        groupClose2.setSize(closeButtonAlt.getWidth(), closeButtonAlt.getHeight());
        groupClose2.setOrigin(Align.center);
        groupClose2.addActor((Actor) closeButtonAlt);
        mainSpine.attachActor("xt_close", groupClose);
        // The arrow on normalPanel switches back to superPanel and restarts "show" on track 0 with
        // looping on.
        SlotUtils.addClickAnimation(arrowLeft, 0.8F, () -> {
            normalPanel.setVisible(false);
            superPanel.setVisible(true);
            mainSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "show", true);
        });
        SlotUtils.addClickAnimation(arrowRight, 0.8F, () -> {
            normalPanel.setVisible(true);
            superPanel.setVisible(false);
        });
        Actor image = closeButton;
        ClickRunBuilder builder = ClickRunBuilder.create();
        // Pressing scales the close group to 0.8 and releasing restores 1.0; only a completed
        // click hides the dialog.
        builder.setOnTouchDown(() -> {
            groupClose.setScale(0.8F);
        });
        builder.setOnTouchUp(() -> {
            groupClose.setScale(1.0F);
        });
        builder.setOnClick(() -> {
            this.hide();
        });
        image.addListener(builder.getListener());
        Actor image2 = closeButtonAlt;
        ClickRunBuilder builder2 = ClickRunBuilder.create();
        builder2.setOnTouchDown(() -> {
            groupClose2.setScale(0.8F);
        });
        builder2.setOnTouchUp(() -> {
            groupClose2.setScale(1.0F);
        });
        builder2.setOnClick(() -> {
            this.hide();
        });
        image2.addListener(builder2.getListener());
        // These positions are in panel coordinates, so they hold whatever the panel scale is.
        mainSpine.setPosition(this.superPanel.getWidth() / 2.0F, this.superPanel.getHeight() / 2.0F);
        superMissionImage.setY(-9.0F);
        arrowLeft.setPosition(49.0F, 230.0F);
        dotsLeft.setPosition(408.0F, 73.0F);
        arrowRight.setPosition(806.0F, 230.0F);
        dotsRight.setPosition(408.0F, 73.0F);
        groupClose2.setPosition(826.5F, 533.0F);
        superPanel.setPosition(content.getWidth() / 2.0F, content.getHeight() / 2.0F, Align.center);
        normalPanel.setPosition(content.getWidth() / 2.0F, content.getHeight() / 2.0F, Align.center);
        // The guide opens on superPanel; normalPanel is added last and drawn on top, but stays
        // hidden until the arrow shows it.
        normalPanel.setVisible(false);
        arrowLeft.setVisible(false);
        dotsLeft.setVisible(false);
        arrowRight.setVisible(false);
        dotsRight.setVisible(false);
        superPanel.addActor((Actor) mainSpine);
        superPanel.addActor(arrowRight);
        superPanel.addActor(dotsLeft);
        normalPanel.addActor(superMissionImage);
        normalPanel.addActor(arrowLeft);
        normalPanel.addActor(dotsRight);
        normalPanel.addActor((Actor) groupClose2);
        content.addActor((Actor) superPanel);
        content.addActor((Actor) normalPanel);
    }
}
