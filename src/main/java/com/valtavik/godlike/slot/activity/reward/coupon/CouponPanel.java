package com.valtavik.godlike.slot.activity.reward.coupon;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.audio.EventBus;

/**
 * Vertical list of activity buttons of a DialogActivity.
 */
public class CouponPanel extends Group {
    private final DialogActivity host;
    private final int itemCount;
    private final ActivityButton[] rows;
    private int selectedIndex;

    /**
     * Builds one button per activity, stacked from top to bottom.
     *
     * @param n    number of activities
     * @param host owning dialog
     */
    public CouponPanel(final int n, final DialogActivity host) {
        this.host = host;
        this.itemCount = n;
        this.rows = new ActivityButton[n];
        final Group vPane = new Group();
        for (int i = 0; i < n; ++i) {
            final ActivityButton row = new ActivityButton(this, i);
            this.rows[i] = row;
            vPane.addActor(row.getRoot());
        }
        // Row j-1 is placed at y = (n-j)*h, so row 0 is at the top. With n=3 and h=100, rows 0, 1
        // and 2 sit at y=200, 100 and 0.
        for (int j = n; j >= 1; --j) {
            // Only row 0 keeps its separator.
            if (j != 1) {
                this.rows[j - 1].hideSeparator();
            }
            this.rows[j - 1].getRoot().setPosition(150.0f, (n - j) * (0.0f + this.rows[j - 1].getRoot().getHeight()) + 0.0f);
        }
        // rows[0] is read here, so n must be at least 1.
        vPane.setSize(756.0f, n * (0.0f + this.rows[0].getRoot().getHeight()));
        // The panel is at least 950.5 tall. A shorter list is shifted up to hug the top, for
        // example 600 tall gives y=350.
        if (vPane.getHeight() > 950.5f) {
            this.setSize(vPane.getWidth(), vPane.getHeight());
            this.addActor(vPane);
        } else {
            this.setSize(vPane.getWidth(), 950.5f);
            this.addActor(vPane);
            vPane.setY(950.5f - vPane.getHeight());
        }
    }

    /**
     * Gets the dialog.
     *
     * @return the dialog
     */
    public DialogActivity getActivityManager() {
        return this.host;
    }

    /**
     * Gets the selected index.
     *
     * @return the selected index
     */
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Shifts every row 300px to the left and slides them back in one after another.
     */
    public void slideRows() {
        for (int i = 0; i < this.itemCount; ++i) {
            this.rows[i].getRoot().setX(this.rows[i].getRoot().getX() - 300.0f);
            // Each row moves back by the same 300 it was shifted. Row i starts after (i+1)*0.04s,
            // so row 0 starts at 0.04s and row 4 at 0.2s.
            this.rows[i].getRoot().addAction(Actions.sequence(Actions.delay((i + 1) * 0.04f), Actions.moveBy(300.0f, 0.0f, 0.19999999f, Interpolation.fastSlow)));
        }
    }

    /**
     * Sets the selected index.
     *
     * @param selectedIndex the new selected index
     */
    public void setSelectedIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Select item.
     *
     * @param n the index
     * @param b whether the unread particle effect is skipped
     */
    public void selectItem(final int n, final boolean b) {
        // The previous index is kept so switchPage receives the page being left.
        final int selectedIndex = this.selectedIndex;
        this.setSelectedIndex(n);
        // Particles spawn at the unread icon's center, in stage coordinates, only on the first
        // open when b is false. Both branches mark the coupon as opened.
        if (!PlayerPrefs.Preferences.isActivityCenterOpened(this.host.getCoupons()[n].prefKey) && !b) {
            this.host.spawnParticles(this.rows[n].getUnreadIcon().localToStageCoordinates(new Vector2(this.rows[n].getUnreadIcon().getWidth() / 2.0f, this.rows[n].getUnreadIcon().getHeight() / 2.0f)));
            PlayerPrefs.Preferences.setActivityCenterOpened(this.host.getCoupons()[n].prefKey, true);
        } else {
            PlayerPrefs.Preferences.setActivityCenterOpened(this.host.getCoupons()[n].prefKey, true);
            this.host.getGiftPanel().updateProgress(this.host.countClaimable(), this.itemCount, b);
        }
        EventBus.sendMessage("eventNumChange");
        this.host.switchPage(n, selectedIndex);
        // Only the selected row is shown normal, and the others refresh their own state.
        for (int i = 0; i < this.itemCount; ++i) {
            if (i == n) {
                this.rows[i].showNormal();
            } else {
                this.rows[i].refreshState();
            }
        }
    }

    /**
     * Select row.
     *
     * @param n the index
     */
    public void selectRow(final int n) {
        this.selectItem(n, false);
    }
}
