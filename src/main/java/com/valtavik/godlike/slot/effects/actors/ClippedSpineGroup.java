/*
 * Keeps one SpineActor2 centred in a group and cuts its drawing off at the group's bounds. Each
 * size setter moves the child to half the new width and/or height. draw flushes the batch before
 * the scissor clip starts, so earlier draws stay outside it, and again before it ends, so the
 * child's draws are cut; when clipBegin reports a zero-size area, clipEnd is skipped.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ClippedSpineGroup extends Group {
    public SpineActor2 spineActor;

    public ClippedSpineGroup(SpineActor2 spineActor) {
        this.spineActor = spineActor;
        addActor(spineActor);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.flush();
        boolean clip = clipBegin(getX(), getY(), getWidth(), getHeight());

        super.draw(batch, parentAlpha);
        batch.flush();
        if (clip) clipEnd();
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        spineActor.setY(height / 2);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        spineActor.setPosition(width / 2, height / 2);
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        spineActor.setX(width / 2);
    }
}
