package com.valtavik.godlike.slot.ui.top;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOOOo0;
import OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OoOOO00_2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.DealState;
import com.valtavik.godlike.slot.analytics.Downloader;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.GameLog;
import com.valtavik.godlike.slot.analytics.LocalStorage;
import com.valtavik.godlike.slot.analytics.Logger;
import com.valtavik.godlike.slot.analytics.Resources;
import com.valtavik.godlike.slot.analytics.UiUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.BaseLayer;
import com.valtavik.godlike.slot.audio.BaseScreen;
import com.valtavik.godlike.slot.audio.RedDotState;
import com.valtavik.godlike.slot.audio.Scene;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.card.notice.CardPackToast;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.data.proguard.ProductCoupon;
import com.valtavik.godlike.slot.loading.MainScene;
import com.valtavik.godlike.slot.loading.PushMapScene;
import com.valtavik.godlike.slot.loading.SlotScene;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.Mission;
import com.valtavik.godlike.slot.model.MissionProgress;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.RewardUtils;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.RequestCallback;
import com.valtavik.godlike.slot.network.Requests;
import com.valtavik.godlike.slot.network.ResponseError;
import com.valtavik.godlike.slot.ui.ActivityPopups;
import com.valtavik.godlike.slot.ui.LayoutButton;
import com.valtavik.godlike.slot.ui.PopupGroupManager;
import com.valtavik.godlike.slot.ui.dialog.BaseDialog;
import com.valtavik.godlike.slot.ui.dialog.ExpBadgeGroup;
import com.valtavik.godlike.slot.ui.dialog.FlagstoneBadge;
import com.valtavik.godlike.slot.ui.dialog.LevelUpDialog;
import com.valtavik.godlike.slot.ui.dialog.MessageDialog;
import com.valtavik.godlike.slot.ui.dialog.SoundNames;
import com.valtavik.godlike.slot.ui.dialog.activity.promo.FirstPurchaseDialog;
import com.valtavik.godlike.slot.dialog.shop.promo.SuperSaleDialog;
import com.valtavik.godlike.slot.dialog.bonuscenter.BonusCenter;
import com.valtavik.godlike.slot.ui.dialog.grading.GradingManager;
import com.valtavik.godlike.slot.gradingreward.GradingOverDialog;
import com.valtavik.godlike.slot.gradingreward.GradingRewardDialog;
import com.valtavik.godlike.slot.ui.dialog.level.LevelConfig;
import com.valtavik.godlike.slot.ui.dialog.level.LevelRewardDialog;
import com.valtavik.godlike.slot.levelrush.LevelRushDialog;
import com.valtavik.godlike.slot.ui.dialog.levelrush.LevelRushManager;
import com.valtavik.godlike.slot.ui.dialog.levelrush.LevelRushPanel;
import com.valtavik.godlike.slot.ui.dialog.lotto.LottoDialog;
import com.valtavik.godlike.slot.dialog.payandfree.PayAndFreeDialog;
import com.valtavik.godlike.slot.ui.dialog.player.PlayerInfoDialog;
import com.valtavik.godlike.slot.shop.dialog.ShopDialog;
import com.valtavik.godlike.slot.ui.dialog.shop.StampRewardDialog;
import com.valtavik.godlike.slot.ui.dialog.vip.VipSkinManager;
import com.valtavik.godlike.slot.ui.dialog.vip.VipSkins;
import com.valtavik.godlike.slot.ui.dialog.wheel.DailyWheelGoldenDialog;
import com.valtavik.godlike.slot.ui.popup.DailyMissionCollectDialog;
import com.valtavik.godlike.slot.ui.popup.ExpShowGroup;
import com.valtavik.godlike.slot.ui.popup.SettingGroup;
import com.valtavik.godlike.slot.dialog.piggybank.PiggyBankDialog;
import com.valtavik.godlike.slot.ui.popup.piggy.PiggyBankLandscapeDialog;
import com.valtavik.godlike.slot.ui.popup.piggy.PiggyUnlockDialog;
import com.valtavik.godlike.slot.ui.widget.BubbleTip;
import com.valtavik.godlike.slot.ui.widget.CoinTextLabel;
import com.valtavik.godlike.slot.ui.widget.ExpBar;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;
import com.valtavik.godlike.slot.ui.widget.PopupTip;
import com.valtavik.godlike.slot.ui.widget.RegionImage;
import com.valtavik.godlike.slot.ui.widget.RollingLabel;
import com.valtavik.godlike.slot.ui.widget.ShineImage;
import com.valtavik.godlike.slot.ui.widget.SkeletonButton;
import com.valtavik.godlike.slot.ui.widget.SpineActor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.utils.json.PythonDict;

/**
 * 顶层界面
 */
public class TopLayer extends BaseLayer {
    /**
     * Null until the first TopLayer finishes its constructor.
     */
    private static TopLayer instance;
    ooOOO00o_2 coinButton;
    private ooOOO00o_2 saleButton;
    PopupTip pigLockTip;
    PopupTip pigMaxTip;
    public OOOOO0O_2 headPhoto;
    protected float baseY;
    protected LevelUpDialog levelUpDialog;
    protected SettingGroup settingGroup;
    protected LevelRushPanel levelRushPanel;
    protected ExpShowGroup expShowGroup;
    protected int sceneType;
    public int bonusState;
    private final Array<OOoOO0_2> coinButtons;
    private int settingClickCount;
    private boolean missionCollectPending;
    protected boolean landscape;
    final int coinTextWidth;
    private final NinePatchActor background;
    private final LayoutButton backButton;
    public final ooOOO00o_2 bonusCenterIcon;
    public final ooOOO00o_2 bonusCollect;
    public final ooOOO00o_2 bonusProgress;
    public final OOOOO0O_2 bonusIcons;
    private final OOOOO0O_2 coinIcon;
    private final RegionImage coinBar;
    private final RollingLabel coinLabel;
    ooOOO00o_2 btCoin1;
    ooOOO00o_2 btCoin3;
    ooOOO00o_2 btCoin4;
    ooOOO00o_2 btCoin5;
    private final SpineActor saleSpine;
    ooOOO00o_2 btSale1;
    ooOOO00o_2 btSale2;
    private final SpineActor buySpine;
    private final ooOOO00o_2 dealButton;
    private final SpineActor dealSpine;
    private final ooOOO00o_2 giftButton;
    PiggyActor piggy;
    protected oooOoo expLabel;
    protected RollingLabel expPercentLabel;
    private final OOOOO0O_2 star;
    protected LayoutButton settingButton;
    protected ExpBar expBar;
    private final RegionImage expBarBg;
    public ExpBadgeGroup expBadges;
    public FlagstoneBadge flagstone;

    public TopLayer(ooOOO00o_2 layout, boolean landscape) {
        super(layout);
        sceneType = 0;
        bonusState = -1;
        coinButtons = new Array<>();
        settingClickCount = 0;
        missionCollectPending = false;
        this.landscape = landscape;
        setPersistent(true);
        LevelRushManager.getInstance();
        coinTextWidth = landscape ? 284 : 231;
        //背景框
        OOOOO0O_2 bgImage = (OOOOO0O_2) root.Ooooo("bg");
        // 50 px nine-patch borders keep the corners unstretched when resize changes the width.
        background = new NinePatchActor(((ooOOOOo0) bgImage.ooOOOOo0()).Ooooo().getTexture(), 50, 50, 50, 50);
        UiUtils.replace(background, bgImage);
        //返回按钮
        backButton = new LayoutButton(root, "Back");
        backButton.setPressScale(0.9F);
        backButton.setOnClick(this::backToMenu);
        UiUtils.registerButton(backButton);

        //bonus center
        bonusCenterIcon = (ooOOO00o_2) root.Ooooo("bonusCenterIcon");
        bonusCollect = (ooOOO00o_2) bonusCenterIcon.Ooooo("collect");
        bonusProgress = (ooOOO00o_2) bonusCenterIcon.Ooooo("progress");
        bonusIcons = (OOOOO0O_2) bonusCenterIcon.Ooooo("icons");
        UiUtils.setTouchHandlers(bonusCollect, () -> bonusCollect.Ooooo("up").setVisible(false),
                () -> bonusCollect.Ooooo("up").setVisible(true), () -> collectBonus());
        if (!landscape) {
            OOoOO0_2 progressImage = (OOOOO0O_2) bonusProgress.Ooooo("bonusProgress");
            ShineImage shine = new ShineImage(UiUtils.getRegion("newUi/NewUiPlist.plist", "newUi/topNew/bonus_center_shu2.png"));
            shine.setLoops(5);
            UiUtils.replace(shine, progressImage);
            shine.setPosition(progressImage.getX(1), progressImage.getY(1));
        }
        bonusCollect.setVisible(false);

        //COINS
        coinIcon = (OOOOO0O_2) root.Ooooo("coin");
        addSpine("common/spines/jinbi_sg.json", coinIcon);
        UiUtils.prepareIcon(coinIcon);
        OOOOO0O_2 coinBgImage = (OOOOO0O_2) root.Ooooo("bgCoin");
        coinBar = new RegionImage(((OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOoO00) coinBgImage.ooOOOOo0())
                .Ooooo());
        UiUtils.replace(coinBar, coinBgImage);
        //coins 金额
        coinLabel = UiUtils.toRollingLabel((oooOoo) root.Ooooo("textCoin"), coinTextWidth);
        coinLabel.ooOOO000(1);
        coinLabel.setValue(PlayerProfile.CurrentPlayerState.getCoins(), true);

        //buy coins
        btCoin1 = (ooOOO00o_2) root.Ooooo("btCoin1");
        UiUtils.setButton(btCoin1, 1.0F, () -> openShop(landscape, 1), () -> LottoDialog.setPressed(btCoin1, false),
                () -> LottoDialog.setPressed(btCoin1, true));
        btCoin1.setVisible(false);
        coinButtons.add(btCoin1);
        btCoin3 = (ooOOO00o_2) root.Ooooo("btCoin3");
        UiUtils.setButton(btCoin3, 1.0F, () -> openShop(landscape, 1), () -> LottoDialog.setPressed(btCoin3, false),
                () -> LottoDialog.setPressed(btCoin3, true));
        btCoin3.setVisible(false);
        coinButtons.add(btCoin3);
        btCoin4 = (ooOOO00o_2) root.Ooooo("btCoin4");
        UiUtils.setButton(btCoin4, 1.0F, () -> openShop(landscape, 1), () -> LottoDialog.setPressed(btCoin4, false),
                () -> LottoDialog.setPressed(btCoin4, true));
        btCoin4.setVisible(false);
        coinButtons.add(btCoin4);
        btCoin5 = (ooOOO00o_2) root.Ooooo("btCoin5");
        UiUtils.setButton(btCoin5, 1.0F, () -> openShop(landscape, 1), () -> LottoDialog.setPressed(btCoin5, false),
                () -> LottoDialog.setPressed(btCoin5, true));
        btCoin5.setVisible(false);
        coinButtons.add(btCoin5);
        saleSpine = addSpine("common/spines/3xsale_sg.json", btCoin5);

        //saleOff
        btSale1 = (ooOOO00o_2) root.Ooooo("btSale1");
        UiUtils.setButton(btSale1, 1.0F, () -> openShop(landscape, 1), () -> LottoDialog.setPressed(btSale1, false),
                () -> LottoDialog.setPressed(btSale1, true));
        btSale1.setVisible(false);
        coinButtons.add(btSale1);
        btSale2 = (ooOOO00o_2) root.Ooooo("btSale2");
        UiUtils.setButton(btSale2, 1.0F, () -> openShop(landscape, 1), () -> LottoDialog.setPressed(btSale2, false),
                () -> LottoDialog.setPressed(btSale2, true));
        btSale2.setVisible(false);
        coinButtons.add(btSale2);
        buySpine = addSpine("common/spines/buy_sg.json", btSale2);

        dealButton = (ooOOO00o_2) root.Ooooo("btDeal");
        UiUtils.setButton(dealButton, 1.0F, this::openDeal, () -> LottoDialog.setPressed(dealButton, false),
                () -> LottoDialog.setPressed(dealButton, true));
        dealSpine = addSpine("common/spines/deal_sg.json", dealButton);
        // Runs before giftButton is assigned at 246. With coinButton still null, the visibility
        // flags come from dealButton, and the giftButton null check skips layoutButtons.
        updateCoinButtons();

        SpineActor buttonLight = AssetLoader.loadSpine("common/spines/ui_gx.json");
        OOoOO0_2 buttonBg = root.Ooooo("bgButton");
        UiUtils.alignTo(buttonLight, buttonBg);
        buttonLight.setLoops(-1);
        root.Ooooo(buttonBg, buttonLight);
        buttonLight.setVisible(false);

        giftButton = (ooOOO00o_2) root.Ooooo("Gift1");
        UiUtils.setButton(giftButton, 0.9F, () -> openShop(landscape, 1), () -> LottoDialog.setPressed(giftButton, false),
                () -> LottoDialog.setPressed(giftButton, true));
        giftButton.toFront();

        piggy = new PiggyActor(AssetLoader.loadSkeleton("common/spines/jinzhu.json",
                (OOoOO0.OOoOO0.Ooooo.O00000oo.ooOOO00o_2) null));
        OOoOO0_2 pigImage = root.Ooooo("pig");
        UiUtils.replaceKeepSize(piggy, pigImage);

        expLabel = (oooOoo) root.Ooooo("textExp");
        expLabel.ooOOO00o(PlayerProfile.CurrentPlayerState.getLevel());
        expLabel.moveBy(-2.0F, 0.0F);
        oooOoo upgradeLabel = (oooOoo) root.Ooooo("upgrade");
        upgradeLabel.ooOOO00o((int) PlayerProfile.CurrentPlayerState.getExpPercent());
        expPercentLabel = UiUtils.toRollingLabel(upgradeLabel);
        expPercentLabel.setValue((int) PlayerProfile.CurrentPlayerState.getExpPercent(), false, "%", false);
        expPercentLabel.moveBy(0.0F, -1.0F);
        expPercentLabel.setVisible(false);
        star = (OOOOO0O_2) root.Ooooo("Star1");
        star.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.enabled);
        settingButton = new LayoutButton(root, "Setting");
        expBar = new ExpBar(landscape, root.Ooooo("bgExp2"),
                PlayerProfile.CurrentPlayerState.getExpPercent() / 100.0F);
        expBar.bindLabels(expLabel, expPercentLabel);
        OOOOO0O_2 expBgImage = (OOOOO0O_2) root.Ooooo("bgExp");
        expBarBg = new RegionImage(((OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOoO00) expBgImage.ooOOOOo0())
                .Ooooo());
        root.Ooooo(expBgImage, expBar);
        UiUtils.replace(expBarBg, expBgImage);
        settingButton.setPressScale(0.9F);
        settingButton.setOnClick(() -> {
            if (settingGroup == null) {
                settingGroup = new SettingGroup(AssetLoader.loadLayout(OoOOO00_2.ooOOO00o(),
                        sceneType != 0 && sceneType != 3 ? "main/settingGame1.json"
                        : "main/settingMenu1.json"), landscape);
                addToLayer(settingGroup);
                Vector2 position = settingButton.localToAscendantCoordinates(root,
                        new Vector2(settingButton.getX(), settingButton.getY()));
                if (landscape) {
                    settingGroup.setPosition(position.x - settingGroup.getWidth() + 73.0F,
                            position.y - settingGroup.getHeight() + 60.0F);
                } else {
                    // In portrait the group is scaled to 0.8, so its height is scaled by the same
                    // factor when it is placed below the button.
                    settingGroup.setScale(0.8F);
                    settingGroup.setPosition(position.x - settingGroup.getWidth() + 73.0F,
                            position.y - settingGroup.getHeight() * 0.8F - 68.0F);
                }
                if (VipSkinManager.getInstance().isActive()) {
                    settingGroup.applyVipSkin();
                }
            }
            settingGroup.setOrigin(settingGroup.getWidth() - 60.0F, settingGroup.getHeight());
            PopupGroupManager.getInstance().show("settingGroup", settingGroup);
            try {
                // 连续点击设置超过10次后记录点击模式
                settingClickCount++;
                // From the 11th click on, every click stores count % 10 and sends an event. For
                // example, 11 → 1 and 20 → 0.
                if (settingClickCount > 10) {
                    LocalStorage.Prefs.setTapMode(settingClickCount % 10);
                    EventTracker.getInstance().trackEvent("" + LocalStorage.Prefs.tapMode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        UiUtils.setOnClick(coinBar, () -> openShop(landscape, 1));
        UiUtils.setButton(root.Ooooo("bgExp"), 1.0F, () -> {
            // During level rush the tap opens the rush dialog, once. Otherwise it toggles the exp
            // panel, except at max level.
            if (LevelRushManager.getInstance().active) {
                if (!BaseScreen.getCurrent().isDialogShowing("DialogLevelRush")) {
                    BaseScreen.getCurrent().showDialog(3, new LevelRushDialog(landscape), false);
                }
            } else if (!LevelConfig.getInstance().isMaxLevel()) {
                if (expShowGroup == null) {
                    expShowGroup = new ExpShowGroup(AssetLoader.loadLayout(OoOOO00_2.ooOOO00o(),
                            "dialogs/main/ExpShow/dialogExpShow.json"), root.Ooooo("bgExp"));
                    addToLayer(expShowGroup);
                    expShowGroup.setVisible(false);
                    if (VipSkinManager.getInstance().isActive()) {
                        expShowGroup.applyVipSkin();
                    }
                }
                if (!expShowGroup.isVisible()) {
                    expShowGroup.refresh();
                    showExpPercent(true);
                    PopupGroupManager.getInstance().show("expShowGroup", expShowGroup);
                } else {
                    showExpPercent(false);
                    PopupGroupManager.getInstance().hideAll();
                }
            }
        });
        UiUtils.registerButton(settingButton);
        expBadges = new ExpBadgeGroup(expBar, landscape);
        root.Ooooo(star, expBadges);
        registerPopupGroups();
        // Must run after giftButton exists, because showDeal and hideDeal both call layoutButtons.
        if (!GlobalState.dealVisible) {
            hideDeal();
        } else {
            showDeal();
        }
        flagstone = new FlagstoneBadge(expLabel);
        Logger.log("coupon state : " + SlotGameState.BonusConfig.couponState);
        root.Ooooo("Star1").setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.disabled);
        // Same rule as in setState(1) and dialogPiggyBankClose: shown when the bank is uncollected
        // at level 10 or above. Keep the three copies equal.
        root.Ooooo("pig_jiaobiao")
                .setVisible(!PlayerProfile.getInstance().piggyBank.isCollected()
                && PlayerProfile.getInstance().level >= 10);
        // getInstance returns the most recently built layer; an earlier one is replaced here.
        setInstance(this);
    }

    public static TopLayer createLandscape() {
        return new TopLayer(AssetLoader.loadLayout(OoOOO00_2.ooOOO00o(), "newUi/topLandscapeNew.json"), true);
    }

    public static TopLayer createPortrait() {
        return new TopLayer(AssetLoader.loadLayout(OoOOO00_2.ooOOO00o(), "newUi/topNew.json"), false);
    }

    public static TopLayer getInstance() {
        return instance;
    }

    private void refreshFlagstone() {
        // After 2 s the badge shows only in a slot scene and unlocks above level 4.
        root.addAction(Ooooo_2.Ooooo(2.0F, Ooooo_2.Ooooo(() -> {
            if (BaseScreen.getCurrent() instanceof SlotScene) {
                flagstone.setShown(true);
                if (PlayerProfile.getInstance().getLevel() > 4) {
                    flagstone.setUnlocked(true);
                }
            }
        })));
    }

    private void collectBonus() {
        // State 0 means there is nothing to collect.
        if (bonusState == 0) {
            return;//无任何显示
        }
        // Touch stays disabled for the whole action sequence and is re-enabled only in its last
        // step, so a second tap cannot start another collect.
        bonusCollect.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.disabled);
        ooOOO00o_2 tip = (ooOOO00o_2) root.Ooooo("bonusCenterTip");
        tip.Ooooo("coinPackage").setVisible(bonusState == 1);
        tip.Ooooo("specialGIFT").setVisible(bonusState == 2);
        BonusCenter bonusCenter = BonusCenter.getInstance();
        // Replaces coinNum with a RollingLabel; the cast inside the callback below depends on this
        // having run first.
        UiUtils.toRollingLabel((oooOoo) tip.Ooooo("coinNum"));
        bonusCenter.collect(bonusState,
                () -> tip.addAction(Ooooo_2.OOoOO0(Ooooo_2.Ooooo(() -> tip.setVisible(true)),
                Ooooo_2.OoOOO00(0.5F), Ooooo_2.Ooooo(() -> {
            RollingLabel coinNum = (RollingLabel) tip.Ooooo("coinNum");
            BonusCenter.Config config = bonusCenter.config;
            // Shown amount = baseCoins × coinMultiplier × max(1, floor(multiplier)), truncated to
            // long. For example, 1000 × 2 × floor(2.7) = 4000. A multiplier below 1 counts as 1.
            coinNum.rollTo((long) (config.baseCoins * bonusCenter.coinMultiplier
                    * Math.max(1.0, Math.floor(config.multiplier))));
        }), Ooooo_2.OOoOO0(1.0F), Ooooo_2.Ooooo(() -> {
            // Seven coins fly to the coin icon, each starting 0.1 s after the previous one.
            for (int i = 0; i < 7; i++) {
                root.Ooooo(BaseDialog.createCoinFly(tip.getX(1), tip.getY(1),
                        root.Ooooo("coin").getX(1), root.Ooooo("coin").getY(1), 0.0F, 0.0F,
                        0.0F, 0.0F, 0.9F, i * 0.1F));
            }
            SoundPlayer.play(SoundNames.PATHS[5]);
        }), Ooooo_2.OOoOO0(0.9F), Ooooo_2.Ooooo(() -> {
            //add coins
            root.Ooooo(BaseDialog.createCoinBurst(root.Ooooo("coin").getX(1),
                    root.Ooooo("coin").getY(1), 0.1F, 7));
            coinLabel.rollTo(PlayerProfile.CurrentPlayerState.getCoins());
            coinLabel.startRolling(0.9F);
        }), Ooooo_2.OOoOO0(0.5F), Ooooo_2.ooOOO000(0.5F), Ooooo_2.Ooooo(() -> {
            //消失
            tip.setVisible(false);
            bonusCollect.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.enabled);
        }))), null, false);
    }

    public static void setInstance(TopLayer topLayer) {
        instance = topLayer;
    }

    public void layoutButtons() {
        //bonus 标题
        giftButton.setVisible(!PlayerProfile.CurrentPlayerState.giftDisabled);
        ooOOO00o_2 button;
        if (coinButton.isVisible()) {
            button = coinButton;
        } else {
            button = saleButton;
        }
        if (!PlayerProfile.CurrentPlayerState.giftDisabled) {
            // Centers the text and gift together inside the button with a 4 px gap. For example,
            // width 200, text 100 and gift 60 give a margin of (200 − 164) / 2 = 18. The text's
            // right edge sits at 182 (align 16 = right) and the gift's left edge at x + 18 (align
            // 8 = left).
            float margin = (button.getWidth() - (button.Ooooo("downText").getWidth() + 4.0F + giftButton.getWidth()))
                    / 2.0F;
            button.Ooooo("downText").setX(button.getWidth() - margin, 16);
            button.Ooooo("upText").setX(button.getWidth() - margin, 16);
            giftButton.setX(button.getX() + margin, 8);
        } else {
            // Align 1 centers the texts when the gift is hidden.
            button.Ooooo("downText").setX(button.getWidth() / 2.0F, 1);
            button.Ooooo("upText").setX(button.getWidth() / 2.0F, 1);
        }
    }

    public void openDeal() {
        if (GlobalState.firstPurchaseDone) {
            for (ProductCoupon coupon : PlayerProfile.CurrentPlayerState.coupons) {
                // After the first purchase only a super-sale coupon with a nonzero recharge_limit
                // opens anything. Otherwise the tap does nothing.
                if ("hyperlink_purchase".equals(coupon.hyperlink) && coupon.recharge_limit != 0) {
                    openSuperSale(coupon);
                    return;
                }
            }
            return;
        }
        // Before the first purchase the first first-purchase coupon found is opened.
        for (ProductCoupon coupon : PlayerProfile.CurrentPlayerState.coupons) {
            if ("hyperlink_1stpurchase".equals(coupon.hyperlink)) {
                openFirstPurchase(coupon);
                break;
            }
        }
    }

    public void registerPopupGroups() {
        PopupGroupManager.getInstance().register("settingGroup");
        PopupGroupManager.getInstance().register("expShowGroup", () -> showExpPercent(false));
    }

    public void backToMenu() {
        if (BaseScreen.getCurrent() instanceof SlotScene) {
            ((SlotScene) BaseScreen.getCurrent()).gameController.quit();
        }
        // The spin counter resets on every return to the lobby.
        SlotGameState.BonusConfig.spinTimes = 0;
        SoundPlayer.play(SoundNames.PATHS[1]);
        //返回大厅
        if (PlayerProfile.CurrentPlayerState.pushMapEnabled && sceneType != 3) {
            SlotGame.getInstance().changeScreen(new PushMapScene("main/pushMap/pushMapScreen.json"));
            GameLog.logMapEnter();
        } else {
            SlotGame.getInstance().changeScreen(new MainScene(false, "main/main.json"));
        }
    }

    public boolean isCoinRolling() {
        return coinLabel.isRolling();
    }

    public void stopCoinRolling() {
        coinLabel.stopRolling();
    }

    public void updateDealState() {
        // The deal shows only while the stored ActivityTime is still ahead of server time. The
        // default is the server time itself, so a missing key compares equal and hides the deal.
        if (LocalStorage.Prefs.getLong("ActivityTime", PlayerProfile.CurrentPlayerState.getServerTime())
                > PlayerProfile.CurrentPlayerState.getServerTime()) {
            showDeal();
        } else {
            hideDeal();
        }
    }

    public void updateCoinButtons() {
        boolean coinVisible = !dealButton.isVisible();
        // The visibility of the previous pair carries over to the newly chosen pair. The old one
        // is hidden first because the new choice may be a different actor.
        OOoOO0_2 oldCoinButton = coinButton;
        if (oldCoinButton != null) {
            coinVisible = oldCoinButton.isVisible();
            coinButton.setVisible(false);
        }
        boolean saleVisible = dealButton.isVisible();
        OOoOO0_2 oldSaleButton = saleButton;
        if (oldSaleButton != null) {
            saleVisible = oldSaleButton.isVisible();
            saleButton.setVisible(false);
        }
        // Styles 3, 4 and 5 pick their own coin button and share btSale2. Any other value falls
        // back to btCoin1 and btSale1.
        switch (PlayerProfile.CurrentPlayerState.coinButtonStyle) {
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

    public void showExpPercentBriefly() {
        expLabel.setVisible(false);
        expPercentLabel.setVisible(true);
        // Percentages below 1 show 0 and animate. Others are set directly.
        if (PlayerProfile.CurrentPlayerState.getExpPercent() < 1.0F) {
            expPercentLabel.setValue(0L, true, "%", false);
        } else {
            expPercentLabel.setValue((long) PlayerProfile.CurrentPlayerState.getExpPercent(), false, "%", false);
        }
        // After 1 s the percentage reverts to the level text, unless something has already hidden
        // it.
        root.addAction(Ooooo_2.Ooooo(1.0F, Ooooo_2.Ooooo(() -> {
            if (expPercentLabel.isVisible()) {
                expPercentLabel.setVisible(false);
                expLabel.setVisible(true);
            }
        })));
    }

    public void showPigMaxTip() {
        if (pigMaxTip == null) {
            BubbleTip.Style style = AssetLoader.createTipStyle(OoOOO00_2.ooOOO00o());
            style.background = Resources.getRegion("images/pigbank/piggyMaxBg.png");
            if (VipSkinManager.getInstance().isActive()) {
                TextureAtlas.AtlasRegion region = UiUtils.getRegion("main/vipRoom/skin_vipRoom.plist",
                        "main/vipRoom/skin/pigMaxBg.png", OoOOO00_2.ooOOO000());
                if (region != null) {
                    style.background = region;
                }
            }
            style.content = new OOOOO0O_2(Resources.getRegion("images/pigbank/piggyMaxText.png"));
            style.padLeft = 32.0F;
            style.padRight = 39.0F;
            style.padTop = 26.0F;
            style.padBottom = 24.0F;
            style.arrowX = 58.0F;
            style.arrowY = 0.0F;
            style.align = 10;
            pigMaxTip = new BubbleTip(style);
            pigMaxTip.setWidth(518.0F);
            pigMaxTip.setPosition(piggy.getX() - 250.0F, piggy.getY() - piggy.getHeight() / 2.0F - 10.0F);
            pigMaxTip.setOrigin(pigMaxTip.getWidth() / 2.0F - 5.0F, pigMaxTip.getHeight());
            addToLayer(pigMaxTip);
            if (!landscape) {
                pigMaxTip.setScale(0.9F);
            }
        }
        if (!pigMaxTip.isVisible()) {
            pigMaxTip.show();
        }
    }

    public void showPigLockTip() {
        if (pigLockTip == null) {
            oooOoo.Ooooo_2 labelStyle = new oooOoo.Ooooo_2(Resources.getFont("fonts/Neuron_ExtraBold_36_2.fnt"),
                    new Color(Color.WHITE));
            oooOoo label = new oooOoo("Unlock at level 10", labelStyle);
            label.ooOOO000(1);
            addToLayer(label);
            BubbleTip.Style style = AssetLoader.createTipStyle(OoOOO00_2.ooOOO00o());
            style.background = Resources.getRegion("images/pigLock.png");
            if (VipSkinManager.getInstance().isActive()) {
                TextureAtlas.AtlasRegion region = UiUtils.getRegion("main/vipRoom/skin_vipRoom.plist",
                        "main/vipRoom/skin/pigLockBg.png", OoOOO00_2.ooOOO000());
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
            addToLayer(pigLockTip);
        }
        if (!pigLockTip.isVisible()) {
            pigLockTip.show();
        }
    }

    public void updateBonusCenter() {
        // Without a config bonusState keeps its previous value, -1 right after construction.
        if (BonusCenter.getInstance().config == null) {
            return;
        }
        if (PlayerProfile.getInstance().hasBonusBoost()) {
            // Once a boost is seen the delay stays at 3600; nothing here sets it back.
            BonusCenter.giftDelay = 3600L;//1小时
        }
        String iconName;
        // Called every frame from update. Each branch returns early when bonusState already
        // matches, so icons and events change only on transitions. Past times[1] + giftDelay the
        // state is 2. Before times[0] + 900 it is 0. In between it is 1.
        if (PlayerProfile.getInstance()
                .isTimeReached(BonusCenter.getInstance().config.times[1] + BonusCenter.giftDelay)) {
            if (bonusState == 2) {
                return;
            }
            bonusState = 2;
            iconName = "lihe";
        } else {
            if (!PlayerProfile.getInstance().isTimeReached(BonusCenter.getInstance().config.times[0] + 900L)) {
                if (bonusState == 0) {
                    return;
                }
                bonusState = 0;
                bonusIcons.Ooooo(new ooOOOOo0(UiUtils.getRegion("newUi/NewUiPlist.plist",
                        "newUi/topNew/" + "fire" + ".png")));
                bonusCenterIcon.Ooooo("textMul").setVisible(true);
                bonusProgress.setVisible(true);
                bonusCollect.setVisible(false);
                BaseScreen.postEvent("UpdateBonusJiaoBiao");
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
        bonusCenterIcon.Ooooo("textMul").setVisible(false);
        bonusIcons.Ooooo(new ooOOOOo0(UiUtils.getRegion("newUi/NewUiPlist.plist", "newUi/topNew/" + iconName + ".png")));//直接切换
        BaseScreen.postEvent("UpdateBonusJiaoBiao");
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

    public void showExpPercent(boolean show) {
        expLabel.setVisible(!show);
        expPercentLabel.setVisible(show);
        expPercentLabel.setValue((long) PlayerProfile.CurrentPlayerState.getExpPercent(), false, "%", false);
        // Below 1 percent the text is forced to "0%".
        if (PlayerProfile.CurrentPlayerState.getExpPercent() < 1.0F) {
            expPercentLabel.Ooooo((CharSequence) "0%");
        }
    }

    public void showLevelRushPanel(boolean show) {
        if (levelRushPanel == null) {
            levelRushPanel = new LevelRushPanel(landscape);
            levelRushPanel.setPosition(expBar.getX(1), expBarBg.getY(1), 2);
            if (landscape) {
                addToLayer(levelRushPanel);
            } else {
                // In portrait the panel goes into root next to expBarBg; in landscape it goes on
                // the layer.
                root.OOoOO0(expBarBg, levelRushPanel);
            }
            if (VipSkinManager.getInstance().isActive()) {
                levelRushPanel.applyVipSkin();
            }
        }
        // Every popup group closes before the panel shows or hides.
        PopupGroupManager.getInstance().hideAll();
        if (show) {
            levelRushPanel.show(true, coinIcon);
        } else {
            levelRushPanel.hide(false);
        }
    }

    public OOoOO0_2 getVisibleCoinButton() {
        for (OOoOO0_2 button : coinButtons) {
            if (button.isVisible()) {
                return button;
            }
        }
        // Returns a fresh empty actor instead of null when no coin button is visible.
        return new OOoOO0_2();
    }

    public LayoutButton getBackButton() {
        return backButton;
    }

    public void showLevelUp() {
        //level 弹窗
        if (LevelConfig.getInstance().isMaxLevel()) {
            //最高级别 不显示升级弹窗
            return;
        }
        if (levelUpDialog == null) {
            levelUpDialog = new LevelUpDialog(landscape, root.Ooooo("bgExp"));
            addToLayer(levelUpDialog);
            levelUpDialog.setBaseZIndex(root.getZIndex());
            if (VipSkinManager.getInstance().isActive()) {
                levelUpDialog.applyVipSkin();
            }
        }
        levelUpDialog.show(coinIcon);
    }

    /**
     * Builds a detached copy of the coin bar, icon and label at root's current y. The label is
     * offset 9, 3 from the live one.
     */
    public ooOOO00o_2 createCoinGroup() {
        ooOOO00o_2 coins = new ooOOO00o_2();
        OOoOO0_2 coin = new OOOOO0O_2(coinIcon.ooOOOOo0());
        coin.setPosition(coinIcon.getX(), coinIcon.getY());
        coin.setName("btCoinx");
        //bg
        RegionImage bar = new RegionImage(coinBar.getRegion());
        bar.setSize(coinBar.getWidth(), coinBar.getHeight());
        bar.setPosition(coinBar.getX(), coinBar.getY());
        bar.setOrigin(coinBar.getOriginX(), coinBar.getOriginY());
        OOoOO0_2 textGroup = (ooOOO00o_2) root.Ooooo("textgroup");
        ooOOO00o_2 center = new ooOOO00o_2();
        center.setScale(textGroup.getScaleX(), textGroup.getScaleY());
        center.setSize(textGroup.getWidth(), textGroup.getHeight());
        center.setPosition(textGroup.getX(), textGroup.getY());
        CoinTextLabel labelCenter = new CoinTextLabel(coinLabel.getLabelText(),
                coinLabel.getLabelStyle(), UiUtils.coinFont, coinTextWidth);
        labelCenter.setSize(coinLabel.getWidth(), coinLabel.getHeight());
        labelCenter.setName("coinLabel");
        labelCenter.ooOOO000(1);
        labelCenter.setPosition(coinLabel.getX(1) + 9.0F, coinLabel.getY(1) + 3.0F);
        center.Ooooo(labelCenter);
        coins.Ooooo(bar);
        coins.Ooooo(coin);
        coins.Ooooo(center);
        coins.setY(root.getY());
        return coins;
    }

    public void refreshCoins() {
        coinLabel.stopRolling();
        coinLabel.setValue(PlayerProfile.getInstance().getCoins(), true);
    }

    public ooOOO00o_2 getGiftButton() {
        return giftButton;
    }

    public String getSpineAnimationName() {
        return landscape ? "show2" : "show";
    }

    public void resetCoins() {
        coinLabel.stopRolling();
        coinLabel.setValue(PlayerProfile.getInstance().getCoins(), false);
    }

    public float getBackgroundHeight() {
        return background.getHeight();
    }

    public void requestLotto() {
        Requests.request(6, new RequestCallback() {
            @Override
            public void onSuccess(String requestName, PythonDict response) {
                // Network callbacks may arrive off the UI thread, so dialog work is posted to it.
                // Removing close and locking the dialog keeps the result on screen until it
                // finishes.
                BaseScreen.getCurrent().runOnUiThread(() -> {
                    LottoDialog dialog = (LottoDialog) BaseScreen.getCurrent().findDialog("DialogLotto");
                    dialog.getTitle().setVisible(false);
                    dialog.getContent().Ooooo("close").setVisible(false);
                    dialog.getContent().Ooooo("close").clearListeners();
                    dialog.setLocked(true);
                    dialog.showResult(response);
                });
            }

            @Override
            public void onError(String requestName, int code, String message, ResponseError error) {
                // The retry dialog repeats the same request. The same pattern appears in
                // requestDailyWheelGolden and openShop.
                super.onError(requestName, code, message, error);
                BaseScreen.getCurrent()
                        .pushDialog(new MessageDialog(1, () -> TopLayer.this.requestLotto()));
            }
        });
    }

    public void openSuperSale(ProductCoupon coupon) {
        openSuperSale(coupon, null);
    }

    public void openSuperSale(ProductCoupon coupon, OOoOO0_2 anchor) {
        Downloader.download(anchor, coupon.insert, result -> {
            if (result == 1) {
                GameLog.logEnter("superSale", 1);
                try {
                    BaseScreen.getCurrent()
                            .showDialog(new SuperSaleDialog(landscape, coupon.insert.replace(".zip", "/"), coupon), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void requestDailyWheelGolden() {
        Requests.requestReward(4, new RequestCallback() {
            @Override
            public void onSuccess(String requestName, PythonDict response) {
                // The coin log is skipped when the response has no coins. The character update
                // happens before the UI-thread refresh reads it.
                if (response.containsKey("coins")) {
                    GameLog.logCoin(14, "coin", "coin", response.getLong("coins"));
                }
                PlayerProfile.CurrentPlayerState.updateCharacter((PythonDict) response.get("character"));
                BaseScreen.getCurrent().runOnUiThread(() -> {
                    ((DailyWheelGoldenDialog) BaseScreen.getCurrent().findDialog("DailyWheelGolden")).refresh();
                    PythonDict character = (PythonDict) response.get("character");
                    if (character.containsKey("rewardinfo")) {
                        PythonDict rewardInfo = character.getd("rewardinfo");
                        GlobalState.wheelStop = rewardInfo.getInteger("wheel_stop", 1);
                        GlobalState.wheelStopPurchase = rewardInfo.getInteger("wheel_stop_purchase", 0);
                    }
                });
                VipSkinManager.getInstance().update(1);
            }

            @Override
            public void onError(String requestName, int code, String message, ResponseError error) {
                super.onError(requestName, code, message, error);
                BaseScreen.getCurrent()
                        .pushDialog(new MessageDialog(1, () -> TopLayer.this.requestDailyWheelGolden()));
            }
        });
    }

    public static void openShop(boolean landscape, int source) {
        BaseScreen.getCurrent().showLoading();
        Requests.request("shop_open", new RequestCallback() {
            @Override
            public void onSuccess(String requestName, PythonDict response) {
                PythonDict character = response.getd("character");
                PlayerProfile.CurrentPlayerState.updateCharacter(character);
                GlobalState.shopItem = PlayerProfile.getInstance().getShopItem(1);
                GlobalState.shopOffer = PlayerProfile.getInstance().getShopOffer(1);
                BaseScreen.getCurrent().runOnUiThread(() -> {
                    String dayDeal = PlayerProfile.getInstance().getActivityResource("90301");
                    // The day-deal resource is fetched whenever its download state is positive.
                    if (dayDeal != null && Downloader.getState(dayDeal) > 0) {
                        Downloader.download(dayDeal, null);
                    }
                    // A shop opened with source 1 inside a slot scene is logged as 2.
                    if (source == 1) {//商店打开 记录界面
                        if (BaseScreen.getCurrent() instanceof SlotScene) {
                            GameLog.logEnter("shop", 2);
                        } else {
                            GameLog.logEnter("shop", source);
                        }
                    } else {
                        GameLog.logEnter("shop", source);
                    }
                    BaseScreen.getCurrent().pushDialog(new ShopDialog(landscape, response, source));
                });
            }

            @Override
            public void onError(String requestName, int code, String message, ResponseError error) {
                super.onError(requestName, code, message, error);
                BaseScreen.getCurrent()
                        .pushDialog(new MessageDialog(1, () -> TopLayer.openShop(landscape, source)));
            }
        });
    }

    public void openFirstPurchase(ProductCoupon coupon) {
        openFirstPurchase(coupon, null);
    }

    @Override
    public void updateSkin() {
        super.updateSkin();
        if (BaseScreen.getCurrent() instanceof MainScene) {
            if (OOoOO0.OOoOO0.Ooooo.oooOoo.ooOOO00o.OoOOO00("main/vipRoom/skin/avatar_bg.png").OoOOO00()) {
                ((OOOOO0O_2) ((ooOOO00o_2) root.Ooooo("headGroup"))
                        .Ooooo("bgBtBack"))
                        .Ooooo(AssetLoader.loadImage("main/vipRoom/skin/avatar_bg.png",
                        OoOOO00_2.ooOOO000()).ooOOOOo0());
            }
        } else {
            VipSkins.apply("main/vipRoom/skin/back1.png",
                    "main/vipRoom/skin/back2.png", "main/vipRoom/skin/back2.png", backButton);
            if (landscape) {
                VipSkins.apply("main/vipRoom/skin/home_di.png", (OOOOO0O_2) root.Ooooo("BackBg"));
            } else {
                VipSkins.apply("main/vipRoom/skin/home_di.png", (OOOOO0O_2) root.Ooooo("bgBtBack"));
            }
        }
        OOOOO0O_2 starImage = (OOOOO0O_2) root.Ooooo("Star1");
        if (landscape) {
            if (OOoOO0.OOoOO0.Ooooo.oooOoo.ooOOO00o.OoOOO00("main/vipRoom/skin/bar_top.png").OoOOO00()) {
                OOOOO0O_2 barTop = AssetLoader.loadImage("main/vipRoom/skin/bar_top.png", OoOOO00_2.ooOOO000());
                background.setTexture(((ooOOOOo0) barTop.ooOOOOo0()).Ooooo().getTexture());
            }
            VipSkins.apply("main/vipRoom/skin/bottondi.png", (OOOOO0O_2) root.Ooooo("bottondi"));
            VipSkins.apply("main/vipRoom/skin/BONUS_CENTER1.png",
                    (OOOOO0O_2) ((ooOOO00o_2) root.Ooooo("bonusCenterIcon")).ooOOO000(0));
            VipSkins.apply("main/vipRoom/skin/coin_bg.png", (RegionImage) root.Ooooo("bgCoin"));
            starImage.Ooooo(AssetLoader.loadImage("main/vipRoom/skin/EXPzhezhao.png",
                    OoOOO00_2.ooOOO000()).ooOOOOo0());
            VipSkins.apply("main/vipRoom/skin/EXPdi.png", (RegionImage) root.Ooooo("bgExp"));
        } else {
            if (OOoOO0.OOoOO0.Ooooo.oooOoo.ooOOO00o.OoOOO00("main/vipRoom/skin/bar_top2.png").OoOOO00()) {
                OOOOO0O_2 barTop = AssetLoader.loadImage("main/vipRoom/skin/bar_top2.png", OoOOO00_2.ooOOO000());
                background.setTexture(((ooOOOOo0) barTop.ooOOOOo0()).Ooooo().getTexture());
            }
            VipSkins.apply("main/vipRoom/skin/coin_bg_shu.png", (RegionImage) root.Ooooo("bgCoin"));
            VipSkins.apply("main/vipRoom/skin/top_botton_di1.png", (OOOOO0O_2) root.Ooooo("top_botton_1"));
            starImage.Ooooo(AssetLoader.loadImage("main/vipRoom/skin/EXPzhezhao1.png",
                    OoOOO00_2.ooOOO000()).ooOOOOo0());
            VipSkins.apply("main/vipRoom/skin/exp_bg_shu.png", (RegionImage) root.Ooooo("bgExp"));
            VipSkins.apply("main/vipRoom/skin/bonus_center2.png",
                    (OOOOO0O_2) ((ooOOO00o_2) root.Ooooo("bonusCenterIcon")).ooOOO000(0));
            VipSkins.apply("main/vipRoom/skin/bonus_center3.png", (OOOOO0O_2) root.Ooooo("bonus_center_shu3_4"));
        }
        VipSkins.apply("main/vipRoom/skin/home_di.png", (OOOOO0O_2) root.Ooooo("bgBtSetting"));
        VipSkins.apply("main/vipRoom/skin/menu1.png",
                "main/vipRoom/skin/menu2.png", "main/vipRoom/skin/menu2.png", settingButton);
        if (settingGroup != null) {
            settingGroup.applyVipSkin();
        }
        if (expShowGroup != null) {
            expShowGroup.applyVipSkin();
        }
        if (levelUpDialog != null) {
            levelUpDialog.applyVipSkin();
        }
        starImage.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.disabled);
    }

    /**
     * 特殊优惠礼包
     */
    public void openFirstPurchase(ProductCoupon coupon, OOoOO0_2 anchor) {
        // The default is now + 14400, so a missing key gives 14400 > 0 and nothing is written.
        // Only an expired stored time (≤ now) starts a new window of 14400, that is 4 × 3600 in
        // the same units as giftDelay. A window that is still running is left untouched.
        if (LocalStorage.Prefs.getLong("ActivityTime", PlayerProfile.CurrentPlayerState.getServerTime() + 14400L)
                - PlayerProfile.CurrentPlayerState.getServerTime() <= 0L) {
            //初始化
            LocalStorage.Prefs.putLong("ActivityTime", PlayerProfile.CurrentPlayerState.getServerTime() + 14400L);
        }
        Downloader.download(anchor, coupon.insert, result -> {
            if (result == 1) {
                GameLog.logEnter("1stPurchase", 1);
                try {
                    BaseScreen.getCurrent()
                            .showDialog(new FirstPurchaseDialog(landscape, coupon.insert.replace(".zip", "")), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected SpineActor addSpine(String path, OOoOO0_2 target) {
        SpineActor spine = AssetLoader.loadSpine(path);
        // Centered on the target (align 1) and inserted into the target's parent relative to the
        // target. Landscape plays "show2".
        spine.setPosition(target.getX(1), target.getY(1), 1);
        spine.setAnimation(getSpineAnimationName(), true);
        target.getParent().Ooooo(target, spine);
        return spine;
    }

    public void setCoins(long coins) {
        coinLabel.stopRolling();
        coinLabel.setValue(coins, true);
    }

    public void onSceneChanged(Scene scene) {
        // MainScene is checked before isMiniGame. sceneType drives the settings layout, backToMenu
        // and resize.
        if (scene instanceof MainScene) {
            sceneType = 0;
        } else if (scene.isMiniGame()) {
            sceneType = 2;
        } else if (scene instanceof PushMapScene) {
            sceneType = 3;
        } else {
            sceneType = 1;
        }
        ooOOO00o_2 headGroup = (ooOOO00o_2) root.Ooooo("headGroup");
        if (sceneType == 0) {
            headPhoto = (OOOOO0O_2) headGroup.Ooooo("headPhotoUp");
            headPhoto.setVisible(true);
            int headPhotoIndex = LocalStorage.Prefs.getHeadPhotoIndex();
            // Index 0 keeps the layout's own head image.
            if (headPhotoIndex == 0) {
                UiUtils.setOnClick(headPhoto, (Runnable) null);
            } else {
                headPhoto.Ooooo(new ooOOOOo0(UiUtils.getRegion("dialogs/main/PlayerOverview/PlayerInfo/edit.plist",
                        "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit/" + headPhotoIndex)));
            }
            backButton.setVisible(false);
            backButton.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.disabled);
            UiUtils.setButton(headPhoto, 0.95F, () -> {
                if (!BaseScreen.getCurrent().isDialogShowing("DialogPlayerInfo")) {
                    BaseScreen.getCurrent().pushDialog(new PlayerInfoDialog(0));
                }
            });
        } else if (headGroup != null) {
            headGroup.setVisible(false);
        }
    }

    @Override
    public boolean onEvent(OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2 event) {
        PlayerProfile profile = PlayerProfile.getInstance();
        switch (event.ooOOO000) {
            case "BackToMenuScene":
                backToMenu();
                return true;
            case "ResultReceive":
                // && binds tighter than ||, so the progress comparison only counts in Normal mode,
                // while a level above the bar's level triggers the update in any mode.
                if (SlotGameState.BonusConfig.gameMode == GameMode.Normal
                        && expBar.progress != profile.getExpPercent() / 100.0F || profile.getLevel() > expBar.getLevel()) {
                    expBar.setProgress(profile.getExpPercent() / 100.0F);
                    showExpPercentBriefly();
                }
                break;
            case "GetCardPackage":
                // The toast only appears when cards are enabled and the CollectCardPack download
                // state is 0. Align 18 is right|top, so it starts partly past the right edge.
                if (GlobalState.cardEnabled && Downloader.getState("CollectCardPack", true) == 0) {
                    OOoOO0_2 toast = new CardPackToast((Integer) event.oOOoO0o0).build();
                    toast.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.enabled);
                    toast.setPosition(root.getWidth() + toast.getWidth() / 2.0F - 100.0F,
                            root.getHeight() - 100.0F, 18);
                    root.Ooooo(toast);
                }
                // Returning here consumes the event, so the level label refresh and super.onEvent
                // after the switch are skipped. BackToMenuScene and GetCardPackage both behave
                // this way.
                return true;
            case "SpinPress":
            case "AutoSpinBegin":
                // No break at the end of this case, so after the piggy check these events also
                // hide the popup groups like SpinHold and SpinFreePress. The coin-drop animation
                // only plays at level 10 or above, when the bank is not full and the player can
                // afford the current bet.
                if (profile.level >= 10 && !profile.piggyBank.isFull()
                        && profile.getCoins() >= SlotGameState.BonusConfig.getBet()) {
                    piggy.setState(4);
                }
            case "SpinHold":
            case "SpinFreePress":
                PopupGroupManager.getInstance().hideAll();
                break;
            case "PlayerInfoUpdated":
                // No break here, so PlayerInfoUpdated also runs the ShowScatter coin roll below.
                updateCoinButtons();
            case "ShowScatter":
                {
                    long current = coinLabel.getCurrentValue();
                    coinLabel.setValue(current, true);
                    coinLabel.rollTo(profile.getCoins());
                    coinLabel.startRolling(1.5F);
                    piggy.updateState();
                    break;
                }
            case "ShowWin":
                Logger.log("top layer coinShow:" + coinLabel.getDisplayValue()
                        + "  coin:" + profile.getCoins() + " isfree: "
                        + SlotGameState.BonusConfig.freeSpinCount);
                //没有免费 更新普通
                if (SlotGameState.BonusConfig.freeSpinCount == 0) {
                    long current = coinLabel.getCurrentValue();
                    coinLabel.setValue(current, true);
                    coinLabel.rollTo(profile.getCoins());
                    // Coin gain measured in bets decides the roll length. For example, 10,000
                    // rising to 25,000 at a bet of 1,500 gives 10 steps. A zero bet makes this
                    // long division throw ArithmeticException.
                    long steps = (profile.getCoins() - coinLabel.getCurrentValue())
                            / SlotGameState.BonusConfig.getBet();
                    coinLabel.startRolling(UiUtils.getRollDuration(steps));
                }
                piggy.updateState();
                //LevelRush增长
                if (!LevelRushManager.getInstance().active) {
                    // Spins count toward level rush only while it is not active.
                    LevelRushManager.getInstance().spinCount++;
                    if (LevelRushManager.getInstance().canStart()) {
                        LevelRushManager.getInstance().start(() -> expBadges.show("levelRush", true));
                    }
                }
                break;
            case "LevelUpdate":
                onPlayerUpdated();
                if (LevelRushManager.getInstance().active) {
                    if (LevelRushManager.getInstance().isFinished()) {
                        LevelRushManager.getInstance().finish(() -> expBadges.hide("levelRush"));
                    } else {
                        // An event value of 1 requests the level-up dialog.
                        if (((Integer) event.oOOoO0o0).intValue() == 1) {
                            showLevelUp();
                        }
                        expBadges.hide("levelRush");
                    }
                } else if (((Integer) event.oOOoO0o0).intValue() == 1) {
                    showLevelUp();
                }
                // Reaching level 9 opens the reward dialog after a 1 s delay.
                if (profile.getLevel() == 9) {
                    root.addAction(Ooooo_2.Ooooo(1.0F,
                            Ooooo_2.Ooooo(() -> BaseScreen.getCurrent()
                            .showDialog(2, new LevelRewardDialog()))));
                }
                //request flag stone bg
                if (!flagstone.isCustomSkin() && !PlayerProfile.CurrentPlayerState.pushMapEnabled) {
                    DataSlotGame game = flagstone.getSlotGame();
                    if (game != null) {
                        Downloader.download("icons/flagstone_" + game.id + ".zip", result -> {
                            if (result == 1) {
                                refreshFlagstone();
                            }
                        });
                    }
                }
                break;
            case "PurchaseVerifyFailed":
                BaseScreen.getCurrent()
                        .runOnUiThread(() -> BaseScreen.getCurrent()
                        .pushDialog(new MessageDialog(5, null)));
                break;
            case "ShowStampGetCoin":
                root.addAction(Ooooo_2.Ooooo(0.7F,
                        Ooooo_2.Ooooo(() -> BaseScreen.getCurrent().pushDialog(new StampRewardDialog(true)))));
                break;
            case "PurchaseConsumeSuccess":
                {
                    onPlayerUpdated();
                    PythonDict response = (PythonDict) event.oOOoO0o0;
                    // Integer division groups shop ids by hundreds. For example, "401" and "455"
                    // both land in case 4. A non-numeric shopid throws NumberFormatException.
                    switch (Integer.parseInt(response.getString("shopid")) / 100) {
                        case 2:
                            requestDailyWheelGolden();
                            break;
                        case 4:
                            hideDeal();
                            GameLog.logCoin(20, "coin", "coin", RewardUtils.sumCoins(response.geta("rewards")));
                            //发送事件
                            EventTracker.getInstance().trackPurchase("first_package");
                            EventTracker.getInstance().trackConversion("first_package");
                            BaseScreen.getCurrent().runOnUiThread(() -> {
                                OOoOO0.ooOOO0OO.OOoOO0.OoOOO00.OoOOO00_2 dialog = BaseScreen.getCurrent()
                                        .findDialog("ActivityNewPlayer");
                                if (dialog != null) {
                                    dialog.O0000Oo0();
                                }
                                GlobalState.lastPurchase = response;
                                ActivityPopups.getInstance().show(3, false);
                            });
                            break;
                        case 5:
                            hideDeal();
                            BaseScreen.getCurrent().runOnUiThread(() -> {
                                OOoOO0.ooOOO0OO.OOoOO0.OoOOO00.OoOOO00_2 dialog = BaseScreen.getCurrent()
                                        .findDialog("ActivityNormal");
                                // Only sale types 3, 4 and 5 log coins, under ids 21, 22 and 23.
                                switch (((SuperSaleDialog) dialog).getType()) {
                                    case 3:
                                        GameLog.logCoin(21, "coin", "coin", RewardUtils.sumCoins(response.geta("rewards")));
                                        break;
                                    case 4:
                                        GameLog.logCoin(22, "coin", "coin", RewardUtils.sumCoins(response.geta("rewards")));
                                        break;
                                    case 5:
                                        GameLog.logCoin(23, "coin", "coin", RewardUtils.sumCoins(response.geta("rewards")));
                                        break;
                                    default:
                                        break;
                                }
                                dialog.O0000Oo0();
                                GlobalState.lastPurchase = response;
                                ActivityPopups.getInstance().show(3, false);
                            });
                            break;
                        case 8:
                            {
                                // Grading (8) and pay-and-free (9) purchases hide the loading
                                // indicator here.
                                BaseScreen.getCurrent().hideLoading();
                                GradingManager.getInstance().onPurchased();
                                GradingRewardDialog rewardDialog = (GradingRewardDialog) BaseScreen.getCurrent()
                                        .findDialog("DialogGradingReward");
                                if (rewardDialog != null) {
                                    rewardDialog.refresh();
                                }
                                BaseDialog overDialog = (GradingOverDialog) BaseScreen.getCurrent()
                                        .findDialog("DialogGradingOver");
                                if (overDialog != null) {
                                    overDialog.O0000Oo0();
                                }
                                break;
                            }
                        case 9:
                            {
                                BaseScreen.getCurrent().hideLoading();
                                PayAndFreeDialog payDialog = (PayAndFreeDialog) BaseScreen.getCurrent()
                                        .findDialog("DialogPayAndFree");
                                if (payDialog != null) {
                                    payDialog.refresh();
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
                // Rush end handling waits until no free spins remain, and the flag is cleared so
                // it runs once.
                if (LevelRushManager.getInstance().active && LevelRushManager.getInstance().pendingFreeEnd
                        && SlotGameState.BonusConfig.freeSpinsLeft < 1) {
                    LevelRushManager.getInstance().pendingFreeEnd = false;
                    LevelRushManager.getInstance().onFreeModeEnd();
                }
                break;
            case "MissionUpdate":
                {
                    Mission mainMission = profile.mainMission;
                    if (mainMission == null || mainMission.type != 13
                            || !(MissionProgress.getInstance().getMainProgress() - 1.0F >= 0.0F)) {
                        Mission sideMission = profile.sideMission;
                        if (sideMission == null || sideMission.type != 13
                                || !(MissionProgress.getInstance().getSideProgress() - 1.0F >= 0.0F)) {
                            break;
                        }
                    }
                    // The pending flag stops several delayed checks from stacking up while one is
                    // waiting.
                    if (BaseScreen.getCurrent() instanceof MainScene && !missionCollectPending) {
                        //打开领取弹窗
                        missionCollectPending = true;
                        root.addAction(Ooooo_2.Ooooo(2.0F, Ooooo_2.Ooooo(() -> {
                            //有弹窗时候不会显示
                            if (BaseScreen.getCurrent().findDialog("DailyMissionCollect") == null) {
                                if (MissionProgress.getInstance().getMainProgress() - 1.0F >= 0.0F) {
                                    DailyMissionCollectDialog.sideMission = false;
                                } else {
                                    if (!(MissionProgress.getInstance().getSideProgress() - 1.0F >= 0.0F)) {
                                        // Progress may have dropped during the 2 s delay; the flag
                                        // is released without opening anything.
                                        missionCollectPending = false;
                                        return;
                                    }
                                    DailyMissionCollectDialog.sideMission = true;
                                }
                                BaseScreen.getCurrent().queueDialog(new DailyMissionCollectDialog(!landscape));
                            } else {
                                // A collect dialog is already open, so the event is re-posted to
                                // check again later.
                                BaseScreen.postEvent("MissionUpdate");
                            }
                            missionCollectPending = false;
                        })));
                    }
                    break;
                }
            case "dialogPiggyBankClose":
                root.Ooooo("pig_jiaobiao")
                        .setVisible(!PlayerProfile.getInstance().piggyBank.isCollected()
                        && PlayerProfile.getInstance().level >= 10);
                break;
            default:
                break;
        }
        // Runs for every event that only breaks out of the switch. It keeps the level text and an
        // open exp panel in step with the profile.
        expLabel.ooOOO00o(profile.getLevel());
        OOoOO0_2 expShow = this.expShowGroup;
        if (expShow != null && expShow.isVisible()) {
            this.expShowGroup.refresh();
        }
        return super.onEvent(event);
    }

    public void slide(boolean hide, float duration) {
        if (hide) {
            // The 10 px tolerance keeps repeated calls from restarting the slide. Hidden means 120
            // above baseY, the same offset resize applies.
            if (Math.abs(root.getY() - baseY) < 10.0F) {
                root.clearActions();
                root.addAction(Ooooo_2.OOoOO0(root.getX(), baseY + 120.0F, duration));
            }
        } else if (Math.abs(root.getY() - baseY) > 10.0F) {
            root.clearActions();
            root.addAction(Ooooo_2.OOoOO0(root.getX(), baseY, duration));
        }
    }

    @Override
    public void resize(float width, float height, float newWidth, float newHeight) {
        super.resize(width, height, newWidth, newHeight);
        // Centered at newWidth / 2, so when width equals newWidth the background sticks out 1 px
        // past each side.
        float backgroundWidth = width + 2.0F;
        background.setWidth(backgroundWidth);
        background.setX(newWidth / 2.0F, 1);
        stretchToWidth(background, backgroundWidth);
        float space = getTopInset(height, newHeight);
        // baseY is taken before the hide offset so that slide can return to it.
        root.setY(height - space - root.getHeight());
        baseY = root.getY();
        // Only the main menu (0) and push map (3) keep the bar on screen; other scenes start
        // hidden.
        if (sceneType != 0 && sceneType != 3) {//非自身界面隐藏
            root.setY(baseY + 120.0F);
        }
        if (landscape) {
            // Side insets beyond 20 widen the bars. For example, an inset of 50 gives extra 30 and
            // a bar width of 247. The coin bar then moves 40 left and the label starts 30 past the
            // shifted x.
            float extra = BaseScreen.getCurrent().getSideInset(true) - 20.0F;
            if (extra > 0.0F && root.Ooooo("ll") != null) {
                root.Ooooo("ll").setX(-extra);
                root.Ooooo("rr").setX(newWidth + extra, 16);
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
        super.update(delta);
        // Deal visibility is polled every frame, but only until the first purchase is done.
        if (!GlobalState.firstPurchaseDone) {
            updateDealState();
        }
        updateBonusCenter();
    }

    public void onPlayerUpdated() {}

    /**
     * Piggy states: -1 initial, 0 lock, 1 unlock animation, 2 max, 3 idle, 4 coin drop.
     */
    private class PiggyActor extends SkeletonButton {
        private float maxTimer;
        private int state = -1;
        private boolean unlockPending = false;

        public PiggyActor(SkeletonData data) {
            super(data);
            updateState();
            UiUtils.setButton(this, 0.9F, () -> {
                // Taps do nothing while the piggy feature is disabled. The dialog opens only after
                // the Piggy module download succeeds.
                if (SlotGameState.BonusConfig.piggyEnabled) {
                    if (isLocked()) {
                        TopLayer.this.showPigLockTip();
                    } else {
                        Downloader.downloadModule("Piggy", result -> {
                            if (result == 1) {
                                BaseScreen.getCurrent()
                                        .showDialog(0,
                                        TopLayer.this.landscape
                                        ? new PiggyBankLandscapeDialog()
                                        : new PiggyBankDialog(), false);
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
            PlayerProfile profile = PlayerProfile.CurrentPlayerState;
            if (profile.level >= 10) {//通过等级进行展示
                // Only a locked pig plays the unlock animation. Auto spin ends, and the unlock
                // dialog waits for the unlockPiggyBank event. From -1 a level-10 player goes
                // straight to max or idle.
                if (state == 0) {
                    setState(1);
                    BaseScreen.postEvent("EndAuto");
                    unlockPending = true;
                } else if (profile.piggyBank.isFull()) {
                    setState(2);
                } else {
                    setState(3);
                }
            } else {
                setState(0);
            }
        }

        public void showUnlockDialog() {
            // Queues the dialog at most once per unlock.
            if (unlockPending) {
                BaseScreen.getCurrent()
                        .queueDialog(new PiggyUnlockDialog(!TopLayer.this.landscape));
                unlockPending = false;
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if (isMax()) {
                // The tip shows on the first max frame and again each time the timer wraps after
                // 60 s. The timer keeps running outside main and slot scenes, but the tip stays
                // hidden there.
                if (maxTimer == 0.0F && (BaseScreen.getCurrent() instanceof MainScene
                        || BaseScreen.getCurrent() instanceof SlotScene)) {
                    TopLayer.this.showPigMaxTip();
                }
                maxTimer += delta;
                if (maxTimer >= 60.0F) {
                    maxTimer = 0.0F;
                }
            }
            // The red dot follows unread state every frame.
            TopLayer.this.root.Ooooo("red").setVisible(RedDotState.getInstance().hasUnread());
        }

        public void setState(int type) {
            AnimationState animationState = getSkeletonActor().getAnimationState();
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
                    TopLayer.this.root.Ooooo("pig_jiaobiao")
                            .setVisible(!PlayerProfile.getInstance().piggyBank.isCollected()
                            && PlayerProfile.getInstance().level >= 10);
                    animationState.setAnimation(0, "unlock", false);
                    animationState.addAnimation(0, "idle", true, 0.0F)
                            .setListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            PiggyActor.this.state = 3;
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
                    // An idle request is ignored while the unlock (1) or coin-drop (4) animation
                    // runs. Their listeners set state 3 when the following idle track completes.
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
                    // A locked pig never plays the coin drop.
                    if (state == 0) {
                        return;
                    }
                    state = 4;
                    AnimationState piggyAnimationState = TopLayer.this.piggy.getSkeletonActor().getAnimationState();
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
}
