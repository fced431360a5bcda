package com.valtavik.godlike.slot.board.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

/**
 * Base class for displaying different prize amount values
 */
public abstract class PrizeLabelBase extends ActorWrapper {
    protected Label miniText;    // Text element for mini prize display
    protected Label minorText;   // Text element for minor prize display
    protected Label majorText;   // Text element for major prize display
    protected Label grandText;   // Text element for grand prize display

    protected SpineActor2 bonusWidget; // Spine animation for bonus widget background


    /**
     * Constructor for PrizeLabelBase
     * @param themeData Theme data containing asset references
     * @param prefab Path to the spine animation prefab file
     */
    public PrizeLabelBase(ThemeData themeData, String prefab) {
        // Called with null, so the four text fields stay null here; onEvent checks grandText
        // before updating.
        initTexts(null); // Initialize text elements

        // Load spine animation for bonus widget background
        bonusWidget = AssetLoader.loadSpineFromManager(prefab, themeData.getManager());
        // Scale and center the widget
        EventBus.getInstance().fitActorToViewport(bonusWidget, 1560.0F, 720.0F, true, true);
        EventBus.getInstance().centerActor(bonusWidget, true, true);
    }


    /**
     * Initializes all prize text elements from the layout context
     * @param context Stage context containing prize text UI elements
     */
    private void initTexts(Group context) {
        if (context != null) {
            grandText = (Label) context.findActor("textGrand");
            majorText = (Label) context.findActor("textMajor");
            miniText = (Label) context.findActor("textMini");
            minorText = (Label) context.findActor("textMinor");
            updateTexts(); // Initial display update
        }
    }


    /**
     * Updates all prize displays with current values based on:
     * - Current bet
     * - Theme multiplier configuration
     */
    public void updateTexts() {
        // Same arithmetic as PrizeTexts: a bet of 500 over 25 pay lines gives 20, and a stored -50
        // shows 1000. Here the raw number is shown without short formatting.
        SlotGameState config = SlotGameState.instance;
        ThemeData theme = config.themeData;

        // Calculate base bet per line
        long lineBet = config.getTotalBet() / theme.payLinesStr.length;

        int[] multipliers = theme.bonusMulti;
        // Mini prize (index 14 in multipliers)
        miniText.setText("" + -multipliers[14] * lineBet);
        // Minor prize (index 13)
        minorText.setText("" + -multipliers[13] * lineBet);
        // Major prize (index 12)
        majorText.setText("" + -multipliers[12] * lineBet);
        // Grand prize (index 11)
        grandText.setText("" + -multipliers[11] * lineBet);
    }


    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BetLevelChanged":
                // Update displays when bet changes
                if (grandText != null) updateTexts();
                // BetLevelChanged is consumed and not passed to the superclass.
                return true; // Event handled
        }

        return super.onTouch(event); // Pass to parent for unhandled events
    }
}
