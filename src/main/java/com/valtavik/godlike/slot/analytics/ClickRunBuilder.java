/*
 * Collects optional Runnable callbacks through chained setters and exposes one TapDetector whose
 * overridden touch, tap and long-press handlers run them. A press reaches the TapDetector
 * touchDown only when it passes a pointer check and a 100 ms interval check, and that accepted
 * press sets the drag state that touchDragged compares against. Each handler calls the TapDetector
 * super method before its callback, and logs to Gdx.app when debugLog is set.
 */
package com.valtavik.godlike.slot.analytics;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.Gdx;

import com.valtavik.godlike.slot.state.touch.TapDetector;

public class ClickRunBuilder {
    private Runnable onTouchDown,onTouchUp,onTouchDragged,onClick,onLongPress,onDraggedIn,onDraggedOut;
    private boolean ignoreInterval =false;
    private boolean debugLog = false;
    /**
     * The private constructor leaves create() as the only way to obtain a builder.
     */
    private ClickRunBuilder(){}
    public static ClickRunBuilder create(){
        return new ClickRunBuilder();
    }
    public ClickRunBuilder setOnTouchDown(Runnable onTouchDown){
        this.onTouchDown = onTouchDown;return this;
    }

    public ClickRunBuilder setOnTouchUp(Runnable onTouchUp){
        this.onTouchUp = onTouchUp;return this;
    }

    public ClickRunBuilder setOnDraggedIn(Runnable onDraggedIn){
        this.onDraggedIn = onDraggedIn;return this;
    }

    public ClickRunBuilder setOnDraggedOut(Runnable onDraggedOut){
        this.onDraggedOut = onDraggedOut;return this;
    }

    public ClickRunBuilder setOnLongPress(Runnable onLongPress) {
        this.onLongPress = onLongPress;
        return this;
    }

    public ClickRunBuilder setOnClick(Runnable onClick) {
        this.onClick = onClick;
        return this;
    }

    /**
     * The listener is built once per builder, so getListener returns the same object every time,
     * and actors that share it also share lastDownTime and lastDragIn.
     */
    private final TapDetector listener = new TapDetector(){
        private boolean lastDragIn = true;
        private long lastDownTime = 0L;
        @Override
        public void onShortTap(InputEvent event, float lastTapX, float lastTapY) {
            super.onShortTap(event, lastTapX, lastTapY);
            if (onClick !=null)onClick.run();
            if (debugLog) {
                Gdx.app.log("ClickRunBuilder", "clicked");
            }
        }

        @Override
        public void onLongPress(InputEvent event, float x, float y) {
            super.onLongPress(event, x, y);
            if (onLongPress !=null)onLongPress.run();
            if (debugLog) {
                Gdx.app.log("ClickRunBuilder", "long pressed");
            }
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            long currentTimeMillis = System.currentTimeMillis();
            // Presses closer than 100 ms to the previous one are ignored
            if ((ignoreInterval || event.getPointer() <= 0) && (currentTimeMillis <= lastDownTime || currentTimeMillis- lastDownTime >= 100L)) {
                lastDownTime = currentTimeMillis;
                boolean down = super.touchDown(event, x, y, pointer, button);
                // Stores isHeld() after the super call, so touchDragged fires a callback only when
                // isHeld() later differs from this value.
                lastDragIn = isHeld();
                if (onTouchDown != null) {
                    onTouchDown.run();
                }
                if (debugLog) {
                    Gdx.app.log("ClickRunBuilder", "touchDown"+System.currentTimeMillis());
                }
                return down;
            }
            // Returning false tells scene2d that this listener did not take the touch, so it gets
            // no touchUp or touchDragged for that press.
            return  false;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if (onTouchUp !=null)onTouchUp.run();
            if (debugLog) {
                Gdx.app.log("ClickRunBuilder", "touchUp");
            }
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
            if (onTouchDragged !=null)onTouchDragged.run();
            if (debugLog) {
                Gdx.app.log("ClickRunBuilder", "touchDragged");
            }
            // Fires onDraggedIn or onDraggedOut only when isHeld() changes between events, not on
            // every drag.
            if (isHeld()!=lastDragIn) {
                lastDragIn =isHeld();
                if (lastDragIn) {
                    if (onDraggedIn !=null)onDraggedIn.run();
                    if (debugLog) {
                        Gdx.app.log("ClickRunBuilder", "draggedIn");
                    }
                } else {
                    if (onDraggedOut !=null)onDraggedOut.run();
                    if (debugLog) {
                        Gdx.app.log("ClickRunBuilder", "draggedOut");
                    }
                }
            }
        }
    };

    public  TapDetector getListener() {
        return listener;
    }
}
