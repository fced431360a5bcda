/*
 * Builds, for one tab of the activity dialog, one coupon row per entry of the owning dialog's
 * coupon array, and gives each row an action button whose skin, extra widget and click action
 * depend on the coupon's buttonName and hyperlink. The constructor calls createItem for each index
 * from 0 to count-1. createItem loads the row skeleton synchronously and hands it to setupItem,
 * which attaches the button spine, adds an e-mail input or a reward label where the hyperlink
 * needs one, and registers the click runnable. idleItem and showItem switch a button between a
 * touchable idle state and an untouchable show state. The e-mail field and its touch area call
 * these two methods as input begins and ends, so they gate when the claim request can be sent.
 */
package com.valtavik.godlike.slot.activity.reward.coupon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.PlatformHolder;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.LobbyScreen;
import static com.valtavik.godlike.slot.model.PlayerProfile.instance;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.esotericsoftware.spine.SkeletonData;

/**
 * Coupon spines for one tab of the activity dialog. All rows share the same
 * position and start hidden and untouchable.
 */
public class CouponItemList extends Group {
    /**
     * Owning dialog. It supplies the coupon data through getCoupons(), loads the button skeletons,
     * and its hide/setOnClose pair runs the deferred actions of most buttons.
     */
    final DialogActivity panel;
    private final int itemCount;
    /**
     * Index i holds the row built from getCoupons()[i], so the coupon array must have at least
     * count entries.
     */
    public SpineActor2[] items;


    /**
     * Builds the coupon spines for a tab.
     *
     * @param count number of coupons in this tab (each gets its own skeleton + texture)
     * @param d     owning dialog
     */
    public CouponItemList(int count, DialogActivity d) {
        itemCount = count;
        panel = d;
        items = new SpineActor2[count];
        for (int i = 0; i < count; i++) {
            SpineActor2 item = createItem(i);
            item.playAnimationByIndex(0, true);
            items[i] = item;
            // Each row starts fully transparent and ignores touches; nothing in this class makes a
            // row visible or touchable again.
            item.getColor().a = 0;
            item.setTouchable(Touchable.disabled);
            addActor(item);
        }
        // Every row gets the same position (750, 555), so the rows overlap exactly and the loop
        // order has no effect.
        for (int i = count; i >= 1; i--) {
            items[i - 1].setPosition(750, 555);
        }
        setSize(1500, 946.5f);
    }

    /**
     * Number of coupon rows in this tab.
     *
     * @return row count
     */
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Plays the "idle" animation with the given skin on a button spine and
     * makes the button touchable.
     *
     * @param spineActor the button spine
     * @param typeString skin name (e.g. "submit", "fconnect")
     */
    public void idleItem(SpineActor2 spineActor, String typeString) {
        spineActor.queueAnimation("idle", typeString, true);
        spineActor.setTouchable(Touchable.enabled);

    }

    /**
     * Loads one coupon row's skeleton on the fallback asset manager, wires
     * its button and adds a transparent square image to it.
     *
     * @param u row index within this tab
     * @return the fully-wired row spine
     */
    public SpineActor2 createItem(final int u) {
        // Queues the skeleton on the fallback manager. If it is not loaded yet, finishLoading
        // blocks until the queue is done, so loadSpineFromManager on the next line can build the
        // spine at once.
        app.gfx.loader.AssetLoader.getFallbackManager().load(panel.getCoupons()[u].skeletonPath, SkeletonData.class);
        if (!app.gfx.loader.AssetLoader.getFallbackManager().isLoaded(panel.getCoupons()[u].skeletonPath)) {
            app.gfx.loader.AssetLoader.getFallbackManager().finishLoading();
        }
        SpineActor2 item = AssetLoader.loadSpineFromManager(panel.getCoupons()[u].skeletonPath, app.gfx.loader.AssetLoader.getFallbackManager());
        item.setScale(1.5f);
        panel.getSkeleton(panel.getCoupons()[u].skeletonPath);
        // The coupon's prefKey is passed as the text argument, which setupItem sends as couponId
        // in the e-mail claim request.
        setupItem(u, item, panel.getCoupons()[u].prefKey);
        // A square image is added to the row at alpha 0, so it stays invisible while still being a
        // child of the spine.
        Actor image = AssetLoader.loadTexture("images/img_square.png");
        item.addActor(image);
        image.getColor().a = 0;
        return item;
    }

    /**
     * Attaches the action button to a row, adds the reward label or e-mail
     * input for the coupon's hyperlink type and wires the click action.
     *
     * @param u           row index within this tab
     * @param buttonSpine the parent row spine (button bone target)
     * @param text        coupon id sent with the claim request
     */
    public void setupItem(final int u, final SpineActor2 buttonSpine, final String text) {
        // Stays null when the hyperlink matches none of the nine cases below, which leaves the
        // button with no click action.
        Runnable click = null;
        String key = panel.getCoupons()[u].buttonName;
        String claim = "claim";
        String c = "submit";
        String s = "dialogs/spines/Common/daanniu_lv.json";

        // Picks the button skin c and skeleton s. For example, "connect" sets claim to "fconnect"
        // and switches s to the other skeleton, then falls into "claim", which sets c =
        // "fconnect". "claim" alone gives c = "claim", "submit" keeps both defaults, and an
        // unknown key sets both to null.
        switch (key) {
            case "connect":
                claim = "fconnect";
                s = "dialogs/spines/Common/daanniu_lan.json";
                // falls through: uses the claim skin set above
            case "claim":
                c = claim;
                break;
            case "submit":
                break;
            case "learn more":
                c = "learnmore";
                break;
            case "play now":
                c = "playnow";
                break;
            case "get it now":
                c = "getitnow";
                break;
            case "check it now":
                c = "checkitout";
                break;
            default:
                c = null;
                s = null;
                break;
        }
        String a = c;
        final SpineActor2 buttonSpineNew = panel.addSkeleton(app.gfx.loader.AssetLoader.getManager(), s, (String) null);
        buttonSpine.attachSpineToBone("anniu", buttonSpineNew, "anniu");
        // Cancels the row's 1.5 scale (1.5 × 0.6666667 ≈ 1), so the button draws at its native
        // size.
        buttonSpineNew.setScale(0.6666667f);
        buttonSpineNew.setVisible(true);
        String hyperKey = panel.getCoupons()[u].hyperlink;
        int i = -1;

        // Maps the hyperlink string to a case index for the switch below. An unmatched string
        // keeps i = -1, which no case handles.
        switch (hyperKey) {
            case "hyperlink_facebook":
                i = 0;
                break;
            case "hyperlink_coins":
                i = 1;
                break;
            case "hyperlink_piggybank":
                i = 2;
                break;
            case "hyperlink_special_sale":
                i = 3;
                break;
            case "hyperlink_shop":
                i = 4;
                break;
            case "hyperlink_dailymission":
                i = 5;
                break;
            case "hyperlink_quest":
                i = 6;
                break;
            case "hyperlink_card":
                i = 7;
                break;
            case "hyperlink_fanpage":
                i = 8;
                break;
        }
        switch (i) {
            case 0:
                // The login runs in the dialog's close action, so it starts only after
                // panel.hide(). It shows the loading overlay first and passes a
                // FacebookLoginListener built from this list to applyConfig.
                click = () -> {
                    panel.setOnClose(() -> {
                        EventBus.getInstance().showLoadingOverlay();
                        PlatformHolder.getInstance().applyConfig(new FacebookLoginListener(this));
                    });
                    EventReporter.reportPopupClick("events", 1, 1);
                    panel.hide();
                };
                break;
            case 1: {
                final Group inputGroup = new Group();
                // Uses the same 2/3 scale as the button, which cancels the row's 1.5 scale.
                inputGroup.setScale(0.6666667f);
                final Group touchArea = new Group();
                // A one-element array, so the touch-area lambda and the anonymous TextField can
                // both read and change the same focus flag.
                final boolean[] isFocus = {false};
                touchArea.setSize(900.0f, 120.0f);
                touchArea.setOrigin(Align.center);
                // Centres the 900×120 touch area on the bone by moving it to (-450, -60).
                touchArea.setPosition(-touchArea.getWidth() / 2.0f, -touchArea.getHeight() / 2.0f);
                buttonSpine.attachToBone("textnumber1", inputGroup);
                final Label numberText = AssetLoader.loadLabel("fonts/Activity/Neuron-ExtraBoldItalic_35_1.fnt", "please enter your e-mail address", app.gfx.loader.AssetLoader.getManager());
                numberText.setPosition(0, 0, Align.center);
                inputGroup.addActor(numberText);
                BitmapFont font = numberText.getStyle().font;
                // These metric changes apply to the font object that the label and the text field
                // share.
                font.setUseIntegerPositions(false);
                font.getData().ascent = 0.0f;
                font.getData().capHeight = font.getData().lineHeight;
                final TextField.TextFieldStyle style = new TextField.TextFieldStyle();
                style.font = font;
                style.fontColor = Color.WHITE;
                // While the field has focus, act watches for a touch on pointer 0 or for Enter,
                // and either one ends editing.
                final TextField emailField = new TextField("", style) {
                    @Override
                    public void act(float delta) {
                        super.act(delta);
                        if (isFocus[0]) {
                            // a touch or Enter ends the e-mail input
                            if (Gdx.input.isTouched(0) || Gdx.input.isKeyJustPressed(Input.Keys.ENTER)) {
                                if (getText().contains("@") && getText().contains(".")
                                        && !PlayerPrefs.Preferences.isActivityCenterRewardClaimed(panel.getCoupons()[u].prefKey)) {
                                    idleItem(buttonSpineNew, a);
                                } else {
                                    showItem(buttonSpineNew, a);
                                }
                                // Ends editing: the touch area takes clicks again and the label
                                // shows the typed text in place of the hidden field.
                                isFocus[0] = false;
                                touchArea.setTouchable(Touchable.enabled);
                                numberText.setText(getText());
                                numberText.setVisible(true);
                                this.setVisible(false);
                            }
                        }
                    }
                };
                // The field is sized to the placeholder label's preferred size and centred on the
                // same point.
                emailField.setSize(numberText.getPrefWidth(), numberText.getPrefHeight());
                emailField.setPosition(0, 0, Align.center);
                inputGroup.addActor(emailField);
                emailField.setMaxLength(45);
                emailField.getStyle().background = AssetLoader.loadTexture("images/img_square.png").getDrawable();
                emailField.getStyle().background.setMinWidth(5.0f);
                emailField.setBlinkTime(0.5f);
                emailField.setVisible(false);
                // The touch area is added last, so it sits above the label and the field and
                // receives the clicks.
                inputGroup.addActor(touchArea);
                String finalA = a;
                // Disables the button while editing. The first click clears the field, sets the
                // focus flag and swaps the label for the field; later clicks only move the cursor
                // and reopen the keyboard.
                SlotUtils.addClickAnimation(touchArea, 0.9f, () -> {
                    showItem(buttonSpineNew, finalA);
                    if (!isFocus[0]) {
                        touchArea.setTouchable(Touchable.disabled);
                        emailField.setText("");
                        isFocus[0] = true;
                        emailField.setVisible(true);
                        numberText.setVisible(false);
                    }
                    // put the cursor at the end of the field and open the keyboard
                    emailField.getDefaultInputListener().touchDown(null, emailField.getX() + emailField.getWidth(), 0.0f, 0, 0);
                    emailField.getOnscreenKeyboard().show(true);

                });
                // Reports the e-mail with the player's coins, level and VIP level, then sends
                // "free_coin_collect" with type 0, the coupon id and the e-mail. CoinsLoadCallback
                // gets the button, the skin and the row index.
                click = () -> {
                    EventReporter.reportEmail(emailField.getText(), instance.getCoins(), instance.getLevel(), instance.getVipLevel());
                    EventBus.getInstance().showLoadingOverlay();
                    GameServerApi.sendWithParams("free_coin_collect", new CoinsLoadCallback(this, buttonSpineNew, finalA, u), new GameServerApi.RequestParam("type", 0), new GameServerApi.RequestParam("couponId", text), new GameServerApi.RequestParam("email", emailField.getText()));

                };
                break;
            }
            // Hyperlinks 4–8 share one action: when the dialog closes, the coupon's productCoupon
            // is passed to handleHyperlink with 5, but only if the EventBus instance is a
            // LobbyScreen.
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                click = () -> {
                    panel.setOnClose(() -> {
                        if (EventBus.getInstance() instanceof LobbyScreen) {
                            ((LobbyScreen) EventBus.getInstance()).handleHyperlink(panel.getCoupons()[u].productCoupon, 5);
                        }
                    });
                    EventReporter.reportPopupClick("events", 1, 1);
                    panel.hide();
                };
                break;
            case 2: {
                // Shows arg1 as a percentage (an arg1 of 20 displays "20%") at an offset of (80,
                // 50) from the "textnumber" bone. Its click action is the same deferred
                // handleHyperlink call as cases 4–8.
                final Label rewardLabel = AssetLoader.loadLabel("fonts/Activity/piggy-export.fnt", panel.getCoupons()[u].productCoupon.arg1 + "%", app.gfx.loader.AssetLoader.getManager());
                rewardLabel.setFontScale(0.66f);
                buttonSpine.attachToBoneWithOffset("textnumber", rewardLabel, 80.0f, 50.0f);
                click = () -> {
                    panel.setOnClose(() -> {
                        if (EventBus.getInstance() instanceof LobbyScreen) {
                            ((LobbyScreen) EventBus.getInstance()).handleHyperlink(panel.getCoupons()[u].productCoupon, 5);
                        }
                    });
                    EventReporter.reportPopupClick("events", 1, 1);
                    panel.hide();
                };
                break;
            }
            case 3: {
                // Shows arg1 as a multiplier (an arg1 of 3 displays "3X") at an offset of (-100,
                // -10) from the "textnumber5" bone.
                final Label rewardLabel = AssetLoader.loadLabel("fonts/Activity/shop-export.fnt", panel.getCoupons()[u].productCoupon.arg1 + "X", app.gfx.loader.AssetLoader.getManager());
                buttonSpine.attachToBoneWithOffset("textnumber5", rewardLabel, -100.0f, -10.0f);
                rewardLabel.setFontScale(0.66f);
                click = () -> {
                    panel.setOnClose(() -> {
                        if (EventBus.getInstance() instanceof LobbyScreen) {
                            ((LobbyScreen) EventBus.getInstance()).handleHyperlink(panel.getCoupons()[u].productCoupon, 5);
                        }
                    });
                    EventReporter.reportPopupClick("events", 1, 1);
                    panel.hide();
                };
                break;
            }

        }
        String finalA2 = a;
        // The first two runnables switch between the show and idle animations with the same skin,
        // and click, which may still be null, is the third argument.
        SlotUtils.addClickListener(buttonSpineNew,
                () -> buttonSpineNew.queueAnimation("show", finalA2, true),
                () -> buttonSpineNew.queueAnimation("idle", finalA2, true),
                click);


        // The e-mail coupon starts in the untouchable show state, so it can be claimed only after
        // a valid address is entered. Every other coupon starts idle and touchable.
        switch (panel.getCoupons()[u].hyperlink) {
            case "hyperlink_coins":
                showItem(buttonSpineNew, a);
                break;
            default:
                idleItem(buttonSpineNew, a);
                break;
        }
    }

    /**
     * Plays the "show" animation with the given skin on a button spine and
     * makes the button untouchable.
     *
     * @param spineActor the button spine
     * @param s          skin name
     */
    public void showItem(SpineActor2 spineActor, String s) {
        spineActor.queueAnimation("show", s, true);
        // An untouchable button cannot run its click action until idleItem enables it again.
        spineActor.setTouchable(Touchable.disabled);

    }
}
