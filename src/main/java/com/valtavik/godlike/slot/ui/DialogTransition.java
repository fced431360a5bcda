/*
 * Animates dialog actors in and out. At textureQuality 1 or lower it toggles visibility at once;
 * otherwise it uses scale and fade actions. setCurrent tracks one pending actor with an optional
 * name: setting a new one dismisses the previous one, and dismissCurrent runs the callback
 * registered under that name once hiding ends. Only names added with addVisibleName let contains
 * hit-test the pending actor.
 */
package com.valtavik.godlike.slot.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.model.Pair2;
import com.valtavik.godlike.slot.dialog2.SoundAssets;

import java.util.ArrayList;

public class DialogTransition {
    private static DialogTransition instance;

    /**
     * Stores each actor's scale from the first animated show, so later shows scale back to it
     * instead of to the 0 left by a hide.
     */
    private final ArrayMap<Actor, Pair2<Float, Float>> scales = new ArrayMap<>();
    private final ArrayMap<String, Callback> callbacks = new ArrayMap<>();
    private final ArrayList<String> visibleNames = new ArrayList<>();
    private String pendingName;
    private Actor pendingActor;

    public static DialogTransition getInstance() {
        if (instance == null) {
            instance = new DialogTransition();
        }
        return instance;
    }

    public void show(Actor actor) {
        SoundPlayer.loadSound(SoundAssets.genericSounds[3]);
        actor.setTouchable(Touchable.enabled);
        if (app.gfx.loader.DeviceFlags.textureQuality <= 1) {
            actor.setVisible(true);
        } else {
            // The scale is captured on first use, before setScale(0) below overwrites it.
            Pair2<Float, Float> scalePair = scales.get(actor);
            if (scalePair == null) {
                scalePair = new Pair2<>(actor.getScaleX(), actor.getScaleY());
                scales.put(actor, scalePair);
            }
            // Clearing actions cancels an in-flight hide, so it cannot hide the actor again after
            // this show.
            actor.clearActions();
            actor.setScale(0);
            actor.getColor().a = 0;
            actor.setVisible(true);
            actor.addAction(Actions.parallel(
                    Actions.scaleTo(scalePair.getKey(), scalePair.getValue(), 0.3f, Interpolation.swingOut),
                    Actions.fadeIn(0.1f)
            ));
        }
    }


    public void register(String name, Callback callback) {
        callbacks.put(name, callback);
    }

    public void addVisibleName(String value) {
        visibleNames.add(value);
    }

    public void hide(Actor actor) {
        hideWithCallback(actor, null);
    }

    public void showActor(Actor actor) {
        setCurrent(null, actor);
    }

    public void hideWithCallback(Actor actor, Callback callback) {
        SoundPlayer.loadSound(SoundAssets.genericSounds[4]);
        actor.setTouchable(Touchable.disabled);
        if (app.gfx.loader.DeviceFlags.textureQuality <= 1) {
            actor.setVisible(false);
            // In the low-quality path the callback runs synchronously, before hideWithCallback
            // returns.
            if(callback != null) {
                callback.run();
            }
        } else {
            actor.clearActions();
            // The scale shrinks to 0 over 0.3s while the fade waits 0.2s and lasts 0.1s, so both
            // end at 0.3s. Only then is the actor hidden and the callback run.
            actor.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.scaleTo(0, 0, 0.3f, Interpolation.swingIn),
                            Actions.delay(0.2f, Actions.fadeOut(0.1f))
                    ),
                    Actions.hide(),
                    Actions.run(() -> {
                        if (callback != null) {
                            callback.run();
                        }
                    })
            ));
        }
    }


    public void setCurrent(String name, Actor actor) {
        // Any previous actor is dismissed first, so only one is ever tracked.
        if (pendingActor != null) {
            dismissCurrent();
        }
        pendingActor = actor;
        pendingName = name;
        show(pendingActor);
    }


    public boolean contains(float x, float y) {
        if (pendingActor != null) {
            // (0,0) in local coordinates is the actor's bottom-left corner. Points exactly on an
            // edge count as outside, and false is returned unless the actor is named and its name
            // is in visibleNames.
            Vector2 vector2 = pendingActor.localToStageCoordinates(new Vector2(0, 0));
            if (pendingName != null) {
                if (visibleNames.contains(pendingName)) {
                    if (x > vector2.x && x < vector2.x + pendingActor.getWidth()) {
                        return y > vector2.y && y < vector2.y + pendingActor.getHeight();
                    }
                }
            }
        }
        return false;
    }

    public void dismissCurrent() {
        if (pendingActor != null) {
            // An unnamed actor, or one with no registered callback, is hidden without a callback.
            if (pendingName == null || !callbacks.containsKey(pendingName)) {
                hide(pendingActor);
            } else {
                String key = pendingName;
                pendingName = null;
                hideWithCallback(pendingActor, callbacks.get(key));
            }
            pendingActor = null;
        }
    }


    public interface Callback {
        void run();
    }

}
