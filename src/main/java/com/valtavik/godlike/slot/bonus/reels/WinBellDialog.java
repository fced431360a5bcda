/*
 * Shows a bell-count and total-win reward dialog, with both numbers attached to bones of the main
 * spine so they move with it. The mode is chosen at construction. In start mode the dialog plays
 * in2, starts its counters from spine callbacks, closes itself about 4.5 seconds later and sends
 * AnimalsShowEndDialog after 0.1 seconds. In the other mode it plays in and starts counting at
 * once. A tap can close it only during a short window, after which it closes on its own and sends
 * BackToStateShow. Every frame, act keeps the X marker right-aligned just left of the roll
 * counter.
 */
package com.valtavik.godlike.slot.bonus.reels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.game.freespin.SlotGameState;
import com.valtavik.godlike.slot.game.freespin.FreeSpinMode;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import java.util.concurrent.atomic.AtomicBoolean;

public class WinBellDialog extends CoinRewardDialog {
    /**
     * A group holding the textRoll counter and an X marker, attached to the textnumber1 bone.
     */
    protected Group bellNumLabel;
    protected CountUpLabel totalWinLabel;

    public WinBellDialog(ThemeData mainParent) {
        this(mainParent, true);
    }

    protected CountUpLabel rollLabel;

    /**
     * Fixed at construction; it picks both the animation flow and the message sent from onHidden.
     */
    boolean startMode;

    @Override
    public void onHidden() {
        super.onHidden();
        if (startMode) {
            EventBus.sendMessageTimed(0.1f, "AnimalsShowEndDialog");
        } else {
            EventBus.sendMessage("BackToStateShow");
        }
    }

    @Override
    public void show() {
        // Replaces the superclass show with the bounce-in alone.
        playBounceIn();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Example: roll x 300 and preferred width 60 put the marker's right edge at 300 − 30 − 8 =
        // 262, so it tracks the counter as the number grows.
        bellNumLabel.findActor("X").setX(rollLabel.getX() - rollLabel.getPrefWidth() / 2f - 8, Align.right);
    }

    public WinBellDialog(ThemeData mathItemData, boolean startMode) {
        super(mathItemData.getManager(), BonusThemeLoader.dialogBellSpine, true);
        this.startMode = startMode;
        setMainSpineInGroup(mathItemData.getManager(), BonusThemeLoader.selectSpine, content.findActor("spineBg"));
        bellNumLabel = (Group) content.findActor("textBellNum");
        Label textRoll = (Label) bellNumLabel.findActor("textRoll");
        Label textTotalWin = (Label) content.findActor("textTotalWin");
        rollLabel = SlotUtils.convertToLabel(textRoll);
        totalWinLabel = SlotUtils.convertToLabel(textTotalWin);
        mainSpine.attachToBone("textnumber1", bellNumLabel);
        mainSpine.attachToBone("textnumber2", totalWinLabel);
        if (startMode) {
            // Listeners are cleared so only this dialog's callbacks react to the spine.
            mainSpine.clearListeners();
            mainSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry trackEntry, Event event) {
                    // The total win is computed and counted up only when the animation fires its
                    // sz event, so it appears in time with the spine.
                    if (event.getData().getName().equals("sz")) {
                        long lastWin = com.valtavik.godlike.slot.model.SlotGameState.instance.getTotalBet() * SlotGameState.getInstance().winMultipliers[SlotGameState.getInstance().levelIndex(SlotGameState.getInstance().totalWeight) - 1];
                        // Digit count is floor(log10) + 1, so 123456 gives 6. A zero win is
                        // counted as 11 digits, which avoids log10(0) and is not over the limit.
                        int labelDigits = lastWin == 0 ? 11 : (int) (Math.log10(lastWin) + 1);
                        totalWinLabel.animateTo(lastWin);
                        // Shrink the label when the amount has more than 11 digits
                        if (labelDigits > 11) {
                            // Example: a 14-digit amount multiplies the font scale by 11/14.
                            totalWinLabel.setFontScale(totalWinLabel.getFontScaleX() * 11f / labelDigits);
                        }
                        totalWinLabel.setSpeedMultiplier(1);
                        if(background != null){
                            background.getColor().a = 0.8f;
                        }
                    }
                }

                @Override
                public void start(AnimationState.TrackEntry trackEntry) {
                    // When in2 starts, the bell counter begins counting up 0.1 seconds later.
                    if (trackEntry.getAnimation().getName().equals("in2")) {
                        mainSpine.addAction(Actions.delay(0.1f, Actions.run(() -> {
                            rollLabel.animateTo(SlotGameState.getInstance().totalWeight);
                            rollLabel.setSpeedMultiplier(1f);
                        })));
                    }
                }
            });
            mainSpine.playAnimationThen("in2", "show");
            EventBus.getInstance().playSound(1, 11);
            // The dialog closes itself 4.5 seconds after opening plus the length of out, whether
            // or not the user taps.
            mainSpine.addAction(Actions.sequence(Actions.delay(4.5f),
                    Actions.run(() -> {
                        mainSpine.playAnimation("out");
                    }),
                    Actions.delay(mainSpine.getSkeletonWidget().getAnimationDuration("out")),
                    Actions.run(this::onHidden)));
        } else {
            // AtomicBoolean gives the lambdas and the listener one mutable flag they can all
            // capture.
            final AtomicBoolean animDone = new AtomicBoolean(false);
            mainSpine.clearListeners();
            mainSpine.playAnimationThen("in", "show");
            rollLabel.animateTo(SlotGameState.getInstance().totalWeight, true);
            // With a zero last win, log10 gives negative infinity, which casts to the lowest int,
            // so the font is not shrunk.
            int labelDigits = (int) (Math.log10(SlotGameState.getInstance().lastWin) + 1);
            totalWinLabel.animateTo(SlotGameState.getInstance().lastWin, true);
            if (labelDigits > 11) {
                totalWinLabel.setFontScale(totalWinLabel.getFontScaleX() * 11f / labelDigits);
            }
            if(background != null){
                background.getColor().a = 0.8f;
            }
            // A tap closes the dialog only while it is fully shown
            content.addCaptureListener(new ClickListener() {
                @Override
                public void clicked(InputEvent touchEvent, float x, float y) {
                    if (animDone.get()) {
                        // Listeners are cleared before closing so no pending spine callback acts
                        // on the closed dialog.
                        mainSpine.clearListeners();
                        closeSilently();
                    }
                }
            });
            // Taps work from 0.2 seconds after in ends until 1.5 seconds later. Then out plays and
            // onHidden runs when it finishes.
            mainSpine.addAction(Actions.sequence(Actions.delay(mainSpine.getSkeletonWidget().getAnimationDuration("in") + 0.2f),
                    Actions.run(() -> {
                        animDone.set(true);
                    }),
                    Actions.delay(1.5f),
                    Actions.run(() -> {
                        // The flag is reset so taps during the out animation are ignored.
                        animDone.set(false);
                        mainSpine.playAnimation("out");
                    }),
                    Actions.delay(mainSpine.getSkeletonWidget().getAnimationDuration("out")),
                    Actions.run(this::onHidden)));
        }
    }
}
