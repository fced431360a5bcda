/*
 * Builds and drives the top bar of the slot UI: the background, back and settings buttons, coin
 * counter, shop, deal and gift buttons, bonus-center icon, piggy bank and experience bar. The
 * constructor wraps a layout group loaded for landscape or portrait, swaps placeholder actors for
 * nine-patch, label and Spine actors, and wires their click handlers. After that, two paths keep
 * it current: update polls the deal timer and the bonus-center state every frame, and onTouch
 * reacts to named game events by animating coins, experience and the piggy bank or by opening
 * dialogs. Popups are created lazily on first use, and the last constructed TopLayer becomes the
 * shared instance.
 */
package com.valtavik.godlike.slot.ui.top;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.DealState;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.TextureLoader;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.BaseScreen;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.UsageGuard;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.popup.CardPackDialog2;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.data.proguard.ProductCoupon;
import com.valtavik.godlike.slot.loading.LobbyScreen;
import com.valtavik.godlike.slot.loading.PushMapScreen;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.MissionDescriptor;
import com.valtavik.godlike.slot.model.SlotMissionManager;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.BonusItemReader;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.ui.DialogManager;
import com.valtavik.godlike.slot.ui.SpriteButton;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.ui.dialog.ExpBadgeGroup;
import com.valtavik.godlike.slot.ui.dialog.FlagstoneBadge;
import com.valtavik.godlike.slot.dialog2.LevelUpDialog2;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.dialog2.SoundAssets;
import com.valtavik.godlike.slot.dialog2.ThemeUnlockDialog;
import com.valtavik.godlike.slot.dialog.shop.promo.NewPlayerActivityDialog;
import com.valtavik.godlike.slot.dialog.shop.promo.SuperSaleDialog;
import com.valtavik.godlike.slot.dialog.bonuscenter.BonusCenter;
import com.valtavik.godlike.slot.gradingreward.LevelUpData;
import com.valtavik.godlike.slot.gradingreward.GradingOverDialog;
import com.valtavik.godlike.slot.gradingreward.GradingRewardDialog;
import com.valtavik.godlike.slot.ui.dialog.level.LevelConfig;
import com.valtavik.godlike.slot.tutorial.TutorialEndDialog;
import com.valtavik.godlike.slot.levelrush.LevelRushDialog;
import com.valtavik.godlike.slot.levelrush.LevelRushActivity;
import com.valtavik.godlike.slot.levelrush.LevelRushDialog2;
import com.valtavik.godlike.slot.lotto.LottoDialog2;
import com.valtavik.godlike.slot.dialog.payandfree.PayAndFreeDialog;
import com.valtavik.godlike.slot.mailbox.PlayerOverviewDialog;
import com.valtavik.godlike.slot.shop.dialog.ShopDialog;
import com.valtavik.godlike.slot.shop.dialog.StampCollectDialog;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.valtavik.godlike.slot.dialog.vip.VipSkinHelper;
import com.valtavik.godlike.slot.dialog.notice.vip.GoldenWheelDialog;
import com.valtavik.godlike.slot.dialogs.popup.MissionCollectDialog;
import com.valtavik.godlike.slot.dialogs.popup.LevelUpPanel;
import com.valtavik.godlike.slot.dialogs.popup.SettingsMenu;
import com.valtavik.godlike.slot.dialog.piggybank.PiggyBankDialog;
import com.valtavik.godlike.slot.dialog.piggybank.PiggyBankSmallDialog;
import com.valtavik.godlike.slot.dialog.piggybank.PiggyBankLargeDialog;
import com.valtavik.godlike.slot.dialog.piggybank.PiggyBankDialog2;
import com.valtavik.godlike.slot.ui.widget.BubbleTip;
import com.valtavik.godlike.slot.effects.actors.FittedCountLabel;
import com.valtavik.godlike.slot.effects.actors.ProgressBarWidget;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import app.ui.widget.RegionImage;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.utils.json.PythonDict;

/**
 * 顶层界面
 */
public class TopLayer extends ActorWrapper {
    /**
     * Assigned by setInstance as the constructor's last step, so getInstance returns null before
     * any TopLayer finishes construction, and each new TopLayer replaces the previous one.
     */
    private static TopLayer instance;
    /**
     * The coin button currently in use, one of btCoin1, btCoin3, btCoin4 or btCoin5, chosen by
     * updateCoinButtons from the player's shopMulti. It is null until the constructor's first
     * updateCoinButtons call, and showDeal, hideDeal and layoutButtons dereference it.
     */
    Group coinButton;
    /**
     * The sale button paired with coinButton, btSale1 or btSale2, chosen in updateCoinButtons.
     * Deal mode shows this one and hides coinButton, and normal mode does the reverse.
     */
    private Group saleButton;
    BubbleTip pigLockTip;
    BubbleTip pigMaxTip;
    public Image headPhoto;
    /**
     * The layout's Y when the bar sits in its normal on-screen place, recomputed in
     * onViewportChanged. isShowing and setBusy compare the current Y with it using a tolerance of
     * 10, and the hidden position is 120 above it.
     */
    protected float baseY;
    protected LevelUpDialog2 levelUpDialog;
    protected SettingsMenu settingGroup;
    protected LevelRushDialog2 levelRushPanel;
    protected LevelUpPanel expShowGroup;
    /**
     * Set by onSceneChanged: 0 for LobbyScreen, 2 for a mini game, 3 for PushMapScreen and 1 for
     * any other screen. It picks the settings-menu layout, decides whether backToMenu goes to the
     * push map, and decides whether onViewportChanged parks the bar above its base.
     */
    protected int sceneType;
    /**
     * Starts at -1 so the first updateBonusCenter call never matches the unchanged-state early
     * returns and always draws the icon. 0 shows the progress view, which collectBonus ignores. 1
     * and 2 show the collect button with different icons and are passed to
     * BonusCenter.collectReward.
     */
    public int bonusState;
    /**
     * All six shop buttons in insertion order, btCoin1, btCoin3, btCoin4, btCoin5, btSale1 and
     * btSale2. getVisibleCoinButton scans this order and returns the first one that is visible.
     */
    private final Array<Actor> coinButtons;
    /**
     * Counts settings-button clicks over the object's lifetime. It is never reset here, so after
     * the tenth click every later click writes a new tap mode.
     */
    private int settingClickCount;
    /**
     * Set while a delayed mission-collect check is scheduled, so repeated MissionUpdate events
     * cannot queue more than one dialog attempt at a time.
     */
    private boolean missionCollectPending;
    protected boolean landscape;
    /**
     * 284 in landscape and 231 in portrait. Both the live coin label and the detached copy built
     * by createCoinGroup are fitted to this width.
     */
    final int coinTextWidth;
    private final NinePatchActor background;
    private final SpriteButton backButton;
    public final Group bonusCenterGroup;
    public final Group bonusCollect;
    public final Group bonusProgress;
    public final Image bonusIcons;
    private final Image coinIcon;
    private final NinePatchActor coinBar;
    private final CountUpLabel2 coinLabel;
    Group btCoin1;
    Group btCoin3;
    Group btCoin4;
    Group btCoin5;
    private final SpineActor saleSpine;
    Group btSale1;
    Group btSale2;
    private final SpineActor buySpine;
    private final Group dealButton;
    private final SpineActor dealSpine;
    private final Group giftButton;
    PiggyActor piggy;
    protected Label expLabel;
    protected CountUpLabel2 expPercentLabel;
    private final Image star;
    protected SpriteButton settingButton;
    protected ProgressBarWidget expBar;
    private final NinePatchActor expBarBg;
    public ExpBadgeGroup expBadges;
    public FlagstoneBadge flagstone;
    public final ThemeUnlockDialog themeUnlockDialog;

    /**
     * Expects the layout to contain every named actor it looks up. libGDX findActor returns null
     * for a missing name, so a missing actor fails at the cast or at the first call on it.
     * Statements run in a set order: coinButtons is filled before updateCoinButtons, and
     * giftButton is assigned before showDeal or hideDeal run layoutButtons.
     */
    public TopLayer(Group layout, boolean landscape) {
        super(layout);
        sceneType = 0;
        bonusState = -1;
        coinButtons = new Array<>();
        settingClickCount = 0;
        missionCollectPending = false;
        this.landscape = landscape;
        setAutoFit(true);
        LevelRushActivity.getInstance();
        coinTextWidth = landscape ? 284 : 231;
        //背景框
        Image bgImage = (Image) gameDataTable.findActor("bg");
        // The nine-patch is built from the whole texture behind the placeholder's region, not only
        // the region, and then takes the placeholder's place. onViewportChanged later stretches it
        // to the viewport width, and updateSkin can swap its texture.
        background = new NinePatchActor(((TextureRegionDrawable) bgImage.getDrawable()).getRegion().getTexture(), 50, 50, 50, 50);
        SlotUtils.replaceActorWith(background, bgImage);
        //返回按钮
        backButton = new SpriteButton(gameDataTable, "Back");
        backButton.setPressScale(0.9F);
        // Only lobby entry in onSceneChanged and setShowBack(false) hide and disable this button;
        // otherwise it stays visible.
        backButton.setClickHandler(this::backToMenu);
        SlotUtils.addButtonStateToggle(backButton);

        //bonus center
        bonusCenterGroup = (Group) gameDataTable.findActor("bonusCenterIcon");
        bonusCollect = (Group) bonusCenterGroup.findActor("collect");
        bonusProgress = (Group) bonusCenterGroup.findActor("progress");
        bonusIcons = (Image) bonusCenterGroup.findActor("icons");
        // The first two callbacks hide and re-show the collect button's "up" child as touch
        // feedback, and the third starts collectBonus, which returns at once in state 0.
        SlotUtils.addClickListener(bonusCollect, () -> bonusCollect.findActor("up").setVisible(false),
                () -> bonusCollect.findActor("up").setVisible(true), () -> collectBonus());
        // Portrait only: the bonus progress image is replaced by a RegionImage that starts at
        // percent 5. The new image is then positioned using the old image's centre coordinates.
        if (!landscape) {
            Actor progressImage = (Image) bonusProgress.findActor("bonusProgress");
            RegionImage shine = new RegionImage(SlotUtils.loadAtlasRegionFromDefault("newUi/NewUiPlist.plist", "newUi/topNew/bonus_center_shu2.png"));
            shine.setPercent(5);
            SlotUtils.replaceActorWith(shine, progressImage);
            shine.setPosition(progressImage.getX(Align.center), progressImage.getY(Align.center));
        }
        // Stays hidden until updateBonusCenter enters state 1 or 2. State 0 hides it again.
        bonusCollect.setVisible(false);

        //COINS
        coinIcon = (Image) gameDataTable.findActor("coin");
        // addSpine inserts the coin Spine directly after the icon in the icon's parent. The
        // bringToFront that follows keeps the icon itself above that animation.
        addSpine("common/spines/jinbi_sg.json", coinIcon);
        SlotUtils.bringToFront(coinIcon);
        Image coinBgImage = (Image) gameDataTable.findActor("bgCoin");
        // The cast needs the bgCoin drawable to be a NinePatchDrawable. The result is kept as a
        // field because onViewportChanged widens it in landscape and createCoinGroup copies its
        // patch and geometry.
        coinBar = new NinePatchActor(((com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable) coinBgImage.getDrawable())
                .getPatch());
        SlotUtils.replaceActorWith(coinBar, coinBgImage);
        //coins 金额
        coinLabel = SlotUtils.convertToLabelAt((Label) gameDataTable.findActor("textCoin"), coinTextWidth);
        coinLabel.setAlignment(Align.center);
        coinLabel.animateTo(PlayerProfile.instance.getCoins(), true);

        //buy coins
        btCoin1 = (Group) gameDataTable.findActor("btCoin1");
        SlotUtils.addClickAnimationWithCallbacks(btCoin1, 1.0F, () -> openShop(landscape, 1), () -> LottoDialog2.setBoardUp(btCoin1, false),
                () -> LottoDialog2.setBoardUp(btCoin1, true));
        btCoin1.setVisible(false);
        coinButtons.add(btCoin1);
        btCoin3 = (Group) gameDataTable.findActor("btCoin3");
        SlotUtils.addClickAnimationWithCallbacks(btCoin3, 1.0F, () -> openShop(landscape, 1), () -> LottoDialog2.setBoardUp(btCoin3, false),
                () -> LottoDialog2.setBoardUp(btCoin3, true));
        btCoin3.setVisible(false);
        coinButtons.add(btCoin3);
        btCoin4 = (Group) gameDataTable.findActor("btCoin4");
        SlotUtils.addClickAnimationWithCallbacks(btCoin4, 1.0F, () -> openShop(landscape, 1), () -> LottoDialog2.setBoardUp(btCoin4, false),
                () -> LottoDialog2.setBoardUp(btCoin4, true));
        btCoin4.setVisible(false);
        coinButtons.add(btCoin4);
        btCoin5 = (Group) gameDataTable.findActor("btCoin5");
        SlotUtils.addClickAnimationWithCallbacks(btCoin5, 1.0F, () -> openShop(landscape, 1), () -> LottoDialog2.setBoardUp(btCoin5, false),
                () -> LottoDialog2.setBoardUp(btCoin5, true));
        btCoin5.setVisible(false);
        coinButtons.add(btCoin5);
        // This Spine sits in btCoin5's parent right after btCoin5, not inside it. showDeal hides
        // it and hideDeal shows it.
        saleSpine = addSpine("common/spines/3xsale_sg.json", btCoin5);

        //saleOff
        btSale1 = (Group) gameDataTable.findActor("btSale1");
        SlotUtils.addClickAnimationWithCallbacks(btSale1, 1.0F, () -> openShop(landscape, 1), () -> LottoDialog2.setBoardUp(btSale1, false),
                () -> LottoDialog2.setBoardUp(btSale1, true));
        btSale1.setVisible(false);
        coinButtons.add(btSale1);
        btSale2 = (Group) gameDataTable.findActor("btSale2");
        SlotUtils.addClickAnimationWithCallbacks(btSale2, 1.0F, () -> openShop(landscape, 1), () -> LottoDialog2.setBoardUp(btSale2, false),
                () -> LottoDialog2.setBoardUp(btSale2, true));
        btSale2.setVisible(false);
        coinButtons.add(btSale2);
        // The buy Spine sits right after btSale2. showDeal shows it and hideDeal hides it.
        buySpine = addSpine("common/spines/buy_sg.json", btSale2);

        // The deal button opens openDeal, which picks a coupon from the profile and may do nothing
        // when none matches.
        dealButton = (Group) gameDataTable.findActor("btDeal");
        SlotUtils.addClickAnimationWithCallbacks(dealButton, 1.0F, this::openDeal, () -> LottoDialog2.setBoardUp(dealButton, false),
                () -> LottoDialog2.setBoardUp(dealButton, true));
        dealSpine = addSpine("common/spines/deal_sg.json", dealButton);
        // At this first call coinButton and saleButton are still null, so visibility comes from
        // the deal button as the layout left it. If btDeal starts visible, the chosen coin button
        // starts hidden and the sale button shown, and the reverse otherwise. giftButton is still
        // null here, so layoutButtons is skipped. showDeal and hideDeal below need this call to
        // have set coinButton.
        updateCoinButtons();

        // The glow Spine is centred on bgButton, inserted right after it so it draws above the
        // button background, and starts hidden. Only the local variable refers to it.
        SpineActor buttonLight = AssetLoader.loadSkeletonWrapperDefault("common/spines/ui_gx.json");
        Actor buttonBg = gameDataTable.findActor("bgButton");
        SlotUtils.alignCenterTo(buttonLight, buttonBg);
        buttonLight.playTimes(-1);
        gameDataTable.addActorAfter(buttonBg, buttonLight);
        buttonLight.setVisible(false);

        // The gift button uses a press scale of 0.9 and also opens the shop with source 1. toFront
        // draws it above its siblings, and layoutButtons later positions it beside the visible
        // button's text.
        giftButton = (Group) gameDataTable.findActor("Gift1");
        SlotUtils.addClickAnimationWithCallbacks(giftButton, 0.9F, () -> openShop(landscape, 1), () -> LottoDialog2.setBoardUp(giftButton, false),
                () -> LottoDialog2.setBoardUp(giftButton, true));
        giftButton.toFront();

        // The PiggyActor constructor calls updateState, so its first state comes straight from the
        // current level. Coming from the initial -1, a player at level 10 or above goes directly
        // to max or idle without the unlock animation, and a lower level goes to locked.
        piggy = new PiggyActor(AssetLoader.loadSkeletonFromManager("common/spines/jinzhu.json",
                (com.badlogic.gdx.assets.AssetManager) null));
        Actor pigImage = gameDataTable.findActor("pig");
        SlotUtils.replaceActorWith(piggy, pigImage);

        // The level number label is shifted 2 to the left. onTouch rewrites its text after every
        // handled event that does not return early.
        expLabel = (Label) gameDataTable.findActor("textExp");
        expLabel.setText(PlayerProfile.instance.getLevel());
        expLabel.moveBy(-2.0F, 0.0F);
        Label upgradeLabel = (Label) gameDataTable.findActor("upgrade");
        upgradeLabel.setText((int) PlayerProfile.instance.getExpPercent());
        // The percent label replaces the "upgrade" label, shows the integer percent with a "%"
        // suffix and starts hidden. showExpPercent and showExpPercentBriefly swap it with the
        // level label.
        expPercentLabel = SlotUtils.convertToCenteredLabel(upgradeLabel);
        expPercentLabel.animateWithText((int) PlayerProfile.instance.getExpPercent(), false, "%", false);
        expPercentLabel.moveBy(0.0F, -1.0F);
        expPercentLabel.setVisible(false);
        star = (Image) gameDataTable.findActor("Star1");
        star.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        settingButton = new SpriteButton(gameDataTable, "Setting");
        // The bar takes a fraction from 0 to 1 built from the profile's percent, so 37.5 becomes
        // 0.375. setLabels gives it the level and percent labels.
        expBar = new ProgressBarWidget(landscape, gameDataTable.findActor("bgExp2"),
                PlayerProfile.instance.getExpPercent() / 100.0F);
        expBar.setLabels(expLabel, expPercentLabel);
        Image expBgImage = (Image) gameDataTable.findActor("bgExp");
        expBarBg = new NinePatchActor(((com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable) expBgImage.getDrawable())
                .getPatch());
        // expBar is inserted directly after the bgExp placeholder before that placeholder is
        // swapped for expBarBg, so its draw order is fixed relative to the bar background.
        gameDataTable.addActorAfter(expBgImage, expBar);
        SlotUtils.replaceActorWith(expBarBg, expBgImage);
        settingButton.setPressScale(0.9F);
        // The settings menu is built on the first click only. Scene types 0 and 3 load the menu
        // layout, and any other type loads the in-game layout, so a menu first opened in one kind
        // of scene keeps that layout. It is positioned from the settings button's position
        // converted into layout coordinates.
        settingButton.setClickHandler(() -> {
            if (settingGroup == null) {
                settingGroup = new SettingsMenu(AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(),
                        sceneType != 0 && sceneType != 3 ? "main/settingGame1.json"
                        : "main/settingMenu1.json"), landscape);
                addChild(settingGroup);
                Vector2 position = settingButton.localToAscendantCoordinates(gameDataTable,
                        new Vector2(settingButton.getX(), settingButton.getY()));
                // Landscape example: a button at (900, 40) and a 300×200 menu give (900 − 300 +
                // 73, 40 − 200 + 60) = (673, −100). Portrait scales the menu to 0.8, so the same
                // numbers give y = 40 − 160 − 68 = −188.
                if (landscape) {
                    settingGroup.setPosition(position.x - settingGroup.getWidth() + 73.0F,
                            position.y - settingGroup.getHeight() + 60.0F);
                } else {
                    settingGroup.setScale(0.8F);
                    settingGroup.setPosition(position.x - settingGroup.getWidth() + 73.0F,
                            position.y - settingGroup.getHeight() * 0.8F - 68.0F);
                }
                // A VIP skin is applied only at creation. After that, updateSkin reloads it while
                // the menu exists.
                if (VipManager.getInstance().isVipRoomUnlocked()) {
                    settingGroup.loadSkins();
                }
            }
            // The origin is recomputed on every click from the current size, 60 in from the right
            // edge and at the top.
            settingGroup.setOrigin(settingGroup.getWidth() - 60.0F, settingGroup.getHeight());
            DialogTransition.getInstance().setCurrent("settingGroup", settingGroup);
            try {
                // 连续点击设置超过10次后记录点击模式
                settingClickCount++;
                if (settingClickCount > 10) {
                    PlayerPrefs.Prefs.setTapMode(settingClickCount % 10);
                    EventTracker.getInstance().logEvent("" + PlayerPrefs.Prefs.tapMode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Tapping the coin bar opens the shop just like the coin buttons do.
        SlotUtils.setClickListener(coinBar, () -> openShop(landscape, 1));
        // An active level rush takes priority: its dialog opens at layer 3 unless
        // "DialogLevelRush" is already showing. Otherwise, below max level, the click toggles the
        // experience popup. At max level with no rush, the click does nothing.
        SlotUtils.addClickAnimation(gameDataTable.findActor("bgExp"), 1.0F, () -> {
            if (LevelRushActivity.getInstance().active) {
                if (!BaseScreen.getCurrent().isDialogShowing("DialogLevelRush")) {
                    BaseScreen.getCurrent().showDialogAt(3, new LevelRushDialog(landscape), false);
                }
            } else if (!LevelConfig.getInstance().isMaxLevel()) {
                // The experience popup is created hidden on first use and is anchored to bgExp. As
                // with the settings menu, a VIP background is applied at creation, and updateSkin
                // reapplies it later.
                if (expShowGroup == null) {
                    expShowGroup = new LevelUpPanel(AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(),
                            "dialogs/main/ExpShow/dialogExpShow.json"), gameDataTable.findActor("bgExp"));
                    addChild(expShowGroup);
                    expShowGroup.setVisible(false);
                    if (VipManager.getInstance().isVipRoomUnlocked()) {
                        expShowGroup.loadBackground();
                    }
                }
                // Opening refreshes the popup's content, shows the percent label and makes the
                // popup the current transition. Closing restores the level label and dismisses it.
                // The callback set in registerPopupGroups also restores the label when the popup
                // is closed another way.
                if (!expShowGroup.isVisible()) {
                    expShowGroup.refreshContent();
                    showExpPercent(true);
                    DialogTransition.getInstance().setCurrent("expShowGroup", expShowGroup);
                } else {
                    showExpPercent(false);
                    DialogTransition.getInstance().dismissCurrent();
                }
            }
        });
        SlotUtils.addButtonStateToggle(settingButton);
        // The badge group follows the experience bar and is inserted right after Star1 in draw
        // order. LevelUpdate and ShowWin show and hide its "levelRush" badge.
        expBadges = new ExpBadgeGroup(expBar, landscape);
        gameDataTable.addActorAfter(star, expBadges);
        // Registration has to come before any click can make settingGroup or expShowGroup the
        // current transition.
        registerPopupGroups();
        // Both branches run layoutButtons, which is safe now that giftButton exists. From here on,
        // update replaces this choice every frame with updateDealState while the player has not
        // purchased.
        if (!GlobalState.firstPurchaseEnabled) {
            hideDeal();
        } else {
            showDeal();
        }
        flagstone = new FlagstoneBadge(expLabel);
        themeUnlockDialog = new ThemeUnlockDialog(background);
        EventLogger.log("coupon state : " + SlotGameState.instance.couponPending);
        // Star1 is switched back to untouchable here, and updateSkin does the same after changing
        // its drawable.
        gameDataTable.findActor("Star1").setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        // The piggy badge is visible only when the free reward is not collected and the level is
        // 10 or more. The same expression runs on dialogPiggyBankClose and when the piggy unlocks.
        gameDataTable.findActor("pig_jiaobiao")
                .setVisible(!PlayerProfile.getInstance().lobbyState.isFreeCollected()
                && PlayerProfile.getInstance().level >= 10);
        // The shared instance is assigned last, so anything that calls getInstance during
        // construction sees the previous TopLayer or null.
        setInstance(this);
    }

    public static TopLayer createLandscape() {
        return new TopLayer(AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/topLandscapeNew.json"), true);
    }

    public static TopLayer createPortrait() {
        return new TopLayer(AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/topNew.json"), false);
    }

    /**
     * Chooses the layout from EventBus.isPortrait: portrait gives the topNew layout and anything
     * else the landscape one.
     */
    public static TopLayer create() {
        return !EventBus.getInstance().isPortrait() ? createLandscape() : createPortrait();
    }

    public static TopLayer getInstance() {
        return instance;
    }

    /**
     * After a 2 second delay on the layout group, the flagstone is shown only if the screen
     * current at that moment is a SlotScreen. It is marked unlocked only above level 4. Called
     * once the flagstone asset download reports 1.
     */
    private void refreshFlagstone() {
        gameDataTable.addAction(Actions.delay(2.0F, Actions.run(() -> {
            if (BaseScreen.getCurrent() instanceof SlotScreen) {
                flagstone.setShown(true);
                if (PlayerProfile.getInstance().getLevel() > 4) {
                    flagstone.setUnlocked(true);
                }
            }
        })));
    }

    /**
     * Disables the collect button, configures the tip for the current state and asks BonusCenter
     * to collect. The animation runs only when collectReward invokes the callback. The timeline is
     * fade in 0.5, count up, wait 1.0, fly 7 coins, wait 0.9, roll the coin label, wait 0.5, fade
     * out 0.5, and then hide the tip and re-enable the button, about 3.4 seconds in total.
     */
    private void collectBonus() {
        if (bonusState == 0) {
            return;//无任何显示
        }
        bonusCollect.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        Group tip = (Group) gameDataTable.findActor("bonusCenterTip");
        // State 1 shows the coinPackage art and state 2 the specialGIFT art. Any other non-zero
        // state hides both.
        tip.findActor("coinPackage").setVisible(bonusState == 1);
        tip.findActor("specialGIFT").setVisible(bonusState == 2);
        BonusCenter bonusCenter = BonusCenter.getInstance();
        // The returned label is not stored; the count-up step later finds the tip's "coinNum"
        // again and casts it to CountUpLabel2.
        SlotUtils.convertToCenteredLabel((Label) tip.findActor("coinNum"));
        bonusCenter.collectReward(bonusState,
                () -> tip.addAction(Actions.sequence(Actions.run(() -> tip.setVisible(true)),
                Actions.fadeIn(0.5F), Actions.run(() -> {
            CountUpLabel2 coinNum = (CountUpLabel2) tip.findActor("coinNum");
            BonusCenter.BonusState config = bonusCenter.state;
            // Reward = unitValue × multiplier × max(1, floor(level)). With unitValue 1000 and
            // multiplier 2, level 3.7 gives 1000 × 2 × 3 = 6000, and level 0.5 floors to 0 and is
            // lifted to 1, giving 2000.
            coinNum.animateTo((long) (config.unitValue * bonusCenter.multiplier
                    * Math.max(1.0, Math.floor(config.level))));
        }), Actions.delay(1.0F), Actions.run(() -> {
            // Seven coin particles fly from the tip's centre to the coin icon's centre, each
            // starting 0.1 later than the previous one (0.0 to 0.6).
            for (int i = 0; i < 7; i++) {
                gameDataTable.addActor(CoinRewardDialog.createCoinParticle(tip.getX(Align.center), tip.getY(Align.center),
                        gameDataTable.findActor("coin").getX(Align.center), gameDataTable.findActor("coin").getY(Align.center), 0.0F, 0.0F,
                        0.0F, 0.0F, 0.9F, i * 0.1F));
            }
            SoundPlayer.loadSound(SoundAssets.genericSounds[5]);
        }), Actions.delay(0.9F), Actions.run(() -> {
            //add coins
            gameDataTable.addActor(CoinRewardDialog.createCoinGroup(gameDataTable.findActor("coin").getX(Align.center),
                    gameDataTable.findActor("coin").getY(Align.center), 0.1F, 7));
            // The label rolls to the profile's coins as they are at this moment, 2.4 seconds into
            // the sequence. A profile update that arrives later is picked up only by a later
            // animateTo.
            coinLabel.animateTo(PlayerProfile.instance.getCoins());
            coinLabel.setSpeed(0.9F);
        }), Actions.delay(0.5F), Actions.fadeOut(0.5F), Actions.run(() -> {
            //消失
            tip.setVisible(false);
            bonusCollect.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        }))), null, false);
    }

    public static void setInstance(TopLayer topLayer) {
        instance = topLayer;
    }

    /**
     * Lays out whichever of coinButton and saleButton is visible, falling back to saleButton when
     * coinButton is hidden, so coinButton must be set. The text X values are in the button's local
     * space, while the gift's X is built from button.getX(), which places the gift correctly only
     * when it shares the button's parent.
     */
    public void layoutButtons() {
        //bonus 标题
        giftButton.setVisible(!PlayerProfile.instance.shopBonusAvailable);
        Group button;
        if (coinButton.isVisible()) {
            button = coinButton;
        } else {
            button = saleButton;
        }
        if (!PlayerProfile.instance.shopBonusAvailable) {
            // Centers the text and gift together inside the button with a 4 px gap. For example,
            // width 200, text 100 and gift 60 give a margin of (200 − 164) / 2 = 18. The text's
            // right edge sits at 182 (Align.right) and the gift's left edge at x + 18 (Align.left).
            float margin = (button.getWidth() - (button.findActor("downText").getWidth() + 4.0F + giftButton.getWidth()))
                    / 2.0F;
            button.findActor("downText").setX(button.getWidth() - margin, Align.right);
            button.findActor("upText").setX(button.getWidth() - margin, Align.right);
            giftButton.setX(button.getX() + margin, Align.left);
        } else {
            // Align.center centers the texts when the gift is hidden.
            button.findActor("downText").setX(button.getWidth() / 2.0F, Align.center);
            button.findActor("upText").setX(button.getWidth() / 2.0F, Align.center);
        }
    }

    /**
     * A player who has purchased gets the first coupon whose hyperlink is "hyperlink_purchase" and
     * whose recharge_limit is non-zero, opened as a super sale. Otherwise the first
     * "hyperlink_1stpurchase" coupon opens the first-purchase offer. When no coupon matches, the
     * click does nothing.
     */
    public void openDeal() {
        if (GlobalState.hasPurchased) {
            for (ProductCoupon coupon : PlayerProfile.instance.coupons) {
                if ("hyperlink_purchase".equals(coupon.hyperlink) && coupon.recharge_limit != 0) {
                    openSuperSale(coupon);
                    return;
                }
            }
            return;
        }
        for (ProductCoupon coupon : PlayerProfile.instance.coupons) {
            if ("hyperlink_1stpurchase".equals(coupon.hyperlink)) {
                openFirstPurchase(coupon);
                break;
            }
        }
    }

    /**
     * settingGroup is registered by name only. expShowGroup gets a callback so its dismissal also
     * restores the level label.
     */
    public void registerPopupGroups() {
        DialogTransition.getInstance().addVisibleName("settingGroup");
        DialogTransition.getInstance().register("expShowGroup", () -> showExpPercent(false));
    }

    /**
     * Stats are flushed only when leaving a SlotScreen, and the spin counter is always reset. An
     * online player goes to the push map unless the current scene is the push map itself (type 3);
     * every other case returns to the lobby.
     */
    public void backToMenu() {
        if (BaseScreen.getCurrent() instanceof SlotScreen) {
            ((SlotScreen) BaseScreen.getCurrent()).spinStats.flushStats();
        }
        SlotGameState.instance.spinTimes = 0;
        SoundPlayer.loadSound(SoundAssets.genericSounds[1]);
        //返回大厅
        if (PlayerProfile.instance.online && sceneType != 3) {
            SlotGame.getInstance().setScreen(new PushMapScreen("main/pushMap/pushMapScreen.json"));
            EventReporter.reportCashQuestIn(2);
        } else {
            SlotGame.getInstance().setScreen(new LobbyScreen(false, "main/main.json"));
        }
    }

    /**
     * True while the coin label is still counting toward its target.
     */
    public boolean isCoinRolling() {
        return !coinLabel.isFinished();
    }

    public void stopCoinRolling() {
        coinLabel.finish();
    }

    /**
     * With no stored ActivityTime, the default equals the current server time, so the strict
     * comparison fails and the deal hides. The deal shows only while the stored time lies in the
     * future. Called every frame from update before any purchase, so showDeal or hideDeal, and
     * with it layoutButtons, runs each frame.
     */
    public void updateDealState() {
        if (PlayerPrefs.Prefs.getLong("ActivityTime", PlayerProfile.instance.getServerTime())
                > PlayerProfile.instance.getServerTime()) {
            showDeal();
        } else {
            hideDeal();
        }
    }

    /**
     * Carries the visibility of the previous coin and sale buttons over to the pair chosen for the
     * new shopMulti, hiding the old pair first. shopMulti 3, 4 and 5 map to btCoin3, btCoin4 and
     * btCoin5 with btSale2, and any other value maps to btCoin1 with btSale1. For example, moving
     * from 1 to 4 with the deal hidden makes btCoin4 visible and keeps btSale2 hidden.
     */
    public void updateCoinButtons() {
        boolean coinVisible = !dealButton.isVisible();
        Actor oldCoinButton = coinButton;
        if (oldCoinButton != null) {
            coinVisible = oldCoinButton.isVisible();
            coinButton.setVisible(false);
        }
        boolean saleVisible = dealButton.isVisible();
        Actor oldSaleButton = saleButton;
        if (oldSaleButton != null) {
            saleVisible = oldSaleButton.isVisible();
            saleButton.setVisible(false);
        }
        switch (PlayerProfile.instance.shopMulti) {
            case 3:
                coinButton = btCoin3;
                saleButton = btSale2;
                break;
            case 4:
                coinButton = btCoin4;
                saleButton = btSale2;
                break;
            case 5:
                coinButton = btCoin5;
                saleButton = btSale2;
                break;
            default:
                saleButton = btSale1;
                coinButton = btCoin1;
                break;
        }
        coinButton.setVisible(coinVisible);
        saleButton.setVisible(saleVisible);
        //bonus 标题
        if (giftButton != null) {
            layoutButtons();
        }
    }

    /**
     * Deal mode: publishes DealState.showing and swaps the coin button and its sale Spine for the
     * deal button, the sale button and their Spines, then re-centres the texts.
     */
    public void showDeal() {
        DealState.showing = true;
        coinButton.setVisible(false);
        saleSpine.setVisible(false);
        dealButton.setVisible(true);
        dealSpine.setVisible(true);
        saleButton.setVisible(true);
        buySpine.setVisible(true);
        layoutButtons();
    }

    /**
     * Shows the percent label for one second after a spin result. Below 1 percent it animates to 0
     * with true as the second argument; otherwise it uses the integer percent. The delayed step
     * restores the level label only if the percent label is still visible then. setBusy's
     * clearActions on the layout group cancels this delayed step.
     */
    public void showExpPercentBriefly() {
        expLabel.setVisible(false);
        expPercentLabel.setVisible(true);
        if (PlayerProfile.instance.getExpPercent() < 1.0F) {
            expPercentLabel.animateWithText(0L, true, "%", false);
        } else {
            expPercentLabel.animateWithText((long) PlayerProfile.instance.getExpPercent(), false, "%", false);
        }
        gameDataTable.addAction(Actions.delay(1.0F, Actions.run(() -> {
            if (expPercentLabel.isVisible()) {
                expPercentLabel.setVisible(false);
                expLabel.setVisible(true);
            }
        })));
    }

    /**
     * Built once, so the VIP background chosen at first creation stays for the tip's lifetime,
     * since updateSkin does not rebuild it. The tip is placed 250 left of the piggy's X and 10
     * below its vertical middle, and scaled to 0.9 in portrait. Calling it while the tip is
     * visible does nothing.
     */
    public void showPigMaxTip() {
        if (pigMaxTip == null) {
            BubbleTip.Style style = AssetLoader.createTipStyle(app.gfx.loader.AssetLoader.getManager());
            style.background = TextureLoader.loadLinearRegion("images/pigbank/piggyMaxBg.png");
            if (VipManager.getInstance().isVipRoomUnlocked()) {
                TextureAtlas.AtlasRegion region = SlotUtils.loadAtlasRegion("main/vipRoom/skin_vipRoom.plist",
                        "main/vipRoom/skin/pigMaxBg.png", app.gfx.loader.AssetLoader.getFallbackManager());
                if (region != null) {
                    style.background = region;
                }
            }
            style.content = new Image(TextureLoader.loadLinearRegion("images/pigbank/piggyMaxText.png"));
            style.padLeft = 32.0F;
            style.padRight = 39.0F;
            style.padTop = 26.0F;
            style.padBottom = 24.0F;
            style.arrowX = 58.0F;
            style.arrowY = 0.0F;
            style.align = Align.topLeft;
            pigMaxTip = new BubbleTip(style);
            pigMaxTip.setWidth(518.0F);
            pigMaxTip.setPosition(piggy.getX() - 250.0F, piggy.getY() - piggy.getHeight() / 2.0F - 10.0F);
            pigMaxTip.setOrigin(pigMaxTip.getWidth() / 2.0F - 5.0F, pigMaxTip.getHeight());
            addChild(pigMaxTip);
            if (!landscape) {
                pigMaxTip.setScale(0.9F);
            }
        }
        if (!pigMaxTip.isVisible()) {
            pigMaxTip.show();
        }
    }

    /**
     * Built once in the same way as the max tip, with a white label for its content. Its text
     * matches the level-10 threshold in PiggyActor.updateState. Calling it while the tip is
     * visible does nothing.
     */
    public void showPigLockTip() {
        if (pigLockTip == null) {
            Label.LabelStyle labelStyle = new Label.LabelStyle(AssetLoader.loadFont("fonts/Neuron_ExtraBold_36_2.fnt", null),
                    new Color(Color.WHITE));
            Label label = new Label("Unlock at level 10", labelStyle);
            label.setAlignment(Align.center);
            addChild(label);
            BubbleTip.Style style = AssetLoader.createTipStyle(app.gfx.loader.AssetLoader.getManager());
            style.background = TextureLoader.loadLinearRegion("images/pigLock.png");
            if (VipManager.getInstance().isVipRoomUnlocked()) {
                TextureAtlas.AtlasRegion region = SlotUtils.loadAtlasRegion("main/vipRoom/skin_vipRoom.plist",
                        "main/vipRoom/skin/pigLockBg.png", app.gfx.loader.AssetLoader.getFallbackManager());
                if (region != null) {
                    style.background = region;
                }
            }
            style.content = label;
            style.padLeft = 60.0F;
            style.padRight = 60.0F;
            style.padTop = 29.0F;
            style.padBottom = 28.0F;
            style.arrowX = 54.0F;
            style.arrowY = 0.0F;
            pigLockTip = new BubbleTip(style);
            pigLockTip.setPosition(piggy.getX() + 10.0F, piggy.getY() - piggy.getHeight() / 2.0F - 5.0F);
            pigLockTip.setOrigin(pigLockTip.getWidth() / 2.0F - 5.0F, pigLockTip.getHeight());
            addChild(pigLockTip);
        }
        if (!pigLockTip.isVisible()) {
            pigLockTip.show();
        }
    }

    /**
     * Polled every frame; it does nothing until BonusCenter has a state. Once isPowerTimeDue is
     * true, the shared reset interval is set to 3600 and stays there. Reaching lobbyTs[1] +
     * resetInterval selects state 2 with the "lihe" icon. Before lobbyTs[0] + 900 it selects state
     * 0 with the progress view, and otherwise state 1 with the "qiandai" icon. With lobbyTs {1000,
     * 500} and an interval of 3600, the thresholds are 4100 and 1900.
     */
    public void updateBonusCenter() {
        if (BonusCenter.getInstance().state == null) {
            return;
        }
        if (PlayerProfile.getInstance().isPowerTimeDue()) {
            BonusCenter.resetInterval = 3600L;//1小时
        }
        String iconName;
        if (PlayerProfile.getInstance()
                .isPast(BonusCenter.getInstance().state.lobbyTs[1] + BonusCenter.resetInterval)) {
            // Each branch returns early when its state is already current, so drawables are
            // rebuilt and UpdateBonusJiaoBiao is sent only on a change of state.
            if (bonusState == 2) {
                return;
            }
            bonusState = 2;
            iconName = "lihe";
        } else {
            if (!PlayerProfile.getInstance().isPast(BonusCenter.getInstance().state.lobbyTs[0] + 900L)) {
                if (bonusState == 0) {
                    return;
                }
                bonusState = 0;
                bonusIcons.setDrawable(new TextureRegionDrawable(SlotUtils.loadAtlasRegionFromDefault("newUi/NewUiPlist.plist",
                        "newUi/topNew/" + "fire" + ".png")));
                bonusCenterGroup.findActor("textMul").setVisible(true);
                bonusProgress.setVisible(true);
                bonusCollect.setVisible(false);
                EventBus.sendMessage("UpdateBonusJiaoBiao");
                return;
            }
            if (bonusState == 1) {
                return;
            }
            bonusState = 1;
            iconName = "qiandai";
        }
        bonusCollect.setVisible(true);
        bonusProgress.setVisible(false);
        bonusCenterGroup.findActor("textMul").setVisible(false);
        bonusIcons.setDrawable(new TextureRegionDrawable(SlotUtils.loadAtlasRegionFromDefault("newUi/NewUiPlist.plist", "newUi/topNew/" + iconName + ".png")));//直接切换
        EventBus.sendMessage("UpdateBonusJiaoBiao");
        // The 0.8 landscape scale is set only in the collect states. State 0 changes the icon's
        // drawable but not its scale.
        if (landscape) {
            bonusIcons.setScale(0.8F);
        }
    }

    public void hideDeal() {
        DealState.showing = false;
        coinButton.setVisible(true);
        saleSpine.setVisible(true);
        dealButton.setVisible(false);
        dealSpine.setVisible(false);
        saleButton.setVisible(false);
        buySpine.setVisible(false);
        layoutButtons();
    }

    /**
     * Below 1 percent the animated value is overwritten with the literal "0%", so values such as
     * 0.4 never show as a fraction.
     */
    public void showExpPercent(boolean show) {
        expLabel.setVisible(!show);
        expPercentLabel.setVisible(show);
        expPercentLabel.animateWithText((long) PlayerProfile.instance.getExpPercent(), false, "%", false);
        if (PlayerProfile.instance.getExpPercent() < 1.0F) {
            expPercentLabel.setText((CharSequence) "0%");
        }
    }

    /**
     * Built once and positioned top-aligned at the experience bar's centre X and the bar
     * background's centre Y. In landscape it is a child of this wrapper, while in portrait it is
     * inserted into the layout just before expBarBg so it draws beneath the bar background. Any
     * current popup is dismissed before the panel is shown.
     */
    public void showLevelRushPanel(boolean show) {
        if (levelRushPanel == null) {
            levelRushPanel = new LevelRushDialog2(landscape);
            levelRushPanel.setPosition(expBar.getX(Align.center), expBarBg.getY(Align.center), Align.top);
            if (landscape) {
                addChild(levelRushPanel);
            } else {
                gameDataTable.addActorBefore(expBarBg, levelRushPanel);
            }
            if (VipManager.getInstance().isVipRoomUnlocked()) {
                levelRushPanel.useRedTheme();
            }
        }
        DialogTransition.getInstance().dismissCurrent();
        if (show) {
            levelRushPanel.showResult(true, coinIcon);
        } else {
            levelRushPanel.show(false);
        }
    }

    /**
     * Returns the first visible shop button in coinButtons order. When none is visible it returns
     * a new, detached Actor at 0,0, so callers never receive null.
     */
    public Actor getVisibleCoinButton() {
        for (Actor button : coinButtons) {
            if (button.isVisible()) {
                return button;
            }
        }
        return new Actor();
    }

    public SpriteButton getBackButton() {
        return backButton;
    }

    /**
     * Does nothing at max level. Otherwise the dialog is built once, anchored to bgExp, given the
     * layout group's z-index and skinned if VIP is unlocked. Each call replays the collect
     * animation toward the coin icon.
     */
    public void showLevelUp() {
        //level 弹窗
        if (LevelConfig.getInstance().isMaxLevel()) {
            //最高级别 不显示升级弹窗
            return;
        }
        if (levelUpDialog == null) {
            levelUpDialog = new LevelUpDialog2(landscape, gameDataTable.findActor("bgExp"));
            addChild(levelUpDialog);
            levelUpDialog.setSavedZIndex(gameDataTable.getZIndex());
            if (VipManager.getInstance().isVipRoomUnlocked()) {
                levelUpDialog.applyBackground();
            }
        }
        levelUpDialog.playCollectAnimation(coinIcon);
    }

    /**
     * Builds a detached copy of the coin display: a nine-patch bar matching coinBar's size,
     * position and origin, a coin image, and a label group that copies the "textgroup" transform.
     * The children are added bar, coin, label, so they draw in that order. The label starts from
     * coinLabel's current text, sits 9 right of and 3 above coinLabel's centre, and does not
     * follow later coin changes.
     */
    public Group createCoinGroup() {
        Group coins = new Group();
        Actor coin = new Image(coinIcon.getDrawable());
        coin.setPosition(coinIcon.getX(), coinIcon.getY());
        coin.setName("btCoinx");
        //bg
        NinePatchActor bar = new NinePatchActor(coinBar.getPatch());
        bar.setSize(coinBar.getWidth(), coinBar.getHeight());
        bar.setPosition(coinBar.getX(), coinBar.getY());
        bar.setOrigin(coinBar.getOriginX(), coinBar.getOriginY());
        Actor textGroup = (Group) gameDataTable.findActor("textgroup");
        Group center = new Group();
        center.setScale(textGroup.getScaleX(), textGroup.getScaleY());
        center.setSize(textGroup.getWidth(), textGroup.getHeight());
        center.setPosition(textGroup.getX(), textGroup.getY());
        FittedCountLabel labelCenter = new FittedCountLabel(coinLabel.getText(),
                coinLabel.getStyle(), SlotUtils.integerFormat, coinTextWidth);
        labelCenter.setSize(coinLabel.getWidth(), coinLabel.getHeight());
        labelCenter.setName("coinLabel");
        labelCenter.setAlignment(Align.center);
        labelCenter.setPosition(coinLabel.getX(Align.center) + 9.0F, coinLabel.getY(Align.center) + 3.0F);
        center.addActor(labelCenter);
        coins.addActor(bar);
        coins.addActor(coin);
        coins.addActor(center);
        coins.setY(gameDataTable.getY());
        return coins;
    }

    /**
     * Each of these finishes the current roll before starting a new one. refreshCoins and
     * resetCoins target the profile's coins and differ only in the boolean, while setCoins targets
     * the caller's value.
     */
    public void refreshCoins() {
        coinLabel.finish();
        coinLabel.animateTo(PlayerProfile.getInstance().getCoins(), true);
    }

    public Group getGiftButton() {
        return giftButton;
    }

    /**
     * addSpine reads this, which is why the constructor sets landscape before it builds any Spine.
     */
    public String getSpineAnimationName() {
        return landscape ? "show2" : "show";
    }

    public void resetCoins() {
        coinLabel.finish();
        coinLabel.animateTo(PlayerProfile.getInstance().getCoins(), false);
    }

    public float getBackgroundHeight() {
        return background.getHeight();
    }

    /**
     * Sends reward-collect request 6. On success, on the UI thread, it expects a "DialogLotto"
     * dialog to be open, hides its second board and close button, clears the close button's
     * listeners and applies the response. On error, NoticeDialog type 1 is given a callback that
     * sends the same request again, so retries can repeat.
     */
    public void requestLotto() {
        GameServerApi.sendRewardCollect(6, new DefaultResponseListener() {
            @Override
            public void onSuccess(String requestName, PythonDict response) {
                BaseScreen.getCurrent().runOnUiThread(() -> {
                    LottoDialog2 dialog = (LottoDialog2) BaseScreen.getCurrent().findDialog("DialogLotto");
                    dialog.getBoard2().setVisible(false);
                    dialog.getActiveBoard().findActor("close").setVisible(false);
                    dialog.getActiveBoard().findActor("close").clearListeners();
                    dialog.resetRound(true);
                    dialog.applyResult(response);
                });
            }

            @Override
            public void onError(String requestName, int code, String message, ServerError error) {
                super.onError(requestName, code, message, error);
                BaseScreen.getCurrent()
                        .showDialog(new NoticeDialog(1, () -> TopLayer.this.requestLotto()));
            }
        });
    }

    public void openSuperSale(ProductCoupon coupon) {
        openSuperSale(coupon, null);
    }

    /**
     * The coupon's insert asset is downloaded, tied to the anchor actor, and the dialog opens only
     * when the result is 1. The asset path replaces ".zip" with "/", so "promo/sale.zip" becomes
     * "promo/sale/", while openFirstPurchase replaces it with nothing. An exception while building
     * the dialog is printed, and no dialog is shown.
     */
    public void openSuperSale(ProductCoupon coupon, Actor anchor) {
        AssetDownloader.downloadAssetForActor(anchor, coupon.insert, result -> {
            if (result == 1) {
                EventReporter.showPopup("superSale", 1);
                try {
                    BaseScreen.getCurrent()
                            .showDialogNow(new SuperSaleDialog(landscape, coupon.insert.replace(".zip", "/"), coupon), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends collect-reward request 4 and loads the returned character on the network callback
     * thread. finishSpin and the rewardinfo values, wheel_stop defaulting to 1 and
     * wheel_stop_purchase defaulting to 0, are applied on the UI thread. enterVipRoom(1) is called
     * right after that runnable is posted, not after it runs. On error it offers a retry.
     */
    public void requestDailyWheelGolden() {
        GameServerApi.sendCollectReward(4, new DefaultResponseListener() {
            @Override
            public void onSuccess(String requestName, PythonDict response) {
                if (response.containsKey("coins")) {
                    EventReporter.reportItemCollected(14, "coin", "coin", response.getLong("coins"));
                }
                PlayerProfile.instance.loadProfile((PythonDict) response.get("character"));
                BaseScreen.getCurrent().runOnUiThread(() -> {
                    ((GoldenWheelDialog) BaseScreen.getCurrent().findDialog("DailyWheelGolden")).finishSpin();
                    PythonDict character = (PythonDict) response.get("character");
                    if (character.containsKey("rewardinfo")) {
                        PythonDict rewardInfo = character.getd("rewardinfo");
                        GlobalState.playerLevel = rewardInfo.getInteger("wheel_stop", 1);
                        GlobalState.streakCount = rewardInfo.getInteger("wheel_stop_purchase", 0);
                    }
                });
                VipManager.getInstance().enterVipRoom(1);
            }

            @Override
            public void onError(String requestName, int code, String message, ServerError error) {
                super.onError(requestName, code, message, error);
                BaseScreen.getCurrent()
                        .showDialog(new NoticeDialog(1, () -> TopLayer.this.requestDailyWheelGolden()));
            }
        });
    }

    /**
     * Shows a loading overlay and asks the server to open the shop. On success the profile,
     * vipActive and coinRate are updated from the response first. On the UI thread, pack "90301"
     * is downloaded when its status is above 0, the view is reported, the overlay closes and the
     * shop opens with the response. On error, a notice offers a retry with the same orientation
     * and source.
     */
    public static void openShop(boolean landscape, int source) {
        BaseScreen.getCurrent().showLoadingOverlay();
        GameServerApi.sendSimpleRequest("shop_open", new DefaultResponseListener() {
            @Override
            public void onSuccess(String requestName, PythonDict response) {
                PythonDict character = response.getd("character");
                PlayerProfile.instance.loadProfile(character);
                GlobalState.vipActive = PlayerProfile.getInstance().isBuffExpired(1);
                GlobalState.coinRate = PlayerProfile.getInstance().getMultiplier(1);
                BaseScreen.getCurrent().runOnUiThread(() -> {
                    String dayDeal = PlayerProfile.getInstance().getPack("90301");
                    if (dayDeal != null && AssetDownloader.getDownloadStatus(dayDeal) > 0) {
                        AssetDownloader.downloadAsset(dayDeal, null);
                    }
                    // Source 1 opened from a slot screen is reported as 2; every other case
                    // reports the source unchanged.
                    if (source == 1) {//商店打开 记录界面
                        if (BaseScreen.getCurrent() instanceof SlotScreen) {
                            EventReporter.showPopup("shop", 2);
                        } else {
                            EventReporter.showPopup("shop", source);
                        }
                    } else {
                        EventReporter.showPopup("shop", source);
                    }
                    BaseScreen.getCurrent().closeLoading();
                    BaseScreen.getCurrent().showDialog(new ShopDialog(landscape, response, source));
                });
            }

            @Override
            public void onError(String requestName, int code, String message, ServerError error) {
                super.onError(requestName, code, message, error);
                BaseScreen.getCurrent()
                        .showDialog(new NoticeDialog(1, () -> TopLayer.openShop(landscape, source)));
            }
        });
    }

    public void openFirstPurchase(ProductCoupon coupon) {
        openFirstPurchase(coupon, null);
    }

    /**
     * Applies VIP skin images over the current layout. The lobby replaces only the avatar
     * background, and only if the local file exists, while other screens re-skin the back button
     * and its backing. Orientation-specific pieces follow. The NinePatchActor casts expect
     * findActor("bgCoin") and findActor("bgExp") to return the constructor's replacements. Popups
     * are re-skinned only if already built; ones built later skin themselves when VIP is unlocked.
     */
    @Override
    public void updateSkin() {
        super.updateSkin();
        if (BaseScreen.getCurrent() instanceof LobbyScreen) {
            if (com.badlogic.gdx.Gdx.files.local("main/vipRoom/skin/avatar_bg.png").exists()) {
                ((Image) ((Group) gameDataTable.findActor("headGroup"))
                        .findActor("bgBtBack"))
                        .setDrawable(AssetLoader.loadTextureFromManager("main/vipRoom/skin/avatar_bg.png",
                        app.gfx.loader.AssetLoader.getFallbackManager()).getDrawable());
            }
        } else {
            VipSkinHelper.setButtonImages("main/vipRoom/skin/back1.png",
                    "main/vipRoom/skin/back2.png", "main/vipRoom/skin/back2.png", backButton);
            if (landscape) {
                VipSkinHelper.setRegionImage("main/vipRoom/skin/home_di.png", (Image) gameDataTable.findActor("BackBg"));
            } else {
                VipSkinHelper.setRegionImage("main/vipRoom/skin/home_di.png", (Image) gameDataTable.findActor("bgBtBack"));
            }
        }
        Image starImage = (Image) gameDataTable.findActor("Star1");
        if (landscape) {
            if (com.badlogic.gdx.Gdx.files.local("main/vipRoom/skin/bar_top.png").exists()) {
                Image barTop = AssetLoader.loadTextureFromManager("main/vipRoom/skin/bar_top.png", app.gfx.loader.AssetLoader.getFallbackManager());
                background.setTexture(((TextureRegionDrawable) barTop.getDrawable()).getRegion().getTexture());
            }
            VipSkinHelper.setRegionImage("main/vipRoom/skin/bottondi.png", (Image) gameDataTable.findActor("bottondi"));
            VipSkinHelper.setRegionImage("main/vipRoom/skin/BONUS_CENTER1.png",
                    (Image) ((Group) gameDataTable.findActor("bonusCenterIcon")).getChild(0));
            VipSkinHelper.setNinePatchImage("main/vipRoom/skin/coin_bg.png", (NinePatchActor) gameDataTable.findActor("bgCoin"));
            starImage.setDrawable(AssetLoader.loadTextureFromManager("main/vipRoom/skin/EXPzhezhao.png",
                    app.gfx.loader.AssetLoader.getFallbackManager()).getDrawable());
            VipSkinHelper.setNinePatchImage("main/vipRoom/skin/EXPdi.png", (NinePatchActor) gameDataTable.findActor("bgExp"));
        } else {
            if (com.badlogic.gdx.Gdx.files.local("main/vipRoom/skin/bar_top2.png").exists()) {
                Image barTop = AssetLoader.loadTextureFromManager("main/vipRoom/skin/bar_top2.png", app.gfx.loader.AssetLoader.getFallbackManager());
                background.setTexture(((TextureRegionDrawable) barTop.getDrawable()).getRegion().getTexture());
            }
            VipSkinHelper.setNinePatchImage("main/vipRoom/skin/coin_bg_shu.png", (NinePatchActor) gameDataTable.findActor("bgCoin"));
            VipSkinHelper.setRegionImage("main/vipRoom/skin/top_botton_di1.png", (Image) gameDataTable.findActor("top_botton_1"));
            starImage.setDrawable(AssetLoader.loadTextureFromManager("main/vipRoom/skin/EXPzhezhao1.png",
                    app.gfx.loader.AssetLoader.getFallbackManager()).getDrawable());
            VipSkinHelper.setNinePatchImage("main/vipRoom/skin/exp_bg_shu.png", (NinePatchActor) gameDataTable.findActor("bgExp"));
            VipSkinHelper.setRegionImage("main/vipRoom/skin/bonus_center2.png",
                    (Image) ((Group) gameDataTable.findActor("bonusCenterIcon")).getChild(0));
            VipSkinHelper.setRegionImage("main/vipRoom/skin/bonus_center3.png", (Image) gameDataTable.findActor("bonus_center_shu3_4"));
        }
        VipSkinHelper.setRegionImage("main/vipRoom/skin/home_di.png", (Image) gameDataTable.findActor("bgBtSetting"));
        VipSkinHelper.setButtonImages("main/vipRoom/skin/menu1.png",
                "main/vipRoom/skin/menu2.png", "main/vipRoom/skin/menu2.png", settingButton);
        if (settingGroup != null) {
            settingGroup.loadSkins();
        }
        if (expShowGroup != null) {
            expShowGroup.loadBackground();
        }
        if (levelUpDialog != null) {
            levelUpDialog.applyBackground();
        }
        starImage.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    }

    /**
     * 特殊优惠礼包
     */
    public void openFirstPurchase(ProductCoupon coupon, Actor anchor) {
        // Writes a fresh expiry of server time + 14400 only when a stored ActivityTime has passed.
        // A missing key reads as now + 14400, a positive difference, so nothing is written then.
        // For example, a stored value of 1000 at time 2000 gives −1000, and it is rewritten to
        // 16400. The dialog opens only after the coupon asset download returns 1.
        if (PlayerPrefs.Prefs.getLong("ActivityTime", PlayerProfile.instance.getServerTime() + 14400L)
                - PlayerProfile.instance.getServerTime() <= 0L) {
            //初始化
            PlayerPrefs.Prefs.setLong("ActivityTime", PlayerProfile.instance.getServerTime() + 14400L);
        }
        AssetDownloader.downloadAssetForActor(anchor, coupon.insert, result -> {
            if (result == 1) {
                EventReporter.showPopup("1stPurchase", 1);
                try {
                    BaseScreen.getCurrent()
                            .showDialogNow(new NewPlayerActivityDialog(landscape, coupon.insert.replace(".zip", "")), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The target must already have a parent, because the Spine is inserted into that parent right
     * after the target. The Spine is returned so callers can switch its visibility.
     */
    protected SpineActor addSpine(String path, Actor target) {
        SpineActor spine = AssetLoader.loadSkeletonWrapperDefault(path);
        // Centered on the target (Align.center) and inserted into the target's parent relative to the
        // target. Landscape plays "show2".
        spine.setPosition(target.getX(Align.center), target.getY(Align.center), Align.center);
        spine.setAnimation(getSpineAnimationName(), true);
        target.getParent().addActorAfter(target, spine);
        return spine;
    }

    public void setCoins(long coins) {
        coinLabel.finish();
        coinLabel.animateTo(coins, true);
    }

    /**
     * Checks run in order: LobbyScreen, then a mini game, then PushMapScreen, so a lobby that also
     * reports a mini game counts as type 0. The lobby branch reads "headGroup" without a null
     * check, while other scenes hide it only if it exists. An avatar index of 0 clears the photo's
     * click listener and keeps its current drawable; any other index selects an atlas region named
     * by that index.
     */
    public void onSceneChanged(BaseScreen scene) {
        if (scene instanceof LobbyScreen) {
            sceneType = 0;
        } else if (scene.isMiniGame()) {
            sceneType = 2;
        } else if (scene instanceof PushMapScreen) {
            sceneType = 3;
        } else {
            sceneType = 1;
        }
        Group headGroup = (Group) gameDataTable.findActor("headGroup");
        if (sceneType == 0) {
            headPhoto = (Image) headGroup.findActor("headPhotoUp");
            headPhoto.setVisible(true);
            int headPhotoIndex = PlayerPrefs.Prefs.getPlayerInfoHeadPortraitId();
            if (headPhotoIndex == 0) {
                SlotUtils.setClickListener(headPhoto, (Runnable) null);
            } else {
                headPhoto.setDrawable(new TextureRegionDrawable(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/PlayerOverview/PlayerInfo/edit.plist",
                        "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit/" + headPhotoIndex)));
            }
            // The lobby hides the back button and makes it untouchable; only setShowBack turns it
            // back on here.
            backButton.setVisible(false);
            backButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
            // Opens the player overview unless "DialogPlayerInfo" is already showing. This
            // listener is added on every lobby entry, after the index-0 clear above.
            SlotUtils.addClickAnimation(headPhoto, 0.95F, () -> {
                if (!BaseScreen.getCurrent().isDialogShowing("DialogPlayerInfo")) {
                    BaseScreen.getCurrent().showDialog(new PlayerOverviewDialog(0));
                }
            });
        } else if (headGroup != null) {
            headGroup.setVisible(false);
        }
    }

    /**
     * Dispatches named game events. Cases that break fall through to the tail, which refreshes the
     * level text and any visible experience popup and then passes the event to the superclass.
     * BackToMenuScene and GetCardPackage return true at once and skip that tail.
     */
    @Override
    public boolean onTouch(engine.gdx.ext.ai.msg.GameEvent event) {
        PlayerProfile profile = PlayerProfile.getInstance();
        switch (event.name) {
            case "BackToMenuScene":
                backToMenu();
                return true;
            case "ResultReceive":
                // Java binds && tighter than ||, so the bar animates when the game is in Normal
                // mode with a changed target fraction, or whenever the level has risen above the
                // bar's cached level in any mode.
                if (SlotGameState.instance.spinMode == GameMode.Normal
                        && expBar.pendingProgress != profile.getExpPercent() / 100.0F || profile.getLevel() > expBar.getCachedLevel()) {
                    expBar.animateProgressTo(profile.getExpPercent() / 100.0F);
                    showExpPercentBriefly();
                }
                break;
            case "GetCardPackage":
                // The toast only appears when cards are enabled and the CollectCardPack download
                // state is 0. It is placed at Align.topRight, so it starts partly past the right edge.
                if (GlobalState.vipUnlocked && AssetDownloader.checkState("CollectCardPack", true) == 0) {
                    // The payload must be an Integer. The toast's top-right corner is placed at
                    // layout width + half the toast width − 100, 100 below the top. For a
                    // 1280-wide layout and a 400-wide toast that is x = 1380.
                    Actor toast = new CardPackDialog2((Integer) event.payload).getSpine();
                    toast.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                    toast.setPosition(gameDataTable.getWidth() + toast.getWidth() / 2.0F - 100.0F,
                            gameDataTable.getHeight() - 100.0F, Align.topRight);
                    gameDataTable.addActor(toast);
                }
                return true;
            case "SpinPress":
            case "AutoSpinBegin":
                // The coin-drop animation needs level 10 or more, a piggy bank that is not full,
                // and enough coins to cover the total bet. setState(4) is also ignored while
                // locked or already animating. With no break, these events continue into the
                // dismiss step below.
                if (profile.level >= 10 && !profile.lobbyState.isMaxReached()
                        && profile.getCoins() >= SlotGameState.instance.getTotalBet()) {
                    piggy.setState(4);
                }
            case "SpinHold":
            case "SpinFreePress":
                DialogTransition.getInstance().dismissCurrent();
                break;
            // With no break, PlayerInfoUpdated refreshes the shop buttons and then runs the
            // ShowScatter block as well.
            case "PlayerInfoUpdated":
                updateCoinButtons();
            case "ShowScatter":
                {
                    // Restarts the roll from the value currently on screen, then counts up to the
                    // profile's coins at speed 1.5, so a roll already running continues from where
                    // it is instead of jumping.
                    long current = coinLabel.getCurrentValue();
                    coinLabel.animateTo(current, true);
                    coinLabel.animateTo(profile.getCoins());
                    coinLabel.setSpeed(1.5F);
                    piggy.updateState();
                    break;
                }
            case "ShowWin":
                EventLogger.log("top layer coinShow:" + coinLabel.getCurrentValue()
                        + "  coin:" + profile.getCoins() + " isfree: "
                        + SlotGameState.instance.freeSpinCount);
                //没有免费 更新普通
                if (SlotGameState.instance.freeSpinCount == 0) {
                    long current = coinLabel.getCurrentValue();
                    coinLabel.animateTo(current, true);
                    coinLabel.animateTo(profile.getCoins());
                    long steps = (profile.getCoins() - coinLabel.getCurrentValue())
                            / SlotGameState.instance.getTotalBet();
                    coinLabel.setSpeedMultiplier(SlotUtils.getMultiplierForCount(steps));
                }
                piggy.updateState();
                //LevelRush增长
                if (!LevelRushActivity.getInstance().active) {
                    LevelRushActivity.getInstance().streak++;
                    if (LevelRushActivity.getInstance().shouldShowDialog()) {
                        LevelRushActivity.getInstance().sendStart(() -> expBadges.show("levelRush", true));
                    }
                }
                break;
            // A payload of 1 shows the level-up dialog, except during an active rush whose bonus
            // is ready, where updateActivity runs and only hides the badge on completion. Reaching
            // level 9 queues the tutorial end dialog at layer 2 after one second.
            case "LevelUpdate":
                onPlayerUpdated();
                if (LevelRushActivity.getInstance().active) {
                    if (LevelRushActivity.getInstance().hasBonusReady()) {
                        LevelRushActivity.getInstance().updateActivity(() -> expBadges.hide("levelRush"), null);
                    } else {
                        if (((Integer) event.payload).intValue() == 1) {
                            showLevelUp();
                        }
                        expBadges.hide("levelRush");
                    }
                } else if (((Integer) event.payload).intValue() == 1) {
                    showLevelUp();
                }
                if (profile.getLevel() == 9) {
                    gameDataTable.addAction(Actions.delay(1.0F,
                            Actions.run(() -> BaseScreen.getCurrent()
                            .showDialogAt(2, new TutorialEndDialog(), false))));
                }
                // A level that unlocks a theme offers it; at level 9 it waits for the guide's end
                // dialog to close.
                themeUnlockDialog.advanceToUnlockLevel();
                // When the player has just reached level 9, the theme offer is only marked as
                // collecting instead of opening, so it does not compete with the tutorial end
                // dialog.
                if (themeUnlockDialog.hasNewUnlock()) {
                    if (profile.getLevel() == 9) {
                        themeUnlockDialog.setCollecting(true);
                    } else {
                        themeUnlockDialog.showNextGame();
                    }
                }
                //request flag stone bg
                if (!flagstone.isCustomSkin() && !PlayerProfile.instance.online) {
                    DataSlotGame game = flagstone.getSlotGame();
                    if (game != null) {
                        AssetDownloader.downloadAsset("icons/flagstone_" + game.id + ".zip", result -> {
                            if (result == 1) {
                                refreshFlagstone();
                            }
                        });
                    }
                }
                break;
            case "PurchaseVerifyFailed":
                // The notice is posted to the UI thread because this event can arrive from
                // purchase callbacks.
                BaseScreen.getCurrent()
                        .runOnUiThread(() -> BaseScreen.getCurrent()
                        .showDialog(new NoticeDialog(5, null)));
                break;
            case "ShowStampGetCoin":
                gameDataTable.addAction(Actions.delay(0.7F,
                        Actions.run(() -> BaseScreen.getCurrent().showDialog(new StampCollectDialog(true)))));
                break;
            case "PurchaseConsumeSuccess":
                {
                    // The shop id divided by 100 with integer division picks the product family,
                    // so "450" gives 4 and "1003" gives 10. Families 2 and 10 start the golden
                    // wheel and lotto requests. Families 4 and 5 end the deal, close the matching
                    // activity dialog, store the response and show DialogManager entry 3. Families
                    // 8 and 9 close the loading overlay and update their dialogs. Any other family
                    // only runs onPlayerUpdated.
                    onPlayerUpdated();
                    PythonDict response = (PythonDict) event.payload;
                    switch (Integer.parseInt(response.getString("shopid")) / 100) {
                        case 2:
                            requestDailyWheelGolden();
                            break;
                        case 4:
                            hideDeal();
                            EventReporter.reportItemCollected(20, "coin", "coin", BonusItemReader.getItemCount(response.geta("rewards")));
                            //发送事件
                            EventTracker.getInstance().trackEventFlag(true, "first_package", null);
                            EventTracker.getInstance().logEvent("first_package");
                            BaseScreen.getCurrent().runOnUiThread(() -> {
                                ui.asset.panel.AssetPanel dialog = BaseScreen.getCurrent()
                                        .findDialog("ActivityNewPlayer");
                                if (dialog != null) {
                                    dialog.hide();
                                }
                                GlobalState.serverConfig = response;
                                DialogManager.getInstance().show(3, false);
                            });
                            break;
                        case 5:
                            hideDeal();
                            BaseScreen.getCurrent().runOnUiThread(() -> {
                                ui.asset.panel.AssetPanel dialog = BaseScreen.getCurrent()
                                        .findDialog("ActivityNormal");
                                if (dialog != null) {
                                // The reward report id follows the dialog's type: 3, 4 and 5
                                // report as 21, 22 and 23, and other types report nothing before
                                // the dialog hides.
                                switch (((SuperSaleDialog) dialog).getType()) {
                                    case 3:
                                        EventReporter.reportItemCollected(21, "coin", "coin", BonusItemReader.getItemCount(response.geta("rewards")));
                                        break;
                                    case 4:
                                        EventReporter.reportItemCollected(22, "coin", "coin", BonusItemReader.getItemCount(response.geta("rewards")));
                                        break;
                                    case 5:
                                        EventReporter.reportItemCollected(23, "coin", "coin", BonusItemReader.getItemCount(response.geta("rewards")));
                                        break;
                                    default:
                                        break;
                                }
                                dialog.hide();
                                }
                                GlobalState.serverConfig = response;
                                DialogManager.getInstance().show(3, false);
                            });
                            break;
                        case 8:
                            {
                                BaseScreen.getCurrent().closeLoading();
                                // unlockAll runs even when neither grading dialog is open; the two
                                // dialogs are updated only if they are found.
                                LevelUpData.getInstance().unlockAll();
                                GradingRewardDialog rewardDialog = (GradingRewardDialog) BaseScreen.getCurrent()
                                        .findDialog("DialogGradingReward");
                                if (rewardDialog != null) {
                                    rewardDialog.showClaimedState();
                                }
                                CoinRewardDialog overDialog = (GradingOverDialog) BaseScreen.getCurrent()
                                        .findDialog("DialogGradingOver");
                                if (overDialog != null) {
                                    overDialog.onHidden();
                                }
                                break;
                            }
                        case 9:
                            {
                                BaseScreen.getCurrent().closeLoading();
                                PayAndFreeDialog payDialog = (PayAndFreeDialog) BaseScreen.getCurrent()
                                        .findDialog("DialogPayAndFree");
                                if (payDialog != null) {
                                    payDialog.playUnlockAnimation();
                                }
                                break;
                            }
                        case 10:
                            requestLotto();
                            break;
                        default:
                            break;
                    }
                    break;
                }
            case "unlockPiggyBank":
                piggy.showUnlockDialog();
                break;
            case "FreeModeEnd":
                // The deferred rush dialog opens only when free spins are over, so a rush that
                // became pending during free spins waits for this event.
                if (LevelRushActivity.getInstance().active && LevelRushActivity.getInstance().rushPending
                        && SlotGameState.instance.freeSpinCount < 1) {
                    LevelRushActivity.getInstance().rushPending = false;
                    LevelRushActivity.getInstance().showRushDialog();
                }
                break;
            case "MissionUpdate":
                {
                    // Goes on only when the daily mission, or failing that the super mission, has
                    // type 13 and a ratio of at least 1. A ratio minus 1 that is not at least 0,
                    // including NaN, counts as incomplete. Only a LobbyScreen with nothing pending
                    // schedules the check.
                    MissionDescriptor mainMission = profile.dailyMission;
                    if (mainMission == null || mainMission.type != 13
                            || !(SlotMissionManager.getInstance().getDailyRatio() - 1.0F >= 0.0F)) {
                        MissionDescriptor sideMission = profile.superMission;
                        if (sideMission == null || sideMission.type != 13
                                || !(SlotMissionManager.getInstance().getSuperRatio() - 1.0F >= 0.0F)) {
                            break;
                        }
                    }
                    if (BaseScreen.getCurrent() instanceof LobbyScreen && !missionCollectPending) {
                        //打开领取弹窗
                        missionCollectPending = true;
                        gameDataTable.addAction(Actions.delay(2.0F, Actions.run(() -> {
                            //有弹窗时候不会显示
                            if (BaseScreen.getCurrent().findDialog("DailyMissionCollect") == null) {
                                if (SlotMissionManager.getInstance().getDailyRatio() - 1.0F >= 0.0F) {
                                    MissionCollectDialog.canStop = false;
                                } else {
                                    if (!(SlotMissionManager.getInstance().getSuperRatio() - 1.0F >= 0.0F)) {
                                        missionCollectPending = false;
                                        return;
                                    }
                                    MissionCollectDialog.canStop = true;
                                }
                                BaseScreen.getCurrent().addDialog(new MissionCollectDialog(!landscape));
                            } else {
                                EventBus.sendMessage("MissionUpdate");
                            }
                            missionCollectPending = false;
                        })));
                    }
                    break;
                }
            case "dialogPiggyBankClose":
                gameDataTable.findActor("pig_jiaobiao")
                        .setVisible(!PlayerProfile.getInstance().lobbyState.isFreeCollected()
                        && PlayerProfile.getInstance().level >= 10);
                break;
            default:
                break;
        }
        // Runs after every case that breaks, so the level text follows the profile even for events
        // that do not concern experience.
        expLabel.setText(profile.getLevel());
        Actor expShow = this.expShowGroup;
        if (expShow != null && expShow.isVisible()) {
            this.expShowGroup.refreshContent();
        }
        return super.onTouch(event);
    }

    /**
     * True when the layout is within 10 of its on-screen Y; a bar parked 120 above counts as
     * hidden.
     */
    public boolean isShowing() {
        return Math.abs(gameDataTable.getY() - baseY) < 10.0F;
    }

    /**
     * Hiding slides the layout 120 above baseY only when it is near the base, and showing slides
     * it back only when it is more than 10 away. At exactly 10 away neither branch moves it.
     * clearActions removes every action on the layout group, including delayed runs queued by
     * showExpPercentBriefly, refreshFlagstone, MissionUpdate and LevelUpdate.
     */
    public void setBusy(boolean hide, float duration) {
        if (hide) {
            if (Math.abs(gameDataTable.getY() - baseY) < 10.0F) {
                gameDataTable.clearActions();
                gameDataTable.addAction(Actions.moveTo(gameDataTable.getX(), baseY + 120.0F, duration));
            }
        } else if (Math.abs(gameDataTable.getY() - baseY) > 10.0F) {
            gameDataTable.clearActions();
            gameDataTable.addAction(Actions.moveTo(gameDataTable.getX(), baseY, duration));
        }
    }

    @Override
    public void onViewportChanged(float width, float height, float newWidth, float newHeight) {
        super.onViewportChanged(width, height, newWidth, newHeight);
        // The background is made 2 wider than the viewport and centred on the new width. The
        // layout is then placed so its top sits at height minus the offset returned by
        // centerOffset, and that Y becomes baseY before any hiding shift.
        float backgroundWidth = width + 2.0F;
        background.setWidth(backgroundWidth);
        background.setX(newWidth / 2.0F, Align.center);
        fitWidth(background, backgroundWidth);
        float space = centerOffset(height, newHeight);
        gameDataTable.setY(height - space - gameDataTable.getHeight());
        baseY = gameDataTable.getY();
        // Scenes other than the lobby and the push map start with the bar parked 120 above baseY,
        // matching setBusy's hidden position.
        if (sceneType != 0 && sceneType != 3) {//非自身界面隐藏
            gameDataTable.setY(baseY + 120.0F);
        }
        if (landscape) {
            // Only a side margin above 20 widens the bar. For example, a margin of 50 gives extra
            // 30 and a coin bar width of 247, and a bar at X 400 moves to 360. Alignment 0 sets
            // neither the left nor the right bit, so libGDX treats the label's X, 400, as its
            // centre.
            float extra = BaseScreen.getCurrent().getSideMargin(true) - 20.0F;
            if (extra > 0.0F && gameDataTable.findActor("ll") != null) {
                gameDataTable.findActor("ll").setX(-extra);
                gameDataTable.findActor("rr").setX(newWidth + extra, Align.right);
                float barWidth = 217.0F + extra;
                coinBar.setWidth(barWidth);
                float barX = coinBar.getX() - extra;
                coinBar.setX(barX - 10.0F);
                coinLabel.setX(barX + 30.0F, 0);
                expBarBg.setWidth(barWidth);
            }
        }
    }

    @Override
    public void update(float delta) {
        // Deal polling stops once the player has purchased, after which only coupon events change
        // the deal buttons. The bonus center is checked every frame.
        super.update(delta);
        if (!GlobalState.hasPurchased) {
            updateDealState();
        }
        updateBonusCenter();
    }

    /**
     * Does nothing here. LevelUpdate and PurchaseConsumeSuccess call it first, so an override runs
     * before the rest of those cases.
     */
    public void onPlayerUpdated() {}

    /**
     * Piggy states: -1 before the first update, 0 locked with "lock" looping, 1 playing "unlock",
     * 2 full with "max" looping, 3 idle, and 4 playing "jinbi" once before returning to idle. The
     * completion listeners on the idle entries move states 1 and 4 to 3.
     */
    private class PiggyActor extends SpineActor2 {
        /**
         * Accumulates time while the bank is full. The max tip is requested whenever the timer is
         * exactly 0, on the first full frame and again after each reset at 60, and only in the
         * lobby or a slot screen.
         */
        private float maxTimer;
        private int state = -1;
        /**
         * Set when the bank goes from locked to unlocking. showUnlockDialog consumes it, so the
         * unlock dialog is added at most once per unlock.
         */
        private boolean unlockPending = false;

        public PiggyActor(SkeletonData data) {
            super(data);
            updateState();
            // Clicks do nothing unless the piggy feature is enabled. A locked bank shows the lock
            // tip; otherwise the "Piggy" asset is downloaded and, on result 1, the small dialog
            // (landscape) or the large one (portrait) opens at layer 0.
            SlotUtils.addClickAnimation(this, 0.9F, () -> {
                if (SlotGameState.instance.piggyEnabled) {
                    if (isLocked()) {
                        TopLayer.this.showPigLockTip();
                    } else {
                        AssetDownloader.downloadAsset("Piggy", result -> {
                            if (result == 1) {
                                BaseScreen.getCurrent()
                                        .showDialogAt(0,
                                        TopLayer.this.landscape
                                        ? new PiggyBankSmallDialog()
                                        : new PiggyBankLargeDialog(), false);
                            }
                        });
                    }
                }
            });
        }

        public boolean isMax() {
            return state == 2;
        }

        public boolean isLocked() {
            return state == 0;
        }

        public void updateState() {
            PlayerProfile profile = PlayerProfile.instance;
            // Only the 0-to-1 step plays the unlock animation, stops auto spin and arms the unlock
            // dialog. A full bank selects max, and anything else requests idle, which setState
            // ignores while unlocking or dropping coins.
            if (profile.level >= 10) {//通过等级进行展示
                if (state == 0) {
                    setState(1);
                    EventBus.sendMessage("EndAuto");
                    unlockPending = true;
                } else if (profile.lobbyState.isMaxReached()) {
                    setState(2);
                } else {
                    setState(3);
                }
            } else {
                setState(0);
            }
        }

        public void showUnlockDialog() {
            if (unlockPending) {
                BaseScreen.getCurrent()
                        .addDialog(new PiggyBankDialog2(!TopLayer.this.landscape));
                unlockPending = false;
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if (isMax()) {
                if (maxTimer == 0.0F && (BaseScreen.getCurrent() instanceof LobbyScreen
                        || BaseScreen.getCurrent() instanceof SlotScreen)) {
                    TopLayer.this.showPigMaxTip();
                }
                maxTimer += delta;
                if (maxTimer >= 60.0F) {
                    maxTimer = 0.0F;
                }
            }
            // Every frame also mirrors UsageGuard's active flag onto the layout's "red" marker.
            TopLayer.this.gameDataTable.findActor("red").setVisible(UsageGuard.getInstance().isActive());
        }

        /**
         * Each case ignores a request for the state already set. Idle is also refused during the
         * unlock and coin animations, and the coin animation is refused while locked. The unlock
         * listener sits on the looping idle entry, whose complete callback the Spine runtime fires
         * at the end of each loop. unlockPending keeps the resulting unlockPiggyBank events to a
         * single dialog.
         */
        public void setState(int type) {
            AnimationState animationState = getSkeletonWidget().getAnimationState();
            switch (type) {
                case 0:
                    if (state == 0) {
                        return;
                    }
                    state = 0;
                    animationState.setAnimation(0, "lock", true);
                    break;
                case 1:
                    if (state == 1) {
                        return;
                    }
                    state = 1;
                    TopLayer.this.gameDataTable.findActor("pig_jiaobiao")
                            .setVisible(!PlayerProfile.getInstance().lobbyState.isFreeCollected()
                            && PlayerProfile.getInstance().level >= 10);
                    animationState.setAnimation(0, "unlock", false);
                    animationState.addAnimation(0, "idle", true, 0.0F)
                            .setListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            PiggyActor.this.state = 3;
                            EventBus.sendMessage("unlockPiggyBank");
                        }
                    });
                    break;
                case 2:
                    if (state == 2) {
                        return;
                    }
                    state = 2;
                    animationState.setAnimation(0, "max", true);
                    break;
                case 3:
                    if (state == 4) {
                        return;
                    }
                    if (state == 1) {
                        return;
                    }
                    if (state == 3) {
                        return;
                    }
                    state = 3;
                    animationState.setAnimation(0, "idle", true);
                    break;
                case 4:
                    if (state == 4) {
                        return;
                    }
                    if (state == 0) {
                        return;
                    }
                    state = 4;
                    AnimationState piggyAnimationState = TopLayer.this.piggy.getSkeletonWidget().getAnimationState();
                    piggyAnimationState.setAnimation(0, "jinbi", false);
                    piggyAnimationState.addAnimation(0, "idle", true, 0.0F)
                            .setListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            PiggyActor.this.state = 3;
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Visibility and touchability change together, so a hidden back button cannot receive clicks.
     */
    public void setShowBack(boolean show) {
        backButton.setVisible(show);
        backButton.setTouchable(show ? com.badlogic.gdx.scenes.scene2d.Touchable.enabled : com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    }
}
