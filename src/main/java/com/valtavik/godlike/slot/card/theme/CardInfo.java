/*
 * Plain mutable record for one catalogue card, filled by getCardsForTheme with level, enabled
 * flag, key prefix plus position, display title, numeric id and value.
 */
package com.valtavik.godlike.slot.card.theme;

public class CardInfo {
    public int level;
    public int cardId;
    public boolean enabled;
    public String key;
    public String title;
    public int value;

    public CardInfo(int level, boolean enabled, String key, String title, int cardId, int value) {
        this.level = level;
        this.enabled = enabled;
        this.key = key;
        this.title = title;
        this.cardId = cardId;
        this.value = value;
    }
}
