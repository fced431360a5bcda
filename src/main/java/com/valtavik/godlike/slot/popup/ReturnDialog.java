package com.valtavik.godlike.slot.popup;

import com.valtavik.godlike.slot.collectcard.CollectCardScreen;

/**
 * Card screen that opens the card pack dialog when the tutorial ends.
 */
class ReturnDialog extends CollectCardScreen {

    /**
     * Created by CardPackDialog2 when CardBookData.isNew is set.
     */
    ReturnDialog(CardPackDialog2 outer) {
    }

    @Override
    public void onTutorialEnd() {
        openCardPackDialog();
    }
}
