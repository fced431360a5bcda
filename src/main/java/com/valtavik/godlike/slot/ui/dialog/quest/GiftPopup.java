package com.valtavik.godlike.slot.ui.dialog.quest;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.valtavik.godlike.slot.ui.DialogTransition;

/**
 * The reward bubble above a quest gift box. One bubble is open at a time: opening another closes
 * the one before.
 */
public class GiftPopup {
    private static Group openPopup;

    public static void toggle(Group popup) {
        if (popup.isVisible()) {
            DialogTransition.getInstance().hide(popup);
            if (openPopup == popup) {
                openPopup = null;
            }
        } else {
            if (openPopup != null && openPopup != popup && openPopup.isVisible()) {
                DialogTransition.getInstance().hide(openPopup);
            }
            DialogTransition.getInstance().show(popup);
            openPopup = popup;
        }
    }
}
