/*
 * Builds a check box from a TextButton whose row holds a box image and then the button's own
 * label, plus a separate label image that is not a child and is acted on, drawn and sized by hand.
 * The constructor clears the cells TextButton built, adds the box image and label, and sizes the
 * button to its preferred size. Each draw picks the box and label-image drawables from the
 * CheckBoxStyle by disabled, checked and hover state, and draws the label image first so the box
 * and text land over it.
 */
package app.ui.widget;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;

/**
 * Check box that keeps a label image beside its box image and forwards size, origin, position
 * and scale to that label.
 */
public class CheckBox extends TextButton {
    /**
     * Has no initializer, so a style stored by setStyle while the superclass constructor runs is
     * kept.
     */
    private CheckBoxStyle style;
    private Image image;
    /**
     * Never added as a child, so the stage does not act on or draw it, and its coordinates share
     * this button's space. It stays null until the constructor assigns it, so each override checks
     * for null before forwarding, which covers calls made from the superclass constructor.
     */
    private Image label;

    public CheckBox(String text, CheckBoxStyle style) {
        super(text, style);
        // Removes the cells the superclass constructor added, so the box image can come before the
        // label in the row.
        clearChildren();
        Label label = getLabel();
        image = new Image(style.uncheckedDrawable);
        add(image);
        // The field label gets a new image from labelDrawable, while the local label taken from
        // getLabel() is what gets added and set below.
        this.label = new Image(style.labelDrawable);
        add(label);
        label.setAlignment(Align.left);
        // Goes through the overridden setSize, so the label image also takes the full preferred
        // size.
        setSize(getPrefWidth(), getPrefHeight());
    }


    @Override
    public void setStyle(com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle style) {
        // Checked before calling super, so a wrong style type throws without replacing the current
        // style.
        if (!(style instanceof CheckBoxStyle))
            throw new IllegalArgumentException("style must be a CheckBoxStyle.");
        super.setStyle(style);
        this.style = (CheckBoxStyle) style;
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        if (label != null)
            label.act(delta);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawn before super.draw, so the box image and the text are painted over it.
        if (label != null)
            label.draw(batch, parentAlpha);
        Drawable checkbox;
        // When disabled, the label switches to its disabled drawable, otherwise to its normal one.
        // A disabled, unchecked box gets the unchecked drawable.
        if (label != null) label.setDrawable(style.labelDrawable);
        if (isDisabled()) {
            if (label != null) label.setDrawable(style.labelDisabledDrawable);
            if (isChecked()) {
                checkbox = style.checkedDisabledDrawable;
            } else {
                checkbox = style.uncheckedDrawable;
            }
        } else if (isChecked() && style.checkedDrawable != null) {
            // Reached only when enabled and checked with a non-null checkedDrawable; a checked box
            // with a null checkedDrawable falls through, for example to overDrawable while
            // hovered.
            checkbox = style.checkedDrawable;
        } else if (isOver() && style.overDrawable != null && !isDisabled()) {
            checkbox = style.overDrawable;
        } else {
            checkbox = style.uncheckedDrawable;
        }
        // The box image sits in a cell, so the new drawable shows when super.draw draws the
        // children.
        image.setDrawable(checkbox);
        super.draw(batch, parentAlpha);
    }


    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        if (label != null)
            label.setHeight(height);
    }


    @Override
    public void setOrigin(float originX, float originY) {
        super.setOrigin(originX, originY);
        if (label != null)
            label.setOrigin(originX, originY);
    }


    @Override
    public void setOrigin(int alignment) {
        super.setOrigin(alignment);
        if (label != null)
            label.setOrigin(alignment);
    }


    @Override
    public void setOriginX(float originX) {
        super.setOriginX(originX);
        if (label != null)
            label.setOriginX(originX);
    }


    @Override
    public void setOriginY(float originY) {
        super.setOriginY(originY);
        if (label != null)
            label.setOriginY(originY);
    }


    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        if (label != null)
            label.setPosition(x, y);
    }


    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x, y, alignment);
        if (label != null)
            label.setPosition(x, y, alignment);
    }


    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        if (label != null)
            label.setScale(scaleXY);
    }


    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        if (label != null)
            label.setScale(scaleX, scaleY);
    }


    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        if (label != null)
            label.setScaleX(scaleX);
    }


    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        if (label != null)
            label.setScaleY(scaleY);
    }


    @Override
    public void setSize(float width, float height) {
        // Each forwarding setter keeps the label image on the button's bounds, e.g. setSize(120,
        // 24) leaves both at 120 by 24.
        super.setSize(width, height);
        if (label != null)
            label.setSize(width, height);
    }


    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        if (label != null)
            label.setWidth(width);
    }

    @Override
    public CheckBoxStyle getStyle() {
        // Returns the field set by setStyle, narrowed to CheckBoxStyle.
        return style;
    }

    /**
     * Adds the box and label-image drawables to the TextButton fields that style the text.
     */
    static public class CheckBoxStyle extends TextButton.TextButtonStyle {

        public Drawable labelDrawable, overDrawable, labelDisabledDrawable, checkedDisabledDrawable, uncheckedDrawable, checkedDrawable;

        /**
         * Only the unchecked and checked drawables, font and colour are set here. overDrawable
         * stays null unless assigned directly or through setDrawables, so the hover branch then falls back to
         * uncheckedDrawable.
         */
        public CheckBoxStyle(Drawable uncheckedDrawable, Drawable checkedDrawable,
                             BitmapFont font, Color fontColor) {
            this.uncheckedDrawable = uncheckedDrawable;
            this.checkedDrawable = checkedDrawable;
            // font and fontColor are TextButtonStyle fields, used by the button's text label.
            this.font = font;
            this.fontColor = fontColor;
        }

        // Only the first, second, third and fifth drawables are stored.
        public void setDrawables(Drawable labelDrawable, Drawable overDrawable, Drawable labelDisabledDrawable,
                                Drawable checkedOverDrawable, Drawable checkedDisabledDrawable) {
            this.labelDrawable = labelDrawable;
            this.overDrawable = overDrawable;
            this.labelDisabledDrawable = labelDisabledDrawable;
            this.checkedDisabledDrawable = checkedDisabledDrawable;
        }
    }
}
