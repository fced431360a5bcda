package com.valtavik.godlike.slot.board.bonus;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Controller class for managing and displaying different prize values in the bonus mode
 * Handles formatting and updating of mini, minor, major and grand prize amounts
 */
public class PrizeTexts {
    protected Label miniText;    // Mini prize display text
    protected Label minorText;  // Minor prize display text
    protected Label majorText;  // Major prize display text
    protected Label grandText;   // Grand prize display text


    /**
     * Initializes the prize display controller
     * @param layout The stage context containing prize display UI elements
     */
    public PrizeTexts(Group layout) {
        // Get reference to all prize text elements from the layout
        grandText = (Label) layout.findActor("textGrand");
        majorText = (Label) layout.findActor("textMajor");
        miniText = (Label) layout.findActor("textMini");
        minorText = (Label) layout.findActor("textMinor");
        // Updates immediately, so all four text nodes must exist in the layout and BonusConfig
        // must be ready; a missing name leaves a null field and updateTexts throws.
        updateTexts(); // Initial display update
    }


    /**
     * Updates all prize displays with current values based on:
     * - Current bet
     * - Theme multiplier configuration
     */
    public void updateTexts() {
        SlotGameState config = SlotGameState.instance;
        ThemeData theme = config.themeData;

        // Calculate base bet per line
        long lineBet = config.getTotalBet() / theme.payLinesStr.length;

        // Entries 11 to 14 are stored negative and negated here, and the product is a long. With a
        // line bet of 20, a stored -50 shows as 1000 before short formatting.
        int[] multipliers = theme.bonusMulti;
        // Mini prize (index 14 in multipliers)
        miniText.setText(SlotUtils.formatShortNumber(-multipliers[14] * lineBet));
        // Minor prize (index 13)
        minorText.setText(SlotUtils.formatShortNumber(-multipliers[13] * lineBet));
        // Major prize (index 12)
        majorText.setText(SlotUtils.formatShortNumber(-multipliers[12] * lineBet));
        // Grand prize (index 11)
        grandText.setText(SlotUtils.formatShortNumber(-multipliers[11] * lineBet));
    }
}
