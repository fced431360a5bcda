/*
 * Yes button of WildCardReplaceDialog that sends the wildcard exchange for the chosen card and
 * carries the indexes and view that the reply listener writes into CardBookData.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.popup.FlipCardActor;
import com.valtavik.godlike.slot.card.theme.CardInfo;
import com.valtavik.godlike.slot.card.theme.CardView;
import com.valtavik.godlike.slot.network.GameServerApi;

class YesButtonHandler extends FlipCardActor {
	final WildCardReplaceDialog dialog;
	final CardInfo cardInfo;
	final int themeIndex, cardIndex;
	final CardView cardView;
	YesButtonHandler(WildCardReplaceDialog dialog, Actor root, Actor nameLabel, Actor root2, Actor nameLabel2, float pressScale, CardInfo cardInfo, int themeIndex, int cardIndex, CardView cardView) {
		super(root, nameLabel, root2, nameLabel2, pressScale);
		this.dialog = dialog;
		this.cardInfo = cardInfo;
		this.themeIndex = themeIndex;
		this.cardIndex = cardIndex;
		this.cardView = cardView;
	}

	@Override
	public void onDragged(InputEvent event, float x, float y) {
		// dialog.open works as an in-flight flag: it is set before the request and cleared by
		// ExchangeResultListener on success or error, so repeated input sends only one request.
		if (dialog.open) {
			return;
		}
		dialog.open = true;

    	EventBus.getInstance().showLoadingOverlay();
    	GameServerApi.sendWithParam("wild_exchange", "cardid", cardInfo.cardId, new ExchangeResultListener(this));
    }
}
