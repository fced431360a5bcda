/*
 * Builds the player info panel of the player overview dialog from a layout file and fills it from
 * PlayerProfile with the portrait, name, shortened ID, coins, level, experience arc and VIP badge.
 * Click handlers open the edit dialog, the Facebook login, the shop or the VIP dialog, or switch
 * the overview to tab 1. Each portrait refresh copies the drawable to the top layer's head photo
 * held in sceneRouter. A successful bind reaches showFacebookLinked through FacebookLoginListener,
 * and act retries the portrait refresh once.
 */
package com.valtavik.godlike.slot.mailbox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.valtavik.godlike.slot.PlatformHolder;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;


public class PlayerInfoDialog extends Group implements Disposable {
    private final PlayerOverviewDialog root;
    /**
     * Head photo of the top layer; every portrait refresh copies the portrait drawable into it.
     */
    private final Image sceneRouter;
    private Image headPortrait;
    /**
     * Stays null when Facebook was already bound at build time.
     */
    private SpineActor2 facebookButton;
    private Image facebookOkIcon;
    private boolean editChecked = false;

    protected PlayerInfoDialog(PlayerOverviewDialog playerOverviewDialog) {
        this.root = playerOverviewDialog;
        this.sceneRouter = EventBus.getInstance().createTopLayer().headPhoto;
    }

    protected Group build() {
        // This must run first, because every findActor below looks its actor up by name in the
        // loaded layout.
        SlotUtils.copyGroupState(this, AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "dialogs/main/PlayerOverview/PlayerInfo/playerInfoGroup.json"));

        Group headGroup = findActor("headPortraitGroup");
        this.headPortrait = headGroup.findActor("headPortrait");
        // headPortrait must be assigned before this refresh, which writes its drawable.
        refreshHeadPortrait();

        Label textName = (Label) this.findActor("textName");
        textName.setText(PlayerProfile.instance.name);

        // The portrait group and the edit button open the same edit dialog with the same three
        // actors.
        SlotUtils.addClickAnimation(headGroup, 0.95f, () -> EventBus.getInstance()
                .showDialog(new PlayerInfoEditDialog(this.headPortrait, this.sceneRouter, textName)));
        SlotUtils.addClickAnimation(this.findActor("buttonEdit"), 0.9f, () -> EventBus.getInstance()
                .showDialog(new PlayerInfoEditDialog(this.headPortrait, this.sceneRouter, textName)));

        Label textId = this.findActor("textId");
        // markupEnabled is set on the font data, so it holds for every label sharing this font,
        // and it lets the color tag tint the prefix.
        textId.getStyle().font.getData().markupEnabled = true;
        String idPrefix = "[#ffa200]ID:[] ";
        textId.setText(idPrefix + PlayerProfile.instance.deviceId);
        // end counts from the whole marked-up text length and never cuts into the markup prefix.
        // For example, a 20-char ID gives a 35-char text, and the first pass keeps 33 chars.
        int end = textId.getText().length() - 2;
        // Shorten the ID text until it fits, then append an ellipsis
        if (textId.getPrefWidth() > 230.0f) {
            // After the first pass cuts two chars, each pass cuts one more (33, 32, 31 and so on).
            // Stopping below 215.75 rather than 230 leaves room for the ellipsis.
            while (textId.getPrefWidth() > 215.75f && end >= idPrefix.length()) {
                textId.setText(textId.getText().substring(0, end));
                --end;
            }
            textId.setText(textId.getText() + "...");
        }

        this.facebookOkIcon = this.findActor("facebookOK");
        
        if (PlayerPrefs.instance.isFacebookBound()) {
            this.facebookOkIcon.setVisible(true);
            findActor("gift").setVisible(false);
        } else {
            this.facebookButton = this.root.createActorButton("f_connect", this.findActor("buttonFacebook"),
                    "dialogs/spines/Common/anniubig_blue.json", () -> {
                EventBus.getInstance().canHandleBack();
                // The listener keeps this dialog so that a later bind success can call
                // showFacebookLinked.
                PlatformHolder.getInstance().applyConfig(new FacebookLoginListener(this));
            }, false);
            this.facebookButton.attachToBoneScaled("gift", this.findActor("gift"), 0.0F, 6.0F, 1.5F);
            this.facebookButton.setScale(0.46666667F);
        }

        ((Label) this.findActor("textCoin")).setText(PlayerProfile.formatNumber(PlayerProfile.getInstance().getCoins()));
        
        SlotUtils.addClickAnimation(this.findActor("buttonBuy"), 0.9F, () -> {
            this.root.hide();
            TopLayer.openShop(true, 6);
        });

        Image expActor = this.findActor("exp");
        RadialWipeImage expBar = new RadialWipeImage(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/PlayerOverview/common.plist",
                "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfo/exp_progress.png"));
        expBar.setMode(0);
        // The percent is scaled to a fraction; for example, 45 becomes 0.45.
        expBar.animate(PlayerProfile.instance.getExpPercent() / 100.0F, 0.0F);
        SlotUtils.copySpineTransform(expBar, expActor);

        ((Label) this.findActor("textLevel")).setText(PlayerProfile.getInstance().getLevel());
        // Badges are indexed from zero, so VIP level 1 shows child 0; vipLevel must be at least 1
        // and no more than the badge count.
        Actor vipActor = ((Group) this.findActor("vip")).getChild(PlayerProfile.instance.vipLevel - 1);
        vipActor.setVisible(true);

        SlotUtils.addClickAnimation(vipActor, 0.9F, () -> {
            this.root.hide();
            // The VIP dialog is not shown now but stored as the overview's disposeCallback.
            this.root.disposeCallback = () -> EventBus.getInstance().showDialog(new com.valtavik.godlike.slot.dialog2.VipDialog(true, 6));
        });

        SlotUtils.addClickAnimation(this.findActor("buttonPage"), 0.9F, 
                () -> EventTracker.getInstance().flush());
        
        SlotUtils.addClickAnimation(this.findActor("buttonFreeCoins"), 0.9F, () -> {
            // The highlight is updated with the old tabIndex before that index changes to 1, and
            // only then is the content switched.
            this.root.updateTabHighlight(this.root.tabIndex, 1);
            this.root.tabIndex = 1;
            this.root.switchTabContent();
        });

        this.setTouchable(Touchable.childrenOnly);
        return this;
    }

    public void showFacebookLinked() {
        // This needs facebookButton, which build creates only when Facebook was not bound.
        this.facebookButton.setVisible(false);
        this.facebookOkIcon.setVisible(true);
    }

    public void refreshHeadPortrait() {
        // Id 0 uses SlotUtils.setHeadPortrait, whose callback copies the result to the head photo.
        // Any other id loads the edit atlas region named by that id, so id 3 loads
        // .../dialogPlayerInfoEdit/3.
        int bindingRewardType = PlayerPrefs.instance.getPlayerInfoHeadPortraitId();
        if (bindingRewardType == 0) {
            SlotUtils.setHeadPortrait(this.headPortrait, () -> this.sceneRouter.setDrawable(this.headPortrait.getDrawable()));
        } else {
            this.headPortrait.setDrawable(new TextureRegionDrawable(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/PlayerOverview/PlayerInfo/edit.plist",
                    "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit/" + bindingRewardType)));
            this.sceneRouter.setDrawable(this.headPortrait.getDrawable());
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // This re-checks on the first frame while the portrait id is still 0. editChecked limits
        // it to one refresh.
        if (!this.editChecked && PlayerPrefs.instance.getPlayerInfoHeadPortraitId() == 0) {
            this.refreshHeadPortrait();
            // While the id is nonzero the flag stays false, so a later change to 0 still gets its
            // one refresh.
            this.editChecked = true;
        }
    }

    @Override
    public void dispose() {
    }
}
