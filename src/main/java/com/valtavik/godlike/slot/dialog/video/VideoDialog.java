/*
 * Shows the offer dialog for a video reward: a Spine animation carrying the reward amount, a
 * collect button and a close button. The collect button is chosen once in loadCollectButton. When
 * EventTracker is not ready it is a gray skin with no click handling. When it is ready it is a
 * green clickable skin that calls EventTracker.start() and pauses the dialog. The outcome is not
 * received by callback: act polls the static SlotGame.sessionCount every frame. Value 1 closes the
 * dialog and then opens VideoRewardDialog, and value 2 just closes it.
 */
package com.valtavik.godlike.slot.dialog.video;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.OffsetSkeletonActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.esotericsoftware.spine.AnimationState;

public class VideoDialog extends CoinRewardDialog {
    public Actor collectButton;
    /**
     * Set from the constructor flag and handed on to VideoRewardDialog; when false, both dialogs
     * are centred and scaled to 0.8.
     */
    public boolean rewardMode;

    public VideoDialog(boolean full) {
        this("dialogs/Video/VideoDialog/VideoDialog.json", full);
    }

    public VideoDialog(String dialog_path, boolean full) {
        super(dialog_path);
        rewardMode = full;

        loadMainSpine("dialogs/Video/spjl_2.json", true);
        mainSpine.clearListeners();

        SlotUtils.playSpineAnimationThen(mainSpine, "in", "show", true, null);

        // The label shows levelData.video_reward with thousands separators, rides on the
        // "textnumber1" slot and is raised 5 units.
        Label number = (Label) findActor("coinLabel");
        number.setText(SlotUtils.formatWithThousands(PlayerProfile.getInstance().levelData.video_reward));
        mainSpine.attachActor("textnumber1", number);
        number.moveBy(0, 5);

        // The layout's own "collect" actor is dropped, and the one built by loadCollectButton is
        // attached to the "anniu" slot instead.
        findActor("collect").remove();

        loadCollectButton();

        mainSpine.attachActor("anniu", collectButton);

        Actor close = findActor("close");
        mainSpine.attachActor("close1", close);
        // Because paused is set on the first tap, later taps on close do nothing.
        SlotUtils.addClickAnimation(close, 0.9f, () -> {
            if (paused) return;
            closeSilently();
            paused = true;
        });

        if (!full) {
            // Centres the Spine on a 720 by 1280 area, at (360, 640), only in non-full mode.
            mainSpine.setPosition(720 * 0.5f, 1280 * 0.5f, Align.center);
            mainSpine.setScale(0.8f);
        }

        getSoundEffect(0);
    }

    public void loadCollectButton() {
        // In the not-ready case only an idle animation is set and no listener is added, so the
        // button has no click handling.
        if (!EventTracker.getInstance().isReady()) {
            collectButton = AssetLoader.loadSkeletonWrapper("dialogs/Video/anniulong_gray.json", assetManager);
            ((SpineActor) collectButton).setAnimationWithSkin("idle", "collect", false);
        } else {
            collectButton = new OffsetSkeletonActor(AssetLoader.loadSkeletonWrapper("dialogs/Video/anniulong_green.json", assetManager));
            collectButton.setSize(400, 100);
            // Existing listeners are cleared so that only the ClickListener below handles input on
            // this button.
            collectButton.clearListeners();
            collectButton.addListener(new ClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    ((OffsetSkeletonActor) collectButton).skeletonWidget.setAnimationWithSkin("show2", "collect", false);
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the first pointer is accepted, and nothing is accepted while paused;
                    // returning false means this press gets no touchUp or clicked.
                    if (paused || pointer != 0 || !super.touchDown(event, x, y, pointer, button)) return false;
                    ((OffsetSkeletonActor) collectButton).skeletonWidget.setAnimationWithSkin("show", "collect", false);
                    return true;
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Only starts the tracker; act later reacts to SlotGame.sessionCount to decide
                    // what happens next.
                    EventTracker.getInstance().start();
                    paused = true;
                }
            });

            ((OffsetSkeletonActor) collectButton).skeletonWidget.setAnimationWithSkin("show2", "collect", false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // 1: open the reward dialog after closing, 2: just close
        switch (SlotGame.sessionCount) {
            case 1:
                // The value is reset to 0 before acting, so the next frame does not handle it
                // again; any other value leaves the dialog open.
                SlotGame.sessionCount = 0;
                closeAndRun(()-> EventBus.getInstance().showDialog(new VideoRewardDialog("dialogs/Video/VideoDialog/VideoReward.json", rewardMode)));
                break;
            case 2:
                SlotGame.sessionCount = 0;
                closeSilently();
                break;
        }
    }

    @Override
    public void closeAndRun(Runnable afterClose) {
        // The close animation is played first, and a completion listener then runs onHidden
        // followed by afterClose, which may be null.
        mainSpine.stop();
        playCloseAnimation();
        mainSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                onHidden();
                if (afterClose != null) afterClose.run();
            }
        });
    }
}
