package com.valtavik.godlike.slot.ui;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOO0OO_2;

import com.valtavik.godlike.slot.analytics.ClickRunBuilder;
import com.valtavik.godlike.slot.analytics.SlotUtils;

public class SpriteToggle extends Ooooo_2 {

    protected Runnable clickHandler;
    protected ooOOO0OO_2 onImage;
    protected ooOOO0OO_2 offImage;

    protected Ooooo_2.OOoOO0_2 display;

    public SpriteToggle(ooOOO00o_2 ctx, String name) {
        OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2 onImage =
                (OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2) ctx.Ooooo(name + "On");
        OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2 offImage =
                (OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2) ctx.Ooooo(name + "Off");

        // Both images are required because neither has a fallback. The on image stays until its
        // size has been read.
        offImage.remove();

        this.onImage = onImage.ooOOOOo0();
        this.offImage = offImage.ooOOOOo0();

        setSize(onImage.getWidth(), onImage.getHeight());

        // No image is assigned to display here. setChecked is the only place that sets it.
        display = new Ooooo_2.OOoOO0_2();
        Ooooo(display);
        OOoOO0(true);
        setOrigin(1);

        SlotUtils.copyActorAndRemove(this, onImage);

        ClickRunBuilder builder = ClickRunBuilder.create();
        // This toggle only reacts to clicks, with no press or release scaling.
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
     * The shared display object is updated in place instead of being replaced.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            display.Ooooo = onImage;
        } else {
            display.Ooooo = offImage;
        }
    }

    public SpriteToggle setClickHandler(Runnable clickHandler) {
        this.clickHandler = clickHandler;
        return this;
    }
}
