/*
 * Builds full-stage NinePatchActor overlays from the default patch, sized to the stage and centred
 * on half its layout size, for covering input and fading the screen. createTimedWith fades a
 * transparent black overlay in and then runs a callback. createDimmed fades an opaque black one
 * out, and createFadeActor fades a white-tinted one in or out. Each removes itself when done,
 * except createTimedWith when hasFade is false.
 */
package com.valtavik.godlike.slot.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.BaseScreen;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;

public class PopupFactory {

    public static NinePatchActor createSized(BaseScreen baseStage) {
        float width = baseStage.getWidth();
        float height = baseStage.getHeight();
        // The size comes from getWidth/getHeight, but the centre point comes from half the layout
        // size. Align.center places the actor's centre at that point.
        float x = baseStage.getLayoutWidth() / 2f;
        float y = baseStage.getLayoutHeight() / 2f;


        NinePatchActor background = new NinePatchActor(GameAssets.INSTANCE.getDefaultPatch());
        // Being touchable, the overlay receives touches at its area ahead of actors underneath.
        background.setTouchable(Touchable.enabled);
        background.setSize(width, height);
        background.setPosition(x, y, Align.center);

        return background;
    }

    public static NinePatchActor createTimed(final Runnable run) {
        return createTimedWith(run, EventBus.getInstance(), true);

    }

    public static NinePatchActor createTimedWith(final Runnable run, BaseScreen stage, boolean hasFade) {
        float width = stage.getWidth();
        float height = stage.getHeight();
        final float x = stage.getLayoutWidth() / 2f;
        final float y = stage.getLayoutHeight() / 2f;


        final NinePatchActor actor = new NinePatchActor(GameAssets.INSTANCE.getDefaultPatch());
        actor.setTouchable(Touchable.enabled);
        actor.setSize(width, height);
        actor.setPosition(x, y, Align.center);
        // It starts as transparent black, and alpha goes to 1 over 0.3s.
        actor.setColor(0, 0, 0, 0);

        // In libGDX a SequenceAction is a ParallelAction subtype, but its children run in order:
        // fade, then the callback, then optional removal.
        ParallelAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(Actions.alpha(1, 0.3f));
        sequenceAction.addAction(Actions.run(run));
        // With hasFade false, the opaque overlay stays on the stage after the callback until the
        // caller removes it. createTimed always passes true.
        if (hasFade) {
            sequenceAction.addAction(Actions.removeActor());
        }
        actor.addAction(sequenceAction);

        return actor;
    }

    public static NinePatchActor createScreenDim() {
        return createDimmed(EventBus.getInstance());
    }

    public static NinePatchActor createDimmed(BaseScreen stage) {
        float screenWidth = stage.getWidth();
        float screenHeight = stage.getHeight();
        float x = stage.getLayoutWidth() / 2f;
        float y = stage.getLayoutHeight() / 2f;


        NinePatchActor background = new NinePatchActor(GameAssets.INSTANCE.getDefaultPatch());
        background.setTouchable(Touchable.enabled);
        background.setSize(screenWidth, screenHeight);
        background.setPosition(x, y, Align.center);
        background.setColor(0, 0, 0, 1);
        // It starts opaque black, fades to transparent over 0.3s, then removes itself.
        background.addAction(Actions.sequence(
                Actions.alpha(0, 0.3f),
                Actions.removeActor()));

        return background;
    }

    public static Actor createFadeActor(EventBus stage, float time, boolean fadeIn, final Runnable run) {
        Actor actor = createSized(stage);
        actor.clearActions();
        // Actions.sequence() returns a SequenceAction, so the steps added below run in order.
        ParallelAction actionSequence = Actions.sequence();
        if (fadeIn) {
            // A white tint keeps the patch's own colours, with only alpha animated. With fadeIn
            // false and time 0.5, it starts opaque, fades out over 0.5s, runs run if present, then
            // removes itself.
            actor.setColor(1, 1, 1, 0);
            actionSequence.addAction(Actions.fadeIn(time));
        } else {
            actor.setColor(1, 1, 1, 1);
            actionSequence.addAction(Actions.fadeOut(time));
        }
        if (run != null) {
            actionSequence.addAction(Actions.run(run));
        }
        actionSequence.addAction(Actions.removeActor());
        actor.addAction(actionSequence);
        return actor;
    }


}
