/*
 * Shows the VIP piggy-bank offer: three purchase buttons, each paired with a details button, on a
 * Spine scene. Its text slots show either a lock or the day count and piggy money, depending on
 * the VIP reward state. The constructor builds the screen from that state. act() then polls the
 * state every frame, refreshing the day label while it is 2 and running updateLockState when it
 * moves by one step. show() and hide() play the "in"/"show" and "out" animations and fade the
 * close button, with onHidden fired after "out" ends.
 */
package com.valtavik.godlike.slot.dialog.vip;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.dialog2.PurchaseBenefitDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.PurchaseData;

public class PigMoneyDialog extends CoinRewardDialog {
    /**
     * Parallel to skuIds: index i-1 of both arrays belongs to button i, and the pair is joined as
     * dayCode_skuId in the tracking tag.
     */
    private static final String[] dayCodes = {"601", "602", "603"};
    private static final String[] skuIds = {"600300", "600800", "601500"};
    private Label dayLabel;
    private final VipManager vipData = VipManager.getInstance();
    /**
     * The reward state last acted on. 0 shows the lock, any higher value shows the unlocked
     * labels, and act() compares it with the live state.
     */
    private int lastLevel;
    /**
     * The day count last written to the label, so refreshDayCount updates the text only when the
     * count changes.
     */
    private int dayCount;
    private final Group closeButton;

    public PigMoneyDialog() {
        super(EventBus.getInstance().getStageHeight(), EventBus.getInstance().getLayoutWidth(), true);
        // A pending state 1 is moved to 2 on opening, so lastLevel starts at 2 and the dialog
        // opens already unlocked, without the unlock animation.
        if (this.vipData.getRewardState() == 1) {
            this.vipData.setRewardState(2);
        }
        this.assetPath = "dialogPigMoney";
        this.lastLevel = this.vipData.getRewardState();
        this.dayCount = this.vipData.getVipData().getDayCount();
        setMainSpineCentered(app.gfx.loader.AssetLoader.getFallbackManager(), "main/vipRoom/spines/ad.json", true);
        for (int i = 1; i <= 3; i++) {
            String dayCode = dayCodes[i - 1];
            String ironSource = skuIds[i - 1];
            PurchaseData purchaseData = StreamUtils2.getPurchaseData(ironSource);
            // Buttons 1–3 show a loading overlay and start the purchase for their SKU; each lambda
            // captures this iteration's purchaseData and dayCode.
            setButtonLabel(createSkinButtonEx(null, this.mainSpine, "dialogs/spines/Common/anniubig_green.json", "button" + i, () -> {
                EventBus.getInstance().showLoadingOverlay();
                PurchaseHandler.getInstance().trackPurchase(purchaseData.sku_id, PlayerProfile.instance.deviceId, dayCode + "_" + ironSource);
            }, false), "$ " + (purchaseData.price / 100.0f) + " USD");
            // Buttons 4–6 open the benefit dialog for the same product as buttons 1–3
            // respectively.
            createSkinButtonEx(null, this.mainSpine, "dialogs/spines/NewShop/NoCoin/lanjinbi_anniu.json", "button" + (i + 3), () -> EventBus.getInstance().showDialog(new PurchaseBenefitDialog(Boolean.TRUE, purchaseData)), false);
        }
        // Both branches use bone textnumber1. When unlocked it holds the day label; when locked it
        // holds the looping lock spine, raised 42 units.
        if (this.lastLevel > 0) {
            createDayLabel();
            Label pointsLabel = AssetLoader.loadLabel("main/vipRoom/font/Neuron_30-ZSH.fnt", PlayerProfile.formatNumber(Long.valueOf(this.vipData.getVipData().getPiggyMoney())), app.gfx.loader.AssetLoader.getFallbackManager());
            this.mainSpine.attachToBoneWithOffset("textnumber2", pointsLabel, 0.0f, -4.0f);
        } else {
            SpineActor lock = AssetLoader.loadSkeletonWrapper("main/vipRoom/spines/suo.json", app.gfx.loader.AssetLoader.getFallbackManager());
            lock.setAnimation("suo1", true);
            this.mainSpine.attachToBoneWithOffset("textnumber1", lock, 0.0f, 42.0f);
        }
        this.mainSpine.attachToBone("day_1", new Image(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist", "main/vipRoom/image/1.png", app.gfx.loader.AssetLoader.getFallbackManager())));
        this.mainSpine.attachToBone("day_4", new Image(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist", "main/vipRoom/image/3.png", app.gfx.loader.AssetLoader.getFallbackManager())));
        this.mainSpine.attachToBone("day_5", new Image(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist", "main/vipRoom/image/7.png", app.gfx.loader.AssetLoader.getFallbackManager())));
        // The close button starts hidden and fully transparent; show() reveals it and fades it in,
        // and hide() fades it out.
        this.closeButton = createDialogFrame("close-12.png", "close_dark-12.png", (Runnable) null);
        this.mainSpine.attachToBone("close", this.closeButton);
        this.closeButton.setVisible(false);
        this.closeButton.getColor().a = 0.0f;
        // The inherited background is replaced by the full image added at index 0, and the
        // inherited content group is dropped.
        this.background.remove();
        addBackgroundActor(com.valtavik.godlike.slot.analytics.TextureLoader.loadLinearRegion("main/vipRoom/image/bg.png", app.gfx.loader.AssetLoader.getFallbackManager()));
        content.remove();
        addAsset("main/vipRoom/spines/ad.json");
        addAsset("main/vipRoom/spines/suo.json");
    }

    /**
     * Called from act() after a one-step state change. At lastLevel 1 it plays the unlock
     * animation on the lock actor. Once that animation's duration elapses, it attaches the piggy
     * money and day labels and commits state 2 in both the manager and lastLevel, which stops
     * act() from calling here again. Otherwise it re-attaches the looping lock.
     */
    private void updateLockState() {
        if (this.lastLevel == 1) {
            SpineActor old = (SpineActor) this.mainSpine.findActor("textnumber1");
            old.setAnimation("suo2", false);
            this.mainSpine.addAction(Actions.delay(old.getAnimationDuration("suo2"), Actions.run(() -> {
                Label pointsLabel = AssetLoader.loadLabel("main/vipRoom/font/Neuron_30-ZSH.fnt", Long.toString(this.vipData.getVipData().getPiggyMoney()), app.gfx.loader.AssetLoader.getFallbackManager());
                this.mainSpine.attachToBoneWithOffset("textnumber2", pointsLabel, 0.0f, -4.0f);
                createDayLabel();
                this.vipData.setRewardState(2);
                this.lastLevel = 2;
            })));
        } else {
            SpineActor lock = AssetLoader.loadSkeletonWrapper("main/vipRoom/spines/suo.json", app.gfx.loader.AssetLoader.getFallbackManager());
            lock.setAnimation("suo1", true);
            this.mainSpine.attachToBoneWithOffset("textnumber1", lock, 0.0f, 42.0f);
        }
    }

    /**
     * Rewrites the label only when the manager's day count differs from the cached one. The label
     * is created on demand if none exists yet.
     */
    private void refreshDayCount() {
        if (this.dayCount != this.vipData.getVipData().getDayCount()) {
            this.dayCount = this.vipData.getVipData().getDayCount();
            if (null == this.dayLabel) {
                createDayLabel();
            }
            this.dayLabel.setText(this.dayCount + " DAY");
        }
    }

    private void createDayLabel() {
        this.dayLabel = AssetLoader.loadLabel("main/vipRoom/font/Neuron_28-ZSH.fnt", this.dayCount + " DAY", app.gfx.loader.AssetLoader.getFallbackManager());
        this.dayLabel.setAlignment(Align.center);
        this.mainSpine.attachToBoneWithOffset("textnumber1", this.dayLabel, 0.0f, -2.0f);
    }

    /**
     * Scales the button and centres the price text on bone anniu2. The text is dimmed to 0.6 alpha
     * while pressed and restored to full on release.
     */
    private void setButtonLabel(SpineActor2 button, String label) {
        button.setScale(0.4333333f);
        Label textLabel = AssetLoader.loadLabel("fonts/Common/ButtonUp70.fnt", label, app.gfx.loader.AssetLoader.getManager());
        textLabel.setAlignment(Align.center);
        textLabel.setFontScale(1.2f);
        BitmapFont font = textLabel.getStyle().font;
        font.setUseIntegerPositions(false);
        // Zero ascent and a cap height equal to the line height change how the text sits
        // vertically in the button. These edits apply to the font's data object itself, not just
        // to this label.
        font.getData().ascent = 0.0f;
        font.getData().capHeight = font.getData().lineHeight;
        button.attachToBone("anniu2", textLabel);
        SlotUtils.addClickAnimationWithCallbacks(button, 1.0f, () -> {
        }, () -> textLabel.getColor().a = 0.6f, () -> textLabel.getColor().a = 1.0f);
    }

    /**
     * Disables input on the scene, plays "out" and calls onHidden after that animation's length,
     * so the dialog cannot be tapped while closing.
     */
    @Override
    public void hide() {
        this.autoHide = false;
        getSoundEffect(1);
        this.mainSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        this.mainSpine.playAnimation("out");
        this.closeButton.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.hide()));
        this.mainSpine.addAction(Actions.delay(this.mainSpine.getSkeletonWidget().getAnimationDuration("out"), Actions.run(this::onHidden)));
    }

    @Override
    public void show() {
        super.show();
        getSoundEffect(0);
        SlotUtils.playSpineAnimation(this.mainSpine, "in", "show", true);
        this.closeButton.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.3f)));
    }

    /**
     * Polls the reward state each frame, and state 2 only refreshes the day count. Otherwise a
     * difference of exactly one from lastLevel counts as a step. For example, lastLevel 0 with
     * state 1 records 1, reloads the day count and plays the unlock. While the unlock delay runs
     * the two values match, so nothing repeats.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        int currentState = this.vipData.getRewardState();
        if (currentState == 2) {
            refreshDayCount();
        } else if (Math.abs(currentState - this.lastLevel) == 1) {
            this.lastLevel = currentState;
            this.dayCount = this.vipData.getVipData().getDayCount();
            updateLockState();
        }
    }

    /**
     * Inserted at child index 0 so it draws behind every other actor, centred on the dialog's
     * size.
     */
    private void addBackgroundActor(TextureRegion region) {
        Image image = new Image(region);
        image.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActorAt(0, image);
    }
}
