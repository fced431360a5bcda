/*
 * Plain data holder pairing a card theme with a slot index.
 */
package com.valtavik.godlike.slot.card.theme;

public class CardThemeSlot
{
    public CardTheme theme;
    public int slotIndex;
}
