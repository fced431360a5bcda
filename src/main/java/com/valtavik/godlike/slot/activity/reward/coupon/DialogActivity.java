/*
 * Builds and runs the activity-center dialog around the player's coupon list. init filters
 * PlayerProfile coupons into the coupons array and sets couponCount, so it must run before the day
 * row (CouponPanel) and the page list (CouponItemList) are sized from that count. The panels are
 * attached to bones of mainSpine, which buildContent creates. A vertical release picks the next or
 * previous page through onRelease and switchPage, keeping selectedIndex, the day row and the faded
 * page in step. The gift panel shows how many coupons are marked opened, and spawnParticles and
 * collectReward update it after a claim.
 */
package com.valtavik.godlike.slot.activity.reward.coupon;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ProductCoupon;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.utils.json.PythonDict;

public class DialogActivity extends CoinRewardDialog implements FlingTarget {
    private String skeletonPath3;
    public ActivityItemData[] coupons;
    private Runnable onClose;
    /**
     * Index of the current page in both slider and dayRow. It is reset to 0 by resetSlider and
     * kept within 0 to slider.getItemCount()-1 by onRelease.
     */
    private int selectedIndex;
    private final CouponPanel dayRow;
    private final CouponItemList slider;
    private ScrollPane daysPanel;
    private final ActivityProgressPanel giftPanel;
    /**
     * Set by init to the number of coupons that pass its filters, so it always equals
     * coupons.length.
     */
    private int couponCount;
    private final SpineActor2 clickDialog;
    private Actor tipLabel;
    /**
     * animating blocks new in/out requests on clickDialog until the current one completes, and
     * shown tells whether the popup is currently open.
     */
    private boolean animating;
    private boolean shown;
    private final Image maskImage;

    /**
     * 统计活动中心有没有奖励领取
     * @return 可领取奖励的数量
     */
    public static int countAvailableCoupons(){
        int couponCount = 0;
        for(ProductCoupon productCoupon : PlayerProfile.instance.coupons) {
            if(productCoupon.event != null) {
                // Coupon "804" disappears once a binding reward type other than 0 is stored, which
                // BindEventListener does after a successful binding.
                if (productCoupon.id.equals("804") && PlayerPrefs.Preferences.getFaceBookBindingRewardType()!= 0) {
                    continue;
                }
                if(productCoupon.id.equals("805") && (PlayerPrefs.Preferences.isActivityCenterRewardClaimed(productCoupon.id) || !PlayerProfile.instance.email.equals("null"))) {
                    continue;
                }
                if(productCoupon.id.equals("801")) {
                    if(PlayerProfile.instance.level  < 4) {
                        continue;
                    }
                    if (PlayerProfile.instance.quest != null && PlayerProfile.instance.quest.questId != null) {
                        // Worked example: with questTarget 1000 and server time 605800, the sum
                        // 1000+604800-605800 is 0, so the coupon is skipped; at server time 605000
                        // the sum is 800 and it is kept.
                        if (PlayerProfile.instance.quest.questTarget + 604800L - PlayerProfile.getInstance().getServerTime() <= 0) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }

                if(productCoupon.id.equals("803")) {
                    if(PlayerProfile.instance.level  < 7) {
                        continue;
                    }
                }

                if(productCoupon.id.equals("802")) {
                    if(PlayerProfile.getInstance().level  < 9) {
                        continue;
                    }
                }

                // Any numeric id from 300 to 399 divides to 3 (for example 305/100 = 3). A
                // non-numeric id would throw NumberFormatException here.
                if(Integer.parseInt(productCoupon.id) / 100 == 3) {
                    if (PlayerProfile.getInstance().isDailyBonusDue()) {
                        continue;
                    }
                }

                if (PlayerPrefs.Preferences.isActivityCenterOpened(productCoupon.id)) continue;

                couponCount++;
            }
        }
        return couponCount ;
    }

    /**
     * mainSpine is used right after super returns, so the super constructor must already have
     * built the content. init must run before CouponPanel and CouponItemList are created, because
     * both take couponCount.
     */
    public DialogActivity() {
        super(app.gfx.loader.AssetLoader.getManager(), "dialogs/main/Activity/dialogActivity.json", true);
        addAsset("dialogs/main/Activity/dialogActivity.json");
        EventReporter.showPopup("events", 1);
        init();
        this.dayRow = new CouponPanel(couponCount, this);
        Group containPlane = new Group();    //容软plane
        this.slider = new CouponItemList(couponCount, this);
        //兑换列表+遮罩
        containPlane.setSize(1500 , 1080);   //改容软大小
        containPlane.setOrigin(Align.center);
        containPlane.addActor((Actor) slider);
        this.mainSpine.attachToBone("mian", containPlane);  //mian是全局遮罩的骨骼名字
        // The shift of 15 is applied after attaching to the "mian" bone, so it offsets from the
        // bone-placed position.
        containPlane.setY(containPlane.getY() - 15);
        containPlane.addListener(new FlingHandler(this));

        //横幅背景附着
        Actor b3 = this.content.findActor("bg_1");
        this.mainSpine.attachToBoneWithOffset("b3", b3, -15.0F, 0.0F);
        //天数列表
        createDaysPanel();
        // The progress starts at the number of coupons already marked opened, out of couponCount.
        this.giftPanel = new ActivityProgressPanel((Group) content.findActor("gift"), this, countClaimable(), couponCount);
        this.mainSpine.attachToBoneWithOffset("lihe", giftPanel.getRoot(), -30.0F, 0.0F);//礼盒进度界面附着
        // Close button
        Group closeGroup = (Group) this.content.findActor("close");
        this.mainSpine.attachToBone("close", closeGroup);

        Actor buttonUp = closeGroup.findActor("buttonUp");
        Actor buttonDown = closeGroup.findActor("buttonDown");

        // A click plays the closing pop animation; the press and release callbacks only swap which
        // of buttonUp/buttonDown is visible.
        SlotUtils.addClickAnimationWithCallbacks(closeGroup, 1.0F, this::playPopAnimation, () -> {
            buttonDown.setVisible(true);
            buttonUp.setVisible(false);
        }, () -> {
            buttonDown.setVisible(false);
            buttonUp.setVisible(true);
        });
        // Starts on the first page, with the day row selecting index 0.
        resetSlider();

        //点击弹出界面
        clickDialog = AssetLoader.loadSpineFromManager("main/activity/dianjitanchuang.json", app.gfx.loader.AssetLoader.getManager());
        this.addActor((Actor) clickDialog);
        clickDialog.setVisible(false);
        clickDialog.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // The entry is matched by its string form against the animation names. Completing
                // either "in" or "out" unlocks the popup for the next request.
                if(entry.toString().equals("in") ){
                    animating = false;
                } else if(entry.toString().equals("out")){
                    animating = false;
                }
            }
        });

        tipLabel = giftPanel.getRoot().findActor("tip");
        // Tapping the tip area opens the popup; act closes it on the next touch once the "in"
        // animation has finished.
        SlotUtils.setClickListener(tipLabel, this::showDialog);
        // 天数
        Label day = (Label) getContent().findActor("days");
        clickDialog.attachToBone("day", day);//day是天数的骨骼名字
        // Remaining time in days, against server time in seconds, so getEndTime() is taken as
        // seconds.
        float d = (PlayerProfile.getInstance().event.getEndTime() - PlayerProfile.getInstance().getServerTime()) / 3600.0F / 24.0F;

        // Partial days round up. For example, d = 2.3 shows "3 DAYS" and d = 2.0 shows "2 DAYS". A
        // negative d such as -0.5 has remainder -0.5, so it is truncated and shows "0 DAYS".
        day.setText((int) (d % 1.0F > 0.0F ? d + 1.0F : d) + " DAYS");

        maskImage = AssetLoader.loadTexture("images/img_square.png");
        maskImage.setColor(new Color(369116927));
        // Index 0 puts the mask behind all other children of the dialog.
        addActorAt(0, maskImage);
    }

    @Override
    public void hide() {
        super.hide();
        // The mask is hidden together with the dialog so it does not stay over the screen.
        maskImage.setVisible(false);
    }

    @Override
    public void beforeBuildContent() {
        super.beforeBuildContent();
        // buildContent only creates mainSpine when this path is set, so this assignment must
        // happen before buildContent runs.
        this.skeletonPath3 = "main/activity/jiemiandakai.json";
    }

    @Override
    public void hideIfAuto() {
        // The close click is reported before the base class decides whether to hide.
        EventReporter.reportPopupClick("events", 1, 4);
        super.hideIfAuto();
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // The callback from setOnClose runs only after the dialog has finished hiding.
        if (onClose != null) onClose.run();
    }

    @Override
    public void show() {
        super.show();
        this.dayRow.slideRows();
        this.mainSpine.setAnimation("jiemiandakai", false);
    }

    @Override
    public void playPopAnimation() {
        super.playPopAnimation();
        maskImage.setVisible(false);
    }

    public ActivityItemData[] getCoupons() {
        return coupons;
    }

    public ActivityProgressPanel getGiftPanel() {
        return giftPanel;
    }

    /**
     * Counts the coupons whose prefKey is marked opened, not the ones left to claim. The gift
     * panel uses it as its progress value. spawnParticles re-reads it on arrival, so an opened
     * flag set before that point is included.
     */
    public int countClaimable() {
        ActivityItemData[] coupons = getCoupons();
        int count = 0;
        for (ActivityItemData d : coupons) {
            if (PlayerPrefs.Preferences.isActivityCenterOpened(d.prefKey) ) {
                count++;
            }
        }
        return count;
    }

    public Group getContent() {
        return this.content;
    }

    public void resetSlider() {
        this.selectedIndex = 0;
        this.slider.setY(0);
        this.dayRow.selectItem(this.selectedIndex, true);
    }

    public void createDaysPanel() {
        this.daysPanel = new ScrollPane(this.dayRow);
        // The height 950.5 is the same viewport height that switchPage compares against before
        // scrolling.
        this.daysPanel.setSize(756, 950.5f);
        // Only vertical scrolling is allowed; the first argument disables the x axis.
        this.daysPanel.setScrollingDisabled(true, false);
        this.daysPanel.setOrigin(Align.center);
        this.daysPanel.setFadeScrollBars(false);
        this.mainSpine.attachToBoneWithOffset("b2", this.daysPanel, -150.0F, -60.0F);//天数坐标
    }

    public void showDialog() {
        // Both flags are set before the animation starts, so repeated taps during "in" are
        // ignored.
        if (!animating && !shown) {
            animating = true;
            shown = true;
            clickDialog.setVisible(true);
            SlotUtils.playSpineAnimation(clickDialog, "in", "show", true);
        }

    }

    /**
     * Two pooled effects fly from pos to the centre of the progress bar in 0.5 s. The particle
     * effect's arrival stops the glow and refreshes the progress. Each effect is removed and
     * returned to its own pool 0.2 s after arrival, so pool objects are reused only after they are
     * off the stage.
     */
    public void spawnParticles(Vector2 pos){
        EffectActor fly = SymbolPools.trackPool.obtain();
        fly.setEffect(AssetLoader.loadLazyResFromManager("particle/sjqianbi_lizi", app.gfx.loader.AssetLoader.getManager()));
        // The progress bar's centre is converted from its own local space into content space,
        // because both flying actors are added to content.
        Vector2 target = this.giftPanel.getProgressBar().localToActorCoordinates(content, new Vector2(giftPanel.getProgressBar().getWidth() / 2 ,giftPanel.getProgressBar().getHeight() / 2));
        content.addActor(fly);
        fly.setPosition(pos.x, pos.y);
        fly.restart();

        fly.addAction(Actions.sequence(
                Actions.moveTo(target.x, target.y, 0.5F, Interpolation.sineOut),
                Actions.run(() -> {
                    giftPanel.stopGlow();
                    giftPanel.updateProgress(countClaimable(), couponCount, false);
                }),
                Actions.delay(0.2F),
                Actions.run(() -> {
                    fly.remove();
                    SymbolPools.trackPool.free(fly);
                })));

        SpineActor2 sjqianbiHongdian = SymbolPools.effectPool.obtain();
        sjqianbiHongdian.setScale(1.0f);
        sjqianbiHongdian.setup(
                SlotGame.getSkeletonRenderer(),
                new SkeletonContext((SkeletonData) assetManager.get("main/activity/hongdian.json"))
        );
        content.addActor((Actor) sjqianbiHongdian);
        sjqianbiHongdian.setPosition(pos.x, pos.y);
// 设置动画
        sjqianbiHongdian.setAnimation("hongdian", true);
// 创建飞行动画
        sjqianbiHongdian.addAction(Actions.sequence(
                Actions.moveTo(target.x, target.y, 0.5F, Interpolation.sineOut),
                Actions.delay(0.2F),
                Actions.run(() -> {
                    sjqianbiHongdian.remove();
                    SymbolPools.effectPool.free(sjqianbiHongdian);
                })
        ));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // 按下屏幕时收起点击弹出界面
        if (com.badlogic.gdx.Gdx.input.isTouched(0)) {
            if (!animating) {
                if (shown) {
                    animating = true;
                    shown = false;
                    clickDialog.setAnimation("out", false);
                }
            }

        }
    }

    @Override
    public void onFling(float v) {

    }

    @Override
    public void onDrag(float v) {

    }

    @Override
    public synchronized void dispose() {
        super.dispose();
    }

    /**
     * Two passes over the profile coupons: the first counts the survivors to size the array, and
     * the second fills it. Both passes must use identical filters; otherwise the fill would
     * overrun the array or leave null slots. Unlike countAvailableCoupons, these filters have no
     * email check for "805" and no opened check, so opened coupons still get pages.
     */
    public void init() {
        int idx = 0;
        for (ProductCoupon productCoupon : PlayerProfile.instance.coupons) {
            if(productCoupon.event != null) {
                if (productCoupon.id.equals("804") && PlayerPrefs.Preferences.getFaceBookBindingRewardType()!= 0) {
                    continue;
                }
                if(productCoupon.id.equals("805") && (PlayerPrefs.Preferences.isActivityCenterRewardClaimed(productCoupon.id))) {
                    continue;
                }
                if(productCoupon.id.equals("801")) {
                    if(PlayerProfile.instance.level  < 4) {
                        continue;
                    }
                    if (PlayerProfile.instance.quest != null && PlayerProfile.instance.quest.questId != null) {
                        if (PlayerProfile.instance.quest.questTarget + 604800L - PlayerProfile.getInstance().getServerTime() <= 0) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }

                if(productCoupon.id.equals("803")) {
                    if(PlayerProfile.instance.level  < 7) {
                        continue;
                    }
                }

                if(productCoupon.id.equals("802")) {
                    if(PlayerProfile.getInstance().level  < 9) {
                        continue;
                    }
                }

                if(Integer.parseInt(productCoupon.id) / 100 == 3) {
                    if (PlayerProfile.getInstance().isDailyBonusDue()) {
                        continue;
                    }
                }


                idx++;
            }
        }
        couponCount = idx;
        // The array length is fixed here; the second loop relies on producing exactly idx entries
        // again.
        coupons = new ActivityItemData[idx];
        idx = 0;
        for (ProductCoupon productCoupon : PlayerProfile.instance.coupons) {
            if(productCoupon.event != null) {
                if (productCoupon.id.equals("804") && PlayerPrefs.Preferences.getFaceBookBindingRewardType()!= 0) {
                    continue;
                }

                if(productCoupon.id.equals("805") && (PlayerPrefs.Preferences.isActivityCenterRewardClaimed(productCoupon.id))) {
                    continue;
                }
                if(productCoupon.id.equals("801")) {
                    if(PlayerProfile.instance.level  < 4) {
                        continue;
                    }
                    if (PlayerProfile.instance.quest != null && PlayerProfile.instance.quest.questId != null) {
                        if (PlayerProfile.instance.quest.questTarget + 604800L - PlayerProfile.getInstance().getServerTime() <= 0) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }

                if(productCoupon.id.equals("803")) {
                    if(PlayerProfile.instance.level  < 7) {
                        continue;
                    }
                }

                if(productCoupon.id.equals("802")) {
                    if(PlayerProfile.getInstance().level  < 9) {
                        continue;
                    }
                }

                if(Integer.parseInt(productCoupon.id) / 100 == 3) {
                    if (PlayerProfile.getInstance().isDailyBonusDue()) {
                        continue;
                    }
                }

                ActivityItemData activityItemData = new ActivityItemData(productCoupon);
                coupons[idx] = activityItemData;
                idx++;
            }
        }
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    public void setOnClose(Runnable r){
        onClose = r;
    }

    /**
     * The first argument is the page being shown and becomes selectedIndex, and the second is the
     * page being left. The left page fades out and stops taking touches, while the new page fades
     * in and takes them.
     */
    public void switchPage(int out, int in) {
        this.selectedIndex = out;
        slider.items[in].addAction(Actions.fadeOut(0.5f));
        slider.items[in].setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        slider.items[selectedIndex].addAction(Actions.fadeIn(0.5f));
        slider.items[selectedIndex].setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);

        // The day row is only scrolled when it is taller than the 950.5 viewport. For example,
        // selectedIndex 5 gives 6*172.5 - 475.25 = 559.75, which centres that row.
        if (dayRow.getHeight() > 950.5f) {
            float targetOffset = (this.selectedIndex + 1) * 172.5F - 950.5f / 2;
            daysPanel.setScrollY(targetOffset);
        }
    }

    /**
     * Shows a loading overlay and sends "event_collect". Both callbacks close the overlay, so it
     * does not stay up after an error.
     */
    public void collectReward(Vector2 worldPosition) {
        EventBus.getInstance().showLoadingOverlay();
        GameServerApi.sendSimpleRequest("event_collect", new DefaultResponseListener() {
            @Override
            public void onSuccess(String action, PythonDict params) {
                EventBus.getInstance().closeLoading();

                // The coin label is refreshed before loadProfile, so it starts from the balance
                // before the reward; the burst below then counts up to the new balance.
                DialogActivity.this.refreshCoinLabelAt(PlayerProfile.instance.getCoins(), 375F, 0.0F);

                PlayerProfile.instance.loadProfile(params.getd("character"));
                // The burst starts 360 units left of the claimed item's position.
                DialogActivity.this.playCoinBurstDefault(worldPosition.x - 360f, worldPosition.y, 0f, 0f, -105f, -105f, 0.9f, 20, PlayerProfile.instance.getCoins());

                giftPanel.showRefreshing();
                // The event is marked collected locally after the server confirms.
                PlayerProfile.getInstance().event.setCollected(1);

                EventReporter.reportItemCollected(30, "virtualCurrency", "day" + PlayerProfile.getInstance().event.getStage(), PlayerProfile.getInstance().event.getReward());
            }

            @Override
            public void onError(String action, int errorCode, String message, ServerError error) {
                super.onError(action, errorCode, message, error);
                EventBus.getInstance().closeLoading();
            }
        });
    }

    @Override
    public void buildContent(float maxWidth, float maxHeight) {
        // Loads the opening skeleton synchronously: finishLoading blocks until every queued asset
        // has loaded. The spine is then centred on the "bg" actor, which is hidden so only the
        // spine shows.
        super.buildContent(maxWidth, maxHeight);
        // Runs only after beforeBuildContent has set the path. Otherwise mainSpine is not created here.
        if (this.skeletonPath3 != null) {
            app.gfx.loader.AssetLoader.getManager().load(this.skeletonPath3, SkeletonData.class);
            if (!app.gfx.loader.AssetLoader.getManager().isLoaded(this.skeletonPath3)) {
                app.gfx.loader.AssetLoader.getManager().finishLoading();
            }
            this.mainSpine = new SpineActor2(this.getSkeleton(this.skeletonPath3));
            Actor actor = this.content.findActor("bg");
            this.content.addActor((Actor) this.mainSpine);
            this.mainSpine.setPosition(actor.getX(Align.center), actor.getY(Align.center));
            actor.setVisible(false);
        }

    }

    @Override
    public void onRelease(boolean axis, float velocity) {
        // The threshold is 0.3 × 946.5 = 283.95. A release velocity of 300 advances one page
        // unless this is the last page, -300 goes back unless this is page 0, and 200 stays put.
        // switchPage still runs, so the current page's state is re-applied.
        int lastSelectedIndex = selectedIndex;
        if (velocity > (0.3F * getPanelHeight()) && selectedIndex < (slider.getItemCount() - 1)) {
            selectedIndex++;
        } else if (velocity < (-0.3F * getPanelHeight())) {
            if (selectedIndex > 0) {
                selectedIndex--;
            }
        }

        // The day row is only told to select when it differs, to avoid re-selecting the same row.
        if (dayRow.getSelectedIndex() != selectedIndex) {
            dayRow.selectRow(selectedIndex);
        }
        switchPage(selectedIndex, lastSelectedIndex);
    }

    @Override
    public void setPositions(
            float scrollPanelWidth,
            float screenWidth,
            float yEnd,
            float newScrollPanelHeight)
    {
        // Every offset uses (2340 - scrollPanelWidth) / 2. With a width of 1920 that is 210, so
        // mainSpine and clickDialog shift right by 210, the slider sits at x = -210 and the close
        // button at -(420)/4*3 = -315.
        super.setPositions(scrollPanelWidth,
                screenWidth,
                yEnd,
                newScrollPanelHeight);
        Actor bg = mainSpine;
        Actor bg2 = content.findActor("bg");
        bg.setX(bg2.getX(Align.center) + (2340 - scrollPanelWidth) / 2);

        Actor tip = getContent().findActor("tip");
        clickDialog.setPosition(tip.getX(Align.center) + (2340 - scrollPanelWidth) / 2, tip.getY(Align.center));
        // The tip actor only provides the popup's position and stays hidden.
        tip.setVisible(false);

        slider.setX(-(2340 - scrollPanelWidth) / 2);

        Actor close = content.findActor("close");
        close.setX(-(2340 - scrollPanelWidth) / 4 * 3);
        // The mask is sized to the full panel and placed at the content's origin.
        maskImage.setSize(scrollPanelWidth, newScrollPanelHeight);
        maskImage.setPosition(getContent().getX(), getContent().getY());
    }

    @Override
    public void onTouchDown() {
    }

    /**
     * A fixed height, used only as the base for the release thresholds in onRelease.
     */
    public float getPanelHeight() {
        return 946.5f;
    }
}
