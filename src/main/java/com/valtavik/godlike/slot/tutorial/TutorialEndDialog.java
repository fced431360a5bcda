/*
 * Shows the end-of-tutorial reward dialog: a spine animation carrying a close button and a green
 * letsgo button that leads into the card-collection screen. The static shown flag is set in show()
 * and cleared both in hide() and in the button's final callback. The constructor reports a
 * tutorialEnd guiding event.
 */
package com.valtavik.godlike.slot.tutorial;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.collectcard.CollectCardScreen;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.dialog2.ThemeUnlockDialog;

public class TutorialEndDialog extends CoinRewardDialog {
    /**
     * Static, so it is shared by all instances and readable without a reference to a dialog.
     */
    public static boolean shown;

    public TutorialEndDialog() {
        super(EventBus.getInstance().getStageHeight(),
              EventBus.getInstance().getLayoutWidth(),
              !EventBus.getInstance().isPortrait());
        EventReporter.reportGuiding("tutorialEnd");
    }

    @Override
    public void show() {
        super.show();
        shown = true;
        getSoundEffect(0);
        // Holds the negation of isPortrait(), the same value passed to the super constructor; true
        // selects scale 1.5 below, false 1.275.
        boolean portrait = !EventBus.getInstance().isPortrait();
        loadMainSpine("dialogs/spines/xsyd.json", portrait);

        // The close button's extra action flags the top layer's ThemeUnlockDialog to close later,
        // only when that dialog is collecting.
        mainSpine.attachToBone("close",
                createDialogFrame("close-10", "close_dark-10", () -> {
                    ThemeUnlockDialog unlockDlg = EventBus.getInstance()
                            .createTopLayer().themeUnlockDialog;
                    if (unlockDlg.isCollecting()) {
                        unlockDlg.setAwaitingClose(true);
                    }
                }));

        SpineActor2 letsGo = addSkeleton(AssetLoader.getManager(),
                "dialogs/spines/Common/anniubig_green.json", null);
        mainSpine.attachSpineToBone("anniu", letsGo, "anniu")
                 .getChild(0).setVisible(true);
        letsGo.queueAnimation("idle", "letsgo", true);
        // The first callback switches to the show animation with sound 2, the second returns to
        // idle, and the third leaves for the card scene.
        SlotUtils.addClickListener(letsGo,
                () -> { letsGo.queueAnimation("show", "letsgo", true); getSoundEffect(2); },
                () -> letsGo.queueAnimation("idle", "letsgo", true),
                () -> {
                    // stop runs from an action 0.01s later rather than inside this callback.
                    letsGo.addAction(Actions.delay(0.01f, Actions.run(letsGo::stop)));
                    shown = false;
                    // shown is cleared and onHidden runs directly here, skipping the out animation
                    // that hide() plays.
                    onHidden();
                    SlotGame.getInstance().enterCardScene(() -> {
                        SlotGame.getInstance().replaceScreen(
                                new CollectCardScreen(true));
                    });
                });
        letsGo.setScale(0.5f);

        // The spine supplies the visuals, so the inherited content actor is removed.
        content.remove();
        if (portrait) {
            mainSpine.setScale(1.5f);
        } else {
            mainSpine.setScale(1.275f);
        }
        SlotUtils.playSpineAnimation(mainSpine, "in", "show", true);
    }

    @Override
    public void hide() {
        shown = false;
        getSoundEffect(1);
        // Touch is disabled so the dialog cannot be tapped during the out animation; onHidden runs
        // only after that animation's action finishes.
        mainSpine.setTouchable(Touchable.disabled);
        mainSpine.playAnimation("out");
        mainSpine.addAction(Actions.sequence(
                mainSpine.getSkeletonWidget().findAnimation("out"),
                Actions.run(this::onHidden)));
    }
}
