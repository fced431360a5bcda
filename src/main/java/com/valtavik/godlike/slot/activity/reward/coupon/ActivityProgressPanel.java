package com.valtavik.godlike.slot.activity.reward.coupon;

import engine.assets.loading.core.ResourceManager;
import engine.scene.stage.timing.FrameTimer;
import engine.scene.stage.ui.widgets.Actor;
import engine.scene.stage.ui.widgets.StageContext;
import engine.scene.stage.ui.widgets.basic.Image;
import engine.scene.stage.ui.widgets.basic.NumberText;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.effects.actors.ProgressBarWidget;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialogs.popup.DailyMissionDialog;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.Assets;
import com.valtavik.godlike.slot.model.PlayerProfile;

public class ActivityProgressPanel {
    private StageContext root;
    private ProgressBarWidget progressBar;
    private SpineActor2 progressGlow, giftGlow;
    private NumberText progressNumLabel, winNumLabel;
    private StageContext moreGroup;
    private NumberText moreNumLabel;
    private Image collectIcon, refreshIn;
    private NumberText timeLabel;

    private int current;
    private int total;

    public ActivityProgressPanel(StageContext root, DialogActivity dialog, int current, int total) {
        this.root = root;
        this.current = current;
        this.total = total;
        // Overrides the animation start so progress can wrap past full instead of running
        // backwards.
        progressBar = new ProgressBarWidget(true, root.findChild("progress"), 0.5f) {
            @Override
            public void animateProgressTo(float value) {
                pendingProgress = value;

                // when the bar wraps past full, the delta runs through the end
                if (!updateCachedLevel()) {
                    // Example: progress 0.8 with a wrap to 0.2 gives delta 1 - 0.8 + 0.2 = 0.4;
                    // without a wrap the delta is 0.2 - 0.8 = -0.6.
                    progressDelta = value - progress;
                } else {
                    progressDelta = 1 - progress + value;
                }

                // Spreads the delta over getFrameRate() frames; a delta of 0.4 at 60 frames per
                // second moves about 0.0067 per frame.
                progressStep = progressDelta / 1.0F / FrameTimer.getFrameRate();
                animating = true;
            }
        };
        // Inserted right after progressBg so the bar draws above its background and below later
        // siblings.
        root.addChildAfter(root.findChild("progressBg"), progressBar);
        progressGlow = Assets.loadSpineFromManager(
                "main/activity/jingyantiaoshanguang.json", ResourceManager.getInstance());
        root.addChildAfter(progressBar, progressGlow);
        progressGlow.setPosition(progressBar.getX(1) - 39, progressBar.getY(1));

        giftGlow = Assets.loadSpineFromManager(
                "main/activity/liheshanguang.json", ResourceManager.getInstance());
        root.addChild(giftGlow);
        Actor gift = root.findChild("gift");
        giftGlow.setPosition(gift.getX(1), gift.getY(1));

        progressNumLabel = (NumberText) root.findChild("progressNum");
        winNumLabel = (NumberText) root.findChild("winNum");
        winNumLabel.setDisplayText(SlotUtils.formatDouble(PlayerProfile.getInstance().event.getRewardValue(), 3, 1));

        moreGroup = (StageContext) root.findChild("more");
        moreNumLabel = (NumberText) moreGroup.findChild("moreNum");

        collectIcon = (Image) root.findChild("collect");

        SlotUtils.setClickListener(root.findChild("giftCollect"), () -> {
            // Collect only works when progress is complete and the reward has not been collected
            // yet (state 0).
            if (this.total == this.current && PlayerProfile.getInstance().event.getCollectState() == 0) {
                // Passes the gift's centre in the dialog's coordinate space.
                dialog.collectReward(new Vector2(gift.localToActorCoordinates(dialog,
                        new Vector2(gift.getX(1), gift.getY(1)))));
            }
        });
        timeLabel = (NumberText) root.findChild("time");

        refreshIn = (Image) root.findChild("REFRESH_IN_2");

        // A collected reward (state 1) takes precedence over progress, so the refresh view wins
        // even when current equals total.
        if (PlayerProfile.getInstance().event.getCollectState() == 1)
            showState(3);
        else if (current < total)
            showState(1);
        else
            showState(2);
    }

    public StageContext getProgressBar() {
        return progressBar;
    }

    public void stopGlow() {
        progressGlow.playAnimationByIndex(0, false);
    }

    public StageContext getRoot() {
        return root;
    }

    /**
     * @param animate 不播放进度条动画
     */
    public void updateProgress(int current, int total, boolean animate) {
        // Once the stored progress equals the new total, all further updates are ignored.
        if (this.current == total) return;
        // The gift glow plays only on the single step from total - 1 to total.
        if (this.current == current - 1 && current == total) {
            giftGlow.playAnimationByIndex(0, false);
        }
        this.current = current;
        this.total = total;
        // true jumps straight to the ratio; false animates. A total of 0 gives a non-finite ratio,
        // not an exception.
        if (animate) {
            progressBar.setBaseProgress(((float) current) / total);
        } else
            progressBar.animateProgressTo(((float) current) / total);

        if (current == total && PlayerProfile.getInstance().event.getCollectState() != 1)
            showState(2);
        // The count label updates even when state 2 has just hidden it.
        progressNumLabel.setDisplayText(current + "/" + total);
    }

    /**
     * @param state 1 in progress, 2 ready to collect, 3 waiting for refresh
     */
    public void showState(int state) {
        switch (state) {
            case 1:
                progressBar.setVisible(true);
                progressNumLabel.setVisible(true);
                collectIcon.setVisible(false);
                timeLabel.setVisible(false);
                refreshIn.setVisible(false);

                progressBar.setBaseProgress(((float) current) / total);
                progressNumLabel.setDisplayText(current + "/" + total);

                moreNumLabel.setDisplayText(PlayerProfile.getInstance().event.getBonusText());
                // An empty bonus text hides the bonus group; states 1 and 2 never show it again.
                if (moreNumLabel.getDisplayText().toString().equals("")) moreGroup.setVisible(false);
                break;
            case 2:
                progressBar.setVisible(false);
                progressNumLabel.setVisible(false);
                collectIcon.setVisible(true);
                timeLabel.setVisible(false);
                refreshIn.setVisible(false);

                moreNumLabel.setDisplayText(PlayerProfile.getInstance().event.getBonusText());
                if (moreNumLabel.getDisplayText().toString().equals("")) moreGroup.setVisible(false);

                break;
            case 3:
                progressBar.setVisible(false);
                progressNumLabel.setVisible(false);
                collectIcon.setVisible(false);
                timeLabel.setVisible(true);
                refreshIn.setVisible(true);

                SlotUtils.setLabelTime(timeLabel,
                        DailyMissionDialog.getResetTime(PlayerProfile.getInstance().missionTime, 1));

                int moreP = PlayerProfile.getInstance().event.getBonusPercent();
                moreNumLabel.setDisplayText(moreP + "%");
                // The cast happens before dividing, so 25 becomes 0.25; a base reward of 100 then
                // shows 125.
                moreGroup.setVisible(moreP != 0);

                winNumLabel.setDisplayText(SlotUtils.formatDouble(
                        PlayerProfile.getInstance().event.getBaseReward() * ((float) moreP/100 + 1), 3, 1));

                break;
        }
    }

    public void showRefreshing() {
        showState(3);
    }
}
