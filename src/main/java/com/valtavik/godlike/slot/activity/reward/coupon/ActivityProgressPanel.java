/*
 * Drives the progress area of the activity dialog on top of an existing layout group: a progress
 * bar with a glow, a gift with its own glow, count and reward labels, a bonus group and a refresh
 * timer. showState selects one of three looks (counting, ready to collect, waiting for refresh),
 * and the constructor picks the first from the event's collect state and the counts.
 * updateProgress takes new counts, moves the bar, fires the gift glow on completion and switches
 * to the ready look. Clicking the gift asks the dialog to collect only when the count is full and
 * not yet collected.
 */
package com.valtavik.godlike.slot.activity.reward.coupon;

import app.gfx.loader.AssetLoader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.effects.actors.ProgressBarWidget;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialogs.popup.DailyMissionDialog;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.model.PlayerProfile;

public class ActivityProgressPanel {
    private Group root;
    private ProgressBarWidget progressBar;
    private SpineActor2 progressGlow, giftGlow;
    private Label progressNumLabel, winNumLabel;
    private Group moreGroup;
    private Label moreNumLabel;
    private Image collectIcon, refreshIn;
    private Label timeLabel;

    private int current;
    private int total;

    public ActivityProgressPanel(Group root, DialogActivity dialog, int current, int total) {
        this.root = root;
        this.current = current;
        this.total = total;
        // The overridden animateProgressTo keeps the animation moving forward: when
        // updateCachedLevel reports a wrap past full, the delta runs to the end and on from zero,
        // so going from 0.8 to 0.2 gives 1 - 0.8 + 0.2 = 0.4 instead of -0.6.
        progressBar = new ProgressBarWidget(true, root.findActor("progress"), 0.5f) {
            @Override
            public void animateProgressTo(float value) {
                pendingProgress = value;

                // when the bar wraps past full, the delta runs through the end
                if (!updateCachedLevel()) {
                    progressDelta = value - progress;
                } else {
                    progressDelta = 1 - progress + value;
                }

                // Dividing the delta by the current frame rate spreads the move over about one
                // second of frames; 0.4 at 60 fps advances about 0.0067 per frame.
                progressStep = progressDelta / 1.0F / Gdx.graphics.getFramesPerSecond();
                animating = true;
            }
        };
        // Inserted directly after the background actor so the bar draws above it; the glow is then
        // placed directly above the bar.
        root.addActorAfter(root.findActor("progressBg"), progressBar);
        progressGlow = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager(
                "main/activity/jingyantiaoshanguang.json", AssetLoader.getManager());
        root.addActorAfter(progressBar, progressGlow);
        progressGlow.setPosition(progressBar.getX(Align.center) - 39, progressBar.getY(Align.center));

        giftGlow = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager(
                "main/activity/liheshanguang.json", AssetLoader.getManager());
        root.addActor(giftGlow);
        Actor gift = root.findActor("gift");
        giftGlow.setPosition(gift.getX(Align.center), gift.getY(Align.center));

        progressNumLabel = (Label) root.findActor("progressNum");
        winNumLabel = (Label) root.findActor("winNum");
        winNumLabel.setText(SlotUtils.formatDouble(PlayerProfile.getInstance().event.getReward(), 3, 1));

        moreGroup = (Group) root.findActor("more");
        moreNumLabel = (Label) moreGroup.findActor("moreNum");

        collectIcon = (Image) root.findActor("collect");

        SlotUtils.setClickListener(root.findActor("giftCollect"), () -> {
            // Collection is allowed only when the count has reached the total and the event's
            // collect state is 0. The dialog receives the gift centre converted into its own
            // coordinates.
            if (this.total == this.current && PlayerProfile.getInstance().event.getCollectState() == 0) {
                dialog.collectReward(new Vector2(gift.localToActorCoordinates(dialog,
                        new Vector2(gift.getWidth() / 2, gift.getHeight() / 2))));
            }
        });
        timeLabel = (Label) root.findActor("time");

        refreshIn = (Image) root.findActor("REFRESH_IN_2");

        // Collect state 1 takes priority over the counts; otherwise 3 of 5 shows the counting look
        // and 5 of 5 shows the ready look.
        if (PlayerProfile.getInstance().event.getCollectState() == 1)
            showState(3);
        else if (current < total)
            showState(1);
        else
            showState(2);
    }

    public Group getProgressBar() {
        return progressBar;
    }

    public void stopGlow() {
        progressGlow.playAnimationByIndex(0, false);
    }

    public Group getRoot() {
        return root;
    }

    /**
     * @param animate 不播放进度条动画
     */
    public void updateProgress(int current, int total, boolean animate) {
        // Once the stored count equals the passed total, further updates are ignored, so the bar
        // and labels stay at full.
        if (this.current == total) return;
        // The gift glow plays once, only on the step that completes the count, such as from 4 to 5
        // of 5.
        if (this.current == current - 1 && current == total) {
            giftGlow.playAnimationByIndex(0, false);
        }
        this.current = current;
        this.total = total;
        // When the flag is true the bar jumps straight to the fraction; otherwise it animates
        // there through the overridden animateProgressTo.
        if (animate) {
            progressBar.setBaseProgress(((float) current) / total);
        } else
            progressBar.animateProgressTo(((float) current) / total);

        // Reaching the total switches to the ready look unless the reward is already collected.
        if (current == total && PlayerProfile.getInstance().event.getCollectState() != 1)
            showState(2);
        progressNumLabel.setText(current + "/" + total);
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
                progressNumLabel.setText(current + "/" + total);

                moreNumLabel.setText(PlayerProfile.getInstance().event.getBonusText());
                // An empty bonus text hides the bonus group.
                if (moreNumLabel.getText().toString().equals("")) moreGroup.setVisible(false);
                break;
            case 2:
                progressBar.setVisible(false);
                progressNumLabel.setVisible(false);
                collectIcon.setVisible(true);
                timeLabel.setVisible(false);
                refreshIn.setVisible(false);

                moreNumLabel.setText(PlayerProfile.getInstance().event.getBonusText());
                if (moreNumLabel.getText().toString().equals("")) moreGroup.setVisible(false);

                break;
            case 3:
                progressBar.setVisible(false);
                progressNumLabel.setVisible(false);
                collectIcon.setVisible(false);
                timeLabel.setVisible(true);
                refreshIn.setVisible(true);

                SlotUtils.setLabelTime(timeLabel,
                        DailyMissionDialog.getResetTime(PlayerProfile.getInstance().missionTime, 1));

                // The bonus percent shows the group only when nonzero and scales the displayed
                // reward: a base of 1000 with 20 gives 1000 × 1.2 = 1200.
                int moreP = PlayerProfile.getInstance().event.getBonusPercent();
                moreNumLabel.setText(moreP + "%");
                moreGroup.setVisible(moreP != 0);

                winNumLabel.setText(SlotUtils.formatDouble(
                        PlayerProfile.getInstance().event.getBaseReward() * ((float) moreP/100 + 1), 3, 1));

                break;
        }
    }

    public void showRefreshing() {
        showState(3);
    }
}
