/*
 * Controls the look of one button: a named group plus up to three child groups found by the same
 * name with the suffixes 1, 2 and 3. Each layout adds some of those children to the main group and
 * removes the rest. Touch down, touch up, drag out and drag in each switch the button to a layout,
 * and touch down and touch up also play a short sound. The selected flag records whether the
 * suffix-3 group was last attached, and it decides what updateState restores.
 */
package com.valtavik.godlike.slot.ui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.ClickRunBuilder;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;

public class BillboardButton {
    protected Group mainActor;
    protected Group activeActor;
    protected Group highlightActor;
    protected Group overlayActor;
    /**
     * The touch-down and touch-up sounds share this time. A sound plays only if more than 100 ms
     * have passed since the last one that played, so a tap with touch down at 1000 ms and touch up
     * at 1050 ms plays only the first sound.
     */
    protected long lastSoundTime = 0;
    /**
     * Set only by showHighlight when it attaches the suffix-3 group; showIdle and showOverlay
     * clear it.
     */
    boolean selected = false;

    public BillboardButton(Group group, String str) {
        mainActor = (Group) group.findActor(str);
        activeActor = (Group) group.findActor(str + "1");
        highlightActor = (Group) group.findActor(str + "2");
        overlayActor = (Group) group.findActor(str + "3");
        // Click, touch and drag callbacks all go into one listener, which is added to the main
        // group.
        ClickRunBuilder builder = ClickRunBuilder.create();
        builder.setOnClick(this::onTouchDown);
        builder.setOnTouchDown(() -> {
            restoreIdle();
            long currentTimeMillis = System.currentTimeMillis();
            if (PlayerPrefs.instance.isStateSound() && currentTimeMillis - lastSoundTime > 100) {
                Sound sound = EventBus.getInstance().getSound(0, 8);
                if (sound != null) {
                    sound.play(0.7f);
                    // The time moves only when a sound actually plays, so a missing sound does not
                    // restart the 100 ms window.
                    lastSoundTime = currentTimeMillis;
                }
            }
        });
        builder.setOnTouchUp(() -> {
            restoreOverlay();
            long currentTimeMillis = System.currentTimeMillis();
            if (PlayerPrefs.instance.isStateSound() && currentTimeMillis - lastSoundTime > 100) {
                Sound sound = EventBus.getInstance().getSound(0, 9);
                if (sound != null) {
                    sound.play(0.7f);
                    lastSoundTime = currentTimeMillis;
                }
            }
        });
        // Dragging out restores the layout that matches selected; dragging back in shows the idle
        // layout.
        builder.setOnDraggedOut(this::updateState);
        builder.setOnDraggedIn(this::refresh);
        mainActor.addListener(builder.getListener());
    }

    public void refresh() {
        showIdle();
    }

    /**
     * Idle layout: of the three children, only the suffix-2 group stays attached.
     */
    protected void showIdle() {
        Group group = activeActor;
        if (group != null) {
            group.remove();
        }
        Group group2 = highlightActor;
        if (group2 != null) {
            mainActor.addActor(group2);
        }
        Group group3 = overlayActor;
        if (group3 != null) {
            group3.remove();
            selected = false;
        }
    }

    /**
     * Rebuilds the layout from selected without changing it. When selected is set, only the
     * suffix-3 group is shown, as in showHighlight; otherwise only suffix 1 is shown, as in
     * showOverlay.
     */
    protected void updateState() {
        Group group = activeActor;
        if (group != null) {
            if (!selected) {
                mainActor.addActor(group);
            } else {
                group.remove();
            }
        }
        Group group2 = highlightActor;
        if (group2 != null) {
            group2.remove();
        }
        Group group3 = overlayActor;
        if (group3 != null) {
            if (selected) {
                mainActor.addActor(group3);
            } else {
                group3.remove();
            }
        }
    }

    /**
     * Does nothing while the suffix-3 group is attached, so a selected button keeps its look when
     * pressed.
     */
    protected void restoreIdle() {
        if (overlayActor.getParent() != null) {
            return;
        }
        showIdle();
    }

    /**
     * Uses the same guard as restoreIdle, then switches to the layout where only suffix 1 is
     * shown.
     */
    protected void restoreOverlay() {
        if (overlayActor.getParent() != null) {
            return;
        }
        showOverlay();
    }

    protected void showHighlight() {
        Group group = activeActor;
        if (group != null) {
            group.remove();
        }
        Group group2 = highlightActor;
        if (group2 != null) {
            group2.remove();
        }
        Group group3 = overlayActor;
        if (group3 != null) {
            mainActor.addActor(group3);
            selected = true;
        }
    }

    public void hide() {
        mainActor.remove();
    }

    protected void showOverlay() {
        Group group = activeActor;
        if (group != null) {
            mainActor.addActor(group);
        }
        Group group2 = highlightActor;
        if (group2 != null) {
            group2.remove();
        }
        Group group3 = overlayActor;
        if (group3 != null) {
            group3.remove();
            selected = false;
        }
    }

    /**
     * Modes 0, 1 and 2 pick the suffix-1, suffix-2 and suffix-3 layouts. Any other value attaches
     * the group and leaves its children as they were.
     */
    public void attachTo(Group group, int i) {
        group.addActor(mainActor);
        if (i == 0) {
            showOverlay();
        } else if (i == 1) {
            showIdle();
        } else if (i == 2) {
            showHighlight();
        }
    }

    protected void onTouchDown() {
        throw null;
    }

    /**
     * A disabled main group takes no touch events, so none of the constructor's callbacks run.
     */
    public void setEnabled(boolean z) {
        mainActor.setTouchable(z ? Touchable.enabled : Touchable.disabled);
    }

    public boolean isEnabled() {
        return mainActor.isTouchable();
    }
}
