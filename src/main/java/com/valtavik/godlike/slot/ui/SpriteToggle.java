/*
 * Builds a two-image toggle from a group's On and Off image actors, keeping both drawables and
 * showing one of them as the up drawable of a shared ButtonStyle. The off image is removed from
 * the group, and the on image is passed to SlotUtils.copyActorAndRemove. Only clicks are wired,
 * and they go to the optional click handler.
 */
package com.valtavik.godlike.slot.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.ClickRunBuilder;
import com.valtavik.godlike.slot.analytics.SlotUtils;

public class SpriteToggle extends Button {

    protected Runnable clickHandler;
    protected Drawable onImage;
    protected Drawable offImage;

    /**
     * Style instance owned by this toggle; setChecked edits its up drawable in place, and it holds
     * no drawable until setChecked is first called.
     */
    protected Button.ButtonStyle display;

    public SpriteToggle(Group ctx, String name) {
        com.badlogic.gdx.scenes.scene2d.ui.Image onImage =
                (com.badlogic.gdx.scenes.scene2d.ui.Image) ctx.findActor(name + "On");
        com.badlogic.gdx.scenes.scene2d.ui.Image offImage =
                (com.badlogic.gdx.scenes.scene2d.ui.Image) ctx.findActor(name + "Off");

        // Both images must exist; a missing one fails here or on the next lines.
        offImage.remove();

        this.onImage = onImage.getDrawable();
        this.offImage = offImage.getDrawable();

        setSize(onImage.getWidth(), onImage.getHeight());

        display = new Button.ButtonStyle();
        setStyle(display);
        setTransform(true);
        setOrigin(Align.center);

        SlotUtils.copyActorAndRemove(this, onImage);

        ClickRunBuilder builder = ClickRunBuilder.create();
        builder.setOnClick(this::fireClick);

        addListener(builder.getListener());
    }

    protected void fireClick() {
        Runnable runnable = clickHandler;
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Swaps the shown drawable only; it does not call Button.setChecked, so Button's own checked
     * state stays as it was.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            display.up = onImage;
        } else {
            display.up = offImage;
        }
    }

    public SpriteToggle setClickHandler(Runnable clickHandler) {
        this.clickHandler = clickHandler;
        return this;
    }
}
