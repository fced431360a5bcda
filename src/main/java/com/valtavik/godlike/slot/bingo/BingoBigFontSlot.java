/*
 * Adds one tweak to the free-spin panel: after the base load, picture ids 50 to 59 get a fixed
 * label offset, and the panel uses a larger bitmap font.
 */
package com.valtavik.godlike.slot.bingo;

import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.bingo.ui.BingoFreeSpinPanel;

public class BingoBigFontSlot extends BingoFreeSpinPanel {

    @Override
    public void load(ThemeData td, com.badlogic.gdx.assets.AssetManager assetManager) {
        super.load(td, assetManager);
        for (int i = 0; i < td.pics.size; i++) {
            PicData pd = td.pics.get(i);
            // Both ends are inclusive, so ten ids, 50 through 59, get a labelOffsetY of 34.
            if (pd.id >= 50 && pd.id <= 59) {
                pd.labelOffsetY = 34;
            }
        }
    }

    @Override
    protected void loadFont() {
        font = theme.getBitmapFont(theme.path + "fonts/BigJano60-export.fnt");
    }
}
