/*
 * Handles the server reply to a wildcard exchange sent by YesButtonHandler. On success it updates
 * CardBookData, hides every dialog on the main layer and shows the result; on error it shows a
 * notice. Both paths close the loading overlay and reset the dialog's open flag so the yes button
 * accepts input again.
 */
package com.valtavik.godlike.slot.collectcard;

import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.card.theme.CardTheme;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.qs.utils.json.PythonDict;

class ExchangeResultListener extends DefaultResponseListener {
    final YesButtonHandler handler;

	ExchangeResultListener(YesButtonHandler handler) {
		this.handler = handler;
	}

    @Override 
    public void onSuccess(String url, PythonDict pythonDict) {
		EventBus.getInstance().closeLoading();
		// The wildcard is popped and the chosen view stored at cardIndex of the theme before any
		// dialog is built, so the result dialog reads the updated set.
		CardBookData.popWildcard();

		CardTheme cardTheme = CardBookData.cardSets[handler.themeIndex];
		CardBookData.setCard(cardTheme, handler.cardIndex, handler.cardView);

    	handler.dialog.onHidden();
		// Hides every dialog left on the main layer so the result dialog opens alone.
		while (!EventBus.getInstance().getMainLayer().getStack().isEmpty()) {
			EventBus.getInstance().getMainLayer().getStack().pop().hide();
		}

		EventBus.getInstance().showDialog(new ExchangeFinishedAction(this, CardBookData.getCardSet(handler.themeIndex).views[handler.cardIndex], false));
		PlayerPrefs.instance.setReplaceCard(true);
		handler.dialog.open = false;
    }

    @Override 
    public void onError(String url, int statusCode, String description, ServerError error) {
        super.onError(url, statusCode, description, error);
		EventBus.getInstance().closeLoading();

		EventBus.getInstance().showDialog(new NoticeDialog(3, () -> handler.dialog.onHidden()));
		handler.dialog.open = false;
    }
}
