/*
 * Sizes a group to one content actor plus the style's paddings and draws the bubble picture behind
 * it, split into a nine-patch when the paddings fit inside the picture. The constructor builds the
 * background, sizes the group, places the content by the align bits and sets the scale origin. Any
 * later size change places the content again through sizeChanged. show() scales the group up from
 * zero and back down, then restores the scale it had while hidden, so the next call starts from
 * the same size.
 */
package com.valtavik.godlike.slot.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * A speech bubble holding one actor. It starts hidden; show() pops it in, keeps it up for a few
 * seconds and pops it out again.
 */
public class BubbleTip extends Group {

    /**
     * Read by the constructor and again by every layout. Changing align later takes effect on the
     * next size change, but the background drawable stays as it was built.
     */
    public static class Style {
        /**
         * Bubble picture, arrow included. Its borders are the paddings.
         */
        public TextureRegion background;
        /**
         * May be null; the bubble is then only as large as its paddings.
         */
        public Actor content;
        public float padLeft;
        public float padRight;
        public float padTop;
        public float padBottom;
        /**
         * Tip of the arrow, from the top left corner of the bubble.
         */
        public float arrowX;
        /**
         * Measured downward from the top edge; the constructor flips it into the group's bottom-up
         * y for the origin.
         */
        public float arrowY;
        /**
         * Where the content sits inside the paddings, as an Align value.
         */
        public int align = Align.center;
    }

    /**
     * Seconds at full scale, between the 0.3 second pop-in and the 0.2 second pop-out.
     */
    private static final float SHOW_SECONDS = 3.0F;

    private final Style style;
    private final Drawable background;
    /**
     * Taken from the group only when show() starts while hidden. A second show() during the
     * animation keeps the earlier value instead of a part-way scale.
     */
    private float shownScaleX = 1.0F;
    private float shownScaleY = 1.0F;

    public BubbleTip(Style style) {
        this.style = style;
        this.background = createBackground(style);
        if (style.content != null) {
            addActor(style.content);
            // Example: a 100x40 content with paddings 10, 10, 8 and 12 gives a 120x60 bubble.
            setSize(style.content.getWidth() + style.padLeft + style.padRight,
                    style.content.getHeight() + style.padTop + style.padBottom);
        } else {
            setSize(style.padLeft + style.padRight, style.padTop + style.padBottom);
        }
        // Called directly as well, because setSize runs sizeChanged only when the size really
        // changes.
        layoutContent();
        // The bubble grows out of its arrow unless the caller picks another origin.
        setOrigin(style.arrowX, getHeight() - style.arrowY);
        // Touches pass through the bubble to what lies beneath it.
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    private static Drawable createBackground(Style style) {
        TextureRegion region = style.background;
        if (region == null) {
            return null;
        }
        // The float paddings are cut to whole pixels, so a padding of 10.7 splits the picture at
        // 10.
        int left = (int) style.padLeft;
        int right = (int) style.padRight;
        int top = (int) style.padTop;
        int bottom = (int) style.padBottom;
        // A picture smaller than its borders cannot be split and is stretched whole.
        if (left + right < region.getRegionWidth() && top + bottom < region.getRegionHeight()) {
            // Example: a 64x48 picture with paddings 20, 20, 10 and 10 splits, since 40 < 64 and
            // 20 < 48.
            return new NinePatchDrawable(new NinePatch(region, left, right, top, bottom));
        }
        return new TextureRegionDrawable(region);
    }

    private void layoutContent() {
        Actor content = style.content;
        if (content == null) {
            return;
        }
        // The inner area is what remains after the paddings; after a resize it can be larger than
        // the content.
        float innerWidth = getWidth() - style.padLeft - style.padRight;
        float innerHeight = getHeight() - style.padTop - style.padBottom;
        float x = style.padLeft;
        float y = style.padBottom;
        // Right wins over left when both bits are set, and with neither the content is centred.
        // Example: inner width 120 and content width 100 under centre align put x at padLeft + 10.
        if ((style.align & Align.right) != 0) {
            x += innerWidth - content.getWidth();
        } else if ((style.align & Align.left) == 0) {
            x += (innerWidth - content.getWidth()) / 2.0F;
        }
        // Same on the vertical axis in scene2d's bottom-up y: top adds the whole spare height,
        // bottom adds none.
        if ((style.align & Align.top) != 0) {
            y += innerHeight - content.getHeight();
        } else if ((style.align & Align.bottom) == 0) {
            y += (innerHeight - content.getHeight()) / 2.0F;
        }
        content.setPosition(x, y);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        layoutContent();
    }

    public void show() {
        if (!isVisible()) {
            shownScaleX = getScaleX();
            shownScaleY = getScaleY();
        }
        // Dropping running actions makes a repeated show() restart the pop-in, so a pending
        // pop-out cannot hide the bubble early.
        clearActions();
        setScale(0.0F);
        setVisible(true);
        addAction(Actions.sequence(
                Actions.scaleTo(shownScaleX, shownScaleY, 0.3F, Interpolation.swingOut),
                Actions.delay(SHOW_SECONDS),
                Actions.scaleTo(0.0F, 0.0F, 0.2F, Interpolation.swingIn),
                Actions.visible(false),
                Actions.scaleTo(shownScaleX, shownScaleY)));
    }

    /**
     * The background is tinted by the group colour times the parent alpha and is drawn before the
     * children, so the content sits on top.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isTransform()) {
            applyTransform(batch, computeTransform());
        }
        if (background != null) {
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            // With a transform applied, the batch is already in the group's space, so the
            // background starts at zero.
            float x = isTransform() ? 0.0F : getX();
            float y = isTransform() ? 0.0F : getY();
            background.draw(batch, x, y, getWidth(), getHeight());
        }
        drawChildren(batch, parentAlpha);
        if (isTransform()) {
            resetTransform(batch);
        }
    }
}
