/*
 * Toggles two children named before and after inside a group: before is shown for state 0 and
 * after for any other state. It also exposes the group.
 */
package com.valtavik.godlike.slot.bonus.map;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class VisibilitySwitch {
    private final Actor afterImage;
    private final Actor beforeImage;
    private final Group root;

    public VisibilitySwitch(Group group) {
        this.root = group;
        this.afterImage = group.findActor("after");
        this.beforeImage = group.findActor("before");
    }

    /**
     * Any nonzero state, negative included, counts as after.
     */
    public void showState(int state) {
        if (state == 0) {
            this.beforeImage.setVisible(true);
            this.afterImage.setVisible(false);
        } else {
            this.beforeImage.setVisible(false);
            this.afterImage.setVisible(true);
        }
    }

    public Group getRoot() {
        return this.root;
    }
}
