package com.valtavik.godlike.slot.scene.ui.ruby;

import app.ui.viewport.ScaledStage;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Jackpot dialog of the Ruby Treasure bonus board, sized to the main stage and counting the won
 * amount up on the jackpot spine.
 */
public class RubyWinCounter extends JackpotDialog {

    public RubyWinCounter(RubyTreasureBonus board, int tierIndex, String spineFile, String spineAtlas, String buttonSpineFile,
                          String buttonSpineAtlas, ScaledStage mainStage, ScaledStage overlayStage, ThemeData theme, String layoutFile) {
        super(tierIndex, spineFile, spineAtlas, buttonSpineFile, buttonSpineAtlas, mainStage.getWidth(), mainStage.getHeight(), theme, layoutFile);
    }

    @Override
    protected void onInit() {
        jackpotSpine.attachToBoneScaled("textnumber1", totalWinLabel, 0.0f, 4.0f, 1.0f);
    }
}
