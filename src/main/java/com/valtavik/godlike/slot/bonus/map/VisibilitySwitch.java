package com.valtavik.godlike.slot.bonus.map;

import engine.core.runtime.ui.view.UiActor;
import engine.core.runtime.ui.view.UiGroup;

/**
 * Shows exactly one of the group's "before" and "after" children.
 */
public class VisibilitySwitch {
    private final UiActor afterImage;
    private final UiActor beforeImage;
    private final UiGroup root;

    public VisibilitySwitch(UiGroup group) {
        this.root = group;
        this.afterImage = group.findActor("after");
        this.beforeImage = group.findActor("before");
    }

    public void showState(int state) {
        // Only state 0 shows "before"; any other value shows "after".
        if (state == 0) {
            this.beforeImage.setVisible(true);
            this.afterImage.setVisible(false);
        } else {
            this.beforeImage.setVisible(false);
            this.afterImage.setVisible(true);
        }
    }

    public UiGroup getRoot() {
        return this.root;
    }
}
