package com.valtavik.godlike.slot.background.bonus;

import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;

/**
 * Asset map whose free-spin begin and end dialogs are ScatterDialogs built from one spine set in
 * the theme's spines folder: NAME.json, NAME.atlas and NAME_anniu.json for the button.
 */
public class ScatterDialogMap extends AssetMap {
    private final String spine;

    public ScatterDialogMap(String spine) {
        this.spine = spine;
    }

    protected String dialogJson() {
        return theme.path + "spines/" + spine + ".json";
    }

    protected String dialogAtlas() {
        return theme.path + "spines/" + spine + ".atlas";
    }

    protected String buttonJson() {
        return theme.path + "spines/" + spine + "_anniu.json";
    }

    @Override
    public FreeSpinDialog canDismiss() {
        return new ScatterDialog(0, dialogJson(), dialogAtlas(), buttonJson(), theme);
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        return new ScatterDialog(1, dialogJson(), dialogAtlas(), buttonJson(), theme);
    }
}
