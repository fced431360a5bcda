/*
 * Builds one row button of the coupon activity panel from a layout file and fills its labels from
 * the coupon at the given index in the host's activity manager. It also overlays a looping red-dot
 * animation on the unread icon. Clicking the root passes the index to the host's selectRow.
 * refreshState, showNormal and the two private show methods switch the background, unread icon,
 * red dot and label offsets, and each reads the coupon's buttonNameDownVisible flag afresh.
 */
package com.valtavik.godlike.slot.activity.reward.coupon;

import app.gfx.loader.AssetLoader;
import app.framework.layout.AnimationTree;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;

public class ActivityButton {
    private Image unreadIcon;
    private Image buttonBg;
    private Label labelUp, labelDown;
    private int index;
    public float baseX;
    private Group root;
    private SpineActor2 redDot;
    private CouponPanel host;

    public ActivityButton(CouponPanel couponPanel, int i) {
        host = couponPanel;
        index = i;

        // Queues the layout and, if it is not yet available, blocks on finishLoading so the
        // loadAnimation call below can read it at once.
        AssetLoader.getManager().load("dialogs/main/Activity/Activity.json", AnimationTree.class);
        if (!AssetLoader.getManager().isLoaded("dialogs/main/Activity/Activity.json"))
            AssetLoader.getManager().finishLoading();
        root = com.valtavik.godlike.slot.audio.AssetLoader.loadAnimation(AssetLoader.getManager(), "dialogs/main/Activity/Activity.json");
        couponPanel.getActivityManager().addAsset("dialogs/main/Activity/Activity.json");
        root.setOrigin(Align.center);
        buttonBg = (Image) root.findActor("buttonBg");
        unreadIcon = (Image) root.findActor("unread");

        labelUp = (Label) root.findActor("labelUp");
        labelDown = (Label) root.findActor("labelDown");
        // Captured before any offset is applied; the show methods position labels relative to this
        // value, so it must stay the unshifted X.
        baseX = labelUp.getX();
        labelUp.setText(couponPanel.getActivityManager().getCoupons()[i].activityButtonName);
        labelDown.setText(couponPanel.getActivityManager().getCoupons()[i].buttonNameDown);
        if (!couponPanel.getActivityManager().getCoupons()[i].buttonNameDownVisible) {
            labelDown.setVisible(false);
            // With the lower label hidden, the upper label moves to the midpoint of both labels' Y
            // (40 and 10 give 25), so the single line sits centred.
            labelUp.setY((labelUp.getY() + labelDown.getY()) / 2);
        }
        SlotUtils.setClickListener(getRoot(), this::onClick);
        redDot = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager(
                "main/activity/hongdian.json", AssetLoader.getManager());
        // Centres the animated red dot on the unread icon's centre point.
        redDot.setPosition(unreadIcon.getX(Align.center), unreadIcon.getY(Align.center));
        root.addActor(redDot);
        redDot.playAnimationByIndex(0, true);
    }

    /**
     * Leaves both unread markers hidden and shifts the labels 20 units right of baseX; the lower
     * label is shown again only when the coupon has one.
     */
    private void showLocked() {
        buttonBg.setVisible(false);
        unreadIcon.setVisible(false);
        redDot.setVisible(false);
        labelUp.setVisible(true);
        labelUp.setX(baseX + 20);
        if (host.getActivityManager().getCoupons()[index].buttonNameDownVisible) {
            labelDown.setVisible(true);
            labelDown.setX(baseX + 20);
        }
    }

    private void showUnlocked() {
        buttonBg.setVisible(false);
        unreadIcon.setVisible(true);
        redDot.setVisible(true);
        labelUp.setVisible(true);
        labelUp.setX(baseX + 20);
        if (host.getActivityManager().getCoupons()[index].buttonNameDownVisible) {
            labelDown.setVisible(true);
            labelDown.setX(baseX + 20);
        }
    }

    /**
     * Restores the background and the unshifted label position; labelDown's X is reset even when
     * that label stays hidden.
     */
    public void showNormal() {
        buttonBg.setVisible(true);
        unreadIcon.setVisible(false);
        redDot.setVisible(false);
        labelUp.setVisible(true);
        labelUp.setX(baseX);
        if (host.getActivityManager().getCoupons()[index].buttonNameDownVisible)
            labelDown.setVisible(true);
        labelDown.setX(baseX);
    }

    public Image getUnreadIcon() {
        return unreadIcon;
    }

    public void hideSeparator() {
        root.findActor("jiangeUp").setVisible(false);
    }

    public Group getRoot() {
        return root;
    }

    public void onClick() {
        host.selectRow(index);
    }

    /**
     * A coupon whose preference key is recorded as opened loses its unread icon and red dot;
     * otherwise both are shown.
     */
    public void refreshState() {
        if (PlayerPrefs.Preferences.isActivityCenterOpened(host.getActivityManager().getCoupons()[index].prefKey))
            showLocked();
        else
            showUnlocked();
    }
}
