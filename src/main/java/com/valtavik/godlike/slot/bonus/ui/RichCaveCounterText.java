/*
 * A popup that shows the bonus total as a counting number attached to the spine slot textnumber1,
 * animated up to RichCaveBonus.sumItemWin().
 */
package com.valtavik.godlike.slot.bonus.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;

class RichCaveCounterText extends SpinePopup {
    RichCaveCounterText(RichCaveBonusTheme richCaveBonusTheme, String cfg, String anim2, String anim3, String anim4, AssetManager layer,
                        Runnable onClose, Runnable onClose2) {
        super(cfg, anim2, anim3, anim4, layer, onClose, onClose2);
    }

    @Override
    protected void setupContent() {
        Label number;
        number = AssetLoader.loadSpriteLabel("themes/richcave15/fonts/Rockwell_124-export.fnt", assetManager);
        BitmapFont font = number.getStyle().font;
        // Non-integer positions let the scaled number move smoothly. The changed ascent and cap
        // height alter the metrics used to lay out the centred text on the slot.
        font.setUseIntegerPositions(false);
        font.getData().ascent = 0;
        font.getData().capHeight = font.getData().lineHeight;
        number.setFontScale(0.8f);
        number.setAlignment(Align.center);
        spineActor.attachActorToSlot("textnumber1", number, 0, 2);

        nextPopup = SlotUtils.convertToCenteredLabel(number);
        // sumItemWin is read once here, so a parsed server win above zero is shown in place of the
        // local sum.
        nextPopup.animateTo(RichCaveBonus.getInstance().sumItemWin());
    }

}
