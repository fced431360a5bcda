/*
 * Builds and runs the coin shop dialog in a big or small layout, using the data dict passed to the
 * constructor for multipliers, coupon, purchase log and bonus coins. The constructor fills the
 * header, the optional billboard, one card per shop item, the purchase-stamp panel and the gift
 * timer, then positions the card pane 200 units away so that show() can slide it into place.
 * Deferred work from billboard clicks is stored in pendingAction and runs from onHidden after
 * hide(). The introPending flag keeps setPositions from re-laying out the big layout until the
 * intro slide has finished.
 */
package com.valtavik.godlike.slot.shop.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.TextureLoader;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.data.proguard.ProductCoupon;
import com.valtavik.godlike.slot.data.proguard.PurchaseBenefit;
import com.valtavik.godlike.slot.data.proguard.PurchaseData;
import com.valtavik.godlike.slot.data.proguard.PurchaseShopData;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.Pair2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.ui.BillboardView;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.dialog2.PurchaseBenefitDialog;
import com.valtavik.godlike.slot.gradingreward.GradingRewardDialog;
import com.valtavik.godlike.slot.gradingreward.LevelUpData;
import com.valtavik.godlike.slot.ui.dialog.reward.OldRewardDialog;
import com.valtavik.godlike.slot.dialog.stamp.StampCollectDialog;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.valtavik.godlike.slot.dialogs.popup.DailyMissionDialog;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.qs.utils.json.PythonDict;

import java.util.Locale;

public class ShopDialog extends CoinRewardDialog {

    /**
     * Slot 0 holds the billboard (big layout only) and slot 1 the "division" actor; the big-layout
     * positioning code reads both.
     */
    private final Actor[] cardActors = new Actor[3];
    /**
     * Decoration spines for the first and third cards; show() starts their animations once the
     * intro delay ends.
     */
    private final SpineActor[] decorSpines = new SpineActor[2];
    /**
     * Coupon bonus as a fraction, such as 0.5 for a coupon type of 50; it stays 0 when there is no
     * coupon or it has expired.
     */
    private double couponRate = 0;
    /**
     * Stays true until show()'s delayed run action clears it; until then setPositions does not
     * move the cards, because they are still offset for the slide-in.
     */
    private boolean introPending = true;
    /**
     * Set by the billboard listener just before hide(); run by onHidden so that the next screen
     * opens after this dialog closes.
     */
    private Runnable pendingAction;
    public boolean collected;
    private String[] resourcePaths;
    private final PythonDict shopData;
    private final boolean isBig;
    private final int shopMulti;
    private final double levelBonus;
    private final double boostBonus;
    /**
     * Billboard x from the layout file, saved so that every re-layout measures the viewport offset
     * from the same base rather than stacking shifts.
     */
    private float billboardX;
    private final ScrollPane cardPane;
    /**
     * One multiplier badge per card, created only when couponRate is above zero; null otherwise,
     * and show() checks for that.
     */
    private SpineActor2[] countSpines;

    /**
     * Small info dialog opened from the stamp panel's "info" actor; it only wires up the close
     * group of its layout.
     */
    static class InfoDialog extends CoinRewardDialog {
        public InfoDialog() {
            super("dialogs/main/NewShop1080/dialogNewShopInfo.json");
            addContent(content.findActor("closeGroup"));
        }
    }

    /**
     * Builds the whole dialog in order. The resource paths must be set before the background and
     * cards are loaded, and the layout fields read by the final positioning step must be filled
     * first.
     */
    public ShopDialog(boolean big, PythonDict data, int source) {
        super(big ? "dialogs/main/NewShop1080/dialogNewShop.json"
                : "dialogs/main/NewShop1080/dialogNewShopS.json");
        assetPath = "dialogNewShop";
        shopData = data;
        isBig = big;
        // Fills resourcePaths, which the next line and the card loader read; calling it later
        // would index a null array.
        initResourcePaths();
        setRegion(TextureLoader.loadLinearRegion(resourcePaths[0]));
        shopMulti = data.getd("character").getInteger("shop_multi", 1);
        // VIP level bonus is the table entry minus one, floored at 0: an entry of 3 gives 2, and
        // an entry of 1 or less gives 0. A vipLevel of 0 would index -1 and throw.
        levelBonus = Math.max(GlobalState.slotHeights[PlayerProfile.instance.vipLevel - 1] - 1, 0);
        // Adds half a multiplier while the VIP room state is positive.
        boostBonus = VipManager.getInstance().getRoomState() > 0 ? 0.5 : 0;
        PythonDict couponInfo = data.getd("coupon");
        if (couponInfo != null) {
            long couponExpire = couponInfo.getLong("time");
            // The coupon only counts if its expiry time has not passed; otherwise couponRate stays
            // 0 and no multiplier badges are built.
            if (!PlayerProfile.instance.isExpired(couponExpire)) {
                couponRate = couponInfo.getInteger("type") / 100.0;
            }
        }
        playCoinFly();
        // Moves the inherited coin bar into content at the origin and rebuilds it around the
        // "coinNode" marker.
        Actor iconGroup = content.findActor("coinNode");
        coinGroup.setPosition(0, 0);
        content.addActor(coinGroup);
        Actor oldBg = (NinePatchActor) coinGroup.getChild(0);
        Image newBg = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/NewShop1080/image.plist", "dialogs/main/NewShop1080/dialogNewShop/coin_bar.png"));
        // The new bar is inserted before the old nine-patch and the old one is then removed, so
        // the bar keeps child index 0 and the getChild(1) and getChild(2) calls below still reach
        // the same actors.
        coinGroup.addActorBefore(oldBg, newBg);
        oldBg.remove();
        newBg.setOrigin(Align.center);
        newBg.setPosition(iconGroup.getX(), iconGroup.getY(), Align.center);
        // Child 1 sits 180 units left of the marker's centre.
        coinGroup.getChild(1).setPosition(iconGroup.getX() - 180, iconGroup.getY(), Align.center);
        if (big) {
            coinGroup.getChild(2).setPosition(iconGroup.getX(), iconGroup.getY() - 3, Align.center);
        } else {
            Actor coinIcon = coinGroup.getChild(2);
            coinIcon.setOrigin(Align.center);
            // The small layout shifts child 2 by (-15, -8) and enlarges it by 0.35, which gives a
            // scale of 1.35 from a starting scale of 1.
            coinIcon.setPosition(iconGroup.getX() - 15, iconGroup.getY() - 8, Align.center);
            coinIcon.scaleBy(0.35f);
        }
        Group vipGroup = content.findActor("vipGroup");
        int level = PlayerProfile.getInstance().getVipLevel();
        Label entryMultiplier = vipGroup.findActor("text");
        // Shows the same table entry used for levelBonus, so the label reads the full multiplier
        // (for example "X3") while the bonus adds only the part above 1.
        entryMultiplier.setText("X" + GlobalState.slotHeights[level - 1]);
        Actor newVip = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/icon_0" + level + ".png"));
        replaceActor(newVip, vipGroup.findActor("vip"));
        newVip.setScale(0.85f);
        RadialWipeImage wipeImg = new RadialWipeImage(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/NewShop1080/image.plist", "dialogs/main/NewShop1080/dialogNewShop/vip_bar2.png"));
        wipeImg.setMode(0);
        // VIP progress is the float ratio vipExp / points, for example 300 / 1000 = 0.3 of the
        // radial wipe.
        wipeImg.setProgress((float) PlayerProfile.getInstance().vipExp / PlayerProfile.getInstance().points);
        SlotUtils.copyActorAndRemove(wipeImg, content.findActor("progress"));
        SpineActor2 titleSpine = AssetLoader.loadSpineFromManager("dialogs/spines/NewShop1080/6_14shopping.json", assetManager);
        SlotUtils.copyActorAndRemove(titleSpine, content.findActor("titleSpine"));
        titleSpine.setAnimation("show", true);
        if (big) {
            Actor titleText = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/NewShop1080/image.plist", "dialogs/main/NewShop1080/dialogNewShop/titleText.png"));
            // The big title text hangs from bone "h", shifted 335 units left; the small layout
            // attaches its own text to bone "s" with no offset.
            titleSpine.attachToBoneWithOffset("h", titleText, -335, 0);
        } else {
            Actor titleTextS = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/NewShop1080/image.plist", "dialogs/main/NewShop1080/dialogNewShop/titleTextS.png"));
            titleSpine.attachToBone("s", titleTextS);
        }
        addContent(content.findActor("closeGroup"));
        if (big) {
            // Only the big layout gets a billboard of profile coupons, and it takes the place of
            // the "billboard" actor.
            BillboardView billboard = new BillboardView(PlayerProfile.getInstance().coupons, 1, null) {
                @Override
                protected boolean isCouponAvailable(ProductCoupon coupon) {
                    // A coupon is rejected if its billboard group differs, it has no billboard, it
                    // is already shown, or the coupons collection is already non-empty; the two
                    // hyperlink cases below add their own live conditions.
                    if (billboardType != coupon.group_billboard || coupon.billboard == null
                            || containsBillboard(coupon) || !coupons.isEmpty()) {
                        return false;
                    } else if ("hyperlink_level_box".equals(coupon.hyperlink)) {
                        return !LevelUpData.getInstance().isLevelUpOpen();
                    } else if ("hyperlink_old_reward".equals(coupon.hyperlink)) {
                        return OldRewardDialog.rewardData.isActive();
                    }
                    return true;
                }
            };
            // Each recognised hyperlink hides the shop and stores the follow-up in pendingAction;
            // a null selection or an unlisted hyperlink does nothing.
            billboard.setListener(selectedCoupon -> {
                if (selectedCoupon != null) {
                    switch (selectedCoupon.hyperlink) {
                        case "hyperlink_purchase":
                        case "hyperlink_1stpurchase":
                            hide();
                            if (!GlobalState.debugMode) {
                                // Outside debug mode, and without the config debug flag, this
                                // stores ActivityTime as server time plus 4 * 3600 = 14400
                                // seconds.
                                if (!GameConfig.debugEnabled) PlayerPrefs.instance.setLong("ActivityTime", PlayerProfile.instance.getServerTime() + 4 * 3600);
                            } else if (!GameConfig.debugEnabled && GlobalState.soundOn) EventBus.getInstance().createTopLayer().updateDealState();

                            if ("hyperlink_purchase".equals(selectedCoupon.hyperlink)) {
                                pendingAction = () -> EventBus.getInstance().createTopLayer().openSuperSale(selectedCoupon);
                            } else pendingAction = () -> EventBus.getInstance().createTopLayer().openFirstPurchase(selectedCoupon);
                            break;

                        case "hyperlink_level_box":
                            hide();
                            // Shows a loading overlay and waits for level-up data; success closes
                            // it and opens the grading reward dialog, and the failure callback
                            // only closes it.
                            pendingAction = () -> {
                                EventBus.getInstance().showLoadingOverlay();
                                LevelUpData.getInstance().listenForLevelUp(() -> {
                                    EventBus.getInstance().closeLoading();
                                    EventBus.getInstance().addDialog(new GradingRewardDialog(true));
                                }, () -> EventBus.getInstance().closeLoading());
                            };
                            break;

                        case "hyperlink_old_reward":
                            hide();
                            pendingAction = () -> {
                                // Activity is checked again when the action runs, because the
                                // reward may have ended while the shop was closing.
                                if (OldRewardDialog.rewardData.isActive()) {
                                    EventBus.getInstance().addDialog(new OldRewardDialog());
                                }
                            };
                            break;
                    }
                }
            });
            replaceActor(billboard, content.findActor("billboard"));
            billboard.setScale(1.5f);
            billboard.addClickListener();
            billboard.addDragListener();
            // Read after replaceActor so it holds the position taken from the layout's
            // placeholder.
            billboardX = billboard.getX();
            cardActors[0] = billboard;
        }
        // Fills the static StreamUtils2.shopItems array that the card loop reads; each entry
        // becomes one card, in array order.
        StreamUtils2.loadShopItems(data.geta("shop"));
        WidgetGroup cardList;
        // The big layout lines cards up horizontally 50 apart, and the small one stacks them
        // vertically 20 apart, each with end padding.
        if (big) {
            HorizontalGroup horizontalGroup = new HorizontalGroup();
            cardList = horizontalGroup;
            horizontalGroup.space(50f);
            horizontalGroup.pad(0f, 25f, 0f, 25f);
        } else {
            VerticalGroup verticalGroup = new VerticalGroup();
            cardList = verticalGroup;
            verticalGroup.space(20f);
            verticalGroup.pad(35f, 0f, 35f, 0f);
        }
        int cardCount = StreamUtils2.shopItems.length;
        if (couponRate > 0) {
            countSpines = new SpineActor2[cardCount];
        }
        for (int i = 0; i < cardCount; i++) {
            final int index = i;
            PurchaseShopData shopEntry = StreamUtils2.shopItems[i];
            PurchaseData purchaseInfo = StreamUtils2.getPurchaseData(shopEntry.productid);
            // Each card is a fresh copy of the layout animation at resourcePaths[1], so actor
            // lookups by name stay within that card.
            Group card = AssetLoader.loadAnimation(assetManager, resourcePaths[1]);
            Group buyBtn = card.findActor("buttonGroup");
            ((Label) buyBtn.findActor("text")).setText("$" + (purchaseInfo.price / 100f));
            bindPressButton(buyBtn, () -> {
                EventReporter.reportPopupClick("shop", source, 1);
                EventBus.getInstance().showLoadingOverlay();
                // Reports click code 1, shows the loading overlay and starts the purchase with the
                // SKU, the device id and a tag of the form "<id>_<productid>".
                PurchaseHandler.getInstance().trackPurchase(StreamUtils2.getPurchaseSku(shopEntry.productid), PlayerProfile.instance.deviceId, shopEntry.id + "_" + shopEntry.productid);
            });
            Group infoBtn = card.findActor("benefitGroup");
            bindPressButton(infoBtn, () -> {
                // The name check stops a second benefit dialog from opening while one is already
                // showing.
                if (!EventBus.getInstance().isDialogShowing("PurchaseBenefit")) {
                    EventReporter.reportPopupClick("shop", source, 3);
                    EventBus.getInstance().showDialog(new PurchaseBenefitDialog(big, purchaseInfo));
                }
            });
            Actor iconActor = card.findActor("icon");
            Label iconValue = card.findActor("iconText");
            PurchaseBenefit[] benefits = purchaseInfo.getBenefits();
            Array<Pair2> iconList = new Array<>();
            // Wild-card and VIP-point icons are added first, so benefits only fill the slots that
            // remain, up to three in total.
            if (purchaseInfo.wildCard > 0) {
                TextureAtlas.AtlasRegion wildCardImg = SlotUtils.loadAtlasRegionFromDefault("dialogs/main/NewShop1080/image.plist", "dialogs/main/NewShop1080/dialogNewShop/item09");
                if (wildCardImg != null) {
                    iconList.add(new Pair2(new Image(wildCardImg), new Label("+" + purchaseInfo.wildCard, iconValue.getStyle())));
                }
            }
            if (purchaseInfo.vipPoint > 0) {
                TextureAtlas.AtlasRegion vipPointImg = SlotUtils.loadAtlasRegionFromDefault("dialogs/main/NewShop1080/image.plist", "dialogs/main/NewShop1080/dialogNewShop/item10");
                if (vipPointImg != null) {
                    iconList.add(new Pair2(new Image(vipPointImg), new Label("+" + purchaseInfo.vipPoint, iconValue.getStyle())));
                }
            }
            for (PurchaseBenefit benefit : benefits) {
                // The size is checked before each benefit adds at most one entry, so the list ends
                // with at most three icons.
                if (iconList.size >= 3) break;
                if (benefit.type == 7) {
                    String key = benefit.id;
                    // Type 7 picks its icon variant from the second-to-last character of the
                    // benefit id and is inserted at index 0, so it is drawn leftmost; an id
                    // shorter than two characters would throw.
                    TextureAtlas.AtlasRegion bingobagIcon = SlotUtils.loadAtlasRegionFromDefault("dialogs/main/NewShop1080/image.plist", "dialogs/main/NewShop1080/dialogNewShop/item07_" + key.charAt(key.length() - 2));
                    if (bingobagIcon != null) {
                        iconList.insert(0, new Pair2<>(new Image(bingobagIcon), new Label("x" + (int) benefit.multiplier, iconValue.getStyle())));
                    }
                } else {
                    // Other types use the icon named after their type number; if the region is not
                    // found, that benefit is skipped.
                    TextureAtlas.AtlasRegion benefitIcon = SlotUtils.loadAtlasRegionFromDefault("dialogs/main/NewShop1080/image.plist", "dialogs/main/NewShop1080/dialogNewShop/item0" + benefit.type);
                    if (benefitIcon != null) {
                        iconList.add(new Pair2(new Image(benefitIcon), new Label(describeBenefit(benefit), iconValue.getStyle())));
                    }
                }
            }
            // Lays icons out around the template's icon and text positions: one icon is centred,
            // two sit at -260 and +260, and three at -130, 0 and +130. With no icons, nothing is
            // placed.
            switch (iconList.size) {
                case 1:
                    Pair2 firstIcon = iconList.get(0);
                    ((Actor) firstIcon.getKey()).setPosition(iconActor.getX(), iconActor.getY(), Align.center);
                    ((Actor) firstIcon.getValue()).setPosition(iconValue.getX(Align.center), iconValue.getY(Align.center), Align.center);
                    break;
                case 2:
                    Pair2 leftIcon = iconList.get(0);
                    Pair2 rightIcon = iconList.get(1);
                    ((Actor) leftIcon.getKey()).setPosition(iconActor.getX() - 260, iconActor.getY(), Align.center);
                    ((Actor) leftIcon.getValue()).setPosition(iconValue.getX(Align.center) - 260, iconValue.getY(Align.center), Align.center);
                    ((Actor) rightIcon.getKey()).setPosition(iconActor.getX() + 260, iconActor.getY(), Align.center);
                    ((Actor) rightIcon.getValue()).setPosition(iconValue.getX(Align.center) + 260, iconValue.getY(Align.center), Align.center);
                    break;
                case 3:
                    Pair2 firstSlot = iconList.get(0);
                    Pair2 secondSlot = iconList.get(1);
                    Pair2 thirdSlot = iconList.get(2);
                    ((Actor) firstSlot.getKey()).setPosition(iconActor.getX() - 130, iconActor.getY(), Align.center);
                    ((Actor) firstSlot.getValue()).setPosition(iconValue.getX(Align.center) - 130, iconValue.getY(Align.center), Align.center);
                    ((Actor) secondSlot.getKey()).setPosition(iconActor.getX(), iconActor.getY(), Align.center);
                    ((Actor) secondSlot.getValue()).setPosition(iconValue.getX(Align.center), iconValue.getY(Align.center), Align.center);
                    ((Actor) thirdSlot.getKey()).setPosition(iconActor.getX() + 130, iconActor.getY(), Align.center);
                    ((Actor) thirdSlot.getValue()).setPosition(iconValue.getX(Align.center) + 130, iconValue.getY(Align.center), Align.center);
                    break;
            }
            // Icons are scaled to 0.7 around their centre and added to the card; the templates are
            // then removed so that only the generated pairs remain.
            for (Pair2 icon : iconList) {
                ((Actor) icon.getKey()).setOrigin(Align.center);
                ((Actor) icon.getKey()).setScale(0.7f);
                card.addActor((Actor) icon.getKey());
                card.addActor((Actor) icon.getValue());
            }
            iconActor.remove();
            iconValue.remove();
            Label originalValue = card.findActor("coin");
            Group coinGroup1 = card.findActor("coinGroup");
            long baseCoins = PlayerProfile.getInstance().calcShopCoins(shopEntry);
            double multiplier = getTotalMultiplier();
            // With a total multiplier above 1, the plain label is hidden and the boosted amount is
            // shown, with the base amount struck through below it; at exactly 1, only the base
            // amount is shown.
            if (multiplier > 1) {
                originalValue.setVisible(false);
                Label multipliedValue = coinGroup1.findActor("text1");
                multipliedValue.setText(PlayerProfile.formatNumber(baseCoins * multiplier));
                // shrink the label so the boosted amount fits the card
                float labelMax = 495 / multipliedValue.getPrefWidth();
                multipliedValue.setFontScale(Math.min(labelMax, 1));
                Label formattedValue1 = coinGroup1.findActor("text2");
                formattedValue1.setText(PlayerProfile.formatNumber(baseCoins));
                Actor strikeLine = coinGroup1.findActor("line");
                // The strike line is 30 units wider than the base-amount text and centred on it.
                strikeLine.setWidth(formattedValue1.getPrefWidth() + 30);
                strikeLine.setPosition(formattedValue1.getX(Align.center), formattedValue1.getY(Align.center), Align.center);
            } else {
                coinGroup1.setVisible(false);
                originalValue.setText(PlayerProfile.formatNumber(baseCoins));
            }
            SpineActor sharkEffect = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/NewShop1080/6_14shopping.json");
            // Card animations are named by position, "1", "2", "3", and so on, so the spine file
            // needs one named animation per card index.
            sharkEffect.setAnimation(Integer.toString(index + 1), true);
            SlotUtils.copySpineTransform(sharkEffect, card.findActor("center"));
            sharkEffect.setScale(1.2f);
            if (countSpines != null) {
                countSpines[index] = AssetLoader.loadSpineFromManager("dialogs/spines/NewShop1080/6_14shopping.json", assetManager);
                // Shows 1 + couponRate with one decimal, for example "1.5X" for a rate of 0.5; the
                // locale fixes the decimal separator as a point.
                Actor multiplierLabel = AssetLoader.loadLabel("fonts/NewShop1080/Neuron_57-ZSH.fnt", String.format(Locale.CHINA, "%.1fX", 1 + couponRate), assetManager);
                countSpines[index].attachToBoneWithOffset("textnumber1", multiplierLabel, 0, 25);
                replaceActor(countSpines[index], card.findActor("3x"));
                if (!big) countSpines[index].setScale(0.8f);
            }
            // Only the first and third cards get the "best" decoration spines; cards at other
            // indices keep whatever their layout has there.
            if (index == 0) {
                decorSpines[0] = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/NewShop1080/6_14shopping.json");
                replaceActor(decorSpines[0], card.findActor("decoration"));
            } else if (index == 2) {
                decorSpines[1] = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/NewShop1080/6_14shopping.json");
                replaceActor(decorSpines[1], card.findActor("decoration"));
            }
            cardList.addActor(card);
        }
        cardPane = new ScrollPane(cardList);
        // ScrollPane's arguments disable x then y, so the big layout scrolls only horizontally and
        // the small one only vertically.
        cardPane.setScrollingDisabled(!big, big);
        SlotUtils.copyActorAndRemove(cardPane, content.findActor("cardPane"));
        Group puzzleGroup1 = content.findActor("puzzleGroup1");
        Group puzzleGroup2 = content.findActor("puzzleGroup2");
        setupPurchaseSection(puzzleGroup1, puzzleGroup2, data);
        Group giftGroup = content.findActor("giftGroup");
        Group timeGroup = content.findActor("timeGroup");
        if (PlayerProfile.getInstance().shopBonusAvailable) {
            // While the shop bonus is available, the countdown is shown first, and it switches to
            // the gift when the timer expires; otherwise the gift shows at once.
            showGroupPair(timeGroup, giftGroup);
        } else {
            showGiftGroup(giftGroup, timeGroup);
        }
        cardActors[1] = content.findActor("division");
        if (big) {
            // half of the extra screen width beyond the dialog content
            float offset = (EventBus.getInstance().getMainViewportWidth() - content.getWidth()) / 2;
            cardActors[0].setX(billboardX - offset);
            cardActors[1].setX(cardActors[0].getX(Align.right) + 100);
            // The extra 200 on x and width matches the -200 slide in show(); setPositions uses the
            // same formula without it once the intro is done.
            cardPane.setX(cardActors[1].getX(Align.center) + 200);
            cardPane.setWidth(content.getWidth() - cardPane.getX() + 200 + offset);
        } else {
            // The small layout starts 200 lower, and show() slides it back up by 200.
            cardPane.moveBy(0, -200);
        }
        loadDialogAssets();
    }

    /**
     * Total coin multiplier, for example 1 + 2 + 0.5 + 0.2 = 3.7 for shop multi, VIP bonus, room
     * boost and coupon.
     */
    private double getTotalMultiplier() {
        return shopMulti + levelBonus + boostBonus + couponRate;
    }

    /**
     * Index 0 holds the background texture and index 1 the card layout, each chosen by layout
     * size.
     */
    private void initResourcePaths() {
        resourcePaths = new String[20];
        if (isBig) {
            resourcePaths[0] = "dialogs/main/NewShop1080/dialogNewShop/bg.png";
            resourcePaths[1] = "dialogs/main/NewShop1080/demo.json";
        } else {
            resourcePaths[0] = "dialogs/main/NewShop1080/dialogNewShop/bgS.png";
            resourcePaths[1] = "dialogs/main/NewShop1080/demoS.json";
        }
    }

    /**
     * Registers the dialog layout and the three spine files the dialog builds from.
     */
    private void loadDialogAssets() {
        addAsset("dialogs/main/NewShop1080/dialogNewShop.json");
        addAsset("dialogs/spines/NewShop1080/6_14shopping.json");
        addAsset("dialogs/spines/NewShop1080/6_15coin.json");
        addAsset("dialogs/spines/NewShop1080/mall_gift.json");
    }

    @Override
    public void hide() {
        super.hide();
        // Plays sound effect 1 after the base hide has begun.
        getSoundEffect(1);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // Any deferred billboard action runs only now, after the base class has finished hiding
        // the dialog.
        if (pendingAction != null) {
            pendingAction.run();
        }
    }

    @Override
    public void show() {
        // The open sound plays before the base show starts.
        getSoundEffect(0);
        super.show();
        if (isBig) {
            // Slides the pane back over the 0.5 s during which the constructor had moved it 200
            // units.
            cardPane.addAction(Actions.moveBy(-200, 0, 0.5f, Interpolation.swingOut));
        } else {
            cardPane.addAction(Actions.moveBy(0, 200, 0.5f, Interpolation.swingOut));
        }
        // The 0.5 s delay matches the slide length, so the badge and decoration animations start,
        // and layout updates resume, only after the cards have settled.
        content.addAction(Actions.delay(0.5f, Actions.run(() -> {
            if (countSpines != null) {
                for (SpineActor2 spine : countSpines) {
                    SlotUtils.playSpineAnimation(spine, "3x", "3x_show", true);
                }
            }
            if (decorSpines[0] != null) {
                SlotUtils.playAnimation(decorSpines[0], "best_in", "best_show", true);
            }
            if (decorSpines[1] != null) {
                SlotUtils.playAnimation(decorSpines[1], "best_in2", "best_show2", true);
            }
            introPending = false;
        })));
    }

    /**
     * Shows the countdown group and hides the gift group, then swaps them by calling showGiftGroup
     * when the reset time is reached.
     */
    private void showGroupPair(Group target, Group stash) {
        target.setVisible(true);
        stash.setVisible(false);
        // The label is always read from content's "timeGroup", whichever group is passed as
        // target.
        Label timeLabel = content.<Group>findActor("timeGroup").findActor("text");
        SlotUtils.setLabelTimeThen(timeLabel, DailyMissionDialog.getResetTime(PlayerProfile.getInstance().missionTime, 1), () -> showGiftGroup(stash, target));
    }

    /**
     * Shows par with a clickable gift spine and the bonus-coin amount, and hides sub.
     */
    void showGiftGroup(Group par, Group sub) {
        par.setVisible(true);
        sub.setVisible(false);
        SpineActor newGift = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/NewShop1080/mall_gift.json");
        replaceActor(newGift, par.findActor("box"));
        newGift.setAnimation("idle", true);
        newGift.moveBy(0, -6);
        Label giftAmt = par.findActor("text");
        // The bonus is the shop data's "bonuscoin" scaled by the global coin rate, computed in
        // double.
        giftAmt.setText(PlayerProfile.formatNumber((double) shopData.getLong("bonuscoin") * GlobalState.coinRate));
        // An invisible 120 x 120 actor serves as the hit area, centred horizontally on the gift at
        // the gift's y.
        Actor giftBtn = new Actor();
        giftBtn.setSize(120, 120);
        giftBtn.setPosition(newGift.getX(Align.center), newGift.getY(), Align.center);
        par.addActor(giftBtn);
        SlotUtils.addClickListener(
                giftBtn,
                () -> newGift.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f)),
                () -> newGift.addAction(Actions.scaleTo(1f, 1f, 0.1f)),
                () -> {
                    newGift.setAnimation("show", true);
                    // Touch is turned off before the request so that repeated taps cannot send a
                    // second claim.
                    newGift.setTouchable(Touchable.disabled);
                    // The listener receives the gift and both groups, so it can handle the result
                    // in them.
                    GameServerApi.sendSimpleRequest("shop_time_bonus", new WinResultListener(this, newGift, sub, par));
                });
    }

    /**
     * Places target's centre on source's (x, y), gives it source's name so later findActor calls
     * reach it, and inserts it at source's z-index to keep draw order. If source has no parent,
     * target is not added anywhere, but source is still removed.
     */
    public static void replaceActor(Actor target, Actor source) {
        target.setName(source.getName());
        target.setPosition(source.getX(), source.getY(), Align.center);
        target.setOrigin(Align.center);
        Group parent = source.getParent();
        if (parent != null) {
            parent.addActorAt(source.getZIndex(), target);
        }
        source.remove();
    }

    /**
     * Types 1–4 show a duration and types 5–6 show "+" with the multiplier truncated to an int;
     * any other type gives an empty label.
     */
    public String describeBenefit(PurchaseBenefit benefit) {
        switch (benefit.type) {
            case 1:
            case 2:
            case 3:
            case 4:
                return PurchaseBenefitDialog.formatDuration(benefit.active_time);
            case 5:
            case 6:
                return "+" + (int) benefit.multiplier;
        }
        return "";
    }

    /**
     * Builds the purchase-stamp panel and its open/closed toggle. It also stores the stamp count
     * and average in the profile and, at four stamps, claims the reward from the server.
     */
    private void setupPurchaseSection(Group openGroup, Group closeGroup, PythonDict params) {
        Array purchaseLog = params.geta("purchase");
        int stamps = 0;
        long totalAmt = 0;
        // average coins of up to four purchases made within 30 days of the bonus start
        if (PlayerProfile.instance.purchaseBonusTime != 0
                && PlayerProfile.getInstance().getServerTime() - PlayerProfile.instance.purchaseBonusTime < 30 * 24 * 60 * 60) {
            // Walks the log from the end backwards and counts only entries at or after the bonus
            // start.
            for (int i = purchaseLog.size - 1; i >= 0; i--) {
                PythonDict logEntry = (PythonDict) purchaseLog.get(i);
                if (logEntry.getLong("time") >= PlayerProfile.instance.purchaseBonusTime) {
                    stamps++;
                    // Running average in integer arithmetic: with coins of 100 then 200, the
                    // average goes 100, then (100 * 1 + 200) / 2 = 150; each division truncates.
                    totalAmt = (totalAmt * (stamps - 1) + logEntry.getLong("coins")) / stamps;
                    if (stamps == 4) break;
                }
            }
        }
        SlotUtils.addClickAnimation(openGroup.findActor("info"), 0.9f, () -> EventBus.getInstance().showDialog(new InfoDialog()));
        Label bonusAmt = openGroup.findActor("text1");
        Label expiryLabel = openGroup.findActor("text2");
        // With one to three stamps, the panel shows the average and the time left until bonus
        // start + 2592000 seconds (30 * 24 * 60 * 60); zero or four stamps show the default texts.
        if (stamps > 0 && stamps < 4) {
            bonusAmt.setText(PlayerProfile.formatNumber(totalAmt));
            expiryLabel.setText(PlayerProfile.getInstance().formatRemainingTime(PlayerProfile.instance.purchaseBonusTime + 2592000));
            // One coin spine goes on each closed-panel marker named "1" up to the stamp count.
            for (int i = 1; i <= stamps; i++) {
                SpineActor coinSpine = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/NewShop1080/6_15coin.json");
                SlotUtils.copySpineTransform(coinSpine, closeGroup.findActor(Integer.toString(i)));
                coinSpine.setAnimation("show", true);
                coinSpine.setScale(0.6f);
            }
        } else {
            bonusAmt.setText(0);
            expiryLabel.setText("30 DAYS");
        }
        SpineActor infoTitle = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/NewShop1080/6_14shopping.json");
        replaceActor(infoTitle, openGroup.findActor("title"));
        infoTitle.setAnimation("puzzle2", true);
        infoTitle.setScale(0.75f);
        SpineActor stampTitle = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/NewShop1080/6_14shopping.json");
        replaceActor(stampTitle, closeGroup.findActor("title"));
        stampTitle.setAnimation("puzzle2", true);
        stampTitle.setScale(0.75f);
        SpineActor stampBox = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/NewShop1080/6_15coin.json");
        replaceActor(stampBox, closeGroup.findActor("info"));
        stampBox.setScale(0.7f);
        stampBox.setAnimation("show2", true);
        // The two "button" actors toggle which panel is visible, so only one panel shows at a
        // time.
        SlotUtils.addClickAnimation(openGroup.findActor("button"), 0.9f, () -> {
            openGroup.setVisible(false);
            closeGroup.setVisible(true);
        });
        SlotUtils.addClickAnimation(closeGroup.findActor("button"), 0.9f, () -> {
            closeGroup.setVisible(false);
            openGroup.setVisible(true);
        });
        PlayerProfile playerState = PlayerProfile.instance;
        // Stores the stamp count and the average in the profile's spinCount and lobbyBonusTime
        // fields.
        playerState.spinCount = stamps;
        playerState.lobbyBonusTime = totalAmt;
        if (stamps == 4) {
            EventBus.getInstance().showLoadingOverlay();
            // On success the profile is reloaded from the response and the collect dialog shows
            // the returned coins; on error a notice dialog shows. Both paths reset collected and
            // call onHidden, which runs any pendingAction.
            GameServerApi.sendSimpleRequest("shop_purchase_bonus_collect", new DefaultResponseListener() {
                @Override
                public void onSuccess(String tag, PythonDict response) {
                    EventBus.getInstance().runAfterLoading(() -> {
                        PlayerProfile.instance.loadProfile(response.getd("character"));
                        EventBus.getInstance().showDialog(new StampCollectDialog(isBig, response.getLong("coins")));
                        collected = false;
                        onHidden();
                    });
                }

                @Override
                public void onError(String tag, int errorCode, String message, ServerError error) {
                    super.onError(tag, errorCode, message, error);
                    EventBus.getInstance().runAfterLoading(() -> {
                        EventBus.getInstance().showDialog(new NoticeDialog(1, null));
                        collected = false;
                        onHidden();
                    });
                }
            });
        }
    }

    /**
     * Swaps the "up" and "down" images and dims the optional text to alpha 0.7 while pressed, then
     * restores them on release; onClick is passed through as the click callback.
     */
    private void bindPressButton(Group targetBtn, Runnable onClick) {
        Actor highlight = targetBtn.findActor("down");
        Actor standard = targetBtn.findActor("up");
        Label valueText = targetBtn.findActor("text");
        SlotUtils.addClickAnimationWithCallbacks(
                targetBtn, 1f, onClick,
                () -> {
                    getSoundEffect(2);
                    highlight.setVisible(true);
                    standard.setVisible(false);
                    if (valueText != null) valueText.getColor().a = 0.7f;
                },
                () -> {
                    highlight.setVisible(false);
                    standard.setVisible(true);
                    if (valueText != null) valueText.getColor().a = 1f;
                });
    }

    /**
     * Coin-fly effect toward the coin bar's "btCoinx" actor, run as a sequence on coinGroup; each
     * step's delay starts after the previous step ends.
     */
    @Override
    public void flyCoinsWithOptions(float sourceX, float sourceY, float xRange, float yRange, float duration, float delay,
                                 float flyTime, int count, long newAmount, boolean hideIntro, boolean clearBuyAll, Runnable onComplete) {
        Actor targetActor = coinGroup.findActor("btCoinx");
        float targetX = targetActor.getX(Align.center);
        float targetY = targetActor.getY(Align.center);
        SequenceAction sequenceAction = Actions.sequence();
        sequenceAction.addAction(Actions.delay(0.1f));
        sequenceAction.addAction(Actions.run(() -> {
            // Particles start 0.1 s apart, so with count = 5 the last one starts 0.4 s after the
            // first.
            for (int i = 0; i < count; i++) {
                content.addActor(CoinRewardDialog.createCoinParticle(sourceX, sourceY, targetX, targetY,
                        xRange, yRange, duration, delay, flyTime, 0.1f * i));
            }
            getSoundEffect(5);
            content.addActor(CoinRewardDialog.createCoinSpine(sourceX, sourceY, 3, true));
        }));
        sequenceAction.addAction(Actions.delay(flyTime, Actions.run(() -> {
            getSoundEffect(6);
            // The label delay of 0.1 * (count - 1) lines the count-up with the last particle's
            // start, for example 0.4 s when count is 5.
            coinLabel.animateTo(newAmount);
            coinLabel.setDelay(0.1f * (count - 1));
            if (hideIntro) EventBus.sendMessage("PlayerInfoUpdated");
            content.addActor(CoinRewardDialog.createCoinGroup(targetX, targetY, 0.1f, count));
        })));
        // Waits count * 0.1 + 0.4 s, for example 0.9 s when count is 5, before the top layer's
        // coins can be reset.
        sequenceAction.addAction(Actions.delay(count * 0.1f + 0.4f, Actions.run(() -> {
            if (clearBuyAll) TopLayer.getInstance().resetCoins();
        })));
        coinGroup.addAction(sequenceAction);
    }

    @Override
    public void setPositions(float x, float y, float width, float height) {
        super.setPositions(x, y, width, height);
        // Runs only for the big layout after the intro, because before then the pane still carries
        // the 200-unit slide offset.
        if (isBig && !introPending) {
            float offset = (EventBus.getInstance().getMainViewportWidth() - content.getWidth()) / 2;
            cardActors[0].setX(billboardX - offset);
            cardActors[1].setX(cardActors[0].getX(Align.right) + 100);
            // Same layout as the constructor but without the +200, since the slide has already
            // moved the pane back.
            cardPane.setX(cardActors[1].getX(Align.center));
            cardPane.setWidth(content.getWidth() - cardPane.getX() + offset);
        }
    }
}
