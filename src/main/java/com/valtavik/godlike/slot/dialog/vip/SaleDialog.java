/*
 * Shows a VIP sale popup built on a Spine skeleton, sized for landscape or portrait, with a
 * day-count image, a go button and a close image attached to bones. show() plays the in animation
 * and fades the close image in. hide() plays out and calls onHidden() once that animation's length
 * has passed. onHidden() then runs any action the go button queued, which switches to the VIP room
 * screen.
 */
package com.valtavik.godlike.slot.dialog.vip;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.loading.VipRoomScreen;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;

public class SaleDialog extends CoinRewardDialog {
    private final Image closeButton;
    /**
     * Set only by the go button and run by onHidden(); it stays null when the dialog is closed
     * another way, so nothing follows.
     */
    private Runnable afterHide;

    public SaleDialog(boolean landscape) {
        super(landscape ? 1920f : 1080f, landscape ? 1080f : 1920f, landscape);
        assetPath = "dialogSale";
        setMainSpineCentered(AssetLoader.getFallbackManager(), "main/vipRoom/spines/shoumai_1.json", landscape);
        if (!landscape) {
            mainSpine.setScale(0.75f);
        }
        Image image = new Image(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist",
                "main/vipRoom/image/DAYS_7.png",
                AssetLoader.getFallbackManager()));
        mainSpine.attachToBone("textnumber1", image);
        createButton("letsgo", mainSpine, "dialogs/spines/Common/anniubig_green.json", () -> {
            hide();
            // This is assigned after hide() and still takes effect, because hide() only schedules
            // onHidden() through a delay action that runs on a later act.
            afterHide = () -> SlotGame.getInstance().setScreen(new VipRoomScreen(2));
        }).setScale(0.6666667f);
        closeButton = new Image(
                SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist", "main/vipRoom/image/yellowClose.png", AssetLoader.getFallbackManager()));
        SlotUtils.addClickAnimation(closeButton, 0.9f, this::hide);
        mainSpine.attachToBone("close", closeButton);
        // Starts invisible and fully transparent so that the fade-in in show() has something to
        // animate.
        closeButton.setVisible(false);
        closeButton.getColor().a = 0f;

        content.remove();
        addAsset("main/vipRoom/spines/shoumai_1.json");
    }

    @Override
    public void hide() {
        this.autoHide = false;
        getSoundEffect(1);
        // Blocks further taps while the out animation plays, so the go or close control cannot
        // trigger a second hide.
        mainSpine.setTouchable(Touchable.disabled);
        mainSpine.playAnimation("out");
        closeButton.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.hide()));
        mainSpine.addAction(Actions.delay(
                mainSpine.getSkeletonWidget().getAnimationDuration("out"),
                Actions.run(this::onHidden)));
    }

    @Override
    public void onHidden() {
        super.onHidden();
        if (afterHide != null) {
            afterHide.run();
        }
    }

    @Override
    public void show() {
        super.show();
        SlotUtils.playSpineAnimation(mainSpine, "in", "show", true);
        closeButton.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.2f)));
    }
}
