package com.valtavik.godlike.slot.ui;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.model.Pair2;
import com.valtavik.godlike.slot.dialog2.SoundAssets;

import java.util.ArrayList;

public class DialogTransition {
    private static DialogTransition instance;

    private final ArrayMap<OOoOO0_2, Pair2<Float, Float>> scales = new ArrayMap<>();
    private final ArrayMap<String, Callback> callbacks = new ArrayMap<>();
    private final ArrayList<String> visibleNames = new ArrayList<>();
    private String pendingName;
    private OOoOO0_2 pendingActor;

    public static DialogTransition getInstance() {
        if (instance == null) {
            instance = new DialogTransition();
        }
        return instance;
    }

    /**
     * At levels 0 and 1 the actor just becomes visible. Higher levels animate it in from scale 0
     * and alpha 0.
     */
    public void show(OOoOO0_2 actor) {
        SoundPlayer.loadSound(SoundAssets.genericSounds[3]);
        actor.setTouchable(oooOoo.enabled);
        if (OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OOoOO0_2.OOoOO0 <= 1) {
            actor.setVisible(true);
        } else {
            // The scale is captured only on the first show. Later shows start from scale 0, and
            // without this cache they would record 0 and animate to nothing.
            Pair2<Float, Float> scalePair = scales.get(actor);
            if (scalePair == null) {
                scalePair = new Pair2<>(actor.getScaleX(), actor.getScaleY());
                scales.put(actor, scalePair);
            }
            // Cancels any running hide sequence so it cannot finish after this show.
            actor.clearActions();
            actor.setScale(0);
            actor.getColor().a = 0;
            actor.setVisible(true);
            actor.addAction(Ooooo_2.Ooooo(
                    Ooooo_2.OoOOO00(scalePair.getKey(), scalePair.getValue(), 0.3f, Interpolation.swingOut),
                    Ooooo_2.OoOOO00(0.1f)
            ));
        }
    }


    public void register(String name, Callback callback) {
        callbacks.put(name, callback);
    }

    public void addVisibleName(String value) {
        visibleNames.add(value);
    }

    public void hide(OOoOO0_2 actor) {
        hideWithCallback(actor, null);
    }

    public void showActor(OOoOO0_2 actor) {
        setCurrent(null, actor);
    }

    public void hideWithCallback(OOoOO0_2 actor, Callback callback) {
        SoundPlayer.loadSound(SoundAssets.genericSounds[4]);
        actor.setTouchable(oooOoo.disabled);
        // At levels 0 and 1 the callback runs immediately. Otherwise it runs only as the last step
        // of the hide sequence.
        if (OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OOoOO0_2.OOoOO0 <= 1) {
            actor.setVisible(false);
            if(callback != null) {
                callback.run();
            }
        } else {
            actor.clearActions();
            actor.addAction(Ooooo_2.OOoOO0(
                    Ooooo_2.Ooooo(
                            Ooooo_2.OoOOO00(0, 0, 0.3f, Interpolation.swingIn),
                            Ooooo_2.Ooooo(0.2f, Ooooo_2.ooOOO000(0.1f))
                    ),
                    Ooooo_2.Ooooo(),
                    Ooooo_2.Ooooo(() -> {
                        if (callback != null) {
                            callback.run();
                        }
                    })
            ));
        }
    }


    /**
     * Only one actor is current at a time. The previous one is dismissed, along with its
     * registered callback, before the new one is shown.
     */
    public void setCurrent(String name, OOoOO0_2 actor) {
        if (pendingActor != null) {
            dismissCurrent();
        }
        pendingActor = actor;
        pendingName = name;
        show(pendingActor);
    }


    /**
     * True only when the current actor has a name that was added through addVisibleName. The
     * bounds test is strict, so points on an edge count as outside.
     */
    public boolean contains(float x, float y) {
        if (pendingActor != null) {
            // This is the actor's local origin in stage coordinates, used as the lower-left corner
            // of the bounds.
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
            // A callback runs only when the current name has been registered. Actors set through
            // showActor have no name and are hidden plainly.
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
