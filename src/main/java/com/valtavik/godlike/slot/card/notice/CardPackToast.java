package com.valtavik.godlike.slot.card.notice;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.valtavik.godlike.slot.audio.AssetLoader;

/**
 * Notice shown when a spin earns card packs. The toast slides in from the right edge, stays for a
 * while and slides back out; a tap sends it out at once. It removes itself when done.
 */
public class CardPackToast {
    private static final String LAYOUT = "main/CollectCardPack/cardPackToast.json";
    private static final float SLIDE_TIME = 0.3f;
    private static final float STAY_TIME = 2.5f;

    private final int count;

    public CardPackToast(int count) {
        this.count = count;
    }

    /**
     * Builds a fresh toast. The caller places it with its left part inside the right screen edge;
     * the slide moves it one toast width to the left and back.
     */
    public Actor build() {
        final Group toast = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getFallbackManager(), LAYOUT);
        Label num = toast.findActor("num");
        if (num != null) {
            num.setText("+" + count);
        }
        final float distance = toast.getWidth();
        toast.addAction(Actions.sequence(
                Actions.moveBy(-distance, 0.0f, SLIDE_TIME, Interpolation.fastSlow),
                Actions.delay(STAY_TIME),
                Actions.moveBy(distance, 0.0f, SLIDE_TIME, Interpolation.slowFast),
                Actions.removeActor()));
        toast.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only a toast still in its first slide or its stay can be sent out early.
                if (toast.getActions().size == 0) return;
                toast.clearActions();
                toast.clearListeners();
                toast.addAction(Actions.sequence(
                        Actions.moveBy(distance, 0.0f, SLIDE_TIME, Interpolation.slowFast),
                        Actions.removeActor()));
            }
        });
        return toast;
    }
}
