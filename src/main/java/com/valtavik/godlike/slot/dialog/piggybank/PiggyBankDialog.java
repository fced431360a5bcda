/*
 * Shows the piggy bank popup on a Spine skeleton, attaching images, labels and buttons to named
 * slots with values read from the player's lobby state. The constructor reports the popup with
 * source 2 on a SlotScreen and 1 elsewhere, and sets the asset path, sounds and music.
 * beforeBuildContent then picks the atlas and captures the bank level, and buildContent reads that
 * level to build the price label and to choose the product for the purchase button. The
 * needsRefresh flag is set by playSound when the popup opens over the lobby, and onCloseClick
 * reads and clears it to play the menu music. Subclasses supply the skeleton, the content origin
 * and the hint padding.
 */
package com.valtavik.godlike.slot.dialog.piggybank;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.dialog2.PiggyBankAssets;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.dialogs.popup.DailyMissionDialog;
import com.valtavik.godlike.slot.dialogs.popup.SpineDialog;
import com.valtavik.godlike.slot.loading.LobbyScreen;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.PurchasePiggyBank;

public class PiggyBankDialog extends SpineDialog {
    protected Image bubble;
    protected Image tag;
    protected Group hintButton;
    protected Group closeButton;
    protected Group freeCoinButton;
    protected Group purchaseButton;
    protected Group timerGroup;
    protected Label timerLabel;
    // Set when opened from the lobby so the menu music is played again on close.
    protected boolean needsRefresh;
    protected Image dimBackground;
    /**
     * Read once in beforeBuildContent, so the price label and the purchase product both use the
     * same level even if the lobby state changes while the dialog is open.
     */
    private int bankIndex;
    /**
     * offsetX and offsetY are passed to ActionEffects.hideAnimated when the close button is used.
     */
    public float offsetX = 0.3f;
    public float offsetY = 0.2f;

    public PiggyBankDialog(boolean ignoreInput){
        // ignoreInput is passed straight to SpineDialog, and this dialog's assets come from the
        // fallback manager.
        super(ignoreInput, AssetLoader.getFallbackManager());
        if (EventBus.getInstance() instanceof SlotScreen) {
            EventReporter.showPopup("piggy", 2);
        }
        else {
            EventReporter.showPopup("piggy", 1);
        }
        assetPath = "PiggyBank";
        setSoundNames(PiggyBankAssets.pigSoundPaths);
        setMusicNames(PiggyBankAssets.vipMusicPaths);
        bounceIn = true;
    }

    // The tag is shown once the saved coins reach the bank's capacity.
    final void refreshTagVisibility(){
        // Equality counts: 500 saved coins with a capacity of 500 shows the tag.
        tag.setVisible(PlayerProfile.getInstance().lobbyState.getCoins() >= PlayerProfile.getInstance().lobbyState.getMaxCollect());
    }

    /**
     * Called at build time and again in showAfterDelay, so the bubble stays hidden once the free
     * coins have been collected.
     */
    void refreshBubbleVisibility(){
        bubble.setVisible(!PlayerProfile.getInstance().lobbyState.isFreeCollected());
    }

    @Override
    public void beforeBuildContent() {
        super.beforeBuildContent();
        atlasPath = PiggyBankAssets.horizontalAtlasPath;
        // This must run before buildContent, which reads bankIndex for the price text.
        bankIndex = PlayerProfile.instance.lobbyState.getLevel();
    }

    @Override
    public void hideIfAuto() {
        // Reports click code 4 with the same screen-based source as the constructor, then lets the
        // base class hide.
        if (EventBus.getInstance() instanceof SlotScreen) {
            EventReporter.reportPopupClick("piggy", 2, 4);
        }
        else {
            EventReporter.reportPopupClick("piggy", 1, 4);
        }
        super.hideIfAuto();
    }

    @Override
    public void show() {
        super.show();
        // applySize runs after the base show so that a subclass's content origin is set on content
        // that has been shown; the base version does nothing.
        applySize();
    }

    @Override
    public void playEndAnimation() {
        // The end sound is effect 1, and playStartAnimation uses effect 0.
        getSoundEffect(1);
    }

    @Override
    public void resetAudio() {
        MusicPlayer.stop();
        MusicPlayer.resumePaused();
    }

    public void onCloseClick() {
        // Clearing autoHide and disabling touch come before the hide animation starts, so the
        // content can't be clicked again while it animates out.
        autoHide = false;
        content.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        EventBus.sendMessage("dialogPiggyBankClose");
        // onHidden is the callback that runs when the hide animation ends.
        ActionEffects.hideAnimated(content, offsetX, offsetY, this::onHidden);
        remapGrid(false);
        playEndAnimation();
        // The unload is guarded so it only runs for the first music track when that track is
        // actually loaded.
        if (AssetLoader.getManager().isLoaded(musicNames[0])) {
            AssetLoader.getManager().unload(musicNames[0]);
        }
        if (needsRefresh) {
            SlotUtils.playMenuMusic();
            needsRefresh = false;
        }
    }

    public void hideButtons() {
        hintButton.setVisible(false);
        closeButton.setVisible(false);
    }

    public void refreshTimerVisibility() {
        // Exactly one of the free coin button and the timer is visible. Once the free coins are
        // collected, the timer shows the reset time computed from missionTime.
        if (PlayerProfile.getInstance().lobbyState.isFreeCollected() == true) {
            freeCoinButton.setVisible(false);
            timerGroup.setVisible(true);
            SlotUtils.setLabelTime(timerLabel, DailyMissionDialog.getResetTime(PlayerProfile.getInstance().missionTime, 1));
        } else {
            freeCoinButton.setVisible(true);
            timerGroup.setVisible(false);
        }
    }

    @Override
    public void playSound() {
        // The flag is set only over the lobby, so closing over a SlotScreen never restarts the
        // menu music.
        SlotUtils.restoreMenuMusic();
        getMusicTrack(0, true);
        if (EventBus.getInstance() instanceof LobbyScreen) {
            needsRefresh = true;
        }
    }

    @Override
    public void playStartAnimation() {
        getSoundEffect(0);
    }

    public void showAfterDelay(long delay) {
        // Stops the music, dims the dialog and hides hint and close, then gives this dialog and
        // the delay to a CollectScene. showCoins is called on the scene before it is shown.
        refreshBubbleVisibility();
        autoHide = false;
        MusicPlayer.stop();
        getSound(2);
        dimBackground.setVisible(true);
        hideButtons();
        CollectScene scene = new CollectScene(ignoreInput, this);
        scene.showCoins(delay);
        EventBus.getInstance().showDialog(scene);
    }

    @Override
    public void preloadMusic(String[] musicNames) {
        // Only tracks that are not yet loaded are queued and recorded with addAsset. finishLoading
        // then blocks until the queue is done, so every track is ready when this method returns.
        for (String musicName : musicNames) {
            if (!AssetLoader.getManager().isLoaded(musicName)) {
                AssetLoader.getManager().load(musicName, Music.class);
                addAsset(musicName);
            }
        }
        AssetLoader.getManager().finishLoading();
    }

    @Override
    public void buildContent(float finalScale, float round0) {
        // Depends on beforeBuildContent having set atlasPath and bankIndex. hintButton,
        // closeButton, timerGroup and dimBackground are created here, so hideButtons,
        // refreshTimerVisibility and setPositions need this method to have run first.
        super.buildContent(finalScale, round0);
        bubble = com.valtavik.godlike.slot.audio.AssetLoader.loadTextureFromManager(PiggyBankAssets.bubblePath, AssetLoader.getFallbackManager());
        mainSpine.attachActor("qipao", bubble);
        refreshBubbleVisibility();
        tag = com.valtavik.godlike.slot.audio.AssetLoader.loadTextureFromManager(PiggyBankAssets.tagPath, AssetLoader.getFallbackManager());
        mainSpine.attachActor("biaoqian", tag);
        refreshTagVisibility();
        // Before the first payment, slot "textnumber4" gets a fixed image. After it, the slot gets
        // the multiplier text with a line image in the same parent.
        if (!PlayerProfile.getInstance().lobbyState.isPaidFirst()) {
            Image more = com.valtavik.godlike.slot.audio.AssetLoader.loadTextureFromManager(PiggyBankAssets.morePath, AssetLoader.getFallbackManager());
            mainSpine.attachActorToSlot("textnumber4", more, 0, -20);
        } else {
            loadFont(PiggyBankAssets.moreFontPath);
            final Label discountLabel = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel(PiggyBankAssets.moreFontPath, PlayerProfile.getInstance().lobbyState.getMultiText(), AssetLoader.getFallbackManager());
            discountLabel.setAlignment(Align.center);
            mainSpine.attachActorToSlot("textnumber4", discountLabel, 0, 5);
            final Actor line = com.valtavik.godlike.slot.audio.AssetLoader.loadTextureFromManager(PiggyBankAssets.discountLinePath, AssetLoader.getFallbackManager());
            discountLabel.getParent().addActor(line);
            // The line is centred horizontally and placed 45 below centre: a 200 by 10 line is
            // placed at (-100, -50).
            line.setPosition(-line.getWidth() / 2, -line.getHeight() / 2 - 45);
        }

        loadFont(PiggyBankAssets.timeFontPath);
        // Slot "textnumber5" shows "WAS " followed by the saved coins with thousands separators.
        final Label backupWinLabel = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel(PiggyBankAssets.timeFontPath, "WAS " + SlotUtils.formatWithThousands(PlayerProfile.getInstance().lobbyState.getCoins()), AssetLoader.getFallbackManager());
        backupWinLabel.setAlignment(Align.center);
        mainSpine.attachActorToSlot("textnumber5", backupWinLabel, 0, 10);
        loadFont(PiggyBankAssets.winFontPath);
        final Label winLabel = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel(PiggyBankAssets.winFontPath, SlotUtils.formatWithThousands(PlayerProfile.getInstance().lobbyState.getCollectValue()), AssetLoader.getFallbackManager());
        winLabel.setAlignment(Align.center);
        mainSpine.attachActorToSlot("textnumber1", winLabel, 0,49);
        // Saved coins again, this time drawn with the win font at 0.56 scale in "textnumber3".
        // This label is handed to CoinsCollectCallback.
        final Label winLabel2 = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel(PiggyBankAssets.winFontPath,SlotUtils.formatWithThousands(PlayerProfile.getInstance().lobbyState.getCoins()), AssetLoader.getFallbackManager());
        winLabel2.setAlignment(Align.center);
        winLabel2.setFontScale(0.56f);
        mainSpine.attachActorToSlot("textnumber3", winLabel2, 0, 35);
        final Label priceLabel = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel(PiggyBankAssets.forFontPath, "FOR $" + StreamUtils2.getPurchasePrice(bankIndex), AssetLoader.getFallbackManager());
        BitmapFont purchaseFont = priceLabel.getStyle().font;
        // These settings change the BitmapFont object itself, so every label drawn with that same
        // font instance gets them. Setting capHeight to lineHeight and ascent to 0 changes how the
        // text sits vertically.
        purchaseFont.setUseIntegerPositions(false);
        purchaseFont.getData().ascent = 0;
        purchaseFont.getData().capHeight = purchaseFont.getData().lineHeight;
        // A zero size with centre alignment centres the text on the slot's attach point.
        priceLabel.setSize(0, 0);
        priceLabel.setAlignment(Align.center);
        hintButton = createEffectGroup(PiggyBankAssets.hintButtonPath, PiggyBankAssets.hintButtonPressedPath,
                this.getHintPaddingX(), this.getHintPaddingY(), () -> {
                    // The hint button opens a ToggleArrowScene that uses the same ignoreInput
                    // flag.
                    EventBus.getInstance().showDialog(new ToggleArrowScene(ignoreInput));
        });
        mainSpine.attachActor("hint", hintButton);
        closeButton = createEffectGroup(PiggyBankAssets.closePath, PiggyBankAssets.closeLargePath,
                this.getHintPaddingX(), this.getHintPaddingY(), () -> {
            // Close reports click code 2 and then goes through onCloseClick.
            if (EventBus.getInstance() instanceof SlotScreen) {
                EventReporter.reportPopupClick("piggy", 2, 2);
            }
            else {
                EventReporter.reportPopupClick("piggy", 1, 2);
            }
            this.onCloseClick();
        });
        mainSpine.attachActor("close", closeButton);
        purchaseButton = createEffectGroup(PiggyBankAssets.purchaseButtonPath, PiggyBankAssets.purchaseButtonPressedPath, 1.0f, 1.0f, () -> {
            // Purchase reports click code 1.
            if (EventBus.getInstance() instanceof SlotScreen) {
                EventReporter.reportPopupClick("piggy", 2, 1);
            }
            else {
                EventReporter.reportPopupClick("piggy", 1, 1);
            }
            // Uses the index captured in beforeBuildContent. The loading overlay goes up before the purchase
            // starts. The tag is key, an underscore and productID, so key "pig" and id 7 give
            // "pig_7".
            final PurchasePiggyBank piggyBank = StreamUtils2.getPiggyBank(bankIndex);
            EventBus.getInstance().showLoadingOverlay();
            PurchaseHandler.getInstance().trackPurchase(StreamUtils2.getPurchaseSku(piggyBank.productID), PlayerProfile.instance.deviceId, piggyBank.key + "_" + piggyBank.productID);
        });
        mainSpine.attachActor("anniu1", purchaseButton);
        mainSpine.attachActor("textnumber2", priceLabel);
        freeCoinButton = createEffectGroup(PiggyBankAssets.freeCoinButtonPath, PiggyBankAssets.freeCoinButtonPressedPath, 1.0f, 1.0f, () -> {
            // Free coin collect reports no click. It shows the loading overlay and sends
            // "free_coin_collect" with type 3, and CoinsCollectCallback gets the reply along with
            // this dialog and winLabel2.
            EventBus.getInstance().showLoadingOverlay();
            GameServerApi.sendWithParam("free_coin_collect", "type", 3,
                    new CoinsCollectCallback(this, winLabel2));
        });
        mainSpine.attachActor("anniu2", freeCoinButton);
        final Actor timerIcon = com.valtavik.godlike.slot.audio.AssetLoader.loadTextureFromManager(PiggyBankAssets.timerIconPath, AssetLoader.getFallbackManager());
        timerGroup = new Group();
        timerGroup.addActor(timerIcon);
        // Align.center centres the icon on the group origin; the label sits 10 below it.
        timerIcon.setPosition(0f, 0f, Align.center);
        timerLabel = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel(PiggyBankAssets.timeFontPath, "12:34:56", AssetLoader.getFallbackManager());
        timerLabel.setOrigin(Align.center);
        timerGroup.addActor(timerLabel);
        timerLabel.setPosition(0f, -10f, Align.center);
        // The timer goes into the free coin button's parent so it shares that place, and
        // refreshTimerVisibility then chooses which of the two is visible.
        freeCoinButton.getParent().addActor((Actor) timerGroup);
        refreshTimerVisibility();
        dimBackground = com.valtavik.godlike.slot.audio.AssetLoader.loadTexture("images/img_square.png");
        // The dim layer is added last so it draws over the earlier content. It is black at 0.7
        // alpha and stays hidden until showAfterDelay.
        content.addActor(dimBackground);
        dimBackground.setVisible(false);
        dimBackground.setColor(Color.BLACK);
        dimBackground.getColor().a = 0.7f;
    }

    @Override
    public void setPositions(float scaleX, float scaleY, float width, float height) {
        super.setPositions(scaleX, scaleY, width, height);
        // scaleX and scaleY serve as the full width and height here: 1920 by 1080 places the dim
        // layer at (-960, -540), centred on the content origin.
        dimBackground.setSize(scaleX, scaleY);
        dimBackground.setPosition(-scaleX / 2, -scaleY / 2);
    }

    /**
     * The hint and close buttons get this padding through createEffectGroup. The base returns 0,
     * and both bank subclasses return 1 and 0.8.
     */
    public float getHintPaddingX() {
        return 0.0f;
    }

    /**
     * Hook called from show; subclasses set the content origin here.
     */
    public void applySize() {
    }

    public float getHintPaddingY() {
        return 0.0f;
    }
}
