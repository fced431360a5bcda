/*
 * Wraps two pairs of actors in one group centered where the first top actor was, and switches
 * between the pairs on touch. A first-pointer touch down shows the idle pair, hides the pressed
 * pair and scales the group by the given scale; touch up reverses this and restores scale 1. A
 * completed click calls onDragged, which a subclass supplies.
 */
package com.valtavik.godlike.slot.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.utils.Align;

/**
 * Shows one pair of actors normally and swaps to the other pair, scaled,
 * while a touch is held down.
 */
public class FlipCardActor extends Group {

    private final Actor idleTop;
    private Actor idleBottom;
    private final Actor pressedTop;
    private Actor pressedBottom;

    private float pressedScale = 1f;

    public FlipCardActor(Actor idleTopActor, Actor idleBottomActor,
                         Actor pressedTopActor, Actor pressedBottomActor,
                         float scale) {
        idleTop = idleTopActor;
        idleBottom = idleBottomActor;
        pressedTop = pressedTopActor;
        pressedBottom = pressedBottomActor;
        pressedScale = scale;

        // Only the two top actors set the size, so a larger bottom actor can extend past the group
        // bounds.
        setSize(Math.max(idleTopActor.getWidth(), pressedTopActor.getWidth()),
            Math.max(pressedTopActor.getHeight(), idleTopActor.getHeight()));
        setOrigin(Align.center);
        // Read before idleTopActor is re-parented below, so the group takes its position in the
        // old parent's coordinates.
        setPosition(idleTopActor.getX(Align.center), idleTopActor.getY(Align.center), Align.center);

        // After this only the pressed pair is visible, which is also the state touchUp restores.
        idleTopActor.setVisible(false);
        idleBottomActor.setVisible(false);

        float midX = getWidth() / 2;
        float midY = getHeight() / 2;

        idleTop.setPosition(midX, midY, Align.center);
        addActor(idleTop);
        idleBottom.setPosition(midX, midY, Align.center);
        addActor(idleBottom);

        pressedTop.setPosition(midX, midY, Align.center);
        addActor(pressedTop);
        pressedBottom.setPosition(midX, midY, Align.center);
        addActor(pressedBottom);

        addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                pressedTop.setVisible(true);
                pressedBottom.setVisible(true);
                idleTop.setVisible(false);
                idleBottom.setVisible(false);
                setScale(1f);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Other pointers are ignored; returning true makes this listener receive the
                // matching touchUp.
                if (pointer == 0 && super.touchDown(event, x, y, pointer, button)) {
                    pressedTop.setVisible(false);
                    pressedBottom.setVisible(false);
                    idleTop.setVisible(true);
                    idleBottom.setVisible(true);
                    setScale(pressedScale);
                    return true;
                }
                return false;
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                onDragged(event, x, y);
            }
        });
    }

    /**
     * Moves the second actor of each pair by the given offset.
     */
    public void buildContent(float offsetX, float offsetY) {
        // All four actors start centered, so the offset places the bottom actors relative to their
        // tops; buildContent(0, -20) puts them 20 units below.
        idleBottom.moveBy(offsetX, offsetY);
        pressedBottom.moveBy(offsetX, offsetY);
    }

    /**
     * Called when the actor is clicked; subclasses are expected to override it.
     */
    public void onDragged(InputEvent event, float x, float y) {
        // throw null raises a NullPointerException, so a subclass must override this before clicks
        // reach it.
        throw null;
    }
}
