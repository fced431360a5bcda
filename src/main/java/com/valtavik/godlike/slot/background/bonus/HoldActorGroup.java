/*
 * Groups a cell's animation actors so they can be frozen, switched and released together. Setting
 * paused skips act, setActorFlag switches animations by name, and clear returns the Spine actors
 * to the effect pool before detaching them.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class HoldActorGroup extends Group {
    public boolean paused;
    public int holdCount;

    /**
     * Each SpineActor2 child is handed back to the shared effect pool; other children, such as a
     * cell's label, are skipped.
     */
    public void freeActors() {
        for (Actor actor : getChildren()) {
            if (!(actor instanceof SpineActor2))
                continue;
            SpineActor2 a = (SpineActor2) actor;
            SymbolPools.effectPool.free(a);
        }
    }

    public void finishAll() {
        for (Actor actor : getChildren()) {
            ((SpineActor2) actor).clearAnimation();
        }

    }

    public void addSpineActor(Actor actor) {
        addActor(actor);
    }

    public void setActorFlag(String name, boolean loop) {
        for (Actor actor : getChildren()) {
            SpineActor2 a = (SpineActor2) actor;
            // Children that lack the named animation keep their current one.
            if (a.indexOfAnimation(name) >= 0) {
                a.setAnimation(name, loop);
            }
        }
    }

    @Override
    public void act(float delta) {
        // While paused, no child's actions or animations advance for that frame.
        if (paused)
            return;
        super.act(delta);
    }

    @Override
    public void clear() {
        // This must run before super.clear, which empties the child list that freeActors walks.
        freeActors();
        super.clear();
    }
}
