/*
 * Holds one SpineActor child and keeps it at the group's centre plus a fixed offset. Each size
 * setter reapplies the offset through updateWidgetPosition, so the offset survives resizes. The
 * child is made non-touchable, so touch hits come from the group rather than the skeleton widget.
 * playAnimation forwards straight to the child.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class OffsetSkeletonActor extends Group {
    public SpineActor skeletonWidget;
    float offsetX;
    float offsetY;

    public OffsetSkeletonActor(SpineActor skeletonWidget, float offsetX, float offsetY) {
        this(skeletonWidget);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        setTouchable(Touchable.enabled);
    }

    public void updateWidgetPosition() {
        // Example: size 200 by 100 with offset (10, -5) puts the child at (110, 45).
        skeletonWidget.setPosition(getWidth() / 2 + offsetX, getHeight() / 2 + offsetY);
    }

    public void playAnimation(String name, boolean loop) {
        skeletonWidget.setAnimation(name, loop);
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        updateWidgetPosition();
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        updateWidgetPosition();
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        updateWidgetPosition();
    }

    /**
     * Offsets stay zero here, and nothing positions the child until a size setter runs, so a group
     * never resized leaves the child at its own position.
     */
    public OffsetSkeletonActor(SpineActor skeletonWidget) {
        this.skeletonWidget = skeletonWidget;
        addActor(skeletonWidget);
        skeletonWidget.setTouchable(Touchable.disabled);
    }
}
