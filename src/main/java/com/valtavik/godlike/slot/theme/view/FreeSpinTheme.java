/*
 * Builds this theme's free-spin start and end dialogs and supplies its font paths, Spine asset
 * paths, row offsets and label tweaks on top of SymbolStyle. load fills every path field, and
 * canDismiss and createEndDialog read them when they build a ScatterDialog. The start dialog sends
 * "FreeModeEnter" when hidden, and the end dialog sends "msgChangeWild" when created;
 * SlotGameScreen handles both messages. PlateTweenState reads offsetSteps, so that array needs one
 * entry for each icon count it is given.
 */
package com.valtavik.godlike.slot.theme.view;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.bonus.view.SymbolStyle;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Theme state flow for free spins in a theme skin.
 */
public class FreeSpinTheme extends SymbolStyle {
    /**
     * Spine asset paths filled by load; they stay null until load has run, so neither dialog
     * factory should be called before it.
     */
    protected String freeSpinInPath;
    protected String freeSpinPath;
    protected String freeSpinAtlasPath;
    protected String freeSpinAnniuPath;
    protected String freeSpinInAtlasPath;
    protected String freeSpinInAnniuPath;

    /**
     * Plays sound (1, 5) and builds the type-0 ScatterDialog from the freespin_in assets with
     * theme.dialogFreeBegin.
     */
    @Override
    public FreeSpinDialog canDismiss() {
        EventBus.getInstance().playSound(1, 5);
        return new ScatterDialog(0, freeSpinInPath, freeSpinInAtlasPath, freeSpinInAnniuPath, theme.getManager(), theme.dialogFreeBegin) {
            @Override
            public void onHidden() {
                super.onHidden();
                // Sent after super.onHidden, so SlotGameScreen starts the free-mode transition
                // only once the dialog has gone.
                EventBus.sendMessage("FreeModeEnter");
            }

            @Override
            protected void onCreated() {
                // Does not call super.onCreated; it clears sendBeginEvent and pins spinNumLabel to
                // bone textnumber1 with a y offset of -1.
                sendBeginEvent = false;
                bgSpine.attachToBoneWithOffset("textnumber1", spinNumLabel, 0.0f, -1.0f);
            }
        };
    }

    @Override
    public void load(ThemeData themeData, AssetManager stage) {
        // Assigned before super.load, so any use of the font names inside it sees these paths.
        fontName = themeData.path + "fonts/qian3.fnt";
        smallFontName = themeData.path + "fonts/qian2.fnt";
        super.load(themeData, stage);
        freeSpinInPath = themeData.path + "spines/freespin_in.json";
        freeSpinPath = themeData.path + "spines/freespin.json";
        freeSpinAtlasPath = themeData.path + "spines/freespin.atlas";
        freeSpinInAtlasPath = themeData.path + "spines/freespin_in.atlas";
        freeSpinAnniuPath = themeData.path + "spines/freespin_anniu.json";
        freeSpinInAnniuPath = themeData.path + "spines/freespin_in_anniu.json";
        rowOffsets = new float[]{9.0f, 9.0f, 8.0f, 8.0f};
        // PlateTweenState reads offsetSteps[countOfIcons - 3], so counts 3, 4 and 5 select 4, 18
        // and 34.
        offsetSteps = new float[]{4.0f, 18.0f, 34.0f};
        timeAccumulator = 124.0f;
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        EventBus.getInstance().playSound(1, 6);
        return new ScatterDialog(1, freeSpinPath, freeSpinAtlasPath, freeSpinAnniuPath, theme.getManager(), theme.dialogFreeEnd) {
            @Override
            protected void onCreated() {
                // The end dialog pins totalWinLabel 25 units above bone textnumber1, then sends
                // "msgChangeWild" to reset the wild multipliers.
                bgSpine.attachToBoneWithOffset("textnumber1", totalWinLabel, 0.0f, 25.0f);
                EventBus.sendMessage("msgChangeWild");
            }
        };
    }

    @Override
    public PicData getPic(int code) {
        PicData data = super.getPic(code);
        // Matches on the last three digits, e.g. code 2005 with bonus 5 gets labelOffsetY -45.
        if (code % 1000 == theme.bonus) {
            data.labelOffsetY = -45.0f;
        }
        return data;
    }
}
