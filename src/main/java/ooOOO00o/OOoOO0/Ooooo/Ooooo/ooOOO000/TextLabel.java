package ooOOO00o.OOoOO0.Ooooo.Ooooo.ooOOO000;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Label that rebuilds its font whenever the text or style is set.
 */
public class TextLabel extends oooOoo {
    public TextLabel(CharSequence input, oooOoo.Ooooo_2 style) {
        super(input, style);
    }

    @Override
    public void OoOOO00(int alignment, int lineAlign) {
        super.OoOOO00(alignment, lineAlign);
    }

    @Override
    public void Ooooo(CharSequence newText) {
        oooOoo.Ooooo_2 style = O00000Oo();
        // Concatenating with "" turns the CharSequence into a String; a null becomes "null".
        style.Ooooo = createFont(newText + "");
        // The style is applied before the text, so the text is set with the new font already in
        // place.
        super.Ooooo(style);
        super.Ooooo(newText);
    }

    @Override
    public void Ooooo(oooOoo.Ooooo_2 values) {
        BitmapFont font = values.Ooooo;
        // A font already on the style is kept; only a missing one is replaced by a newly created
        // font.
        if (font != null) {
            values.Ooooo = font;
        } else {
            values.Ooooo = createFont(O00000o0() + "");
        }
        super.Ooooo(values);
    }

    private BitmapFont createFont(String text) {

        return new BitmapFont();
    }
}
