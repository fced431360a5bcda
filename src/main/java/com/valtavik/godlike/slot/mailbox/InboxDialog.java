/*
 * Shows the player's mailbox coupons as a scrolling list inside a host PlayerOverviewDialog, and
 * keeps a static, level-filtered coupon list that other code can query for counts and slot
 * coupons. buildContent loads the layout and waits for asset loading; on state 1 it shows either
 * the empty message or calls bindPanel. bindPanel measures the pane, builds items through
 * layoutItems and createCouponItem, and wraps the list in a ScrollPane whose scroll hook moves a
 * separate slider. Clicking an item's button sets collecting and sends a mail_open request.
 * handleCouponAction applies the result for each hyperlink kind, and most kinds end in
 * removeItemAnimated, which fades the item out, closes the gap and clears collecting.
 */
package com.valtavik.godlike.slot.mailbox;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.popup.CardPackDialog;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.dialogs.popup.CouponFreeSpinDialog;
import com.valtavik.godlike.slot.dialogs.popup.DailyMissionDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.data.proguard.ProductCoupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class InboxDialog extends Group implements Disposable {
    /**
     * Set in bindPanel and used by handleCouponAction for slot coupons, so it is null until
     * bindPanel has run.
     */
    CouponListener listener;

    /**
     * Shared by every instance and by the static queries. It is filled lazily from PlayerProfile
     * coupons on first use, refilled in place by setCoupons, and holds only coupons that pass
     * isCouponAvailable.
     */
    private static ArrayList<ProductCoupon> coupons;
    /**
     * Collects an icon archive path for each available slot coupon while setCoupons filters.
     * buildContent hands these paths to the asset loader, and being a set it keeps one entry per
     * slot id.
     */
    public static HashSet<String> pendingAssets = new HashSet<>();

    /**
     * Counts the filtered coupons minus those linking to the shop, so five coupons with two shop
     * ones give 3. Reward-video coupons are still counted here.
     */
    public static int getVisibleCount() {
        if (coupons == null) {
            setCoupons(PlayerProfile.getInstance().coupons);
        }
        int count = coupons.size();
        for (ProductCoupon coupon : coupons) {
            if ("hyperlink_shop".equals(coupon.hyperlink)) count--;
        }
        return count;
    }

    /**
     * Clears and reuses the existing list rather than replacing it. Each coupon in v is kept only
     * if isCouponAvailable accepts it, and that check can also add to pendingAssets.
     */
    static public void setCoupons(ProductCoupon[] v) {
        if (coupons != null) coupons.clear();
        else coupons = new ArrayList<>();
        for (ProductCoupon obj : v) {
            if(isCouponAvailable(obj)) coupons.add(obj);
        }
    }

    @Override
    public void dispose() {
    }

    /**
     * True when any filtered slot coupon has arg1 equal to sessionId; the list is loaded first if
     * it has not been filled.
     */
    public static boolean hasSlotCoupon(int sessionId){
        if(coupons == null) {
            setCoupons(PlayerProfile.getInstance().coupons);
        }
        for(ProductCoupon coupon : coupons) {
            if("hyperlink_slot".equals(coupon.hyperlink)) {
                if(coupon.arg1 == sessionId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds one wrapper per coupon, stacked top-down. Its height is the summed item heights,
     * raised to at least minHeight, plus 15 units of padding.
     */
    private final Group listGroup = new Group();
    /**
     * Maps a coupon id to the wrapper built in createCouponItem, so removeItemAnimated can find
     * the item's position in listGroup by name.
     */
    private final HashMap<String, Actor> itemsByCouponId = new HashMap<>();
    /**
     * The last scroll value the slider was matched to; visualScrollY compares each new value
     * against it to get direction and distance.
     */
    private float scrollOffset = 0;

    /**
     * Set after removeItemAnimated changes the list height, so the next visualScrollY call places
     * the slider from the absolute scroll ratio instead of moving it by a delta.
     */
    private boolean needsSlideReset = false;
    private final PlayerOverviewDialog actionHandler;

    /**
     * The popup is reported as shown when the dialog is constructed, before any content has
     * loaded.
     */
    protected InboxDialog(PlayerOverviewDialog host) {
        EventReporter.showPopup("inbox", 1);
        this.actionHandler = host;
    }

    private ScrollPane flickScroll;
    private Actor slide, slideBg;
    /**
     * panelWidth and minHeight come from the placeholder pane. slideTopY and slideBottomY bound
     * the slider's Y and are taken from the slider and its track at bind time.
     */
    private float panelWidth, minHeight, slideTopY, slideBottomY;

    /**
     * Must run after bindPanel has read the pane size and found the slider actors, since it uses
     * minHeight and may make the slider visible.
     */
    private void layoutItems() {
        // 布局 listGroup
        listGroup.setSize(panelWidth, 0);
        int skipped = 0;
        for (ProductCoupon coupon : coupons) {
            // Reward-video coupons are left out while the tracker is not ready, and each skip
            // broadcasts the count so far. With 4 coupons and two skipped, the messages carry 3
            // and then 2.
            if ("hyperlink_rewardvideo".equals(coupon.hyperlink) && !EventTracker.getInstance().isReady()) {
                skipped++;
                EventBus.sendMessage("mailNumChange", coupons.size() - skipped);
                continue;
            }
            Actor item = createCouponItem(coupon);
            listGroup.addActor(item);
            listGroup.sizeBy(0, item.getHeight());
        }
        // A short list is stretched to the page height and the slider is left as laid out. Only a
        // list at least one page tall shows the slider and its track.
        if (listGroup.getHeight() < minHeight) {
            listGroup.setHeight(minHeight);
        } else {
            // 显示slide
            slide.setVisible(true);
            slideBg.setVisible(true);
        }
        // 更新子Item的垂直位置(Top-Down布局)
        float currentY = listGroup.getHeight();
        // Align.top pins each child's top edge at currentY. For example, a height of 600 with
        // 200-high items puts the tops at 600, 400 and 200.
        for (Actor child : listGroup.getChildren()) {
            child.setY(currentY, Align.top);
            currentY -= child.getHeight();
        }
        // 列表底部留白
        listGroup.sizeBy(0, 15);
    }

    /**
     * Reveals the empty-mailbox group and fills its two labels with localized text. noMessageGroup
     * must already be set, which the buildContent callback does before it can call this.
     */
    private void showEmptyMessage() {
        noMessageGroup.setVisible(true);
        ((Label) noMessageGroup.findActor("text1")).setText(StreamUtils2.getLocalization("mailbox_empty_subtitle"));
        ((Label) noMessageGroup.findActor("text2")).setText(StreamUtils2.getLocalization("mailbox_empty_text"));
    }

    private Group noMessageGroup;

    /**
     * The loaded layout is passed with this group to SlotUtils.copyGroupState, and this group, not
     * the loaded one, is returned. Building the list happens only in the asset callback at state
     * 1, with pendingAssets passed as extra files to fetch.
     */
    protected Group buildContent() {
        Group content = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "dialogs/main/PlayerOverview/Mailbox/inboxGroup.json");
        SlotUtils.copyGroupState(this, content);

        AssetDownloader.loadAssetsWithOverlay(this, null, "Inbox", state -> {
            if (state == 1) {
                if (coupons == null) {
                    setCoupons(PlayerProfile.getInstance().coupons);
                }
                noMessageGroup = (Group) this.findActor("no_message");
                if (coupons == null || coupons.isEmpty()) {
                    showEmptyMessage();
                } else {
                    bindPanel(this);
                }
            }
        }, pendingAssets.toArray(new String[0]));
        // Only children receive touches, so the dialog group itself takes no clicks outside its
        // items.
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.childrenOnly);
        return this;
    }

    /**
     * Builds one list entry from the coupon: icon, text, action button and countdown. The wrapper
     * is 12 units taller than the background, is named by coupon id, and holds the item layout
     * centred inside it.
     */
    private Group createCouponItem(ProductCoupon coupon) {
        Group stageGroup = new Group();
        Group group = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "dialogs/main/PlayerOverview/Mailbox/mailDemo/demo.json");
        Actor background = (Image) group.findActor("bg");
        // When the coupon's inbox image exists as a local file, it replaces the layout's default
        // background, and all sizes below follow that image.
        if (com.badlogic.gdx.Gdx.files.local(coupon.inbox).exists()) {
            Image bg = AssetLoader.loadTextureFromManager(coupon.inbox, app.gfx.loader.AssetLoader.getFallbackManager());
            SlotUtils.replaceActorWith(bg, background);
            background = bg;
        }
        group.setSize(background.getWidth(), background.getHeight());
        stageGroup.setSize(background.getWidth(), background.getHeight() + 12);
        stageGroup.setName(coupon.id);
        background.setPosition(group.getWidth() / 2, group.getHeight() / 2, Align.center);
        group.setPosition(stageGroup.getWidth() / 2, stageGroup.getHeight() / 2, Align.center);
        stageGroup.addActor((Actor) group);
        itemsByCouponId.put(stageGroup.getName(), stageGroup);
        if ("hyperlink_slot".equals(coupon.hyperlink)) {
            Image theme = (Image) group.findActor("theme");
            theme.setVisible(true);
            // For slot coupons, arg1 is the game id and arg2 the free-spin count text. An animated
            // icon is used when the game has one, otherwise a static icon scaled 3x. If no game is
            // found, the theme image stays as laid out.
            DataSlotGame game = StreamUtils2.getSlotGame(coupon.arg1);
            if (game != null) {
                if (game.iconSpine != null) {
                    SpineActor2 spine = GameAssets.INSTANCE.loadIconSpine(game);
                    SlotUtils.attachSpineToActor(spine, theme, true);
                    spine.moveBy(20, 0);
                    spine.setScale(0.4f);
                    spine.reset();
                } else {
                    theme.setDrawable(AssetLoader.loadTexture(game.iconPath).getDrawable());
                    theme.setScale(3);
                }
            }
            Label textFreeSpinNum = (Label) group.findActor("freeSpinNum");
            textFreeSpinNum.setText(coupon.arg2);
            textFreeSpinNum.setVisible(true);
        } else if ("hyperlink_shop".equals(coupon.hyperlink)) {
            Label textFreeSpinNum = (Label) group.findActor("percentageNum");
            textFreeSpinNum.setText(coupon.arg1 + "%");
            textFreeSpinNum.setVisible(true);
        }
        // 设置优惠券文案和奖励数值
        Group textGroup = (Group) group.findActor("textGroup");
        textGroup.setY(group.getHeight() / 2, Align.center);
        Label text = (Label) textGroup.findActor("text");
        Label reward = (Label) textGroup.findActor("reward");
        String localization = null, rewardText;
        if (coupon.localization != null) {
            localization = StreamUtils2.getLocalization(coupon.localization);
        }
        // Without a ~ pair, the whole localized string wraps across the text group. With one, the
        // part between the first and last ~ is a format string for the reward and the rest is the
        // description. For "~%s coins~\nThanks", the reward is the formatted amount plus " coins",
        // shown above the text "Thanks".
        if (localization != null && !"".equals(localization)) {
            int start = localization.indexOf("~"), end = localization.lastIndexOf("~");
            if (start == -1 || end == -1) {
                text.setText(localization);
                text.setWrap(true);
                text.setSize(textGroup.getWidth(), textGroup.getHeight());
                text.setPosition(textGroup.getWidth() / 2, textGroup.getHeight() / 2, Align.center);
            } else {
                // 两个"~"之间是奖励数值的格式串，其余部分为说明文案
                long rewardCoin = 0;
                if ("hyperlink_coins".equals(coupon.hyperlink)) {
                    rewardCoin = coupon.arg1;
                } else if ("hyperlink_rewardvideo".equals(coupon.hyperlink)) {
                    rewardCoin = StreamUtils2.getLevelBean(PlayerProfile.getInstance().level).video_reward;
                }
                // When the reward comes first, the text after the closing ~ is kept. Otherwise
                // only the text before the opening ~ is kept, and anything after the closing ~ is
                // dropped.
                boolean rewardInFront = start == 0;
                rewardText = String.format(localization.substring(start + 1, end), PlayerProfile.formatNumber(rewardCoin));
                if (rewardInFront) {
                    localization = localization.substring(end + 1);
                } else{
                    localization = localization.substring(0, start);
                }
                // Strips one newline that separated the description from the reward: a leading
                // one, or else a trailing one.
                if(localization.indexOf("\n") == 0) {
                    localization = localization.substring(1);
                } else if(localization.lastIndexOf("\n") == localization.length() - 1){
                    localization = localization.substring(0, localization.length() - 1);
                }
                text.setText(localization);
                text.setWrap(true);
                text.setSize(textGroup.getWidth(), 30);
                text.setX(textGroup.getWidth() / 2, Align.center);
                reward.setText(rewardText);
                reward.setSize(textGroup.getWidth(), 40);
                reward.setWrap(true);
                reward.setX(textGroup.getWidth() / 2, Align.center);
                // The two labels swap vertical slots to follow their order in the string, with
                // their centres 35 units apart.
                if (rewardInFront) {
                    reward.setY(textGroup.getHeight() - 20, Align.center);
                    text.setY(textGroup.getHeight() - 55, Align.center);
                } else {
                    text.setY(textGroup.getHeight() - 15, Align.center);
                    reward.setY(textGroup.getHeight() - 50, Align.center);
                }
            }
        }

        Actor button = group.findActor("button");
        String action;
        // Slot coupons get the spin-now label and every other kind the collect label.
        if ("hyperlink_slot".equals(coupon.hyperlink))
            action = "spinnow";
        else
            action = "collect";
        actionHandler.createActorButtonEx(action, button, "dialogs/spines/PlayerInfo/youxiang_anniu.json", () -> {
            // collecting blocks a second request while one is in progress; it is cleared at the
            // end of removeItemAnimated.
            if (!collecting) {
                EventReporter.reportPopupClick("inbox", 1, 1);
                EventBus.getInstance().showLoadingOverlay();
                collecting = true;
                // The button centre is stored in the host dialog's coordinates, so the coins case
                // in handleCouponAction can start its coin burst there.
                lastClickPosition = button.localToActorCoordinates(actionHandler,
                        new Vector2(button.getWidth() / 2f, button.getHeight() / 2f));
                GameServerApi.sendWithParam("mail_open", "mail", coupon.id, new CouponPurchaseListener(this, stageGroup, coupon));
            } else {
                System.out.println("click invalid!");
            }
        }, false, false);


        Label textTime = (Label) group.findActor("textTime");
        // Every item counts down to the same mission reset time, derived from the player's mission
        // time.
        long resetTime = DailyMissionDialog.getResetTime(PlayerProfile.getInstance().missionTime, 1);

        // 每秒刷新剩余时间，时间结束后停止
        RepeatAction action2 = new RepeatAction();
        // Updates the label once per second until formatRemainingTime returns null. At that point
        // the action removes itself and the last shown text stays on the label.
        action2.setAction(Actions.sequence(Actions.run(()->{
            String next = PlayerProfile.getInstance().formatRemainingTime(resetTime);
            if(next != null)
                textTime.setText(next);
            else
                textTime.removeAction(action2);
        }), Actions.delay(1.0f)));
        action2.setCount(RepeatAction.FOREVER);
        textTime.addAction(action2);

        return stageGroup;
    }

    private Vector2 lastClickPosition;

    /**
     * player_level is an optional [min, max] range. An empty array accepts any level and a single
     * entry sets only a minimum; with [10, 20], levels 9 and 21 are rejected. Coupons without an
     * inbox image are also rejected.
     */
    private static boolean isCouponAvailable(ProductCoupon coupon) {
        final int size = coupon.player_level.length;
        if (size > 0) {
            int level = PlayerProfile.getInstance().getLevel();
            if (level < coupon.player_level[0] || size > 1 &&
                    level > coupon.player_level[1]) {
                return false;
            }
        }
        if (coupon.inbox == null || "".equals(coupon.inbox)) {
            return false;
        }
        if ("hyperlink_slot".equals(coupon.hyperlink)) {
            // Slot coupons also need a positive spin count in arg2 and spinning not locked. Each
            // accepted slot coupon queues its icon archive in pendingAssets.
            if (Integer.parseInt(coupon.arg2) <= 0 || SlotGameState.isSpinLocked()) {
                return false;
            }
            pendingAssets.add("icons/flagstone_" + coupon.arg1 + ".zip");
        }
        return true;
    }

    /**
     * Set by a button click and cleared in the last step of removeItemAnimated.
     */
    boolean collecting = false;

    /**
     * Runs three steps on the scroll pane over about 0.4 seconds: fade the item out, close its gap
     * while it is still a child, then detach it and clear collecting. The item stays in the list
     * until the last step, so the re-layout below still leaves room for it.
     */
    private void removeItemAnimated(Actor coupon) {
        flickScroll.addAction(Actions.sequence(
                Actions.run(() -> {
                    coupon.addAction(Actions.fadeOut(0.2f));
                }),
                Actions.delay(0.2f),
                Actions.run(() -> {
                    // Starts from the sibling after the removed item. Each later sibling is
                    // animated up by the removed height into the freed space.
                    int index = listGroup.getChildren().indexOf(itemsByCouponId.get(coupon.getName()), true) + 1;
                    if (index >= 0) {
                        for (; index < listGroup.getChildren().size; index++) {
                            Actor child = listGroup.getChild(index);
                            child.addAction(Actions.moveBy(0, coupon.getHeight(), 0.2f));
                        }
                    }
                    listGroup.sizeBy(0, -coupon.getHeight());
                    // Shrinking the group moves its top edge down in local coordinates, so every
                    // child is lowered by the removed height at once. Items above keep their
                    // distance from the top, and later items, moved back up by the animation, end
                    // where they were, which closes the gap.
                    if(listGroup.getHeight() > minHeight) {
                        // 列表仍超过一页：所有子项下移被删除项的高度
                        for (Actor it : listGroup.getChildren()) {
                            it.setY(it.getY() - coupon.getHeight());
                        }
                    } else {
                        // 否则隐藏滑块，并重新布局每个列表项的Y坐标
                        listGroup.setHeight(minHeight);
                        slide.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.hide()));
                        slideBg.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.hide()));
                        // 更新子Item的垂直位置(Top-Down布局)
                        float currentY = listGroup.getHeight();
                        for (Actor child : listGroup.getChildren()) {
                            child.setY(currentY, Align.top);
                            currentY -= child.getHeight();
                        }
                        // 列表底部留白
                        listGroup.sizeBy(0, 15);
                    }
                    // Setting the actor again makes the scroll pane take the new list size, and
                    // the flag makes the next scroll callback snap the slider to the new ratio.
                    flickScroll.setActor(listGroup);
                    needsSlideReset = true;
                    // A count of one means only the item being removed is left, so the empty
                    // message is shown, growing from scale 0 over 0.2 seconds.
                    if (listGroup.getChildren().size == 1) {
                        showEmptyMessage();
                        noMessageGroup.setScale(0);
                        noMessageGroup.addAction(Actions.scaleTo(1, 1, 0.2f));
                    }
                }),
                Actions.delay(0.2f),
                Actions.run(() -> {
                    coupon.remove();
                    collecting = false;
                })
        ));
    }

    // 初始化列表、滑块与滚动容器
    private void bindPanel(Group content) {
        // Plays the host's coin animation, then wires up the list, the scroll pane, the slider
        // drag and the slot-coupon listener. It is called only from the asset callback, and only
        // when coupons exist.
        actionHandler.playCoinFly();
        // 获取外部Actor引用
        Actor pane = content.findActor("pane");
        // The pane gives its width and height as the list width and page height, and is then
        // passed with the scroll pane to SlotUtils.replaceActorWith.
        panelWidth = pane.getWidth();
        minHeight = pane.getHeight();
        slide = content.findActor("slide");
        slideBg = content.findActor("slide_bg");
        // 记录滑块的最大和最小位置
        slideTopY = slide.getY();
        slideBottomY = slideBg.getY();

        layoutItems();

        // 计算滑块的最大移动距离
        float slideRange = slideBg.getHeight() - slide.getHeight();

        // 创建并配置滚动容器
        flickScroll = new ScrollPane(listGroup) {
            // Keeps the slider in step with the list scroll. Normally the slider moves by the
            // scroll change scaled by slideRange / getMaxY(): with a range of 200, a max of 1000
            // and a scroll from 100 to 300, it drops 40.
            @Override
            protected void visualScrollY(float value) {
                super.visualScrollY(value);

                if (needsSlideReset) {
                    // 列表内容变化后，按滚动比例直接重设滑块位置
                    needsSlideReset = false; // 复位标志
                    // A value of 0 puts the slide at slideBottomY + slideRange, the top. A value
                    // equal to getMaxY() puts it at the bottom.
                    slide.setY(slideBottomY + (1 - value / getMaxY()) * slideRange);
                    // 更新滚动偏移记录
                    scrollOffset = value;
                } else {
                    // 计算滑块应该移动的距离（按比例）
                    float moveDistance = slideRange * (Math.abs(value - scrollOffset) / getMaxY());

                    // 根据实际滚动方向调整滑块位置
                    if (scrollOffset < value) {
                        // 向下滚动，滑块向下移动
                        if (slide.getY() - moveDistance < slideBottomY) {
                            // If the move would pass an end, the slider stops at that end and
                            // scrollOffset is set to the matching end value, so the next delta is
                            // measured from there.
                            moveDistance = slide.getY() - slideBottomY; // 确保不越界
                            scrollOffset = getMaxY(); // 修正滚动偏移
                        } else {
                            scrollOffset = value; // 正常更新偏移
                        }
                        slide.moveBy(0, -moveDistance);
                    } else {
                        // 向上滚动，滑块向上移动
                        if (slide.getY() + moveDistance > slideTopY) {
                            moveDistance = slideTopY - slide.getY(); // 确保不越界
                            scrollOffset = 0; // 修正滚动偏移
                        } else {
                            scrollOffset = value; // 正常更新偏移
                        }
                        slide.moveBy(0, moveDistance);
                    }
                }
            }
        };

        // 设置滑块的拖动监听
        slide.addListener(new ClickListener() {

            // On release, the slider is clamped back inside its travel.
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // 防止滑块超出边界
                if (slide.getY() > slideTopY) {
                    slide.setY(slideTopY);
                } else if (slide.getY() < slideBottomY) {
                    slide.setY(slideBottomY);
                }
            }

            // Dragging does not move the slider directly: it scrolls the list by the touch's
            // offset from the slider's middle, and visualScrollY then moves the slider. y is in
            // the slider's local coordinates, so with a 40-high slider a touch at y 30 lowers
            // scrollY by 10.
            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // 防止滑块超出边界
                if (slide.getY() > slideTopY) {
                    slide.setY(slideTopY);
                } else if (slide.getY() < slideBottomY) {
                    slide.setY(slideBottomY);
                }

                // 计算滚动位置（考虑滑块中部至滑块边缘的距离）
                // 滑块已在边界且继续向外拖动时不再滚动
                if (slide.getY() == slideTopY && y > slide.getHeight() / 2 ||
                        slide.getY() == slideBottomY && y < slide.getHeight() / 2) {
                    // At an end, dragging further outward is ignored, so the list stops with the
                    // slider.
                    return;
                }
                flickScroll.setScrollY(flickScroll.getScrollY() -
                        (y - slide.getHeight() / 2));
            }
        });

        // The slider must be touchable for the drag listener to get events.
        slide.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);

        // 配置滚动行为
        flickScroll.setScrollingDisabled(true, false);

        // 设置滚动区域
        SlotUtils.replaceActorWith(flickScroll, pane);

        // mailbox_number is a coupon id looked up in couponsById. The chosen coupon is stored, a
        // coupon spin is marked pending with arg2 as the spin total and arg1 as the game, and that
        // game is entered.
        setListener((mailbox_number) -> {
            PlayerProfile.getInstance().selectedCoupon = PlayerProfile.getInstance().couponsById.get(mailbox_number);
            SlotGameState.instance.couponPending = true;
            SlotGameState.instance.couponSpinTotal = Integer.parseInt(PlayerProfile.getInstance().selectedCoupon.arg2);
            SlotGameState.instance.slotGame = StreamUtils2.getSlotGame(PlayerProfile.getInstance().selectedCoupon.arg1);
            EventBus.getInstance().enterGame(SlotGameState.instance.slotGame, 2);
        });


    }

    /**
     * Applies a collected coupon by its hyperlink. Shop and slot kinds close the host and defer
     * their action to its disposeCallback, leaving the item in the list. Other kinds remove the
     * item, and some also close the host or open another dialog.
     */
    void handleCouponAction(Actor coupon, ProductCoupon v) {
        switch (v.hyperlink) {
            case "hyperlink_shop":
                actionHandler.hide();
                actionHandler.disposeCallback = () -> {
                    TopLayer.openShop(true, 5);
                };
                break;
            case "hyperlink_slot":
                actionHandler.hide();
                actionHandler.disposeCallback = () -> {
                    // Grants of 30 or more spins go through a free-spin dialog given the listener;
                    // smaller ones start through the listener right away.
                    if(Integer.parseInt(v.arg2) >= 30) {
                        EventBus.getInstance().showDialog(new CouponFreeSpinDialog(v, listener));
                    } else {
                        listener.onCouponSelected(v.id);
                    }
                };
                break;
            case "hyperlink_fanpage":
                removeItemAnimated(coupon);// 关闭item
                actionHandler.hide();
                actionHandler.disposeCallback = () -> {
                    EventTracker.getInstance().flush();
                };
                break;
            case "hyperlink_dailymission":
                removeItemAnimated(coupon);// 关闭item
                actionHandler.hide();
                actionHandler.disposeCallback = () -> {
                    EventBus.getInstance().showDialog(new DailyMissionDialog(false));
                };
                break;
            case "hyperlink_coins":
                // The piggy-bag image reports source code 27 instead of 10; the amount reported is
                // arg1 in both cases.
                if(v.inbox.equals("main/inbox/goldPiggyBag.png")){
                    EventReporter.reportItemCollected(27, "coin", "coin", v.arg1);
                }else {
                    EventReporter.reportItemCollected(10, "coin", "coin", v.arg1);
                }
                // 在弹框上播放金币飞出动画
                flickScroll.addAction(Actions.sequence(
                        Actions.run(()->{
                            actionHandler.playCoinBurstDefault(lastClickPosition.x, lastClickPosition.y,
                                    180, -200, 200, -50, 0.9f, 20,
                                    PlayerProfile.getInstance().getCoins());
                        }),
                        Actions.delay(3.2f),
                        Actions.run(()->{
                            removeItemAnimated(coupon);// 关闭item
                        })
                ));


                break;
            case "hyperlink_card":
                removeItemAnimated(coupon);// 关闭item
                EventReporter.reportCardPackGet(v.arg1, 1, EventReporter.VALUE_THREE);
                EventBus.getInstance().showDialog(new CardPackDialog(v.arg1, 1, false));
                break;
            // Any other hyperlink kind just removes the item.
            default:
                removeItemAnimated(coupon);// 关闭item
        }
    }

    /**
     * Replaces any previous listener; bindPanel sets the one used for slot coupons.
     */
    public void setListener(CouponListener l) {
        listener = l;
    }

    // Interface for mailbox actions
    public interface CouponListener {
        void onCouponSelected(String couponId);
    }
}
