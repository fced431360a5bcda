/*
 * Lock-it board with three reels, built from the reels layout and linked to a `HeartLabelPanel`,
 * whose labels it refreshes along with its own prize labels. On each reel stop `isStopAllowed`
 * reduces the reel table values modulo 1000 and fills `multiplierTable` before the default check.
 * `place` draws each symbol, showing either the thousands count or a prize from `HeartFeature`.
 * Bet changes refresh the labels, and `LockItLockBegin` fades in the music.
 */
package com.valtavik.godlike.slot.bonus.panel;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.bonus2.BonusState;
import com.valtavik.godlike.slot.bonus2.HeartLockBoard;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Heart lock-it reel board with the four prize tier labels.
 * Symbols 12-15 carry fixed prize values.
 */
public class HeartPrizeScreen extends HeartLockBoard {
    HeartLabelPanel bonusPanel;

    public HeartPrizeScreen(ThemeData themeData, AssetManager animationData, BaseSpinEvaluator reelConfigBean, HeartLabelPanel bonusPanel) {
        super(themeData, animationData, reelConfigBean, AssetLoader.loadAnimation(animationData, themeData.layoutReels));
        this.bonusPanel = bonusPanel;
        // The grand, major, minor and mini labels are stored in `topLayer`, `bottomLayer`,
        // `middleLayer` and `frameLayer` in that order.
        topLayer = (Label) lockGroup.findActor("grandLabel");
        bottomLayer = (Label) lockGroup.findActor("majorLabel");
        middleLayer = (Label) lockGroup.findActor("minorLabel");
        frameLayer = (Label) lockGroup.findActor("miniLabel");
        // Called after `bonusPanel` is assigned because the refresh ends by calling
        // `bonusPanel.refreshLabels()`.
        refreshPrizeLabels();
    }

    @Override
    protected String getMusicName() {
        return theme.path + theme.musicArr[2];
    }

    public void refreshPrizeLabels() {
        if (topLayer == null) {
            return;
        }
        // Kept in the field as well as used for the four labels.
        this.heartPrizeVals = SlotGameState.instance.sessionState.getValues("HeartPrizeVals");
        SlotUtils.fitLabelText(topLayer, SlotUtils.formatWithThousands(heartPrizeVals[0] * SlotGameState.instance.getTotalBet()), 243.0f, 0.4f);
        SlotUtils.fitLabelText(bottomLayer, SlotUtils.formatWithThousands(heartPrizeVals[1] * SlotGameState.instance.getTotalBet()), 243.0f, 0.4f);
        SlotUtils.fitLabelText(middleLayer, SlotUtils.formatWithThousands(heartPrizeVals[2] * SlotGameState.instance.getTotalBet()), 243.0f, 0.4f);
        SlotUtils.fitLabelText(frameLayer, SlotUtils.formatWithThousands(heartPrizeVals[3] * SlotGameState.instance.getTotalBet()), 243.0f, 0.4f);
        // Reached only when `topLayer` was found, so a missing grand label also skips the panel
        // refresh.
        this.bonusPanel.refreshLabels();
    }

    @Override
    public boolean isStopAllowed(int i, int stripIndex) {
        // Each cell is first reduced mod 1000 in the shared reel table. Values 12 to 15 get fixed
        // multipliers: for example, 2014 becomes 14 and gets 100. Other values take
        // `getReelSymbol(row, stripIndex)`.
        if (stripIndex >= 0 && stripIndex < theme.col) {
            for (int row = 0; row < theme.row; row++) {
                SlotGameState.instance.reelTable[stripIndex][row] %= 1000;
                switch (SlotGameState.instance.reelTable[stripIndex][row]) {
                    case 12:
                        SlotGameState.instance.multiplierTable[stripIndex][row] = 25000;
                        break;
                    case 13:
                        SlotGameState.instance.multiplierTable[stripIndex][row] = 2000;
                        break;
                    case 14:
                        SlotGameState.instance.multiplierTable[stripIndex][row] = 100;
                        break;
                    case 15:
                        SlotGameState.instance.multiplierTable[stripIndex][row] = 20;
                        break;
                    default:
                        SlotGameState.instance.multiplierTable[stripIndex][row] = getReelSymbol(row, stripIndex);
                        break;
                }
            }
        }
        return super.isStopAllowed(i, stripIndex);
    }

    @Override
    public void createReels(ThemeData themeData, ArrayMap<Integer, PicData> pics) {
        // Builds exactly three reels, indices 0 to 2.
        this.reels = new Reel[3];
        createReel(0, themeData, pics);
        createReel(1, themeData, pics);
        createReel(2, themeData, pics);
    }

    @Override
    public void notifyReelStopped(int reelIndex, int row) {
        // The stop sound plays only for a non-negative row.
        if (row >= 0) {
            EventBus.getInstance().playSound(1, 45);
        }
    }

    @Override
    protected void handleStopIndex(int stripIndex) {
        int[][] reelTable = SlotGameState.instance.reelTable;
        AssetMap assetMap = AssetMap.getInstance();
        // Returns without placing anything when the table is null or the index is outside the
        // table or the column count.
        if (reelTable == null || stripIndex < 0 || stripIndex >= reelTable.length || stripIndex >= theme.col) {
            return;
        }
        for (int row = 0; row < reelTable[stripIndex].length; row++) {
            // Scatter is tested first with placement 4. A cell that is both scatter and bonus is
            // therefore never placed with 0.
            if (AssetMap.getInstance().isScatter(reelTable[stripIndex][row])) {
                placeSymbol(row, stripIndex, 4);
            } else if (bonusEnabled && assetMap.isBonusAndScatter(stripIndex, reelTable[stripIndex][row])) {
                placeSymbol(row, stripIndex, 0);
            }
        }
    }

    @Override
    public void place(SymbolActor symbol, int column, int row, int rawValue) {
        // The part below 1000 is the symbol id and the thousands are a count. For example, 3012
        // gives id 12 and count 3 when 12 is the no-bonus id.
        int symbolId = rawValue % 1000;
        symbol.setPicData(AssetMap.getInstance().getPic(symbolId));
        if (symbolId == BonusState.noBonusState) {
            if (rawValue >= 1000) {
                symbol.setLabel1Count(rawValue / 1000);
            } else {
                // Values below 1000 get their prize from `HeartFeature`, which `symbolLayout` must
                // be for this cast to succeed.
                symbol.setLabel1Count(((HeartFeature) this.symbolLayout).getHeartPrize(column, row, rawValue));
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // `LockItLockBegin` still reaches the superclass, while `BetLevelChanged` is consumed here
        // by returning true.
        if (event.name.equals("LockItLockBegin")) {
            fadeInMusic();
        } else if (event.name.equals("BetLevelChanged")) {
            refreshPrizeLabels();
            return true;
        }
        return super.onTouch(event);
    }
}
