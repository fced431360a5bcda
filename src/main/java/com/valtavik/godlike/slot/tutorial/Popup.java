/*
 * A full-viewport tutorial overlay that dims the stage and lifts the one or two actors given to
 * the constructor above the dimming. The constructor saves each actor's parent, z-index and
 * position, builds a 70%-alpha black layer, and adds itself to the main stage hidden, transparent
 * and untouchable. Setting awaitingClear makes act() call exit() once the main layer and
 * DialogManager are idle. exit() reparents the saved actors, blocks stage input and fades in, then
 * activate() restores input and hooks the listeners. close() detaches the popup, returns each
 * actor to its saved place and runs closeCallback.
 */
package com.valtavik.godlike.slot.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.ui.DialogManager;
import com.valtavik.godlike.slot.ui.PopupFactory;

public abstract class Popup extends Group {
    /**
     * While true, act() polls every frame until no dialog, pending entry or DialogManager request
     * remains, then clears it and calls exit().
     */
    public boolean awaitingClear = false;
    /**
     * Read only in activate(): when true, a click anywhere on the popup closes it.
     */
    public boolean closeOnTap = false;
    public Runnable closeCallback;
    /**
     * Set by touchListener when the anchor is clicked after activation; nothing in this class
     * resets it.
     */
    public boolean touchReceived;
    /**
     * Each highlighted actor's home, recorded so close() can put it back; the anchor is recorded
     * first.
     */
    protected final Array<SavedState> savedStates = new Array<>();
    /**
     * exit() adds this as a child right after onBeforeExit() runs, so a subclass can assign it in
     * that hook.
     */
    protected Group parentActor;
    public ClickListener touchListener;
    public Actor anchor;

    public static class SavedState {
        public Actor actor;
        public Group parent;
        public int zIndex;
        public float x;
        public float y;

        public SavedState(Actor actor, Group parent, int zIndex, float x, float y) {
            this.actor = actor;
            this.parent = parent;
            this.zIndex = zIndex;
            this.x = x;
            this.y = y;
        }
    }

    public Popup(Actor actor) {
        this(actor, null);
    }

    public Popup(Actor anchor, Actor actor2) {
        super();
        if (anchor != null) {
            this.anchor = anchor;
            // Captured now, before exit() moves the actor, so this holds its original parent and
            // local position.
            savedStates.add(new SavedState(anchor, anchor.getParent(), anchor.getZIndex(), anchor.getX(), anchor.getY()));
        }

        if (actor2 != null) {
            savedStates.add(new SavedState(actor2, actor2.getParent(), actor2.getZIndex(), actor2.getX(), actor2.getY()));
        }

        // Touch stays disabled until activate(), so taps during the fade-in are ignored.
        initOverlay();
        this.setTouchable(Touchable.disabled);
    }

    public void close() {
        this.remove();
        anchor.removeListener(touchListener);
        // Put the highlighted actors back where they came from
        for (SavedState state : savedStates) {
            // Re-inserting at the saved z-index restores draw order among siblings, and the saved
            // local x/y replaces the stage coordinates set in exit().
            state.parent.addActorAt(state.zIndex, state.actor);
            state.actor.setPosition(state.x, state.y);
        }
        if (closeCallback != null) {
            closeCallback.run();
        }
    }

    public void initOverlay() {
        // Sized to the main viewport so the overlay child and the popup cover the same area.
        this.setSize(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight());

        // Dark overlay
        Actor overlay = PopupFactory.createSized(EventBus.getInstance());
        overlay.setColor(0, 0, 0, 0.7f);
        overlay.setSize(EventBus.getInstance().getMainViewportWidth(),
                EventBus.getInstance().getMainViewportHeight());
        overlay.setPosition(this.getWidth() / 2, this.getHeight() / 2, Align.center);
        this.addActor(overlay);

        EventBus.getInstance().centerActor(this, true, true);
        EventBus.getInstance().mainStage.addActor(this);

        // The popup goes one z-index below the main layer's actor; with that actor at 5, the popup
        // lands at 4.
        this.setZIndex(EventBus.getInstance().getMainLayer().getActor().getZIndex() - 1);
        this.setVisible(false);
        // Alpha starts at 0 so the fadeIn in exit() animates from fully transparent.
        this.getColor().a = 0f;
    }

    /**
     * Runs after the saved actors are inside the popup and before parentActor is added.
     */
    public abstract void onBeforeExit();

    // Lifts the saved actors above the overlay and fades the popup in
    public void exit() {
        for (SavedState state : savedStates) {
            // The actor's local origin in stage coordinates becomes its position inside the popup,
            // so its screen spot carries over when the popup's origin is the stage origin.
            Vector2 pos = state.actor.localToStageCoordinates(new Vector2(0, 0));
            state.actor.setPosition(pos.x, pos.y);
            this.addActor(state.actor);
        }

        this.onBeforeExit();

        this.addActor(parentActor);
        // Root input stays off during the fade; activate() turns it back on.
        EventBus.getInstance().mainStage.getRoot().setTouchable(Touchable.disabled);

        // Shown at alpha 0, faded to 1 over 0.4s, then activate() runs 0.1s later, about 0.5s
        // after exit() starts.
        this.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.4f), Actions.delay(0.1f, Actions.run(this::activate))));
    }

    public void activate() {
        if (closeOnTap) {
            this.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Popup.this.close();
                }
            });
        }

        touchListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Popup.this.touchReceived = true;
            }
        };
        anchor.addListener(touchListener);

        EventBus.getInstance().mainStage.getRoot().setTouchable(Touchable.enabled);
        this.setTouchable(Touchable.enabled);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Wait until no other layer or dialog is pending before showing
        if (awaitingClear && EventBus.getInstance().getMainLayer().dialogCount() <= 0
                && EventBus.getInstance().getMainLayer().pendingCount() <= 0
                && DialogManager.getInstance().getRequests().isEmpty()) {
            // Cleared before exit() so the next frame does not exit again.
            awaitingClear = false;
            exit();
        }
    }
}
