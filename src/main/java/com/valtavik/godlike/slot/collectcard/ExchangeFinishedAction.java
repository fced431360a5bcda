/*
 * Shows the replaced-card result and, once it is hidden, opens a CardBookProgressDialog for the
 * confirming dialog's owner and its one-theme cardMap, reached through the listener's handler.
 */
package com.valtavik.godlike.slot.collectcard;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.popup.ReplaceCardDialog;
import com.valtavik.godlike.slot.card.theme.CardView;

class ExchangeFinishedAction extends ReplaceCardDialog {
	final ExchangeResultListener listener;
	ExchangeFinishedAction(ExchangeResultListener listener, CardView card, boolean isDetail) {
		super(card, isDetail);
		this.listener = listener;
	}

	@Override
	public void onHidden() {
		super.onHidden();

		EventBus.getInstance().showDialog(new CardBookProgressDialog(listener.handler.dialog.owner, listener.handler.dialog.cardMap));
	}
}
