/*
 * Shows a popup for a free-spin coupon in one of two layouts: a start layout that offers a start
 * or download button for the coupon's game, and an end layout that shows the coupon's coin
 * winnings with an OK button. The constructor stores its inputs and captures game state, then
 * builds the whole view through showStatic. When the popup closes, onHidden either settles the
 * finished coupon into SlotGameState or, if the start button was pressed, passes the coupon id to
 * the listener.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.ThemeStore;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.mailbox.InboxDialog;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.background.bonus.LoadingScreen;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.data.proguard.ProductCoupon;
import com.valtavik.godlike.slot.SlotGame;

public class CouponFreeSpinDialog extends CoinRewardDialog {

    private final boolean startMode;
    private final ProductCoupon coupon;
    private final int gameId;
    private final long coinAmount;
    /**
     * Static, so it reflects the most recently constructed dialog of this class: true when that
     * dialog used the end layout.
     */
    public static boolean isEndDialog = false;
    private final InboxDialog.CouponListener callback;
    /**
     * Set only by the start/download button, so closing through the close button or an auto-hide
     * does not notify the callback.
     */
    private boolean clicked = false;

    public CouponFreeSpinDialog() {
        // End layout with no coupon or callback; both are read only when startMode is true, so
        // they are never dereferenced on this path.
        this(false, null, null);
    }

    @Override
    public void hide() {
        super.hide();
        getSoundEffect(1);
    }

    @Override
    public void hideIfAuto() {
        super.hideIfAuto();
        // Reports action code 4 for an automatic hide; the close button reports 2, start 1 and
        // download 3.
        EventReporter.reportPopupClick("inboxFreeSpin", 1, 4);
    }

    public CouponFreeSpinDialog(ProductCoupon coupon, InboxDialog.CouponListener callback) {
        this(true, coupon, callback);
    }

    public CouponFreeSpinDialog(boolean startMode, ProductCoupon coupon, InboxDialog.CouponListener callback) {
        super(startMode ? "dialogs/main/PlayerOverview/Mailbox/dialogFreeSpin.json" : "dialogs/main/PlayerOverview/Mailbox/dialogFreeSpinEnd.json");
        this.startMode = startMode;
        this.coupon = coupon;
        this.callback = callback;
        // themeId and couponWin are captured here because endCoupon later zeroes couponWin but
        // still needs the amount.
        this.gameId = SlotGameState.instance.themeId;
        this.coinAmount = SlotGameState.instance.couponWin;
        isEndDialog = !startMode;
        // Must follow the assignments above, since showStatic reads startMode, coupon, gameId and
        // coinAmount.
        showStatic();
    }


    @Override
    public void setPositions(float offsetX, float offsetY, float scaleMulX, float scaleMulY) {
        super.setPositions(offsetX, offsetY, scaleMulX, scaleMulY);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        if (!startMode) {
            endCoupon();
            if (SlotGameState.popupEnabled) {
                // In the end layout with popups enabled, adds a timed actor to the main stage
                // whose callback replaces the screen with a new LoadingScreen built for the
                // current orientation.
                NinePatchActor patch = PopupFactory.createTimed(() -> {
                    SlotGame.getInstance().setScreen(new LoadingScreen(EventBus.getInstance().isPortrait(), 1));
                });
                EventBus.getInstance().getMainStage().addActor(patch);
            }
        } else if(clicked){
            callback.onCouponSelected(coupon.id);
        }
    }

    @Override
    public void showStatic() {
        getSoundEffect(0);

        Group spineGroup = (Group) findActor("spineGroup");
        Group textGroup = (Group) findActor("textGroup");
        Group closeGroup = (Group) findActor("closeGroup");
        Actor buttonPlaceholder = textGroup.findActor("button");

        // The close and text groups are attached to spine slots so they follow the dialog's
        // animation.
        setMainSpine("dialogs/spines/PlayerInfo/7_3yxtc1.json", spineGroup);
        mainSpine.attachActor("close", closeGroup);
        mainSpine.attachActorToSlot("textnumber2", textGroup, 0, 70);
        updateButtons(closeGroup, "close-4.png", "close_dark-4.png", () -> EventReporter.reportPopupClick("inboxFreeSpin", 1, 2));

        // the last game whose id matches is used
        DataSlotGame game = null;
        for (int i = 0; i < StreamUtils2.slotGames.length; i++) {
            // In start mode the game is looked up by the coupon's arg1, in end mode by the theme
            // id captured at construction.
            if (StreamUtils2.slotGames[i].id == (startMode ? coupon.arg1 : gameId)) {
                game = StreamUtils2.slotGames[i];
            }
        }
        // If no game matches, the textnumber1 slot gets no icon; a game with an iconSpine gets an
        // animated icon, any other a static texture.
        if (game != null) {
            if (game.iconSpine != null) {
                SpineActor2 spineActor = GameAssets.INSTANCE.loadIconSpine(game);
                mainSpine.attachActorToSlot("textnumber1", spineActor, 0, 140);
                spineActor.reset();
            } else {
                Image image = AssetLoader.loadTexture(game.iconPath);
                mainSpine.attachActorToSlot("textnumber1", image, 0, 140);
            }
        }

        if (startMode) {
            // Download is offered when the game is marked downloadable and its ThemeStore state,
            // indexed by coupon.arg1, is not "installed"; a null game always yields start.
            boolean download = (game != null && game.download && !"installed".equals(ThemeStore.instance.states[coupon.arg1]));
            Actor buttonStart = createActorButton(download ? "download" : "start", buttonPlaceholder, "dialogs/spines/Common/anniubig_green.json", () -> {
                EventReporter.reportPopupClick("inboxFreeSpin", 1, download ? 3 : 1);
                clicked = true;
                hide();
            }, true);
            buttonStart.setScale(2f / 3f);
        } else {
            Group textNumbers = (Group) findActor("textNumber");
            Group coinGroup = (Group) textNumbers.findActor("coinGroup");
            Label numberRoller = (Label) coinGroup.findActor("num");
            numberRoller.setText(PlayerProfile.formatNumber(coinAmount));
            // Widens the coin group by the number's preferred width, then centers it on
            // textNumbers: a width of 100 plus a 60-wide number gives 160, centered at half of
            // textNumbers' width.
            coinGroup.setWidth(coinGroup.getWidth() + numberRoller.getPrefWidth());
            coinGroup.setX(textNumbers.getWidth() / 2f, Align.center);
            Actor buttonCollect = createActorButton("ok", buttonPlaceholder, "dialogs/spines/Common/anniubig_green.json", this::hide, true);
            buttonCollect.setScale(2f / 3f);
        }

        EventReporter.showPopup("inboxFreeSpin", 1);
        addAsset("dialogs/spines/PlayerInfo/7_3yxtc1.json");
        CouponFreeSpinDialog self = this;
        // Touch is enabled only from this callback, after the in and show animations are played.
        SlotUtils.playSpineAnimationThen(mainSpine, "in", "show", true, () -> {
            self.enableTouch();
        });
        enlargeForAsset();
        remapGrid(true);
    }

    /**
     * Clears the coupon state in SlotGameState and the profile's selected coupon, using the
     * coinAmount captured at construction for the win tier and lastTotalWin, then broadcasts
     * CouponEnd and ShowSideBar.
     */
    public void endCoupon() {
        SlotGameState.instance.couponPending = false;
        PlayerProfile.getInstance().selectedCoupon = null;
        SlotGameState.instance.updateWinTier(coinAmount);
        SlotGameState.instance.couponSpinTotal = 0;
        SlotGameState.instance.couponSpinUsed = 0;
        SlotGameState.instance.lastTotalWin = coinAmount;
        SlotGameState.instance.couponWin = 0L;
        EventBus.sendMessage("CouponEnd");
        EventBus.sendMessage("ShowSideBar");
    }

}
