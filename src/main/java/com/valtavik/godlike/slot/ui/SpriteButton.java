/*
 * Turns image actors already laid out in a group into a pressable button. The constructor finds
 * the up, down and disabled images by name suffix, builds a ButtonStyle from their drawables,
 * sizes itself from the up image and passes the up image to SlotUtils.copyActorAndRemove. A
 * ClickRunBuilder listener routes click, touch down, touch up and drag events to the protected
 * methods, which run the optional Runnable handlers and animate the scale about the centre. Hit
 * testing uses a box scaled by hitScaleX and hitScaleY instead of the child actors.
 */
package com.valtavik.godlike.slot.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.ClickRunBuilder;
import com.valtavik.godlike.slot.analytics.SlotUtils;

/**
 * Button class which uses 3 images for each of 3 states
 */
public class SpriteButton extends Button {

    protected Runnable clickHandler;
    protected Runnable releaseHandler;
    protected Runnable pressHandler;
    /**
     * Target scales for the 0.1 second scaleTo actions on press and release; a value of 1 leaves
     * the size unchanged.
     */
    protected float pressScale = 1f;
    protected float releaseScale = 1f;

    /**
     * Hit box multipliers used by hit(), applied around the centre; values above 1 enlarge the
     * touch area and values below 1 shrink it.
     */
    public float hitScaleX = 1f;
    public float hitScaleY = 1f;

    public SpriteButton(Group ctx, String name) {
        com.badlogic.gdx.scenes.scene2d.ui.Image upImage =
                (com.badlogic.gdx.scenes.scene2d.ui.Image) ctx.findActor(name + "Up");
        // Falls back to the numbered children 1, 2 and 3 when the Up, Down and Dis names are
        // absent; the up image must exist under one of the two names, because it is dereferenced
        // below without a check.
        if (upImage == null) {
            upImage = (com.badlogic.gdx.scenes.scene2d.ui.Image) ctx.findActor(name + "1"); // 3 children mode
        }

        com.badlogic.gdx.scenes.scene2d.ui.Image downImage =
                (com.badlogic.gdx.scenes.scene2d.ui.Image) ctx.findActor(name + "Down");
        if (downImage == null) {
            downImage = (com.badlogic.gdx.scenes.scene2d.ui.Image) ctx.findActor(name + "2"); // 3 children mode
        }

        com.badlogic.gdx.scenes.scene2d.ui.Image disabledImage =
                (com.badlogic.gdx.scenes.scene2d.ui.Image) ctx.findActor(name + "Dis");
        if (disabledImage == null) {
            disabledImage = (com.badlogic.gdx.scenes.scene2d.ui.Image) ctx.findActor(name + "3"); // 3 children mode
        }

        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = upImage.getDrawable();
        // Down and disabled images are optional; when found they become style drawables and are
        // taken out of the group, so only the button draws them.
        if (downImage != null) {
            style.down = downImage.getDrawable();
            downImage.remove();
        }

        if (disabledImage != null) {
            style.disabled = disabledImage.getDrawable();
            disabledImage.remove();
        }

        setSize(upImage.getWidth(), upImage.getHeight());

        setStyle(style);
        // Transform and a centred origin make the press and release scale actions grow and shrink
        // about the middle rather than the lower-left corner.
        setTransform(true);
        setOrigin(Align.center);

        SlotUtils.copyActorAndRemove(this, upImage);

        ClickRunBuilder builder = ClickRunBuilder.create();
        builder.setOnClick(this::fireClick);
        builder.setOnTouchDown(this::onPress);
        builder.setOnTouchUp(this::onRelease);
        builder.setOnDraggedOut(this::onDrag);
        // Dragging back in calls the onLongPress hook, while dragging out calls onDrag.
        builder.setOnDraggedIn(this::onLongPress);

        addListener(builder.getListener());
    }

    protected void fireClick() {
        // Reads the field once into a local, so the null check and the call see the same handler.
        Runnable runnable = clickHandler;
        if (runnable != null) {
            runnable.run();
        }
    }

    protected void onPress() {
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(pressScale, pressScale, 0.1f));
        Runnable runnable = pressHandler;
        if (runnable != null) {
            runnable.run();
        }
    }

    // Hook for subclasses
    protected void onLongPress() {
    }

    // Hook for subclasses
    protected void onDrag() {
    }

    protected void onRelease() {
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(releaseScale, releaseScale, 0.1f));
        Runnable runnable = releaseHandler;
        if (runnable != null) {
            runnable.run();
        }
    }

    public SpriteButton setPressHandler(Runnable pressHandler) {
        this.pressHandler = pressHandler;
        return this;
    }

    public SpriteButton setClickHandler(Runnable clickHandler) {
        this.clickHandler = clickHandler;
        return this;
    }

    @Override
    public com.badlogic.gdx.scenes.scene2d.Actor hit(float x, float y, boolean touchable) {
        // Only a touch-driven test is refused for a disabled button; other hit calls still get a
        // result.
        if (touchable && this.getTouchable() == Touchable.disabled) {
            return null;
        }

        float width = getWidth();
        float height = getHeight();

        float adjWidth = hitScaleX * width;
        float adjHeight = hitScaleY * height;

        // Half the extra size goes on each side: a width of 100 with hitScaleX 1.2 gives diffX 10,
        // so x is accepted from -10 up to but not including 110.
        float diffX = (adjWidth - width) / 2f;
        float diffY = (adjHeight - height) / 2f;

        if (x < -diffX || x >= width + diffX || y < -diffY || y >= height + diffY) {
            return null;
        }

        // Returns the button itself, so child actors never receive the hit.
        return this;
    }

    public SpriteButton setPressScale(float pressScale) {
        this.pressScale = pressScale;
        return this;
    }

}
