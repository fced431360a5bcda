package com.valtavik.godlike.slot.board.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

/**
 * Controls the bonus game reels display and behavior
 * Handles different visual states for normal and free spin modes
 */
public class BonusReels extends ReelsController {
    protected final Group reelLayout; // Reel layout

    private final PrizeTexts              prizeTexts;  // Reference to prize text UI
    private final Actor                   normalReel;  // Reference to normal mode reel background
    private final Actor                   freeReel;    // Reference to free spin mode reel background


    /**
     * Constructor for BonusReels controller
     * @param themeData Theme-specific game data
     * @param stage Parent stage reference
     * @param spinGen Spin evaluator
     */
    public BonusReels(ThemeData themeData, AssetManager stage, BaseSpinEvaluator spinGen) {
        super(themeData, stage, spinGen);
        reelLayout = AssetLoader.loadAnimation(stage, themeData.layoutReels); // Load reel layout
        normalReel = reelLayout.findActor("normal"); // Reference normal mode background
        freeReel = reelLayout.findActor("free");     // Reference free spin background

        // The reel grid takes the place of the "kuang" placeholder when present; otherwise the
        // layout is added to gameDataTable.
        if (reelLayout.findActor("kuang") != null) {
            SlotUtils.replaceActorWith(gameDataTable, reelLayout.findActor("kuang"));
        } else {
            reelLayout.addActor(gameDataTable);
        }

        // Both "normal" and "free" nodes must exist in the layout; a missing "free" node throws
        // here.
        freeReel.setVisible(false); // Start in normal mode

        // Prize texts are looked up in reelLayout, because getLayout is overridden to return it.
        prizeTexts = new PrizeTexts(getActor());
    }


    /**
     * Updates prize displays with current values
     */
    public void refreshPrizes() {
        prizeTexts.updateTexts();
    }


    @Override
    public void createReel(int pos, ThemeData themeData, ArrayMap<Integer, PicData> picConfigs) {
        createReel(pos, themeData, picConfigs, true);
    }


    @Override
    public boolean isScatterReel(int reelIndex) {
        // A reel before scatterMaxCol - 1 that holds two or more scatters is a scatter reel.
        if (reelIndex < scatterMaxCol - 1 && SlotGameState.instance.scatterCountTo(reelIndex) >= 2)
            return true;

        // Only reels 0-3 are checked here
        if (reelIndex < 4) {
            // Reels 0 to 3 also count when they hold five or more wilds.
            return SlotGameState.instance.countBonusSymbols(reelIndex) >= 5;
        }

        return false;
    }


    @Override
    protected void handleStopIndex(int col) {
        final int[][] reelTable = SlotGameState.instance.reelTable;
        final AssetMap assetMap = AssetMap.getInstance();

        // Skips the work when the table is missing or the column lies outside the table or the
        // symbol grid.
        if (reelTable != null && col >= 0 && col < reelTable.length && col < theme.col) {
            for (int row = 0; row < reelTable[col].length; row++) {
                // Special symbols in special columns use the four-argument placeSymbol; otherwise
                // only animated symbols are placed, and other cells are left as they are.
                if (assetMap.isScatter(reelTable[col][row]) && AssetMap.getInstance().isScatterTriggered(col)) {
                    placeSymbol(row, col, 0, true);
                } else if (assetMap.isBonusAndScatter(col, reelTable[col][row])) {
                    placeSymbol(row, col, 0);
                }
            }
        }
    }


    /**
     * Gets the current reel layout context
     * @return StageContext containing the complete bonus reel layout
     */
    @Override
    public Group getActor() {
        return reelLayout;
    }


    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BetLevelChanged":
                prizeTexts.updateTexts(); // Refresh displays when bet changes
                return true; // Event consumed
            case "ChangeBg1":
                // Zero durations make the swap instant. ChangeBg1 falls through to the superclass,
                // while ChangeBg2 and BetLevelChanged are consumed.
                ActionEffects.crossFade(freeReel, 0.0F, normalReel, 0.0F, 0.0F);
                break;
            case "ChangeBg2":
                ActionEffects.crossFade(normalReel, 0.0F, freeReel, 0.0F, 0.0F);
                return true; // Event consumed
        }
        return super.onTouch(event);
    }
}
