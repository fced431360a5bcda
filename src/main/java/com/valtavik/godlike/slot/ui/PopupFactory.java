package com.valtavik.godlike.slot.ui;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.ooOOO0OO_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.ooOOOoOO;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.BaseScreen;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;

public class PopupFactory {

    public static NinePatchActor createSized(BaseScreen baseStage) {
        float width = baseStage.getWidth();
        float height = baseStage.getHeight();
        // Align.center makes x and y the centre of the actor, not its corner.
        float x = baseStage.getDesignHeight() / 2f;
        float y = baseStage.getScreenHeight() / 2f;


        NinePatchActor background = new NinePatchActor(GameAssets.AssetLoader.getDefaultPatch());
        background.setTouchable(oooOoo.enabled);
        background.setSize(width, height);
        background.setPosition(x, y, Align.center);

        return background;
    }

    /**
     * Uses the shared EventBus as the stage and always appends the final step.
     */
    public static NinePatchActor createTimed(final Runnable run) {
        return createTimedWith(run, EventBus.getInstance(), true);

    }

    public static NinePatchActor createTimedWith(final Runnable run, BaseScreen stage, boolean hasFade) {
        float width = stage.getWidth();
        float height = stage.getHeight();
        final float x = stage.getDesignHeight() / 2f;
        final float y = stage.getScreenHeight() / 2f;


        final NinePatchActor actor = new NinePatchActor(GameAssets.AssetLoader.getDefaultPatch());
        actor.setTouchable(oooOoo.enabled);
        actor.setSize(width, height);
        actor.setPosition(x, y, Align.center);
        // Starts as fully transparent black.
        actor.setColor(0, 0, 0, 0);

        ooOOO0OO_2 sequenceAction = new ooOOOoOO();
        sequenceAction.Ooooo(Ooooo_2.Ooooo(1, 0.3f));
        // run fires only after the first 0.3 s action has finished.
        sequenceAction.Ooooo(Ooooo_2.Ooooo(run));
        // The last step is appended only when hasFade is true. Otherwise the sequence ends after
        // run.
        if (hasFade) {
            sequenceAction.Ooooo(Ooooo_2.OOoOO0());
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
        float x = stage.getDesignHeight() / 2f;
        float y = stage.getScreenHeight() / 2f;


        NinePatchActor background = new NinePatchActor(GameAssets.AssetLoader.getDefaultPatch());
        background.setTouchable(oooOoo.enabled);
        background.setSize(screenWidth, screenHeight);
        background.setPosition(x, y, Align.center);
        // Unlike createTimedWith, this starts as opaque black.
        background.setColor(0, 0, 0, 1);
        background.addAction(Ooooo_2.OOoOO0(
                Ooooo_2.Ooooo(0, 0.3f),
                Ooooo_2.OOoOO0()));

        return background;
    }

    public static OOoOO0_2 createFadeActor(EventBus stage, float time, boolean fadeIn, final Runnable run) {
        OOoOO0_2 actor = createSized(stage);
        // Clears any existing actions so that only the sequence built below drives this actor.
        actor.clearActions();
        ooOOO0OO_2 actionSequence = Ooooo_2.OoOOO00();
        // fadeIn starts at alpha 0, otherwise at alpha 1. Both last for the given time.
        if (fadeIn) {
            actor.setColor(1, 1, 1, 0);
            actionSequence.Ooooo(Ooooo_2.OoOOO00(time));
        } else {
            actor.setColor(1, 1, 1, 1);
            actionSequence.Ooooo(Ooooo_2.ooOOO000(time));
        }
        // A null run is allowed and simply skipped.
        if (run != null) {
            actionSequence.Ooooo(Ooooo_2.Ooooo(run));
        }
        // This final step is appended in every case, after run.
        actionSequence.Ooooo(Ooooo_2.OOoOO0());
        actor.addAction(actionSequence);
        return actor;
    }


}
