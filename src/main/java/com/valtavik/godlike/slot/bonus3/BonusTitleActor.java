/*
 * Places a bonus meter actor from its starting position according to the viewport, and shows its
 * "title" child only when the screen is at least twice as tall as wide.
 */
package com.valtavik.godlike.slot.bonus3;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.BonusMeter;

public class BonusTitleActor extends BonusMeter {
    private final Actor title;
    /**
     * Field initializers run after the super constructor, so this captures the actor's starting
     * position.
     */
    protected float y2 = getActor().getY();
    protected float x2 = getActor().getX();

    public BonusTitleActor(Group group, ThemeData themeData) {
        super(group, themeData);
        title = group.findActor("title");
    }

    @Override
    public void onViewportChanged(float w, float h, float x, float y) {
        // With h 2340 and y 2000, the offset is -170 + 180, lifting the actor 10 above its start.
        getActor().setPosition(x2, y2 + -(h - y) / 2 * 1 + 180);
        getActor().setOrigin(Align.center);
        getActor().setScale(1);
        // Show the title only on tall screens
        title.setVisible(h / w >= 2);
    }
}
