/*
 * Adapts ReelsController for the respin bonus. It keeps its own Group, loaded from the theme's
 * reel layout and wrapping gameDataTable, and returns that Group as its actor, so
 * PenguinBonusView's actions and removals act on it. Column masks are turned off when the reel
 * resets and back on during layout. Scatter reels are chosen by counting stop values in the
 * model's reelTable, and the payout labels are rewritten when the bet level changes.
 */
package com.valtavik.godlike.slot.game.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class RespinReel extends ReelsController {
    protected Group respinReels;

    public RespinReel(ThemeData themeData, com.badlogic.gdx.assets.AssetManager stage, BaseSpinEvaluator state) {
        super(themeData, stage, state);
        // setupReels reads the inherited theme and gameDataTable fields.
        setupReels(stage);
        bonusEnabled = false;
    }

    @Override
    public void resetCurrentReel() {
        super.resetCurrentReel();
        // Reset clears showMask on every column; layoutReel turns it back on.
        SpinReel spinReels[] = getCurrentReel().getColumns();
        for (SpinReel spinReel : spinReels) {
            spinReel.showMask = false;
        }
    }

    @Override
    public void beginSpin() {
        super.beginSpin();
    }

    @Override

    protected void layoutReel(int reel) {
        super.layoutReel(reel);
        SpinReel spinReels[] = getCurrentReel().getColumns();
        for (SpinReel spinReel : spinReels) {
            spinReel.showMask = true;
        }
    }


    public void setupReels(com.badlogic.gdx.assets.AssetManager stage) {
        this.respinReels = AssetLoader.loadAnimation(stage, theme.layoutReels);
        respinReels.addActor(gameDataTable);

    }

    @Override
    public boolean isScatterReel(int index) {
        int scatterTest = 0;
        int bonusTest = 0;
        // Only columns before scatterMaxCol − 1 qualify. Cells in columns 0 to index are counted
        // in two groups: values of 3000 or more, and values from 2000 to 2999. For example, two
        // values of at least 3000 give true, and so do one such value plus four in the 2000s (a
        // total of 5).
        if (index < scatterMaxCol - 1) {
            int stopTable[][] = com.valtavik.godlike.slot.model.SlotGameState.instance.reelTable;
            // Without a reel table no column counts as a scatter reel.
            if (stopTable == null) return false;

            for (int i = 0; i <= index; i++) {
                for (int j = 0; j < stopTable[i].length; j++) {
                    if (stopTable[i][j] >= 3000) {
                        scatterTest++;
                    } else if (stopTable[i][j] >= 2000) {
                        bonusTest++;
                    }
                }
            }
            if (scatterTest >= 2 || (scatterTest + bonusTest >= 5)) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void handleStopIndex(int index) {
        super.handleStopIndex(index);
    }

    public void onStopCell(int index) {
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BetLevelChanged":
                refreshPayoutLabels(getActor());
                break;
        }
        return super.onTouch(event);
    }

    // Writes the bet-scaled payouts into label1..label8, shrinking the font when the first value is longer than 9 characters
    public static void refreshPayoutLabels(Group ctx) {
        float scale = 1f;
        // If the first payout text is longer than 9 characters, every label is scaled by 9 /
        // length. For example, "1,234,567,890" has 13 characters and gives about 0.69.
        if (SlotUtils.formatWithThousands(com.valtavik.godlike.slot.model.SlotGameState.instance.getTotalBet() * SlotGameState.getInstance().winMultipliers[0]).length() > 9) {
            scale = 9f/SlotUtils.formatWithThousands(com.valtavik.godlike.slot.model.SlotGameState.instance.getTotalBet() * SlotGameState.getInstance().winMultipliers[0]).length();

        }

        // label1 to label8 take winMultipliers[0] to [7], each times the total bet, formatted with
        // thousands separators.
        for (int i = 0; i < 8; i++) {
            ((Label) ctx.findActor("label" + (i + 1))).setText(SlotUtils.formatWithThousands(com.valtavik.godlike.slot.model.SlotGameState.instance.getTotalBet() * SlotGameState.getInstance().winMultipliers[i]));
            ((Label) ctx.findActor("label" + (i + 1))).setFontScale(scale);
        }
    }


    @Override
    public Group getActor() {
        // Returns respinReels, not the superclass actor, so PenguinBonusView's delay actions and
        // removeChild act on this group.
        return respinReels;
    }

    @Override
    protected void placeSymbol(int row, int col, int value, boolean animated) {
        // Ignores value and animated, and places 0 into the reel at currentReelIndex.
        reels[currentReelIndex].placeSymbol(row, col, 0);
    }
}
