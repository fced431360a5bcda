/*
 * Runs a daily prize wheel dialog. On show it plays intro animations, raises the wheel's coin
 * values in three steps by growing sets of rates, shows the top prize and enables the spin button.
 * A click spins the wheel to the segment for GlobalState.playerLevel and asks the server for the
 * reward, keeping the returned character data. When the spin ends, a collect panel shows the won
 * amount. Collecting applies that data, plays a coin burst, then hides and disposes this dialog,
 * handing its assets to a GoldenWheelDialog that is shown next. The slotRewards array is filled by
 * updateNumbers and read by the reward text and collect panel.
 */
package com.valtavik.godlike.slot.dialog.notice.vip;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import ui.asset.panel.AssetPanel;
import app.texture.Effect;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.dialog2.SoundAssets;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.qs.utils.json.PythonDict;

import java.util.Iterator;

public class DailyWheelDialog extends VipMoreDialog {
    private SpineActor2 collectSpine;
    /**
     * Character data from the reward response. It stays null until requestWheelData succeeds, and
     * the collect button passes it to PlayerProfile.loadProfile.
     */
    private PythonDict character;
    private final Group wheel;
    private Label textReward;
    private final com.badlogic.gdx.scenes.scene2d.ui.Button spinButton;
    /**
     * Dialog shown after this one closes; dispose also passes this dialog's asset paths to it.
     */
    private final AssetPanel dialogLoader;
    private final SpineActor turntableSpine = new SpineActor(AssetLoader.loadSkeletonFromManager("dialogs/spines/Wheel/turntable2.json", assetManager));
    private final SpineActor2 winLight;
    private final SpineActor glowSpine = new SpineActor(AssetLoader.loadSkeletonFromManager("dialogs/spines/Wheel/zp_glow.json", assetManager));
    private final SpineActor personSpine = new SpineActor(AssetLoader.loadSkeletonFromManager("dialogs/spines/Wheel/sam.json", assetManager));
    private final EffectActor dayParticles = new EffectActor(new Effect(AssetLoader.loadLazyResFromManager("dialogs/particle/Wheel/NormalWheel/day_lizi", assetManager)));
    private final SpineActor2 zplqSpine = new SpineActor2(AssetLoader.loadSkeletonFromManager("dialogs/spines/Wheel/1.5_zplq.json", assetManager));
    private final SpineActor selectedSpine = new SpineActor(AssetLoader.loadSkeletonFromManager("dialogs/spines/Wheel/selected_fk.json", assetManager));
    /**
     * Current coin value of each wheel segment, one entry per awardCoins entry, rewritten by each
     * updateNumbers call.
     */
    private final long[] slotRewards = new long[GlobalState.awardCoins.length];

    public DailyWheelDialog() {
        super("dialogs/main/Wheel/NormalWheel.json");
        // vipIndex is 1-based and indexes slotRewards as vipIndex - 1, so playerLevel must be
        // between 1 and awardCoins.length.
        this.vipIndex = GlobalState.playerLevel;
        this.setSoundNames(SoundAssets.wheelSounds);
        this.setMusicNames(SoundAssets.wheelMusic);
        EventReporter.showPopup("dailyWheel", 1);
        this.autoHide = false;
        // Built up front so dispose can add asset paths to it before it is shown.
        this.dialogLoader = new GoldenWheelDialog();
        Group wheelGroup = (Group) this.content.findActor("wheelGroup");
        this.wheel = (Group) wheelGroup.findActor("wheel");
        this.vipSpine = this.addSkeleton("dialogs/spines/Wheel/NormalWheel/zhizhen.json", wheelGroup.findActor("Indicator"), true);
        this.winLight = this.addSkeleton(assetManager, "dialogs/spines/Wheel/NormalWheel/win_light.json", (String) null);
        loadMainSpine("dialogs/spines/Wheel/NormalWheel/turntable1.json", true);
        this.mainSpine.attachActor("wheel", wheelGroup);
        this.mainSpine.attachToBone("person", this.personSpine);
        this.mainSpine.addActor(this.selectedSpine);
        this.initNumberLabels();
        // Rate 1.0 fills slotRewards with the base values before any multiplier step runs.
        this.updateNumbers(1.0D);
        this.bindLabels();
        this.spinButton = (com.badlogic.gdx.scenes.scene2d.ui.Button) wheelGroup.findActor("Button");
        // Stays disabled until setupSpinButton runs at the end of the intro sequence in show.
        this.spinButton.setDisabled(true);
        this.addAsset("dialogs/particle/Wheel/NormalWheel/selected_lizi");
        this.addAsset("dialogs/particle/Wheel/NormalWheel/day_lizi");
        this.setupButtons();
        this.act(0.01F);
    }

    // Wraps each number label in its own group so it keeps its rotation on the wheel.
    private void initNumberLabels() {
        Label number;
        Group wrapper;
        for (int index = 1; index <= GlobalState.awardCoins.length; ++index) {
            number = (Label) this.wheel.findActor("number" + index);
            // Labels are numbered from 1 while awardCoins is indexed from 0, so label numberN
            // shows entry N - 1.
            SlotUtils.setLabelNumberFitted(number, GlobalState.awardCoins[index - 1] * GlobalState.serverTime, 240, 0.0F, 9, 0.5F);
            wrapper = new Group();
            wrapper.setPosition(number.getX(), number.getY(), Align.center);
            wrapper.setSize(number.getWidth(), number.getHeight());
            wrapper.setOrigin(Align.center);
            wrapper.addActor(number);
            number.setPosition(0.0F, 0.0F);
            this.wheel.addActor((Actor) wrapper);
            wrapper.setRotation(number.getRotation());
        }
        // A second label, number18Copy, shows the same value as the 18th segment, so awardCoins
        // must have at least 18 entries.
        number = (Label) this.wheel.findActor("number18Copy");
        SlotUtils.setLabelNumberFitted(number, GlobalState.awardCoins[17] * GlobalState.serverTime, 240, 0.0F, 9, 0.5F);
        wrapper = new Group();
        wrapper.setPosition(number.getX(), number.getY(), Align.center);
        wrapper.setSize(number.getWidth(), number.getHeight());
        wrapper.setOrigin(Align.center);
        wrapper.addActor(number);
        number.setPosition(0.0F, 0.0F);
        this.wheel.addActor((Actor) wrapper);
        wrapper.setRotation(number.getRotation());
    }

    private void startSpin() {
        // Removing the click listener means a second click cannot start another spin or request.
        this.spinButton.clearListeners();
        if (PlayerPrefs.instance.getPlayTime() == 1) {
            EventReporter.reportGuiding("firstDailyWheel");
        }

        // Each segment spans 20 degrees and the target is the middle of one; for playerLevel 3 the
        // angle is 3 * 20 - 10 = 50. The angle comes from playerLevel as it is before
        // requestWheelData's response overwrites it.
        this.spinToAngle((float) (GlobalState.playerLevel * 20 - 10), this.wheel);
        this.vipIndex = GlobalState.playerLevel;
        this.requestWheelData();
        this.glowSpine.remove();
        int days = PlayerProfile.instance.wheelDaysInRow;
        // Particles play only when wheelDaysInRow is 1; the delay is then 1 * 0.4 = 0.4 seconds.
        if (days == 1) {
            this.content.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay((float) days * 0.4F, com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                this.playParticles(this.dayParticles);
            })));
        }

        this.mainSpine.setAnimation("show3", true);
    }

    private void setupSpinButton() {
        this.glowSpine.setPosition(960.0F, 540.0F);
        this.glowSpine.playTimes(-1);
        // Not touchable, so the glow laid over the dialog does not catch clicks meant for the spin
        // button.
        this.glowSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        this.content.addActor(this.glowSpine);
        this.spinButton.setDisabled(false);
        this.spinButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clearing actions cancels the banner's pending two-second show2 and fade from
                // showRewardText, so the banner leaves at once when the player clicks early.
                DailyWheelDialog.this.winLight.clearActions();
                DailyWheelDialog.this.winLight.setAnimation("show2", false);
                DailyWheelDialog.this.winLight.addAction(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(DailyWheelDialog.this.winLight.getSkeletonWidget().findAnimation("show2"), com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.4F))
                );
                DailyWheelDialog.this.startSpin();
                EventReporter.reportPopupClick("dailyWheel", 1, 1);
                DailyWheelDialog.this.spinButton.setDisabled(true);
            }
        });
    }

    private void showCollectPanel() {
        // The won amount is the stopped segment's value plus GlobalState.spinCount. For vipIndex
        // 3, slotRewards[2] = 5000 and spinCount = 200, the label shows 5200.
        long total = this.slotRewards[this.vipIndex - 1] + GlobalState.spinCount;
        Label textWinValue = (Label) this.content.findActor("WinText");
        textWinValue.setVisible(true);
        SlotUtils.setLabelNumberFitted(textWinValue, total, 500, 0.7F, 12, 1.75F);
        this.zplqSpine.attachToBoneWithOffset("WinText", textWinValue, 0.0F, 2.0F);
        this.collectSpine = this.createButton("collect", this.zplqSpine, "dialogs/spines/Common/anniubig_green.json", () -> {
            // Turned off at once so repeat clicks cannot load the profile or start the burst
            // again.
            this.collectSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
            PlayerProfile.instance.loadProfile(this.character);
            // The burst starts at the button's origin, converted into this dialog's coordinates.
            Vector2 pos = this.collectSpine.localToActorCoordinates(this, new Vector2(0.0F, 0.0F));
            this.playCoinBurst(pos.x, pos.y);
            this.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(4.0F, com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                this.dayParticles.remove();
                this.zplqSpine.setAnimation("out", false);
                this.mainSpine.setAnimation("out", false);
                this.turntableSpine.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.2F));
                this.content.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                // The close waits 0.666 seconds after the out animations start, and the content
                // ignores touches meanwhile.
                this.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.666F, com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                    // onHidden disposes this dialog before the next dialog is shown, so the asset
                    // handover in dispose is already done.
                    this.onHidden();
                    this.getSoundEffect(0);
                    EventReporter.showPopup("dailyWheelPurchase", 1);
                    if (PlayerPrefs.instance.getPlayTime() == 1) {
                        EventReporter.reportGuiding("firstGoldenWheel");
                    }

                    EventBus.getInstance().showDialog(this.dialogLoader);
                })));
            })));
        });
        // The content is brought forward first, then zplqSpine is added to the dialog, which puts
        // it in front of the content.
        this.content.toFront();
        this.addActor((Actor) this.zplqSpine);
        this.zplqSpine.setPosition(960.0F, 540.0F);
        // The intro plays once and the looping show animation is queued after it on the same
        // track.
        this.zplqSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0.0F);
        this.zplqSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true, 0.0F);
    }

    private void showRewardText() {
        // Starts at 0, so an empty slotRewards shows 0; otherwise the banner shows the largest
        // segment value.
        long targetValue = 0L;
        long[] rewards = this.slotRewards;
        int count = rewards.length;

        for (int index = 0; index < count; ++index) {
            long value = rewards[index];
            targetValue = Math.max(value, targetValue);
        }

        this.textReward = (Label) this.content.findActor("textReward");
        this.textReward.setText(PlayerProfile.formatNumber(targetValue));
        this.winLight.attachToBoneWithOffset("fenshu", this.textReward, 0.0F, 3.0F);
        this.mainSpine.addActor((Actor) this.winLight);
        this.winLight.moveBy(0.0F, 16.0F);
        SlotUtils.playSpineAnimation(this.winLight, "in", "show1", true);
        // The label is made visible only after a 0.01-second delay, once it is attached to the
        // banner's fenshu bone.
        this.winLight.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.01F, com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
            this.textReward.setVisible(true);
        })));
        // After two seconds the banner plays show2 and then fades out over 0.4 seconds, unless the
        // spin button's click handler cancels this first.
        this.winLight.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(2.0F, com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
            this.winLight.setAnimation("show2", false);
        }), com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(this.winLight.getSkeletonWidget().findAnimation("show2"), com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.4F)))));
    }

    private void requestWheelData() {
        GameServerApi.sendCollectReward(3, new DefaultResponseListener() {
            @Override
            public void onSuccess(String tag, PythonDict json) {
                // Coins are reported only when the response carries a coins key.
                if (json.containsKey("coins")) {
                    EventReporter.reportItemCollected(2, "coin", "coin", json.getLong("coins"));
                }

                DailyWheelDialog.this.character = (PythonDict) json.get("character");
                VipManager.getInstance().enterVipRoom(1);
                if (DailyWheelDialog.this.character.containsKey("rewardinfo")) {
                    PythonDict wheel = DailyWheelDialog.this.character.getd("rewardinfo");
                    // The reward info sets where the wheel stops, defaulting to 1, and the
                    // purchase stop, defaulting to 0.
                    GlobalState.playerLevel = wheel.getInteger("wheel_stop", 1);
                    GlobalState.streakCount = wheel.getInteger("wheel_stop_purchase", 0);
                }

            }

            @Override
            public void onError(String tag, int code, String message, ServerError serverError) {
                super.onError(tag, code, message, serverError);
                // Offer a retry of the same request.
                EventBus.getInstance().showDialog(new NoticeDialog(3, () -> {
                    DailyWheelDialog.this.requestWheelData();
                }));
            }
        });
    }

    @Override
    public void onHidden() {
        // The same message is sent before the dialog is removed and again after netConnected is
        // set.
        EventBus.sendMessage("UpdateBonusJiaoBiao");
        EventBus.getInstance().removeDialog(this);
        // dispose here only hands asset paths to dialogLoader when assets are pending.
        this.dispose();
        GlobalState.netConnected = true;
        EventBus.sendMessage("UpdateBonusJiaoBiao");
    }

    @Override
    public void show() {
        this.getSound(0);
        super.show();
        // Spine queues each entry behind the previous one, so animation 1 plays one cycle, then 2
        // plays once, then 3 loops.
        this.personSpine.getAnimationState().addAnimation(0, "1", true, 0.0F);
        this.personSpine.getAnimationState().addAnimation(0, "2", false, 0.0F);
        this.personSpine.getAnimationState().addAnimation(0, "3", true, 0.0F);
        SlotUtils.playSpineAnimation(this.mainSpine, "in", "show1", true);
        // The multiplier steps begin only once the intro animation of mainSpine has run.
        this.mainSpine.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(this.mainSpine.getSkeletonWidget().findAnimation("in"), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
            this.runAfterAnimations(() -> {
                // Each step recomputes every segment from the base values with one more rate
                // added: first coinRate, then the VIP bonus rate, then the slotYs entry for the
                // player's VIP level.
                this.updateNumbers(this.sumExcessScale(new double[]{GlobalState.coinRate}));
                this.selectedSpine.setAnimation("show", false);
                this.getSound(6);
            }, () -> {
                this.updateNumbers(this.sumExcessScale(new double[]{GlobalState.coinRate, VipManager.getInstance().getVipData().getBonusRate()}));
                this.selectedSpine.setAnimation("show", false);
                this.getSound(6);
            }, () -> {
                // slotYs is indexed by vipLevel - 1, so vipLevel must be at least 1. The entry is
                // turned into a double by parsing its string form.
                this.updateNumbers(this.sumExcessScale(new double[]{GlobalState.coinRate, VipManager.getInstance().getVipData().getBonusRate(), Double.parseDouble(String.valueOf(GlobalState.slotYs[PlayerProfile.instance.vipLevel - 1]))}));
                this.selectedSpine.setAnimation("show", false);
                this.getSound(6);
            }, () -> {
                // The last step shows the top prize and enables the spin button, so the player
                // cannot spin before the values are final.
                this.showRewardText();
                this.setupSpinButton();
            });
        })));
    }

    @Override
    public void onSpinFinished() {
        // The win effects start half a second after the wheel stops.
        this.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.5F, com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
            this.mainSpine.stop();
            this.mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "win", false, 0.0F);
            this.wheel.addActor(this.turntableSpine);
            // The overlay is set fully transparent, then faded in over 0.2 seconds.
            this.turntableSpine.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.0F), com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2F)));
            this.turntableSpine.setPosition(2.0F, -2.0F, Align.center);
            this.turntableSpine.playTimes(-1);
            this.getSound(8);
            // show4 plays once and show5 loops after it, both queued behind the win animation.
            this.mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show4", false, 0.0F);
            this.mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show5", true, 0.0F);
        })));
        // This sequence is added beside the delayed block, not inside it, so its timing starts
        // when onSpinFinished is called, not after the half-second delay.
        this.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(this.mainSpine.getSkeletonWidget().findAnimation("show4"), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
            this.showCollectPanel();
        })));
    }

    @Override
    public void dispose() {
        // The disposed flag makes the handover happen at most once. When no assets are pending,
        // nothing is done.
        if (this.hasPendingAssets && !this.disposed) {
            this.disposed = true;
            // Hand this dialog's assets over to the follow-up dialog instead of unloading them.
            Iterator iterator = this.getAssetPaths().iterator();

            while (iterator.hasNext()) {
                String path = (String) iterator.next();
                // Paths already listed in dialogLoader are skipped, so no path is added twice.
                if (!this.dialogLoader.getAssetPaths().contains(path, false)) {
                    this.dialogLoader.addAsset(path);
                }
            }

            System.out.println("DialogBase dispose unload add to dialogGoldenWheel dispose");
        }

    }

    private void updateNumbers(double rate) {
        int i;
        for (i = 0; i < GlobalState.awardCoins.length; ++i) {
            // Each value is the base coins times serverTime times the rate, cut to a whole number.
            // For base 100, serverTime 3 and rate 1.25, 375.0 becomes 375.
            this.slotRewards[i] = (long) ((double) (GlobalState.awardCoins[i] * GlobalState.serverTime) * rate);
        }

        for (i = 1; i <= GlobalState.awardCoins.length; ++i) {
            SlotUtils.setLabelNumberFitted((Label) this.wheel.findActor("number" + i), this.slotRewards[i - 1], 240, 0.0F, 9, 0.5F);
        }

        // The copy label again mirrors the 18th segment so it matches number18.
        SlotUtils.setLabelNumberFitted((Label) this.wheel.findActor("number18Copy"), this.slotRewards[17], 240, 0.0F, 9, 0.5F);
    }
}
