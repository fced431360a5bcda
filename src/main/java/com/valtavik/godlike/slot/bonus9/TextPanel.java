package com.valtavik.godlike.slot.bonus9;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.BonusMeter;

/**
 * Text layer of the Cupid theme, built from the theme's text layout.
 */
public class TextPanel extends BonusMeter {

    public TextPanel(ThemeData theme) {
        super(AssetLoader.loadAnimation(theme.getManager(), theme.layoutText), theme);
    }
}
