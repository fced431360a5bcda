/*
 * Coin-reward popup for the level-rush activity. It plays a spine animation that reports either a
 * completed checkpoint with its coin award or the levels still needed for the current one. The
 * constructor builds the label groups, picks the normal or hard spine and layout, wraps the spine
 * in a clipping group and hides the dialog. showResult makes it visible, sets the skin and texts
 * from LevelRushActivity, queues the animation and hides the dialog again when that animation's
 * action ends. On a win, spine events drive the label attachment, a skin swap and a coin flight
 * towards the given source actor.
 */
package com.valtavik.godlike.slot.levelrush;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class LevelRushDialog2 extends CoinRewardDialog {

    private final LevelRushActivity activity;
    private final Label resultLabel;
    private final Label checkpointLabel;
    private final Label winLabel;
    private final Label statusLabel;
    /**
     * Selects the hard spine file, the wider layout, the coin start point and the particle curves.
     */
    private final boolean hardMode;
    /**
     * Appended to every animation name, so show1, show2 and show3 play as show1_blue and so on, or
     * as show1_red after useRedTheme.
     */
    private String colorSuffix;
    private Group clipGroup;

    public LevelRushDialog2(boolean hard) {
        super(null);
        AssetManager manager = app.gfx.loader.AssetLoader.getManager();

        hardMode = hard;
        activity = LevelRushActivity.getInstance();

        // Both modes load their skeleton against the same h_all atlas.
        mainSpine = AssetLoader.loadSpineWithPath(
                !hard ? "dialogs/spines/LevelRush/s_all.json" :
                        "dialogs/spines/LevelRush/h_all.json",
                "dialogs/spines/LevelRush/h_all.atlas", manager);

        colorSuffix = "_blue";

        // Remove placeholder
        content.remove();
        // Holds the checkpoint line above the status line, both centered across the 180-wide
        // group, which is attached to the textnumber2 bone.
        Group stageLabel = new Group();
        stageLabel.setSize(180, 60);
        {
            checkpointLabel = AssetLoader.loadSpriteLabel(
                    "fonts/LevelRush/Neuron_32-ZSH.fnt", manager);
            checkpointLabel.setFontScale(0.667f);

            statusLabel = AssetLoader.loadSpriteLabel(
                    "fonts/LevelRush/Neuron_32-ZSH.fnt", manager);
            checkpointLabel.setAlignment(Align.center);
            statusLabel.setAlignment(Align.center);

            stageLabel.addActor(checkpointLabel);
            stageLabel.addActor(statusLabel);

            checkpointLabel.setX(stageLabel.getWidth() / 2, Align.center);
            statusLabel.setX(stageLabel.getWidth() / 2, Align.center);
        }

        // Holds YOU WIN above the coin amount; showResult detaches it and the zi spine event
        // reattaches it to the textnumber1 bone.
        Group winLabelA = new Group();
        winLabelA.setSize(180, 80);
        {
            winLabel = AssetLoader.loadSpriteLabel(
                    "fonts/LevelRush/Neuron_32-ZSH.fnt", manager);
            winLabel.setFontScale(3 / 4f);
            resultLabel = AssetLoader.loadSpriteLabel(
                    "fonts/LevelRush/Neuron_50_3-ZSH.fnt", manager);
            winLabelA.addActor(winLabel);
            winLabelA.addActor(resultLabel);

            resultLabel.setAlignment(Align.center);

            winLabel.setText("YOU WIN");
            winLabel.setSize(winLabel.getPrefWidth(), winLabel.getPrefHeight());
        }

        // <editor-fold defaultstate="collapsed" name="Layout">
        clipGroup = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.flush();
                boolean clip = clipBegin();
                super.draw(batch, parentAlpha);
                batch.flush();
                if (clip) clipEnd();
            }
        };
        // Normal mode gives a 264 by 375 dialog with a 264 by 342 clip; hard mode gives 455 by 220
        // with a 455 by 168 clip and the stage label shifted 30 to the right.
        if (!hard) {
            setSize(176 * 1.5f, 250 * 1.5f);
            clipGroup.setSize(176 * 1.5f, 228 * 1.5f);
            mainSpine.attachToBoneWithOffset("textnumber2", stageLabel, 0, 5);
        } else {
            setSize(910 / 2f, 220);
            clipGroup.setSize(910 / 2f, 336 / 2f);
            mainSpine.attachToBoneWithOffset("textnumber2", stageLabel, 60 / 2f, 5);
        }

        addActor(clipGroup);
        clipGroup.addActor(mainSpine);
        mainSpine.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        // Hidden until showResult, which hides it again when the animation finishes.
        setVisible(false);
        // </editor-fold>
    }

    public void useRedTheme() {
        // This has to come before showResult, since the suffix is read when the animation name is
        // built.
        colorSuffix = "_red";
    }

    /**
     * Show win dialog
     * @param hasWin    If this win shows YOU WIN
     */
    public void show(boolean hasWin) {
        showResult(hasWin, null);
    }

    /**
     * Show level rush result
     * @param hasWin    If this win shows YOU WIN
     */
    public void showResult(boolean hasWin, Actor source) {
        setVisible(true);

        // The win group is detached on every call and only returns when the zi event fires, so the
        // progress branch never shows it.
        winLabel.getParent().remove();

        if (hasWin) {
            // The stage counter has already moved past the completed checkpoint, so stageNow 3
            // reports checkpoint #2, awards awardCoin2 and plays show1 with the purple skin.
            int stage = activity.getLevelCount() - 1;
            checkpointLabel.setText("CHECKPOINT #" + stage);
            statusLabel.setText("COMPLETED");
            checkpointLabel.setY(statusLabel.getPrefHeight() + 5);

            String newColor = "green";
            String oldColor = "red";
            String target = "show1";
            long reward;
            // Checkpoint 1 starts green and switches to purple, 2 starts purple and switches to
            // red, and 3 stays red and plays show3; any other value takes the checkpoint-1 award
            // and colors.
            if (stage == 2) {
                reward = activity.getConfig().awardCoin2;
                newColor = "purple";
            } else if (stage == 3) {
                reward = activity.getConfig().awardCoin3;
                newColor = "red";
                target = "show3";
            } else {
                reward = activity.getConfig().awardCoin1;
                oldColor = "purple";
            }

            resultLabel.setText(SlotUtils.formatAbbreviated(reward));
            // Half the preferred height makes winLabel, placed 8 below that height, overlap the
            // top of the amount.
            resultLabel.setSize(resultLabel.getPrefWidth(), resultLabel.getPrefHeight() / 2);
            resultLabel.setPosition(resultLabel.getParent().getWidth() / 2, 0, Align.bottom);
            winLabel.setPosition(resultLabel.getX(Align.center),
                    resultLabel.getHeight() - 8, Align.bottom);

            mainSpine.getSkeletonWidget().setSkin(newColor);
            mainSpine.playAnimation(target + colorSuffix);

            String restore = oldColor;
            mainSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    if ("zi".equals(event.getData().getName())) {
                        mainSpine.attachToBoneWithOffset("textnumber1",
                                winLabel.getParent(), -5, 35);

                        final Actor parent = resultLabel.getParent();
                        // Start point in dialog coordinates: normal mode uses the middle of the
                        // amount group at a third of its height, and hard mode uses its right edge
                        // at a quarter.
                        final Vector2 from = !hardMode ?
                                parent.localToActorCoordinates(LevelRushDialog2.this,
                                        new Vector2(parent.getWidth() / 2, parent.getHeight() / 3)) :
                                parent.localToActorCoordinates(LevelRushDialog2.this,
                                        new Vector2(parent.getWidth(), parent.getHeight() / 4));

                        final Vector2 to = source.localToActorCoordinates(LevelRushDialog2.this,
                                new Vector2(source.getWidth() / 2, source.getHeight() / 2));

                        // After 0.5 s, 12 particles leave with starts staggered by 0.1 s, so the
                        // last begins 1.1 s in; 0.9 s after the burst, the coin group lands at the
                        // target and PlayerInfoUpdated is sent.
                        mainSpine.addAction(Actions.sequence(Actions.delay(0.5f),
                                Actions.run(() -> {
                                    for (int i = 0; i < 12; i++) {
                                        if (!hardMode) {
                                            addActor(createCoinParticle(from.x, from.y,
                                                    to.x, to.y, 0, 0, -60, 60, .9f, i * .1f));
                                        } else {
                                            addActor(createCoinParticle(from.x, from.y,
                                                    to.x, to.y, -100, 20, 180, -100, .9f, i * .1f));
                                        }
                                    }
                                    getSoundEffect(5);
                                    addActor(createCoinSpine(from.x, from.y, 2, true));
                                }),
                                Actions.delay(.9f),
                                Actions.run(() -> {
                                    addActor(createCoinGroup(to.x, to.y, .1f, 12));
                                    EventBus.sendMessage("PlayerInfoUpdated");
                                })));
                    } else if ("huanfu".equals(event.getData().getName())) {
                        // The huanfu event swaps to the captured oldColor partway through the
                        // animation.
                        mainSpine.getSkeletonWidget().getSkeleton().setSkin(restore);
                    }
                }
            });
            // The animation action is followed by a hide, so the dialog closes when the animation
            // ends.
            mainSpine.addAction(Actions.sequence(mainSpine.getSkeletonWidget().findAnimation(
                    target + colorSuffix), Actions.run(() -> setVisible(false))));
        } else {
            // Showing progress consumes the pending reward flag that collectActivity set.
            if (activity.rewardPending) {
                activity.rewardPending = false;
            }
            int stage = activity.getLevelCount();
            checkpointLabel.setText("CHECKPOINT #" + stage);
            // Example: a required level of 40 at player level 35 reads 5 LEVELS LEFT.
            statusLabel.setText((LevelRushActivity.getInstance().getRequiredLevel() -
                    PlayerProfile.getInstance().getLevel()) + " LEVELS LEFT");
            checkpointLabel.setY(statusLabel.getPrefHeight() + 4);

            String newColor;
            // Here the stage is the current one: 3 is red, 2 is purple and anything else is green,
            // all playing show2.
            if (stage == 3) {
                newColor = "red";
            } else if (stage == 2) {
                newColor = "purple";
            } else {
                newColor = "green";
            }

            mainSpine.getSkeletonWidget().setSkin(newColor);
            mainSpine.playAnimation("show2" + colorSuffix);
            mainSpine.addAction(Actions.sequence(mainSpine.getSkeletonWidget().findAnimation(
                    "show2" + colorSuffix), Actions.run(() -> setVisible(false))));
        }
    }

}
