package ooOOO00o.OOoOO0.Ooooo.Ooooo.ooOOO000;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.O00000o0;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOO0OO_2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Check box that keeps a label image beside its box image and forwards size, origin, position,
 * scale and actions to that label.
 */
public class CheckBox extends O00000o0 {
    private CheckBoxStyle style;
    private OOOOO0O_2 image;
    private OOOOO0O_2 label;

    public CheckBox(String text, CheckBoxStyle style) {
        super(text, style);
        ooOOOOo0();
        oooOoo label = O0000ooO();
        // The box starts as the unchecked drawable; draw() chooses the drawable again every frame.
        image = new OOOOO0O_2(style.uncheckedDrawable);
        OoOOO00(image);
        // The field label gets a new image from labelDrawable, while the local label taken from
        // O0000ooO() is what gets added and set below.
        this.label = new OOOOO0O_2(style.labelDrawable);
        OoOOO00(label);
        label.ooOOO000(8);
        setSize(OOoOO0(), ooOOO000());
    }


    @Override
    public void Ooooo(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.Ooooo_2.OOoOO0_2 style) {
        // Any other style type throws before the superclass sees it, so the style field is always
        // a CheckBoxStyle.
        if (!(style instanceof CheckBoxStyle))
            throw new IllegalArgumentException("style must be a CheckBoxStyle.");
        super.Ooooo(style);
        this.style = (CheckBoxStyle) style;
    }


    /**
     * The field is null until the constructor assigns it, and fields stay null while the
     * superclass constructor runs. The null checks in these overrides cover any call made before
     * then.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (label != null)
            label.act(delta);
    }


    @Override
    public void addAction(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.Ooooo_2 action) {
        super.addAction(action);
        if (label != null)
            label.addAction(action);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The label is drawn first, so the box and other children draw over it.
        if (label != null)
            label.draw(batch, parentAlpha);
        ooOOO0OO_2 checkbox;
        // When disabled, the label switches to its disabled drawable. A disabled, unchecked box
        // gets a null drawable.
        if (O0000oO()) {
            if (label != null) label.Ooooo(style.labelDisabledDrawable);
            if (O0000oO0()) {
                checkbox = style.checkedDisabledDrawable;
            } else {
                checkbox = null;
            }
        } else if (O0000oO0() && style.checkedDrawable != null) {
            checkbox = style.checkedDrawable;
        } else if (O0000oOO() && style.overDrawable != null && !O0000oO()) {
            checkbox = style.overDrawable;
        } else {
            checkbox = style.uncheckedDrawable;
        }
        // The drawable must be set before super.draw() so the box shows this frame's state.
        image.Ooooo(checkbox);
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

    /**
     * Returns the narrowed style type; this is null until a style has been applied.
     */
    @Override
    public CheckBoxStyle O0000o() {
        return style;
    }

    static public class CheckBoxStyle extends O00000o0.Ooooo_2 {

        public ooOOO0OO_2 labelDrawable, overDrawable, labelDisabledDrawable, checkedDisabledDrawable, uncheckedDrawable, checkedDrawable;

        /**
         * Only the unchecked and checked drawables, font and colour are set here. overDrawable
         * stays null unless assigned directly, so the hover branch then falls back to
         * uncheckedDrawable.
         */
        public CheckBoxStyle(ooOOO0OO_2 uncheckedDrawable, ooOOO0OO_2 checkedDrawable,
                             BitmapFont font, Color fontColor) {
            this.uncheckedDrawable = uncheckedDrawable;
            this.checkedDrawable = checkedDrawable;
            this.O000000o = font;
            this.O00000Oo = fontColor;
        }

        // Only the first, third and fifth drawables are stored.
        public void setDrawables(ooOOO0OO_2 labelDrawable, ooOOO0OO_2 overDrawable, ooOOO0OO_2 labelDisabledDrawable,
                                ooOOO0OO_2 checkedOverDrawable, ooOOO0OO_2 checkedDisabledDrawable) {
            this.labelDrawable = labelDrawable;
            this.labelDisabledDrawable = labelDisabledDrawable;
            this.checkedDisabledDrawable = checkedDisabledDrawable;
        }
    }
}
