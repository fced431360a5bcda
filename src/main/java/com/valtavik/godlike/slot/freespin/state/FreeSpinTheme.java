/*
 * Free-spin theme that sets the number fonts, writes the shared spine paths and tuning arrays, and
 * builds the begin and end dialogs. Hiding the begin dialog sends "FreeModeEnter", and creating
 * the end dialog sends "msgChangeWild"; SlotGame.onEvent handles both.
 */
package com.valtavik.godlike.slot.freespin.state;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus.view.SymbolStyle;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.badlogic.gdx.assets.AssetManager;

public class FreeSpinTheme extends SymbolStyle {

    @Override
    public void load(ThemeData data, AssetManager stage) {
        // Font paths must be set before the base class loads its assets
        fontName = data.path + "fonts/NumBonus.fnt";
        bigFontName = data.path + "fonts/NumBonusHuge.fnt";
        super.load(data, stage);
        // These paths are static and set after super.load. The dialogs built in canDismiss and
        // createEndDialog read whatever the last loaded theme wrote.
        SymbolStyle.freeSpinSmallSpine = data.path + "spines/freespin_small.json";
        SymbolStyle.freeSpinBigSpine = data.path + "spines/freespin_big.json";
        SymbolStyle.freeSpinBigAtlas = data.path + "spines/freespin_big.atlas";
        SymbolStyle.freeSpinButtonSpine = data.path + "spines/freespin_anniu.json";
        offsetSteps = new float[]{4.0F, 13.0F, 25.0F};
        rowOffsets = new float[]{0.0F, 4.0F, 0.0F, 0.0F};
        timeAccumulator = 115.0F;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        // The sound plays when the dialog is built, not when it is later hidden or shown.
        EventBus.getInstance().playSound(1, 5);
        return new ScatterDialog(0, SymbolStyle.freeSpinSmallSpine, SymbolStyle.freeSpinBigAtlas, SymbolStyle.freeSpinButtonSpine,
                theme.getManager(), theme.dialogFreeBegin) {
            @Override
            public void onHidden() {
                super.onHidden();
                // Sent after the base hide runs; SlotGame reacts by switching the background and
                // playing the transition into free mode.
                EventBus.sendMessage("FreeModeEnter");
            }

            @Override
            protected void onCreated() {
                // The begin event is turned off here; free play is reached through the
                // "FreeModeEnter" message that onHidden sends.
                sendBeginEvent = false;
                // The spin count label follows the "textnumber1" bone, one unit below it.
                bgSpine.attachToBoneWithOffset("textnumber1", spinNumLabel, 0.0F, -1.0F);
            }
        };
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        EventBus.getInstance().playSound(1, 6);
        return new ScatterDialog(1, SymbolStyle.freeSpinBigSpine, SymbolStyle.freeSpinBigAtlas, SymbolStyle.freeSpinButtonSpine,
                theme.getManager(), theme.dialogFreeEnd) {
            @Override
            protected void onCreated() {
                // Total win follows "textnumber1"; the spin count follows "textnumber2", one unit
                // to the right.
                bgSpine.attachToBoneWithOffset("textnumber1", totalWinLabel, 0.0F, 0.0F);
                bgSpine.attachToBoneWithOffset("textnumber2", spinNumLabel, 1.0F, 0.0F);
                // Sent as soon as the end dialog exists; SlotGame resets both wild multipliers to
                // 1 on receiving it.
                EventBus.sendMessage("msgChangeWild");
            }
        };
    }
}
