/*
 * Shows a row of daily reward cards driven by the shared static rewardData and lets the player
 * collect today's card. The constructor builds one card per slot and picks a locked, missed or
 * ticked look from currentIndex and collected. It also sums the collected multipliers into
 * coinTotal, which the final card displays. show() raises the cards into a staircase and then
 * plays the lock animation on today's card. LockAnimationListener then opens a RewardDialog, whose
 * button sends the collect request handled by CollectEventListener. rewardData.parse must have run
 * before construction, because isActive reads collected.
 */
package com.valtavik.godlike.slot.ui.dialog.reward;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.shop.dialog.ShopDialog;
import com.qs.utils.json.PythonDict;

public class OldRewardDialog extends CoinRewardDialog {
    /**
     * This object is shared by every dialog and listener here. parse fills it, and a successful
     * collect reply sets today's entry in collected to 1.
     */
    public static RewardData rewardData = new RewardData();

    com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup rewardGroup;
    /**
     * Holds the sum of the multipliers of collected days plus the final card's own multiplier. It
     * is shown on the final card and passed to RewardDialog as its multiplier.
     */
    public int coinTotal;

    public OldRewardDialog() {
        super("dialogs/main/OldReward/dialogOldReward.json");

        addContent(content.findActor("closeGroup"));

        if (rewardData.isActive()) {
            coinTotal = 0;
            rewardGroup = new com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup();
            int length = rewardData.collected.length;
            for (int i = 0; i < length; i++) {
                Group demo = AssetLoader.loadAnimation(assetManager, "dialogs/main/OldReward/demo.json");
                Group bg2Group = demo.findActor("bg2Group");

                Actor image = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/OldReward/image.plist", "dialogs/main/OldReward/dialogOldReward/" + i));
                ShopDialog.replaceActor(image, bg2Group.findActor("gift"));

                Label multi = bg2Group.findActor("multi");
                multi.setText("+ " + rewardData.multipliers[i]);

                // locked: a later day, or today's reward not collected yet
                if (i >= rewardData.currentIndex && (i != rewardData.currentIndex || rewardData.collected[i] != 1)) {
                    SpineActor lock = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/GradingReward/lock.json");
                    lock.setName("lock");
                    lock.setPosition(image.getX(Align.center),image.getY(Align.center), Align.center);
                    bg2Group.addActor(lock);
                    lock.setAnimation("show", true);

                    // Today's tick board starts hidden, and LockAnimationListener reveals it after
                    // collection.
                    if (i == rewardData.currentIndex) {
                        SpineActor gou = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/GradingReward/board.json");
                        gou.setName("gou");
                        gou.setPosition(image.getX(Align.center),image.getY(Align.center), Align.center);
                        gou.setVisible(false);
                        bg2Group.addActorAfter(image, gou);
                    }
                } else {
                    // This branch is reached for earlier days, and for today once it is collected.
                    // Each card here gets its mask; a value below 1 shows as missed, while 1 gets
                    // a tick and counts toward coinTotal.
                    demo.findActor("mask").setVisible(true);
                    if (rewardData.collected[i] < 1) {
                        Actor miss = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/OldReward/image.plist", "dialogs/main/OldReward/dialogOldReward/miss.png"));
                        miss.setPosition(image.getX(Align.center), image.getY(Align.center), Align.center);
                        bg2Group.addActorAfter(image, miss);
                    } else {
                        SpineActor gou = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/GradingReward/board.json");
                        gou.setPosition(image.getX(Align.center),image.getY(Align.center), Align.center);
                        bg2Group.addActorAfter(image, gou);
                        gou.setAnimation("tick_show", false);
                        coinTotal += rewardData.multipliers[i];
                    }
                }

                if (i == length - 1) {
                    Actor special = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/OldReward/image.plist", "dialogs/main/OldReward/dialogOldReward/specialBg.png"));
                    Image bg2 = bg2Group.findActor("bg2");
                    special.setPosition(bg2.getX(Align.center), bg2.getY(Align.center) + 6, Align.center);
                    bg2Group.addActorAfter(bg2, special);
                    // The replacement takes the name bg2 so that later lookups by that name still
                    // find a background.
                    special.setName("bg2");
                    bg2.remove();

                    Label.LabelStyle style = multi.getStyle();
                    style.font = AssetLoader.loadFont("fonts/OldReward/Neuron_50-ZSH.fnt", assetManager);
                    // These font metric changes alter where the label places its text vertically,
                    // and the moveBy below shifts the label as well.
                    style.font.getData().ascent = 0;
                    style.font.getData().capHeight = style.font.getData().lineHeight;
                    multi.setStyle(style);
                    multi.moveBy(0, -19);
                    // The final card's multiplier is counted exactly once: a locked final card
                    // adds it here, and a collected one already added it in the tick branch.
                    // Example: multipliers 1,1,2 with day 0 collected give X3.
                    if (i != rewardData.currentIndex || rewardData.collected[i] != 1) {
                        coinTotal += rewardData.multipliers[i];
                    }
                    multi.setText("X" + coinTotal);
                }

                rewardGroup.addActor(demo);
            }

            // Negative spacing makes neighbouring cards overlap by 4 pixels.
            rewardGroup.space(-4);

            rewardGroup.setPosition(292, 475);

            content.addActor(rewardGroup);
        }

        // Touch stays off until LockAnimationListener's final step turns it back on.
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    }

    @Override
    public void show() {
        super.show();

        if (rewardData.isActive()) {
            content.addAction(Actions.sequence(
                Actions.run(() -> {
                    int length = rewardData.collected.length;
                    // The loop starts at 1, so card 0 keeps its height and card i rises by 10*i
                    // over 0.8 s; for example, card 3 rises by 30.
                    for (int i = 1; i < length; i++) {
                        Group demo = (Group) rewardGroup.getChild(i);
                        demo.findActor("bg1").addAction(Actions.sizeBy(0, 10 * i, 0.8f, Interpolation.swingOut));
                        demo.findActor("bg2Group").addAction(Actions.moveBy(0, 10 * i, 0.8f, Interpolation.swingOut));
                        demo.findActor("mask").addAction(Actions.sizeBy(0, 10 * i, 0.8f, Interpolation.swingOut));
                    }
                }),
                Actions.delay(0.8f),
                Actions.run(() -> {
                    // This runs once the rise has finished. Today's card has no lock if it was
                    // already collected, and then nothing plays.
                    Group demo = (Group) rewardGroup.getChild(rewardData.currentIndex);
                    SpineActor lock = demo.findActor("lock");
                    if (lock != null) {
                        lock.setAnimation("lock", false);
                        // The listener fires when the non-looping lock animation completes.
                        lock.getAnimationState().addListener(new LockAnimationListener(this, lock, demo));
                    }
                })
            ));
        }
    }

    /**
     * Popup for collecting one day's reward. For the last day it counts up to base times the
     * multiplier; for other days it shows the fixed day reward.
     */
    public static class RewardDialog extends CoinRewardDialog {
        private final boolean last;
        /**
         * On the last day this is the accumulated multiplier from OldRewardDialog.coinTotal. On
         * other days it is only passed on, and CollectEventListener ignores it.
         */
        private final int index;

        private CountUpLabel2 coinCounter;

        /**
         * Set by LockAnimationListener and run from onHidden.
         */
        public Runnable onCollected;

        public RewardDialog(boolean last, int index) {
            super("dialogs/main/OldReward/dialogReward.json");

            this.last = last;
            this.index = index;

            playCoinFly();

            Group bg1Group = content.findActor("bg1Group");
            Group bg2Group = content.findActor("bg2Group");
            Group buttonGroup = content.findActor("buttonGroup");
            // On the last day the button stays hidden until show() has finished the count-up.
            if (last) {
                bg1Group.setVisible(false);

                coinCounter = SlotUtils.convertToCenteredLabel(bg2Group.findActor("coin"));
                coinCounter.animateTo(rewardData.baseReward, true);

                Label multi = bg2Group.findActor("multi");
                multi.setText("X" + index);

                buttonGroup.setVisible(false);
            } else {
                bg2Group.setVisible(false);

                Label reward = bg1Group.findActor("coin");
                reward.setText(SlotUtils.formatWithThousands(rewardData.reward));
            }

            // The first two callbacks swap the button's two child images. The third works out the
            // button centre in this dialog's coordinates as the origin of the coin burst, opens
            // the loading overlay and sends the collect request.
            SlotUtils.addClickListener(buttonGroup, () -> {
                buttonGroup.getChild(0).setVisible(false);
                buttonGroup.getChild(1).setVisible(true);
            }, () -> {
                buttonGroup.getChild(0).setVisible(true);
                buttonGroup.getChild(1).setVisible(false);
            }, () -> {
                Vector2 center = buttonGroup.localToActorCoordinates(RewardDialog.this, new Vector2(buttonGroup.getWidth() / 2f, buttonGroup.getHeight() / 2f));

                EventBus.getInstance().showLoadingOverlay();
                GameServerApi.sendSimpleRequest("back_collect", new CollectEventListener(RewardDialog.this, last, index, buttonGroup, center));
            });
        }

        @Override
        public void onHidden() {
            super.onHidden();

            // Once set, this runs on every hide; after a collection it continues the main dialog's
            // animation.
            if (onCollected != null) {
                onCollected.run();
            }
        }

        @Override
        public void show() {
            super.show();

            // Last-day timeline: after 0.5 s a particle flies from the multiplier to the coin
            // amount over 0.6 s. The counter then climbs to base times index at double speed, and
            // after 2 s the button appears. Example: base 1000 and index 3 count up to 3000.
            if (last) {
                content.addAction(Actions.sequence(
                    Actions.delay(0.5f),
                    Actions.run(() -> {
                        Actor particle = AssetLoader.loadSpriteFromManager("dialogs/main/Lotto/particle/fxlz", assetManager);
                        Group bg2Group = content.findActor("bg2Group");
                        Actor multi = bg2Group.findActor("multi");
                        Actor coin = bg2Group.findActor("coin");
                        particle.setPosition(multi.getX(Align.center), multi.getY(Align.center));
                        bg2Group.addActor(particle);
                        particle.addAction(Actions.sequence(
                            Actions.moveTo(coin.getX(Align.center), coin.getY(Align.center), 0.6f),
                            Actions.removeActor()
                        ));
                    }),
                    Actions.delay(0.6f),
                    Actions.run(() -> {
                        coinCounter.animateTo(rewardData.baseReward * index, false);
                        coinCounter.setSpeedMultiplier(2.0f);
                    }),
                    Actions.delay(2.0f),
                    Actions.run(() -> {
                        content.findActor("buttonGroup").setVisible(true);
                    })
                ));
            }
        }
    }

    public static class RewardData {
        public int[] collected;
        public int[] multipliers;
        public long baseReward;
        public long reward;
        public long timestamp;

        public int currentIndex;

        /**
         * The data is active only while currentIndex addresses a slot. The index is -1 without a
         * timestamp and reaches collected.length or more once every day has passed.
         */
        public boolean isActive() {
            return currentIndex >= 0 && currentIndex < collected.length;
        }

        public void parse(PythonDict rewardInfo) {
            if (rewardInfo == null) {
                collected = new int[0];
                multipliers = new int[0];
                baseReward = 0;
                timestamp = 0;
                // Empty arrays with an index of -1 keep isActive false.
                currentIndex = -1;
            } else {
                collected = rewardInfo.getIntArray("collectArr");
                multipliers = rewardInfo.getIntArray("multi");
                baseReward = rewardInfo.getLong("base", 0);
                timestamp = rewardInfo.getLong("ts", 0);

                if (timestamp <= 0) {
                    currentIndex = -1;
                } else {
                    // whole days elapsed since the start timestamp
                    currentIndex = (int) ((PlayerProfile.getInstance().getServerTime() - OldRewardDialog.rewardData.timestamp) / 86400);
                    // The day reward grows linearly: base 1000 at index 2 gives 1000*1.5*3 = 4500.
                    // The double result is truncated to a long.
                    reward = (long)(baseReward * 1.5 * (currentIndex + 1));
                }
            }
        }
    }
}
