/*
 * Wraps Label so each setText builds a fresh BitmapFont, installs it in the label's style and
 * disposes the previous font only if this label created it; setStyle supplies a new font when the
 * style has none.
 */
package app.ui.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class TextLabel extends Label {
    // Last font created by this label; left without an initializer so a font created while the
    // superclass constructor runs is kept.
    private BitmapFont ownedFont;

    public TextLabel(CharSequence input, Label.LabelStyle style) {
        super(input, style);
    }

    @Override
    public void setAlignment(int alignment, int lineAlign) {
        super.setAlignment(alignment, lineAlign);
    }

    @Override
    public void setText(CharSequence newText) {
        Label.LabelStyle style = getStyle();
        BitmapFont previous = style.font;
        boolean owned = previous != null && previous == ownedFont;
        style.font = createFont(newText + "");
        // Calls Label.setStyle directly, so the override builds no second font; the style object
        // is changed in place, so labels sharing it also get the new font.
        super.setStyle(style);
        super.setText(newText);
        // Disposed only after the new font is installed, never when the font came from the caller.
        if (owned) {
            previous.dispose();
        }
    }

    @Override
    public void setStyle(Label.LabelStyle values) {
        BitmapFont font = values.font;
        if (font != null) {
            values.font = font;
        } else {
            values.font = createFont(getText() + "");
        }
        super.setStyle(values);
    }

    private BitmapFont createFont(String text) {

        ownedFont = new BitmapFont();
        return ownedFont;
    }
}
