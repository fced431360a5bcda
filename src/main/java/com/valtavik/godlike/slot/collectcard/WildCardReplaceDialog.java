/*
 * Confirmation dialog for spending a wildcard on one card: it shows that card's preview and fitted
 * title, a yes button that sends the exchange and a no button that hides the dialog. It also
 * prepares a one-entry cardMap that the progress dialog reads after a successful exchange.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.popup.FlipCardActor;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.card.theme.CardInfo;
import com.valtavik.godlike.slot.card.theme.CardThemeSlot;
import com.valtavik.godlike.slot.card.theme.CardView;

public class WildCardReplaceDialog extends CardDialog {

	public WildCardReplaceDialog(ReplaceWildCardDialog dialog, CardView card, int themeIndex, int cardIndex) {
		super(dialog.owner, AssetLoader.getFallbackManager(), "main/CollectCardPack/wildCardReplaceSure.json", "DialogWildCardReplaceSure");
		// Card info comes from the theme's card list at cardIndex, so both indexes must be in
		// range for that theme.
		CardInfo cardInfo = CardBookData.getCardsForTheme(CardBookData.getThemeKey(themeIndex))[cardIndex];

    	cardMap = new ArrayMap<String, CardThemeSlot>();
    	// The double-brace initializer builds an anonymous CardThemeSlot with slotIndex 1 and the
    	// theme's card set, keyed by the theme key.
    	cardMap.put(CardBookData.getThemeKey(themeIndex), new CardThemeSlot() {{
		    slotIndex = 1;
		    theme = CardBookData.getCardSet(themeIndex);
		}});
		// The yes handler keeps this dialog, the indexes and the chosen view so the server reply
		// can write the card into the book.
		yesButton = new YesButtonHandler(this, content.findActor("yesButton2"), content.findActor("yesButtonText2"), content.findActor("yesButton1"), content.findActor("yesButtonText1"), 0.9F, cardInfo, themeIndex, cardIndex, card);
		yesButton.buildContent(0, 3);
		content.addActor(yesButton);

		noButton = new FlipCardActor(content.findActor("notButton2"), content.findActor("notButtonText2"), content.findActor("notButton1"), content.findActor("notButtonText1"), 0.9F) {
			@Override
			public void onDragged(InputEvent event, float x, float y) {
				// Close dialog
				WildCardReplaceDialog.this.hide();
			}
		};
		noButton.buildContent(0, 3);
		content.addActor(noButton);

		SlotUtils.copyActorAndRemove((Actor) new CardView(cardInfo, false).build(), content.findActor("card"));

		cardNameLabel = (Label) content.findActor("cardName");
		SlotUtils.fitLabelText(cardNameLabel, cardInfo.title, 250, 0.3F);
	}

	ArrayMap<String, CardThemeSlot> cardMap;

	FlipCardActor yesButton;
	FlipCardActor noButton;

	Label cardNameLabel;
}
