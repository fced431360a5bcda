/*
 * Shows the VIP room privilege reward: a Spine scene with the days left and the privilege coin
 * amount, a "letsgo" button and a close image. The amount is read once in the constructor, and
 * both buttons credit it to the player before hiding. Letsgo first plays a coin burst from the
 * button. Close instead sends a player-info update and refreshes the top bar coins directly.
 * hide() plays "out" and reports hidden when it finishes.
 */
package com.valtavik.godlike.slot.dialog.vip;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.ui.top.TopLayer;

public class VipRoomRewardDialog extends CoinRewardDialog {
    private final Image closeButton;
    private com.badlogic.gdx.assets.AssetManager fallbackManager;

    public VipRoomRewardDialog(boolean isLandscape) {
        super(EventBus.getInstance().getStageHeight(), EventBus.getInstance().getLayoutWidth(), isLandscape);
        this.assetPath = "dialogVipRoomReward";
        this.fallbackManager = app.gfx.loader.AssetLoader.getFallbackManager();
        // Captured once, so both buttons credit the amount current when the dialog was built.
        long coinAmount = VipManager.getInstance().getVipData().getPrivilegeMoney();
        // The counter starts at the balance before the reward; the letsgo handler later passes the
        // credited balance to the burst.
        refreshCoinLabel(PlayerProfile.instance.getCoins());
        setMainSpineCentered(app.gfx.loader.AssetLoader.getFallbackManager(), "main/vipRoom/spines/jinqian.json", isLandscape);
        if (!isLandscape) {
            this.mainSpine.setScale(0.75f);
        }
        Label daysLabel = AssetLoader.loadLabel("main/vipRoom/font/Neuron_70-ZSH.fnt", VipManager.getInstance().getVipData().getDaysLeft() + " DAYS", this.fallbackManager);
        daysLabel.setAlignment(Align.center);
        daysLabel.setFontScale(0.8f);
        Label pointsLabel = AssetLoader.loadLabel("main/vipRoom/font/Neuron_70-ZSH.fnt", PlayerProfile.formatNumber(Long.valueOf(coinAmount)), this.fallbackManager);
        SpineActor2 letsgoButton = createButton("letsgo", this.mainSpine, "dialogs/spines/Common/anniubig_green.json", null);
        letsgoButton.setScale(0.6666667f);
        letsgoButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Input is disabled first, so repeated taps on letsgo cannot credit the reward
                // again.
                VipRoomRewardDialog.this.mainSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                // The button's local origin, converted to stage coordinates, gives the burst start
                // point.
                Vector2 pos = letsgoButton.localToStageCoordinates(new Vector2(0.0f, 0.0f));
                PlayerProfile.getInstance().updateCoins(coinAmount, true);
                // hide runs as the burst's completion callback, so the dialog stays open until the
                // animation ends.
                VipRoomRewardDialog.this.playCoinBurstFull(pos.x, pos.y, PlayerProfile.instance.getCoins(), true, true, () -> VipRoomRewardDialog.this.hide());
            }
        });
        this.closeButton = new Image(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist", "main/vipRoom/image/yellowClose.png", app.gfx.loader.AssetLoader.getFallbackManager()));
        SlotUtils.addClickAnimation(this.closeButton, 0.9f, () -> {
            // Closing also grants the reward, without the burst, then notifies listeners and
            // refreshes the top bar before hiding.
            PlayerProfile.getInstance().updateCoins(coinAmount, true);
            EventBus.sendMessage("PlayerInfoUpdated");
            TopLayer.getInstance().refreshCoins();
            hide();
        });
        this.mainSpine.attachToBoneWithOffset("textnumber2", daysLabel, -6.0f, 22.0f);
        this.mainSpine.attachToBoneWithOffset("textnumber1", pointsLabel, 0.0f, 30.0f);
        this.mainSpine.attachToBone("close", this.closeButton);
        // The background is sent behind the Spine scene, and the inherited content group is
        // removed.
        this.background.toBack();
        content.remove();
        addAsset("main/vipRoom/spines/jinqian.json");
    }

    /**
     * Fades the close button, disables input on both the scene and the dialog, and calls onHidden
     * when "out" completes.
     */
    @Override
    public void hide() {
        getSoundEffect(1);
        this.autoHide = false;
        this.mainSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        this.closeButton.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.hide()));
        SlotUtils.playSpineAnimationCallback(this.mainSpine, "out", this::onHidden);
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    }

    @Override
    public void show() {
        super.show();
        getSoundEffect(0);
        SlotUtils.playSpineAnimation(this.mainSpine, "in", "show", true);
    }
}
