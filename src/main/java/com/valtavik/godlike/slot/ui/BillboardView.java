/*
 * Shows a 317 by 484 carousel of promotional pages, one for each coupon that passes the filters
 * for this billboard type and the player's state. Each coupon's billboard archive is downloaded
 * asynchronously. Until every download has added its page, a placeholder image stays up and the
 * pages, dots and selector stay hidden. After that, act advances a page about every five seconds,
 * and for the inner type a swipe also turns pages; pages cross-fade and the selector slides over
 * the dots. A tap reports the current coupon, or a fallback, to the listener given to setListener,
 * which must be set before the first tap.
 */
package com.valtavik.godlike.slot.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.Quest;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.gradingreward.LevelUpData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.ui.dialog.reward.OldRewardDialog;
import com.valtavik.godlike.slot.data.proguard.ProductCoupon;

import java.util.ArrayList;
import java.util.Iterator;

public class BillboardView extends Group {
    /**
     * The type number also picks the placeholder texture, whose file name ends in that number.
     */
    protected static final int BILLBOARD_INNER = 1;
    protected static final int BILLBOARD_PREBUY = 2;
    private final Image selectorImage;
    private OnCouponSelectedListener listener;
    protected ArrayList<ProductCoupon> coupons;
    protected final int billboardType;
    private final Image defaultImage;
    private final Group pageGroup;
    private final Group dotGroup;
    private final ScrollPane pageController;
    /**
     * One flag per coupon, set only when its downloaded page was actually added. The array is
     * replaced on every build, and download callbacks that still hold an older array are ignored.
     */
    private boolean[] couponLoaded;
    /**
     * Set during filtering when a level-box coupon is accepted; loadCoupons then drops the first
     * daily-mission coupon.
     */
    private boolean levelBoxLocked = false;
    private boolean allLoaded = false;
    /**
     * Seconds since the last page change. It counts only once all pages are loaded, and it gates
     * both the auto-advance and swipes.
     */
    private float elapsed = 0;
    /**
     * True between the auto-advance at 5.0 s and the reset at 5.4 s, so one timer cycle advances
     * one page.
     */
    private boolean scrolling = false;
    /**
     * Index of the visible page, which equals its coupon's index because pages are inserted in
     * coupon order.
     */
    private int currentIndex = 0;
    /**
     * Moves with currentIndex, but it is held between 0 and the page count minus one instead of
     * wrapping.
     */
    private int shownIndex = 0;

    private final ActorGestureListener clickListener = new ActorGestureListener() {
        @Override
        public void tap(InputEvent event, float x, float y, int count, int button) {
            // An empty list reports null. While pages are still loading, a new coupon built from a
            // hyperlink name is sent instead, and any other type reports nothing.
            if (coupons.isEmpty()) {
                listener.onCouponSelected(null);
            } else if (!allLoaded) {
                if (billboardType == BILLBOARD_INNER) {
                    listener.onCouponSelected(new ProductCoupon("hyperlink_dailymission"));
                } else if (billboardType == BILLBOARD_PREBUY) {
                    listener.onCouponSelected(new ProductCoupon("hyperlink_shop"));
                }
            } else {
                listener.onCouponSelected(coupons.get(currentIndex));
            }
        }
    };

    public final ActorGestureListener dragListener = new ActorGestureListener() {
        @Override
        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (pageController != null) {
                // Stops the surrounding scroll pane on both axes while a finger is on the
                // billboard, so a swipe turns pages instead of moving the pane.
                pageController.setScrollingDisabled(true, true);
            }
        }

        @Override
        public void fling(InputEvent event, float velocityX, float velocityY, int button) {
            // Swipes within 0.4 s of the last page change are ignored. Any accepted swipe restarts
            // the five-second timer, even when there is only one page.
            if (elapsed >= 0.4f) {
                if (pageGroup.getChildren().size > 1) {
                    // Swiping left shows the next page, swiping right the previous one
                    if (velocityX < 0) {
                        animatePulse(pageGroup.getChild(currentIndex));
                        // Wraps from the last page to 0; the selector then jumps back across all
                        // gaps, for 4 dots by 3 × 35 = 105 pixels.
                        currentIndex = currentIndex == pageGroup.getChildren().size - 1 ? 0 : currentIndex + 1;
                        animateBounce(pageGroup.getChild(currentIndex));
                        // At the last index this decrement and the increment below cancel, so
                        // shownIndex stays put.
                        if (shownIndex >= pageGroup.getChildren().size - 1) {
                            shownIndex--;
                        }
                        shownIndex++;
                        if (currentIndex == 0) {
                            selectorImage.setX(selectorImage.getX() - (dotGroup.getChildren().size - 1) * 35);
                        } else {
                            selectorImage.setX(selectorImage.getX() + 35);
                        }
                    } else {
                        animatePulse(pageGroup.getChild(currentIndex));
                        // Wraps from 0 to the last page, and the selector moves forward by the
                        // same full width.
                        currentIndex = (currentIndex == 0 ? pageGroup.getChildren().size : currentIndex) - 1;
                        animateBounce(pageGroup.getChild(currentIndex));
                        // At 0 the increment and the decrement below cancel, which keeps
                        // shownIndex at 0.
                        if (shownIndex == 0) {
                            shownIndex++;
                        }
                        shownIndex--;
                        if (currentIndex == pageGroup.getChildren().size - 1) {
                            selectorImage.setX(selectorImage.getX() + (dotGroup.getChildren().size - 1) * 35);
                        } else {
                            selectorImage.setX(selectorImage.getX() - 35);
                        }
                    }
                }
                elapsed = 0;
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (pageController != null) {
                // Only horizontal scrolling comes back; vertical scrolling stays disabled.
                pageController.setScrollingDisabled(false, true);
            }
        }
    };

    public BillboardView(ProductCoupon[] couponArr, int i, ScrollPane pageController) {
        billboardType = i;
        this.pageController = pageController;
        setSize(317, 484);
        loadCoupons(couponArr);
        pageGroup = new Group();
        pageGroup.setSize(317, 484);
        dotGroup = new Group();
        selectorImage = AssetLoader.loadTexture("main/main/dian.png");
        defaultImage = AssetLoader.loadTexture("main/main/defaultBillboard" + i + ".png");
        addActor(pageGroup);
        addActor(dotGroup);
        addActor(selectorImage);
        // The pages, dots and selector ignore hits, so touches reach this group's own listeners.
        for (Actor actor : getChildren()) {
            actor.setTouchable(Touchable.disabled);
        }
        addClickListener();
        buildIndicators();
    }

    private void buildIndicators() {
        // Runs after loadCoupons, so there is one flag per accepted coupon. A new array here makes
        // callbacks from an earlier build stale.
        couponLoaded = new boolean[coupons.size()];
        // 158.5 and 242 are half of 317 and 484, which centres the placeholder.
        defaultImage.setPosition(158.5f, 242, Align.center);
        addActor(defaultImage);
        if (!coupons.isEmpty()) {
            // Dots are 31 pixels wide with 4-pixel gaps, so 3 coupons give 3 × 31 + 2 × 4 = 101
            // pixels, and each dot starts 35 pixels after the one before.
            dotGroup.setSize((coupons.size() * 31) + (coupons.size() - 1) * 4, 31);
            dotGroup.setPosition(158.5f, 30, Align.center);
            int i = 0;
            for (ProductCoupon productCoupon : coupons) {
                couponLoaded[i] = false;
                Actor loadTexture = AssetLoader.loadTexture("main/main/dian1.png");
                loadTexture.setX(i * 35);
                dotGroup.addActor(loadTexture);
                final int couponIndex = i;
                final boolean[] loaded = couponLoaded;
                // Status 1 adds the page. Any other status leaves the flag false, so the
                // placeholder stays and taps keep sending the fallback coupon.
                AssetDownloader.loadAsset(productCoupon.billboard, status -> {
                    if (status == 1 && loaded == couponLoaded) {
                        int pages = pageGroup.getChildren().size;
                        addCouponItem(productCoupon.billboard.replace(".zip", "") + "/", productCoupon, couponIndex);
                        // Compares page counts because addCouponItem catches its own errors, so a
                        // failed build leaves the flag false.
                        couponLoaded[couponIndex] = pageGroup.getChildren().size > pages;
                    }
                });
                i++;
            }
            // Starts the selector over the first dot, 4 pixels in from the dot group's corner.
            selectorImage.setPosition(dotGroup.getX() + 4, dotGroup.getY() + 4);
            pageGroup.setVisible(false);
            dotGroup.setVisible(false);
            selectorImage.setVisible(false);
        }
    }

    /**
     * Leaves the coupon list and the selector position to loadCoupons and buildIndicators, which
     * setCoupons calls next.
     */
    private void reset() {
        Image image = defaultImage;
        if (image != null) {
            image.remove();
        }
        Group group = pageGroup;
        if (group != null) {
            group.clearChildren();
        }
        Group group2 = dotGroup;
        if (group2 != null) {
            group2.clearChildren();
        }
        allLoaded = false;
        elapsed = 0;
        scrolling = false;
        int i = 0;
        shownIndex = i;
        currentIndex = i;
    }

    public void addClickListener() {
        addListener(clickListener);
    }

    public void addDragListener() {
        addListener(dragListener);
    }

    public ArrayList<ProductCoupon> getCoupons() {
        return coupons;
    }

    @Override
    public void act(float f) {
        super.act(f);
        int i = 0;
        // Returns at the first coupon whose page is missing. With no coupons the loop is empty, so
        // the placeholder is removed on the first frame.
        if (!allLoaded) {
            boolean[] zArr = couponLoaded;
            int length = zArr.length;
            while (i < length) {
                if (!zArr[i]) {
                    return;
                }
                i++;
            }
            allLoaded = true;
            defaultImage.remove();
            pageGroup.setVisible(true);
            // Dots, the selector and, for the inner type, swiping appear only with two or more
            // coupons. This block runs once per build because allLoaded then stays true.
            if (coupons.size() >= 2) {
                if (billboardType == BILLBOARD_INNER) {
                    addDragListener();
                }
                dotGroup.setVisible(true);
                selectorImage.setVisible(true);
            }
        } else {
            elapsed += f;
            // Advance to the next page automatically every five seconds
            if (elapsed >= 5.0f && !scrolling && pageGroup.getChildren().size > 1) {
                animatePulse(pageGroup.getChild(currentIndex));
                // i is still 0 here, so the last page wraps to the first.
                currentIndex = currentIndex != pageGroup.getChildren().size - 1 ? currentIndex + 1 : i;
                animateBounce(pageGroup.getChild(currentIndex));
                if (shownIndex >= pageGroup.getChildren().size - 1) {
                    shownIndex--;
                }
                scrolling = true;
                shownIndex++;
                if (currentIndex == 0) {
                    selectorImage.setX(selectorImage.getX() - (dotGroup.getChildren().size - 1) * 35);
                } else {
                    selectorImage.setX(selectorImage.getX() + 35);
                }
            } else if (elapsed >= 5.4f) {
                elapsed = 0;
                scrolling = false;
            }
        }
    }

    /**
     * Fades the leaving page to 0.2 alpha over 0.2 s and then hides it, the same state
     * addCouponItem gives new pages.
     */
    private void animatePulse(Actor actor) {
        actor.clearActions();
        actor.addAction(Actions.sequence(Actions.alpha(0.2f, 0.2f), Actions.hide()));
    }

    /**
     * Waits 0.1 s so the two fades overlap, then shows the page and fades it to full opacity. Both
     * methods call clearActions first, so a half-done fade does not fight the new one.
     */
    private void animateBounce(Actor actor) {
        actor.clearActions();
        actor.addAction(Actions.sequence(Actions.delay(0.1f), Actions.show(), Actions.fadeIn(0.2f)));
    }

    private void loadCoupons(ProductCoupon[] couponArr) {
        // The list is reused across calls. levelBoxLocked is reset because isCouponAvailable may
        // set it again.
        ArrayList<ProductCoupon> arrayList = coupons;
        if (arrayList != null) {
            arrayList.clear();
        } else {
            coupons = new ArrayList<>();
        }
        levelBoxLocked = false;
        for (ProductCoupon productCoupon : couponArr) {
            // isCouponAvailable reads the list as it is being built, so order matters: coupons
            // with a billboard path already in the list are dropped, and the prebuy type keeps
            // only the first coupon that passes.
            if (isCouponAvailable(productCoupon)) {
                coupons.add(productCoupon);
            }
        }
        Iterator<ProductCoupon> it;
        if (levelBoxLocked) {
            it = coupons.iterator();
            while (it.hasNext()) {
                if ("hyperlink_dailymission".equals(it.next().hyperlink)) {
                    it.remove();
                    break;
                }
            }
        }
        // When the inner type has more than one coupon, its first shop coupon is dropped.
        if (billboardType == BILLBOARD_INNER && coupons.size() > 1) {
            it = coupons.iterator();
            while (it.hasNext()) {
                if ("hyperlink_shop".equals(it.next().hyperlink)) {
                    it.remove();
                    return;
                }
            }
        }
    }

    public void setCoupons(ProductCoupon[] couponArr) {
        reset();
        loadCoupons(couponArr);
        buildIndicators();
    }

    protected boolean isCouponAvailable(ProductCoupon productCoupon) {
        // Rejects a coupon of another billboard type, one with no billboard, or one whose
        // billboard is already in the list.
        if (billboardType != productCoupon.group_billboard || productCoupon.billboard == null || containsBillboard(productCoupon)) {
            return false;
        }
        // While the daily bonus is due, coupons whose id starts with '3' are left out.
        if (PlayerProfile.getInstance().isDailyBonusDue() && productCoupon.id.charAt(0) == '3') {
            return false;
        }
        // player_level holds a minimum and an optional maximum, both inclusive. With [5, 20],
        // levels 5 to 20 pass and level 21 fails.
        if (productCoupon.player_level.length > 0) {
            int level = PlayerProfile.getInstance().getLevel();
            int minLevel = productCoupon.player_level[0];
            if (level < minLevel || (productCoupon.player_level.length > 1 && level > productCoupon.player_level[1])) {
                return false;
            }
        }
        int i = billboardType;
        if (i == BILLBOARD_INNER) {
            if ("hyperlink_level_box".equals(productCoupon.hyperlink)) {
                // Accepted only while level-up is not open, and accepting it marks the
                // daily-mission coupon for removal.
                levelBoxLocked = !LevelUpData.getInstance().isLevelUpOpen();
                return levelBoxLocked;
            }
            if ("hyperlink_old_reward".equals(productCoupon.hyperlink)) {
                return OldRewardDialog.rewardData.isActive();
            }
        } else if (i == BILLBOARD_PREBUY) {
            if (!coupons.isEmpty()) {
                return false;
            }
            if ("hyperlink_quest".equals(productCoupon.hyperlink)) {
                // Accepted only when a quest with an id exists and its target time plus 604800 is
                // still ahead of the server time.
                Quest quest = PlayerProfile.instance.quest;
                // The quest is offered for seven days after it started
                return quest != null && quest.questId != null
                        && quest.questTarget + 604800L - PlayerProfile.getInstance().getServerTime() > 0L;
            }
        }
        return true;
    }

    protected boolean containsBillboard(ProductCoupon productCoupon) {
        for (ProductCoupon productCoupon2 : coupons) {
            // Compares billboard strings, so two coupons with the same archive path never both
            // appear.
            if (productCoupon2.billboard.equals(productCoupon.billboard)) {
                return true;
            }
        }
        return false;
    }

    private void addCouponItem(String str, ProductCoupon productCoupon, int i) {
        try {
            // str is the archive path without .zip, plus a slash, so for a/b.zip the skeleton is
            // read from a/b/b.json.
            SpineActor2 loadSpineFromManager = AssetLoader.loadSpineFromManager(str + com.badlogic.gdx.Gdx.files.local(str).name() + ".json", app.gfx.loader.AssetLoader.getFallbackManager());
            if ("hyperlink_piggybank".equals(productCoupon.hyperlink)) {
                // Piggybank shows arg1 as a percentage and special sale shows it as a multiplier,
                // each on the textnumber bone at its own height.
                loadSpineFromManager.attachToBoneWithOffset("textnumber", AssetLoader.loadLabel(str + "text.fnt", productCoupon.arg1 + "%", app.gfx.loader.AssetLoader.getFallbackManager()), 0, 55);
            } else if ("hyperlink_special_sale".equals(productCoupon.hyperlink)) {
                loadSpineFromManager.attachToBoneWithOffset("textnumber", AssetLoader.loadLabel(str + "text.fnt", productCoupon.arg1 + "X", app.gfx.loader.AssetLoader.getFallbackManager()), 0, 115);
            }
            int index = 0;
            // Counts the earlier coupons that have loaded, so the page lands in coupon order
            // whatever order the downloads finish in. If coupon 2 loads first, then 0, then 1,
            // coupon 1 goes in at position 1, giving 0, 1, 2.
            for (int j = 0; j < i; j++) {
                if (couponLoaded[j]) {
                    index++;
                }
            }
            pageGroup.addActorAt(index, loadSpineFromManager);
            loadSpineFromManager.setPosition(pageGroup.getWidth() / 2, pageGroup.getHeight() / 2, Align.center);
            loadSpineFromManager.playAnimationByIndex(0, true);
            // Pages of coupons after the first start hidden at 0.2 alpha, the state animateBounce
            // fades in from.
            if (i > 0) {
                loadSpineFromManager.getColor().a = 0.2f;
                loadSpineFromManager.setVisible(false);
            }
        } catch (Exception e) {
            // The page is not added, so this coupon's flag stays false.
            e.printStackTrace();
        }
    }

    public void setListener(OnCouponSelectedListener onCouponSelectedListener) {
        listener = onCouponSelectedListener;
    }

    public interface OnCouponSelectedListener {
        void onCouponSelected(ProductCoupon productCoupon);
    }
}
