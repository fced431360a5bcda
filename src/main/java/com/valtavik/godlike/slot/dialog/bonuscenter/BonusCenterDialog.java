/*
 * Builds the bonus center popup with four reward buttons, a level progress bar and an animated
 * coin reveal. The constructor reads the shared BonusCenter state to size the bar, work out coin
 * amounts for buttons 2 to 4, attach the icon spines and wire the click handlers. updateButtons
 * then decides, for each button, whether a drop counter, a countdown or the live button is shown.
 * Buttons 1 and 2 call onHidden and queue another dialog on EventBus. Buttons 3 and 4 go through
 * BonusCenter.collectReward and then play showReward, which counts the coin total up in stages
 * over a dimming overlay.
 */
package com.valtavik.godlike.slot.dialog.bonuscenter;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.texture.Effect;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog.notice.vip.DailyWheelDialog;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.lotto.LottoDialog2;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.ui.PopupFactory;

public class BonusCenterDialog extends CoinRewardDialog {
    /**
     * Created on the first showReward call and reused after that, so it stays null until a gift or
     * coin reward has been collected.
     */
    private Group rewardGroup;
    /**
     * Full-viewport dimming layer built together with rewardGroup; it also stays null until the
     * first reveal.
     */
    private Actor overlay;
    private final BonusCenter bonusState;
    /**
     * Bar fill fraction worked out once in the constructor. showReward uses it again to start the
     * level-stage particle at the bar's fill height.
     */
    private final float progressRatio;
    /**
     * Coin amounts for buttons 2, 3 and 4 at indexes 0, 1 and 2 (buttonId - 2); button 1 has no
     * entry.
     */
    private final long[] rewardAmounts;
    private final Group progressGroup;
    /**
     * Set to false when a reveal starts and to true only after its hide animation ends.
     */
    private boolean rewardFinished;
    /**
     * Drop counts that unlock groups 1 and 2: below 3 wheel drops or 5 lobby drops, the drop
     * counter shows instead of the button.
     */
    private static final int[] THRESHOLDS = {3, 5};
    private static final int[] BUTTON_IDS = {1, 2, 3, 4};
    /**
     * Read by position: button 3 reads index 2 and sends 2 to collectReward, and button 4 reads
     * index 3 and sends 1.
     */
    private static final int[] REVERSED_BUTTON_IDS = {4, 3, 2, 1};
    private final Group closeButton;

    public BonusCenterDialog() {
        super("dialogs/main/BonusCenter/dialogBonusCenter.json");

        this.bonusState = BonusCenter.getInstance();
        this.rewardAmounts = new long[3];

        // BonusCenter.resetInterval is static, so this changes the gift cooldown used by
        // updateButtons(3) for every later reader as well; this class only ever writes 3600 to it.
        if (PlayerProfile.getInstance().isPowerTimeDue()) {
            BonusCenter.resetInterval = 3600;
        }

        this.content.setScale(1.0f);
        this.background = this.content.<Image>findActor("bg");
        // Child index 0 draws the background beneath the content, and enabling touch lets it
        // receive taps itself.
        this.addActorAt(0, this.background);
        this.background.setTouchable(Touchable.enabled);

        this.closeButton = this.content.<Group>findActor("closeGroup");
        this.addContent(closeButton);
        this.playCoinFly();

        RadialWipeImage progressWipe = new RadialWipeImage(
                SlotUtils.loadAtlasRegionFromDefault("dialogs/main/BonusCenter/BonusCenter.plist",
                        "dialogs/main/BonusCenter/dialogBonusCenter/progress.png")
        );
        progressWipe.setMode(2);

        // Levels up to 6 fill most of the bar; higher levels advance it more slowly.
        final float level = bonusState.state.level;
        // Level 1 gives 0, level 4 gives 0.5 and level 6 gives 5/6 ≈ 0.8333. Above 6, each level
        // adds 1/24, so level 10 reaches 1.0. Level is a float, so fractional levels fill the bar
        // partway.
        this.progressRatio = level <= 6.0f ?
                (level - 1.0f) / 6.0f :
                (level - 6.0f) / 24.0f + 0.8333333f;

        progressWipe.setProgress(progressRatio);
        this.progressGroup = this.content.<Group>findActor("progressGroup");

        Actor progressActor = this.progressGroup.findActor("progress");

        SlotUtils.copyActorAndRemove(progressWipe, progressActor);

        // At level 1 progressRatio is 0, which would scale every particle life to zero, so the
        // bubble effect is added only from level 2.
        if (this.bonusState.state.level >= 2.0f) {
            Actor icon = this.progressGroup.findActor("icon");

            EffectActor particleEffect = new EffectActor(new Effect(
                    AssetLoader.loadLazyResFromManager("dialogs/particle/BonusCenter/qipao_lizi",
                            this.assetManager)), false);
            // Places the effect at the icon's horizontal center and bottom edge.
            particleEffect.setPosition(icon.getX(Align.center), icon.getY());
            this.progressGroup.addActor(particleEffect);

            for (ParticleEmitter particle :
                    particleEffect.getEffect().getEmitters()) {
                ParticleEmitter.ScaledNumericValue particleLife = particle.getLife();
                // Each emitter's high life range gets 1000 added and is then scaled by the fill,
                // so particles last longer on a fuller bar. At ratio 0.5, a range of 500–1500
                // becomes 750–1250.
                particleLife.setHigh(
                        (particleLife.getHighMin() + 1000.0f) * progressRatio,
                        (particleLife.getHighMax() + 1000.0f) * progressRatio
                );
            }

            particleEffect.getEffect().start();
            this.addAsset("dialogs/particle/BonusCenter/qipao_lizi");
        }

        // Each id matches a content child named by its number, holding a "text" label, a
        // "buttonGroup" and the "dropGroup" that updateButtons toggles.
        for (final int buttonId : BUTTON_IDS) {
            final Group buttonGroup =
                    this.content.<Group>findActor(Integer.toString(buttonId));
            final Label rewardText =
                    buttonGroup.<Label>findActor("text");
            final Group button =
                    buttonGroup.<Group>findActor("buttonGroup");
            // Maps ids 2–4 onto rewardAmounts indexes 0–2. Id 1 gives -1 and skips the coin setup.
            final int index = buttonId - 2;
            CountUpLabel rewardLabel = null;

            Runnable rewardAction = null;

            if(index >= 0) {
                final double coinBase = StreamUtils2.getLevelBean(PlayerProfile.getInstance().getLevel()).free_coin;
                // The amount is the free_coin of the player's level times the local's base_factor,
                // truncated to long; for example, 20000 × 1.5 gives 30000.
                rewardAmounts[index] =
                        (long) (coinBase * bonusState.locals.get(index).base_factor);
                rewardLabel = SlotUtils.convertToLabel(rewardText);
                // The third argument is 0.1% of the amount, so 30000 passes 30. Because the cast
                // truncates, amounts under 1000 pass 0.
                rewardLabel.configure(this.rewardAmounts[index], Long.MAX_VALUE,
                        (int)(0.001 * this.rewardAmounts[index]));
            }

            // Copied into a final variable so the lambdas can capture it. It stays null for id 1,
            // whose action never reads it.
            final CountUpLabel rewardLabel2 = rewardLabel;
            switch (buttonId) {
                case 1: {
                    this.addIconSpine(buttonGroup,
                            AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/BonusCenter/lotto.json"));
                    this.addAsset("dialogs/spines/BonusCenter/lotto.json");
                    // Id 1 has no coin amount, so its text is set directly rather than through a
                    // count-up label.
                    rewardText.setText("300X");
                    // Each case sets its group's starting state only after attaching the spine,
                    // because updateButtons looks up the actor named iconSpine.
                    this.updateButtons(1);
                    rewardAction = () -> {
                        // Closes this dialog's presentation through onHidden before the lotto
                        // dialog is queued on EventBus.
                        this.onHidden();
                        EventReporter.showPopup("lottoFree", 10);

                        EventBus.getInstance().addDialog(new LottoDialog2());
                    };
                    break;
                }

                case 2: {
                    this.addIconSpine(buttonGroup,
                            AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/BonusCenter/wheel.json"));
                    this.addAsset("dialogs/spines/BonusCenter/wheel.json");
                    this.updateButtons(2);
                    rewardAction = () -> {
                        this.onHidden();

                        // Copies the player's buff flag and multiplier into the GlobalState
                        // statics before DailyWheelDialog is constructed.
                        GlobalState.vipActive = PlayerProfile.getInstance().isBuffExpired(1);
                        GlobalState.coinRate = PlayerProfile.getInstance().getMultiplier(1);

                        EventBus.getInstance().addDialog(new DailyWheelDialog());
                    };
                    break;
                }

                case 3: {
                    this.addIconSpine(buttonGroup,
                            AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/BonusCenter/gift.json"));
                    this.addAsset("dialogs/spines/BonusCenter/gift.json");
                    this.updateButtons(3);
                    rewardAction = () -> {
                        // When this callback runs, it re-checks group 2's drop counter and group
                        // 3's countdown against the current state, then counts the label up to its
                        // amount.
                        this.updateButtons(2);
                        this.updateButtons(3);
                        rewardLabel2.animateTo(this.rewardAmounts[buttonId - 2]);

                        // The reveal starts 0.2 seconds later, through an action on content rather
                        // than a direct call.
                        this.content.addAction(
                                Actions.delay(0.2f,
                                        Actions.run(() -> this.showReward(3)))
                        );
                    };
                    break;
                }

                case 4: {
                    this.addIconSpine(buttonGroup,
                            AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/BonusCenter/coin.json"));
                    this.addAsset("dialogs/spines/BonusCenter/coin.json");
                    this.updateButtons(4);
                    rewardAction = () -> {
                        // Unlike the gift, collecting coins refreshes only group 4.
                        this.updateButtons(4);
                        rewardLabel2.animateTo(this.rewardAmounts[buttonId - 2]);

                        this.content.addAction(
                                Actions.delay(0.2f,
                                        Actions.run(() -> this.showReward(4)))
                        );
                    };
                    break;
                }
            }

            final Runnable finalAction = rewardAction;

            // Three callbacks: press swaps buttonUp for buttonDown and plays sound 2, release
            // swaps them back, and click runs the action. Ids 1 and 2 act at once, while ids 3 and
            // 4 pass their action to collectReward as its callback.
            SlotUtils.addClickListener(button, () -> {
                getSoundEffect(2);
                button.findActor("buttonUp").setVisible(false);
                button.findActor("buttonDown").setVisible(true);
            }, () -> {
                button.findActor("buttonUp").setVisible(true);
                button.findActor("buttonDown").setVisible(false);
            }, () -> {
                if (buttonId <= 2) {
                    finalAction.run();
                } else {
                    bonusState.collectReward(REVERSED_BUTTON_IDS[buttonId - 1], finalAction, null, true);
                }
            });
        }
    }

    /**
     * Plays the staged coin reveal, showing the gift spine for id 3 and the coin bag spine for any
     * other id.
     */
    private void showReward(final int index) {
        // The first call builds the overlay and reward group and adds them to the dialog. Later
        // calls only make them visible again, since each reveal ends by hiding both.
        if (this.rewardGroup == null) {
            this.rewardGroup = AssetLoader.loadAnimation(this.assetManager,
                    "dialogs/main/BonusCenter/bonusCenterRewardGroup.json");

            this.overlay = PopupFactory.createSized(EventBus.getInstance());

            // The all-zero color makes the overlay fully transparent, so the later alpha action
            // fades it from 0 to 0.6.
            this.overlay.setColor(0.0f, 0.0f, 0.0f, 0.0f);
            // Sized to the whole main viewport and centered on the layout, the same anchor used
            // for the reward group.
            this.overlay.setSize(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight());
            this.overlay.setPosition(EventBus.getInstance().getLayoutWidth() / 2.0f, EventBus.getInstance().getLayoutHeight() / 2.0f, Align.center);
            this.rewardGroup.setPosition(EventBus.getInstance().getLayoutWidth() / 2.0f, EventBus.getInstance().getLayoutHeight() / 2.0f, Align.center);

            this.addActor(this.overlay);
            this.addActor(this.rewardGroup);

            SlotUtils.convertToCenteredLabel(
                    this.rewardGroup.<Label>findActor("reward"));

            SlotUtils.createSpineForActor("dialogs/spines/BonusCenter/gift.json",
                    this.rewardGroup.findActor("gift"), true);
            SlotUtils.createSpineForActor("dialogs/spines/BonusCenter/coin.json",
                    this.rewardGroup.findActor("bag"), true);
        } else {
            this.rewardGroup.setVisible(true);
            this.overlay.setVisible(true);
        }

        this.rewardFinished = false;
        this.rewardGroup.setScale(1.0f);
        // Reparents the progress bar into the reward group so it draws above the overlay; the
        // final step of the sequence moves it back into content.
        this.rewardGroup.addActor(this.progressGroup);

        if (index == 3) {
            SpineActor2 giftSpine = (SpineActor2) this.rewardGroup.findActor("gift");
            giftSpine.setVisible(true);
            SlotUtils.playSpineAnimation(giftSpine, "win", "win2", true);
            this.rewardGroup.findActor("bag").setVisible(false);

            // Reports unitValue × multiplier × floor(level), with any level below 2 counting as 1.
            // For example, unitValue 1000, multiplier 1.5 and level 3.7 report 4500.
            EventReporter.reportItemCollected(33, "coin", "coin",
                    (long) (this.bonusState.state.unitValue * this.bonusState.multiplier * Math.max(1.0,
                            Math.floor(this.bonusState.state.level))));
        } else {
            this.rewardGroup.findActor("gift").setVisible(false);
            SpineActor2 bagSpine = (SpineActor2) this.rewardGroup.findActor("bag");

            bagSpine.setVisible(true);
            SlotUtils.playSpineAnimation(bagSpine, "win", "win2", true);

            // Reports event id 34 for the coin bag path and 33 for the gift, with the same amount
            // formula.
            EventReporter.reportItemCollected(34, "coin", "coin",
                    (long) (this.bonusState.state.unitValue * this.bonusState.multiplier * Math.max(1.0,
                            Math.floor(this.bonusState.state.level))));
        }

        Label multiText = (Label) this.rewardGroup.findActor("multi");
        multiText.setText("X" + PlayerProfile.formatWithPattern(this.bonusState.multiplier,
                "#0.##"));

        final CountUpLabel2 rewardLabel2 =
                (CountUpLabel2) this.rewardGroup.findActor("reward");

        // Resets the counter to zero on every reveal, so a reused group does not start from the
        // previous total.
        rewardLabel2.animateTo(0L, true);

        final EffectActor particleEffect =
                AssetLoader.loadSpriteFromManager("dialogs/main/Lotto/particle/fxlz",
                        this.assetManager);
        particleEffect.setScale(1.5f);

        // A SequenceAction runs the added steps one after another even though the variable is
        // typed as ParallelAction. The steps are: count to unitValue, an optional multiplier
        // stage, an optional level stage, confetti, a 3.5-second hold and the close-out.
        ParallelAction actionSeq = new SequenceAction();
        actionSeq.addAction(
                Actions.run(() -> {
                    rewardLabel2.animateTo(this.bonusState.state.unitValue);
                    rewardLabel2.setSpeedMultiplier(1.0f);
                })
        );

        actionSeq.addAction(Actions.delay(1.0f));

        // The multiplier stage runs only when the multiplier is above 1.0. A particle flies from
        // the X label to the counter in 0.75 seconds, then the count rises to unitValue ×
        // multiplier at half speed.
        if (this.bonusState.multiplier > 1.0) {
            Runnable showBonusMulti = () -> {
                // One particle actor serves both stages. removeActor detaches it at the end of
                // each flight, so each stage restarts it and adds it back.
                particleEffect.restart();
                this.rewardGroup.addActor(particleEffect);
                particleEffect.setPosition(
                        this.rewardGroup.findActor("multi").getX(Align.center),
                        this.rewardGroup.findActor("multi").getY(Align.center));
                particleEffect.addAction(
                        Actions.sequence(
                                Actions.moveTo(rewardLabel2.getX(Align.center),
                                        rewardLabel2.getY(Align.center),
                                        0.75f),
                                Actions.removeActor()));
            };

            actionSeq.addAction(Actions.run(showBonusMulti));
            actionSeq.addAction(Actions.delay(0.75f));
            actionSeq.addAction(Actions.run(() -> {
                rewardLabel2.animateTo(
                        (long) (this.bonusState.state.unitValue * this.bonusState.multiplier));
                rewardLabel2.setSpeedMultiplier(0.5f);
            }));
        }

        // The level stage needs floor(level) to be at least 2, matching the constructor's check
        // for the bubble effect. With unitValue 1000, multiplier 1.5 and level 3.7, the counter
        // goes 1000, then 1500, then 4500.
        final double coinCount = Math.floor(this.bonusState.state.level);
        if (coinCount >= 2.0) {
            Runnable showBonusCoins = () -> {
                particleEffect.restart();
                this.rewardGroup.addActor(particleEffect);
                // The start height follows the bar fill: with a 500-unit progress group and ratio
                // 0.5, the particle starts (500 - 100) × 0.5 = 200 above the group's bottom.
                particleEffect.setPosition(
                        this.progressGroup.getX(Align.center),
                        this.progressGroup.getY() + (this.progressGroup.getHeight() - 100.0f) *
                                this.progressRatio);
                particleEffect.addAction(
                        Actions.sequence(
                                Actions.moveTo(rewardLabel2.getX(Align.center),
                                        rewardLabel2.getY(Align.center),
                                        0.75f),
                                Actions.removeActor()));
            };
            actionSeq.addAction(Actions.delay(0.5f));
            actionSeq.addAction(Actions.run(showBonusCoins));
            actionSeq.addAction(Actions.delay(0.75f));
            actionSeq.addAction(Actions.run(() -> {
                final BonusCenter.BonusState bState = this.bonusState.state;
                rewardLabel2.animateTo((long) (bState.unitValue * this.bonusState.multiplier * Math.floor(bState.level)));
                rewardLabel2.setSpeedMultiplier(0.5f);
            }));
        }

        Runnable playConfetti = () -> {
            // getY(Align.center) is the background's vertical center, so the burst lands 247.5 units below
            // the center.
            final float defaultX = this.background.getX(Align.center),
                    topY = this.background.getY(Align.center);

            this.playCoinBurst(defaultX, topY - 247.5f);
        };

        // Confetti fires 0.4 seconds after the last count step, and the following 3.5-second delay
        // holds the final total on screen.
        actionSeq.addAction(Actions.delay(0.4f, Actions.run(playConfetti)));
        actionSeq.addAction(Actions.delay(3.5f));
        // The close-out returns the progress bar to content, fades and hides the overlay, and
        // animates the group away. rewardFinished turns true only when that animation calls back.
        actionSeq.addAction(Actions.run(() -> {
            this.content.addActor(this.progressGroup);
            this.overlay.addAction(
                    Actions.sequence(Actions.fadeOut(0.2f), Actions.hide()));

            ActionEffects.hideAnimated(this.rewardGroup, () -> {
                this.rewardFinished = true;
                this.rewardGroup.setVisible(false);
            });
        }));

        // The overlay dims and the group pops in at the same time, while the count sequence waits
        // 0.3 seconds before its first step.
        this.overlay.addAction(Actions.alpha(0.6f, 0.2f));

        ActionEffects.popIn(this.rewardGroup, this.rewardGroup.getScaleX() * 0.8f, this.rewardGroup.getScaleX(), 0.5f, 0.1f);
        this.rewardGroup.addAction(Actions.delay(0.3f, actionSeq));
    }

    /**
     * Picks the drop counter or countdown when a group is not ready, or the live button when it
     * is, and plays icon animation "show" when ready and "show2" otherwise. Groups 1 and 2 become
     * ready at a drop count; groups 3 and 4 when a timestamp plus a cooldown has expired.
     */
    private void updateButtons(final int buttonId) {
        final Group group = this.content.<Group>findActor(Integer.toString(buttonId));
        Group dropGroup = group.findActor("dropGroup");
        Group buttonGroup = group.findActor("buttonGroup");
        SpineActor iconSpine = group.findActor("iconSpine");

        switch (buttonId) {
            case 1: {
                if (this.bonusState.state.wheelCount < THRESHOLDS[0]) {
                    dropGroup.setVisible(true);
                    buttonGroup.setVisible(false);

                    int i;
                    // Child 0 of dropGroup is never toggled. Children 1 to wheelCount are shown,
                    // so a count of 2 shows children 1 and 2.
                    for (i = 1; i <= this.bonusState.state.wheelCount; ++i) {
                        dropGroup.getChild(i).setVisible(true);
                    }

                    // Continues from where the first loop stopped, so children beyond the count
                    // are hidden even if an earlier call showed them.
                    final int count = dropGroup.getChildren().size;
                    while (i < count) {
                        dropGroup.getChild(i++).setVisible(false);
                    }
                    iconSpine.setAnimation("show2", true);
                } else {
                    dropGroup.setVisible(false);
                    buttonGroup.setVisible(true);
                    iconSpine.setAnimation("show", true);
                }
                break;
            }

            case 2: {
                // Same counter logic as group 1, but over lobbyCount with a threshold of 5.
                if (this.bonusState.state.lobbyCount < THRESHOLDS[1]) {
                    dropGroup.setVisible(true);
                    buttonGroup.setVisible(false);

                    int i;
                    for (i = 1; i <= this.bonusState.state.lobbyCount; ++i) {
                        dropGroup.getChild(i).setVisible(true);
                    }

                    final int count = dropGroup.getChildren().size;
                    while (i < count) {
                        dropGroup.getChild(i++).setVisible(false);
                    }
                    iconSpine.setAnimation("show2", true);
                } else {
                    dropGroup.setVisible(false);
                    buttonGroup.setVisible(true);
                    iconSpine.setAnimation("show", true);
                }
                break;
            }

            case 3: {
                // Ready once lobbyTs[1] + resetInterval has passed; the constructor may have set
                // resetInterval to 3600.
                if (PlayerProfile.getInstance().isExpired(this.bonusState.state.lobbyTs[1] + BonusCenter.resetInterval)) {
                    dropGroup.setVisible(false);
                    buttonGroup.setVisible(true);
                    iconSpine.setAnimation("show", true);
                } else {
                    dropGroup.setVisible(true);
                    buttonGroup.setVisible(false);
                    Label countDownText =
                            (Label) dropGroup.findActor("time");
                    // Clears any actions already on the label, such as a countdown from an earlier
                    // call, before starting one whose finish callback re-runs this case to check
                    // the timestamp again.
                    countDownText.clearActions();
                    SlotUtils.setLabelTimeThen(countDownText,
                            this.bonusState.state.lobbyTs[1] + BonusCenter.resetInterval,
                            () -> {
                                this.updateButtons(3);
                            });
                    iconSpine.setAnimation("show2", true);
                }
                break;
            }

            case 4: {
                // Group 4 adds a fixed 900 to lobbyTs[0] instead of using resetInterval.
                if (PlayerProfile.getInstance().isExpired(900L + this.bonusState.state.lobbyTs[0])) {
                    dropGroup.setVisible(false);
                    buttonGroup.setVisible(true);
                    iconSpine.setAnimation("show", true);
                } else {
                    dropGroup.setVisible(true);
                    buttonGroup.setVisible(false);
                    Label countDownText =
                            (Label) dropGroup.findActor("time");
                    countDownText.clearActions();
                    SlotUtils.setLabelTimeThen(countDownText,
                            this.bonusState.state.lobbyTs[0] + 900L, () -> {
                                this.updateButtons(4);
                            });
                    iconSpine.setAnimation("show2", true);
                }
                break;
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
        getSoundEffect(1);
    }

    @Override
    public void show() {
        super.show();
        getSoundEffect(0);

        // Skips button 1. Each other group shows its topGroup banner when isBuffExpired(1) returns
        // true; otherwise only group 3 keeps its banner, and only while power time is due.
        for (final int buttonId : BUTTON_IDS) {
            if (buttonId != 1) {
                Group group =
                        this.content.<Group>findActor(Integer.toString(buttonId));
                group = group.findActor("topGroup");
                Label infoText =
                        group.<Label>findActor("info");
                group.setVisible(true);

                if (PlayerProfile.instance.isBuffExpired(1)) {
                    infoText.setText("GAME FEVER");
                    if (PlayerProfile.instance.isPowerTimeDue() && buttonId == 3) {
                        // Loops forever, switching the text between the two banners. Each full
                        // cycle takes 12 seconds: two 5-second waits plus four half-second fades.
                        infoText.addAction(Actions.forever(Actions.sequence(
                                Actions.delay(5.0f),
                                Actions.fadeIn(0.5f, Interpolation.swingIn),
                                Actions.run(() -> infoText.setText("SPEED NOW!")),
                                Actions.fadeOut(0.5f, Interpolation.swingOut),
                                Actions.delay(5.0f),
                                Actions.fadeIn(0.5f, Interpolation.swingIn),
                                Actions.run(() -> infoText.setText("GAME FEVER")),
                                Actions.fadeOut(0.5f, Interpolation.swingOut)))
                        );
                    }
                } else {
                    if (PlayerProfile.instance.isPowerTimeDue() && buttonId == 3) {
                        infoText.setText("SPEED NOW!");
                    } else {
                        group.setVisible(false);
                    }
                }
            }
        }
    }

    @Override
    public void showDefault() {
        // Pops content in from 80% of its current scale and re-enables touch through enableTouch
        // half a second later.
        ActionEffects.popIn(this.content, this.content.getScaleX() * 0.8f, this.content.getScaleX(), 0.5f, 0.1f);

        this.addAction(Actions.delay(0.5f, Actions.run(this::enableTouch)));

        this.remapGrid(true);
    }

    /**
     * Centers the spine in the group and names it iconSpine, the name updateButtons looks up.
     */
    private void addIconSpine(final Group buttonGroup, final Actor spine) {
        spine.setPosition(buttonGroup.getWidth() / 2.0f,
                buttonGroup.getHeight() / 2.0f);
        spine.setName("iconSpine");
        buttonGroup.addActor(spine);
    }

    @Override
    protected void fadeTo(final boolean animated, final float duration) {
        // Always passes 1.0 as the third argument of applyFade, whatever the caller asks for.
        this.applyFade(animated, duration, 1.0f);
    }

    @Override
    public void setPositions(final float x, final float y, final float w, final float h) {
        super.setPositions(x, y, w, h);
        // The close button is centered 80 units in from the top-right corner of the viewport.
        this.closeButton.setPosition(
                this.content.getX(Align.right) + EventBus.getInstance().getSideMargin(false) - 80.0f,
                this.content.getY(Align.top) + EventBus.getInstance().getTopMargin(false) - 80.0f, Align.center

        );

        // The overlay exists only after the first reward reveal, hence the null check.
        if (this.overlay != null) {
            this.overlay.setSize(x + 2.0f, y + 2.0f);
            this.overlay.setPosition(w / 2.0f, h / 2.0f, Align.center);
        }
    }
}
