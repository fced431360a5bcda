package com.valtavik.godlike.slot.ui.dialog.reward;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.ui.actors.SpineActor;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.shop.dialog.ShopDialog;
import com.qs.utils.json.PythonDict;

/**
 * Daily reward board: one card per entry of rewardData.collected, each marked as a tick, a miss or
 * locked, with the last card showing the running multiplier total.
 */
public class OldRewardDialog extends CoinRewardDialog {
    /**
     * Shared by every dialog and listener in this package. parse must run before a dialog is
     * built, because isActive reads collected.length.
     */
    public static RewardData rewardData = new RewardData();

    OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.ooOOO00o_2 rewardGroup;
    public int coinTotal;

    public OldRewardDialog() {
        super("dialogs/main/OldReward/dialogOldReward.json");

        addContent(content.Ooooo("closeGroup"));

        if (rewardData.isActive()) {
            coinTotal = 0;
            rewardGroup = new OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.ooOOO00o_2();
            // multipliers must be at least as long as collected, since both are indexed by i.
            int length = rewardData.collected.length;
            for (int i = 0; i < length; i++) {
                ooOOO00o_2 demo = AssetLoader.loadGroup(assetManager, "dialogs/main/OldReward/demo.json");
                ooOOO00o_2 bg2Group = demo.Ooooo("bg2Group");

                // The region name is the day index, so the atlas needs one image per day.
                OOoOO0_2 image = new OOOOO0O_2(SlotUtils.findRegion("dialogs/main/OldReward/image.plist", "dialogs/main/OldReward/dialogOldReward/" + i));
                ShopDialog.replaceActor(image, bg2Group.Ooooo("gift"));

                oooOoo multi = bg2Group.Ooooo("multi");
                multi.Ooooo("+ " + rewardData.multipliers[i]);

                // locked: a later day, or today's reward not collected yet
                if (i >= rewardData.currentIndex && (i != rewardData.currentIndex || rewardData.collected[i] != 1)) {
                    SpineActor lock = AssetLoader.loadSpine("dialogs/spines/GradingReward/lock.json");
                    // show() finds this actor by the name "lock". Only today's card can still hold
                    // it when the board opens.
                    lock.setName("lock");
                    lock.setPosition(image.getX(Align.center),image.getY(Align.center), Align.center);
                    bg2Group.Ooooo(lock);
                    lock.setAnimation("show", true);

                    // Today's card also gets a hidden "gou" tick. LockAnimationListener finds it
                    // by name and reveals it after collection.
                    if (i == rewardData.currentIndex) {
                        SpineActor gou = AssetLoader.loadSpine("dialogs/spines/GradingReward/board.json");
                        gou.setName("gou");
                        gou.setPosition(image.getX(Align.center),image.getY(Align.center), Align.center);
                        gou.setVisible(false);
                        bg2Group.Ooooo(image, gou);
                    }
                } else {
                    demo.Ooooo("mask").setVisible(true);
                    // A past day with collected below 1 was missed and adds nothing. Collected
                    // days add their multiplier to coinTotal.
                    if (rewardData.collected[i] < 1) {
                        OOoOO0_2 miss = new OOOOO0O_2(SlotUtils.findRegion("dialogs/main/OldReward/image.plist", "dialogs/main/OldReward/dialogOldReward/miss.png"));
                        miss.setPosition(image.getX(Align.center), image.getY(Align.center), Align.center);
                        bg2Group.Ooooo(image, miss);
                    } else {
                        SpineActor gou = AssetLoader.loadSpine("dialogs/spines/GradingReward/board.json");
                        gou.setPosition(image.getX(Align.center),image.getY(Align.center), Align.center);
                        bg2Group.Ooooo(image, gou);
                        gou.setAnimation("tick_show", false);
                        coinTotal += rewardData.multipliers[i];
                    }
                }

                // The last card swaps its background for specialBg. It takes over the name "bg2"
                // so lookups by that name find the replacement.
                if (i == length - 1) {
                    OOoOO0_2 special = new OOOOO0O_2(SlotUtils.findRegion("dialogs/main/OldReward/image.plist", "dialogs/main/OldReward/dialogOldReward/specialBg.png"));
                    OOOOO0O_2 bg2 = bg2Group.Ooooo("bg2");
                    special.setPosition(bg2.getX(Align.center), bg2.getY(Align.center) + 6, Align.center);
                    bg2Group.Ooooo(bg2, special);
                    special.setName("bg2");
                    bg2.remove();

                    oooOoo.Ooooo_2 style = multi.O00000Oo();
                    style.Ooooo = AssetLoader.loadFont("fonts/OldReward/Neuron_50-ZSH.fnt", assetManager);
                    // The changed font metrics shift where the text sits. The 19-unit move below
                    // is tuned together with them.
                    style.Ooooo.getData().ascent = 0;
                    style.Ooooo.getData().capHeight = style.Ooooo.getData().lineHeight;
                    multi.Ooooo(style);
                    multi.moveBy(0, -19);
                    coinTotal += rewardData.multipliers[i];
                    // The last card shows the running total instead of "+ n". Example: multipliers
                    // {1,2,3}, only day 0 collected, current day 1 gives 1 + 3, shown as "X4".
                    multi.Ooooo("X" + coinTotal);
                }

                rewardGroup.Ooooo(demo);
            }

            rewardGroup.ooOOO000(-4);

            rewardGroup.setPosition(292, 475);

            content.Ooooo(rewardGroup);
        }

        // Touch stays off until LockAnimationListener has shown today's tick.
        setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.disabled);
    }

    @Override
    public void show() {
        super.show();

        if (rewardData.isActive()) {
            content.addAction(Ooooo_2.OOoOO0(
                Ooooo_2.Ooooo(() -> {
                    int length = rewardData.collected.length;
                    // Starts at 1, so card 0 stays still. Card i is offset by 10*i, so card 3
                    // moves 30.
                    for (int i = 1; i < length; i++) {
                        ooOOO00o_2 demo = (ooOOO00o_2) rewardGroup.ooOOO000(i);
                        demo.Ooooo("bg1").addAction(Ooooo_2.ooOOO000(0, 10 * i, 0.8f, Interpolation.swingOut));
                        demo.Ooooo("bg2Group").addAction(Ooooo_2.Ooooo(0, 10 * i, 0.8f, Interpolation.swingOut));
                        demo.Ooooo("mask").addAction(Ooooo_2.ooOOO000(0, 10 * i, 0.8f, Interpolation.swingOut));
                    }
                }),
                Ooooo_2.OOoOO0(0.8f),
                Ooooo_2.Ooooo(() -> {
                    // Runs after the same 0.8 s as the spread. Lock is null when today was already
                    // collected, so no collect dialog opens.
                    ooOOO00o_2 demo = (ooOOO00o_2) rewardGroup.ooOOO000(rewardData.currentIndex);
                    SpineActor lock = demo.Ooooo("lock");
                    if (lock != null) {
                        lock.setAnimation("lock", false);
                        lock.getAnimationState().addListener(new LockAnimationListener(this, lock, demo));
                    }
                })
            ));
        }
    }

    /**
     * last picks the multiplied view. index is shown as "X" + index, and the caller passes the
     * running coinTotal.
     */
    public static class RewardDialog extends CoinRewardDialog {
        private final boolean last;
        private final int index;

        private CountUpLabel2 coinCounter;

        public Runnable onCollected;

        public RewardDialog(boolean last, int index) {
            super("dialogs/main/OldReward/dialogReward.json");

            this.last = last;
            this.index = index;

            playCoinFly();

            ooOOO00o_2 bg1Group = content.Ooooo("bg1Group");
            ooOOO00o_2 bg2Group = content.Ooooo("bg2Group");
            ooOOO00o_2 buttonGroup = content.Ooooo("buttonGroup");
            if (last) {
                bg1Group.setVisible(false);

                coinCounter = SlotUtils.convertToCenteredLabel(bg2Group.Ooooo("coin"));
                // Starts at baseReward. show() then counts it up to baseReward * index, for
                // example 1000 * 4 = 4000.
                coinCounter.animateTo(rewardData.baseReward, true);

                oooOoo multi = bg2Group.Ooooo("multi");
                multi.Ooooo("X" + index);

                // On the last day the button appears only after the count-up, about 3.1 s later
                // (0.5 + 0.6 + 2.0).
                buttonGroup.setVisible(false);
            } else {
                bg2Group.setVisible(false);

                oooOoo reward = bg1Group.Ooooo("coin");
                reward.Ooooo(SlotUtils.formatNumber(rewardData.reward));
            }

            // The first two callbacks swap which of the button's two children is visible. The
            // third sends the collect request.
            SlotUtils.setupButton(buttonGroup, () -> {
                buttonGroup.ooOOO000(0).setVisible(false);
                buttonGroup.ooOOO000(1).setVisible(true);
            }, () -> {
                buttonGroup.ooOOO000(0).setVisible(true);
                buttonGroup.ooOOO000(1).setVisible(false);
            }, () -> {
                // Converted into dialog coordinates so the coin burst starts at the button.
                Vector2 center = buttonGroup.localToActorCoordinates(RewardDialog.this, new Vector2(buttonGroup.getWidth() / 2f, buttonGroup.getHeight() / 2f));

                // CollectEventListener closes this overlay on both success and error.
                EventBus.getInstance().showLoadingOverlay();
                GameServerApi.request("back_collect", new CollectEventListener(RewardDialog.this, last, index, buttonGroup, center));
            });
        }

        @Override
        public void onHidden() {
            super.onHidden();

            // Runs after hiding, so the board animates only once this dialog is gone.
            if (onCollected != null) {
                onCollected.run();
            }
        }

        @Override
        public void show() {
            super.show();

            if (last) {
                content.addAction(Ooooo_2.OOoOO0(
                    Ooooo_2.OOoOO0(0.5f),
                    Ooooo_2.Ooooo(() -> {
                        OOoOO0_2 particle = AssetLoader.loadParticle("dialogs/main/Lotto/particle/fxlz", assetManager);
                        ooOOO00o_2 bg2Group = content.Ooooo("bg2Group");
                        OOoOO0_2 multi = bg2Group.Ooooo("multi");
                        OOoOO0_2 coin = bg2Group.Ooooo("coin");
                        particle.setPosition(multi.getX(Align.center), multi.getY(Align.center));
                        bg2Group.Ooooo(particle);
                        particle.addAction(Ooooo_2.OOoOO0(
                            Ooooo_2.OOoOO0(coin.getX(Align.center), coin.getY(Align.center), 0.6f),
                            Ooooo_2.OOoOO0()
                        ));
                    }),
                    Ooooo_2.OOoOO0(0.6f),
                    Ooooo_2.Ooooo(() -> {
                        coinCounter.animateTo(rewardData.baseReward * index, false);
                        coinCounter.setSpeedMultiplier(2.0f);
                    }),
                    Ooooo_2.OOoOO0(2.0f),
                    Ooooo_2.Ooooo(() -> {
                        content.Ooooo("buttonGroup").setVisible(true);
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

        public boolean isActive() {
            // Inactive when no timestamp was given, the info was null, or the day count has run
            // past the last card.
            return currentIndex >= 0 && currentIndex < collected.length;
        }

        public void parse(PythonDict rewardInfo) {
            if (rewardInfo == null) {
                collected = new int[0];
                multipliers = new int[0];
                baseReward = 0;
                timestamp = 0;
                // -1 makes isActive false, so the board builds no cards.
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
                    // Example: base 1000 on day 2 gives 1000 * 1.5 * 3 = 4500.
                    reward = (long)(baseReward * 1.5 * (currentIndex + 1));
                }
            }
        }
    }
}
