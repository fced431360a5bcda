/*
 * Holds one theme's cards, loaded from CardBookData, and a parallel views array in which a
 * non-null entry marks a collected card. The one-argument constructor loads the cards and sizes
 * views to match. The two-argument constructor then calls selectCards, which maps each card id to
 * an index, fills that slot with a view and sets collectedCount. isSlotEmpty reads the same array.
 */
package com.valtavik.godlike.slot.card.theme;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class CardTheme
{
    public String themePath;

    public CardInfo[] cards;
    public CardView[] views;

    public int collectedCount;
    public boolean complete = false;

    public CardTheme(String themePath)
    {
        this.themePath = themePath;
        this.cards = CardBookData.getCardsForTheme(this.themePath);
        this.views = new CardView[this.cards.length];
    }

    public CardView createView(CardInfo info)
    {
        return new CardView(info, false);
    }

    public boolean isSlotEmpty(int cardIndex)
    {
        if (cardIndex < 0 || cardIndex >= this.cards.length)
        {
            // Valid indexes run from 0 to cards.length - 1, so with 5 cards, index 5 throws.
            throw new GdxRuntimeException("error cardIndex:  " + cardIndex + "  themeCardDataArrayLength:  " + this.cards.length);
        }
        return this.views[cardIndex] == null;
    }

    public CardTheme(String themePath, int[] cardsIds)
    {
        this(themePath);
        selectCards(cardsIds);
    }

    public void selectCards(int[] cardsIds)
    {
        if (cardsIds != null)
        {
            for (int i = 0; i < cardsIds.length; i++)
            {
                // The index comes from CardBookData and is then checked against this theme's card
                // count.
                int cardIndex = CardBookData.cardIndexOf(cardsIds[i]);

                if (cardIndex < 0 || cardIndex >= this.cards.length)
                {
                    throw new GdxRuntimeException("error cardIndex:  " + cardIndex + "  cardId:  " + cardsIds[i] + "  themeCardDataArrayLength:  " + this.cards.length);
                }

                if (cardIndex < 0)
                    cardIndex = 0;
                else if (cardIndex >= this.cards.length)
                    cardIndex = this.cards.length - 1;

                this.views[cardIndex] = createView(this.cards[cardIndex]);
            }
            // Counts the ids passed, including any repeated id, even though a repeat refills the
            // same slot.
            this.collectedCount = cardsIds.length;
        }
    }
}
