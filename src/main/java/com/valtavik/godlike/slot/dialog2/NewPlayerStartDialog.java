/*
 * Plays the new-player welcome intro. show() starts the spine, adds a looping finger pointer after
 * the "in" action, and then waits for a tap on touchActor or 3 seconds. Both paths call
 * finishIntro, which clears isShowing, hides content, calls onHidden directly, reports the welcome
 * coins, and opens NewPlayerAwardedDialog.
 */
package com.valtavik.godlike.slot.dialog2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.model.PlayerProfile;

public class NewPlayerStartDialog extends CoinRewardDialog {
    public static boolean shown;
    /** True from show() until the intro finishes; the first bet is not deducted meanwhile. */
    public static boolean isShowing;

    public NewPlayerStartDialog() {
        super("dialogs/main/Guide/dialogNewPlayerStart.json");
        assetPath = "dialogNewPlayerStart";
    }

    /**
     * Does not call hide(); it hides content and runs onHidden itself before showing the next
     * dialog.
     */
    private void finishIntro() {
        isShowing = false;
        content.setVisible(false);
        SoundPlayer.loadSound("music/MenuMusic/hand.ogg");
        onHidden();

        EventReporter.reportItemCollected(8, "coin", "coin", PlayerProfile.getInstance().spinBet);
        EventReporter.reportGuiding("welcomeCoin");
        EventBus.getInstance().showDialog(new NewPlayerAwardedDialog());
    }    

    @Override
    public void show() {
        super.show();
        isShowing = true;
        // Off so only the tap or the timer ends the intro.
        autoHide = false;

        setMainSpine("dialogs/spines/NewPlayer_start.json", findActor("spine1"));

        Actor touchActor = findActor("touchActor");
        touchActor.setSize(210f, 230f);
        // The old bottom-left point becomes the new centre; e.g. an actor at (100, 100) now spans
        // x from -5 to 205.
        touchActor.setPosition(touchActor.getX(), touchActor.getY(), Align.center);

        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0);
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true, 0);

        var spine = mainSpine;
        // The finger spine is created only after the action built from the "in" animation
        // completes.
        spine.addAction(sequence(
            sequence(spine.getSkeletonWidget().findAnimation("in")),
            run(() -> {
                var finger = SlotUtils.createSpineForActor("dialogs/spines/finger.json", findActor("spine2"), true);
                finger.setAnimation("animation3", true);
            })
        ));

        touchActor.setTouchable(Touchable.enabled);
        touchActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Removes the pending 3-second timer so a tap calls finishIntro only once.
                touchActor.clearActions();
                finishIntro();
            }
        });

        touchActor.addAction(delay(3, run(() -> {
            // Disables touch first so a later tap cannot call finishIntro a second time.
            touchActor.setTouchable(Touchable.disabled);
            finishIntro();
        })));

        addAsset("dialogs/spines/NewPlayer_start.json");
    }

}
