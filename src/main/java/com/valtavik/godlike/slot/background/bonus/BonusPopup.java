/*
 * Full-screen panel whose Spine background drives its life cycle. The constructor plays "in", the
 * listener switches to a looping "show" when "in" completes, and hide() plays "out", whose
 * completion calls onHidden(). Hiding sets the spin mode back to Normal and sends
 * "BonusModeExitPre" at once. If playSound is set, it also sends "BonusModeExit" 0.2 seconds after
 * "out" ends. An optional Spine button attached to the "anniu" bone triggers hide() with a
 * press-and-release scale effect, and an optional label counts up to the game state's bonusWin.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import ui.asset.panel.AssetPanel;

import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.AnimationState;

/**
 * Spine-based popup panel with in/out animations.
 */
public class BonusPopup extends AssetPanel {
    /**
     * Its animation completions drive the in, show and out sequence.
     */
    public final SpineActor2 background3;
    public SpineActor2 button;
    public CountUpLabel2 totalWinLabel2;
    /**
     * Set by the third click callback and cleared after hide() runs; the release callback hides
     * only while it is set.
     */
    private boolean pressed = false;
    /**
     * Protected so subclasses can suppress the delayed exit message.
     */
    protected boolean playSound = true;

    public BonusPopup(String name, ThemeData theme, String skeletonName, String atlasName) {
        this(name, theme, skeletonName, atlasName, null);
    }

    @Override
    public void hide() {
        SlotGameState.instance.spinMode = GameMode.Normal;
        EventBus.sendMessage("BonusModeExitPre");
        // Touch is disabled before "out" starts, so further taps cannot start a second hide while
        // it plays.
        setTouchable(Touchable.disabled);
        remapGrid(false);
        background3.setAnimation("out", false);
    }

    @Override
    public void onHidden() {
        // Runs when "out" completes, through the listener installed in the constructor.
        super.onHidden();
        if (this.playSound) {
            EventBus.sendMessageTimed(0.2f, "BonusModeExit");
        }
    }

    public BonusPopup(String name, ThemeData theme, String skeletonName, String atlasName, final String btnPath) {
        super(EventBus.getInstance().getStageHeight(), EventBus.getInstance().getLayoutWidth(),
                GameAssets.INSTANCE.getDefaultPatch(), theme.getManager(), name, true);
        background3 = addSkeleton(theme.getManager(), skeletonName, atlasName, findActor("spineBg"), true);
        // Completions of any other animation, including each loop of "show", are ignored.
        background3.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("in")) {
                    background3.setAnimation("show", true);
                } else if (entry.getAnimation().getName().equals("out")) {
                    BonusPopup.this.onHidden();
                }
            }
        });
        if (btnPath != null) {
            button = AssetLoader.loadSpineWithTheme(btnPath, theme);
            background3.attachSpineToBone("anniu", button, "anniu");
            // The first callback shrinks the button to 0.9. The second either runs hide() and then
            // pops the button to 1.2, shrinks it to 0.2 and removes it, or, when pressed is not
            // set, restores scale 1. The third sets pressed.
            SlotUtils.addClickListener(button, () -> {
                button.clearActions();
                button.addAction(Actions.scaleTo(0.9f, 0.9f, 0.2f));
            }, () -> {
                if (pressed) {
                    button.clearActions();
                    // hide() runs at the start of the sequence, so the panel's "out" animation and
                    // the button's exit play together.
                    button.addAction(Actions.sequence(Actions.run(() -> {
                        hide();
                        pressed = false;
                    }), Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(0.2f, 0.2f, 0.2f),
                            Actions.removeActor()));
                } else {
                    button.clearActions();
                    button.addAction(Actions.scaleTo(1, 1, 0.2f));
                }
            }, () -> pressed = true);
            button.clearActions();
        }
        // The label is optional; without a "textTotalWin" actor, totalWinLabel2 stays null.
        com.badlogic.gdx.scenes.scene2d.ui.Label textTotalWin =
                (com.badlogic.gdx.scenes.scene2d.ui.Label) content.findActor("textTotalWin");
        if (textTotalWin != null) {
            totalWinLabel2 = SlotUtils.convertToCenteredLabel(textTotalWin);
            totalWinLabel2.animateTo(SlotGameState.instance.bonusWin, true);
        }
        // Called before "in" plays, so subclass layout is in place when the panel appears.
        layoutExtras();
        background3.setAnimation("in", false);
    }

    protected void layoutExtras() {
        // The base implementation is not meant to be called.
        throw null;
    }
}
