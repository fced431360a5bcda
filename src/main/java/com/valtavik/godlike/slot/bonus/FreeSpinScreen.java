/*
 * Draws the reel area for free-spin and bonus modes on top of ReelsController. The constructor
 * loads the layout, hides the free-mode frame and counters and, when bonusMode is 2, redraws every
 * visible symbol from the shared reel table. place draws each symbol as it lands, onTouch reacts
 * to mode and spin events, and setFreeMode swaps the base frame for the free frame and counter
 * labels. Shared state comes from SlotGameState.instance and BonusRoundState, and symbolLayout is
 * cast to FreeSpinLogic for reveal ids and random multipliers.
 */
package com.valtavik.godlike.slot.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class FreeSpinScreen extends ReelsController {
    protected BonusTheme symbolIds;
    protected final Group layoutRoot;
    private final Image baseFrame;
    private final Image freeFrame;
    private final Image freeRemain;
    private final Label freeCount;
    private final Label freeTotal;

    public FreeSpinScreen(ThemeData data, AssetManager actor, BaseSpinEvaluator spinner) {
        super(data, actor, spinner);
        this.layoutRoot = AssetLoader.loadAnimation(actor, data.layoutReels);
        layoutRoot.addActor(this.gameDataTable);
        this.reverseEnabled = true;
        // The AssetMap singleton is cast to BonusTheme, so construction fails unless that
        // singleton is a BonusTheme.
        this.symbolIds = (BonusTheme) AssetMap.getInstance();
        // Each named actor must exist in the loaded layout, since the free-mode ones are
        // dereferenced right here and baseFrame in setFreeMode.
        baseFrame = (Image) layoutRoot.findActor("baseFrame");
        freeFrame = (Image) layoutRoot.findActor("freeFrame");
        freeFrame.setVisible(false);
        freeRemain = (Image) layoutRoot.findActor("freeRemain");
        freeRemain.toFront();
        freeRemain.setVisible(false);
        freeCount = (Label) layoutRoot.findActor("freeCount");
        freeCount.toFront();
        freeCount.setVisible(false);
        freeTotal = (Label) layoutRoot.findActor("freeTotal");
        freeTotal.toFront();
        freeTotal.setVisible(false);
        this.reverseEnabled = true;
        this.bonusEnabled = false;
        // In bonusMode 2 the reels are rebuilt from saved state; reelTable is indexed
        // [column][row], and getSymbolFromEnd(r) picks the visible symbol for row r.
        if (SlotGameState.instance.bonusMode == 2) {
            BonusRoundState.getInstance().reloadStopTable();
            SpinReel[] spinReelArr = this.reels[this.currentReelIndex].getColumns();
            for (int r = 0; r < this.rowCount; r++) {
                for (int c = 0; c < this.colCount; c++) {
                    SymbolActor symbolActor = spinReelArr[c].getSymbolFromEnd(r);
                    // A thousands part of 13 to 16 gets an image region keyed by the negated part,
                    // so a cell of 14005 asks getRegion for -14 and turns on the additive spin
                    // image.
                    if (FreeSpinLogic.isBonusSymbol(SlotGameState.instance.reelTable[c][r] / 1000)) {
                        symbolActor.setPicData(AssetMap.getInstance().getPic(data.bonus));
                        symbolActor.getSpinImage1().setRegion(this.symbolIds.getRegion(-SlotGameState.instance.reelTable[c][r] / 1000));
                        symbolActor.setSpinAdditiveActive(true);
                    } else {
                        if (this.symbolIds.isBonus(SlotGameState.instance.reelTable[c][r])) {
                            symbolActor.setPicData(AssetMap.getInstance().getPic(data.bonus));
                        }
                        // Other cells show bonusMulti at their thousands index and copy the shown
                        // value into lineFlags, matching what FreeSpinLogic.finishSpin writes.
                        symbolActor.setLabel1Count(data.bonusMulti[SlotGameState.instance.reelTable[c][r] / 1000]);
                        SlotGameState.instance.lineFlags[c][r] = symbolActor.label1Count;
                    }
                }
            }
        }
    }

    private void updateFreeCountLabel(boolean flag) {
        // Shows freeSpinsTotal minus freeSpinCount, adding one back when flag is set: with 10
        // total and 3 counted it shows 7, or 8 with flag.
        freeCount.setText("" + (SlotGameState.instance.freeSpinsTotal - (SlotGameState.instance.freeSpinCount - (flag ? 1 : 0))));
    }

    private void setFreeMode(boolean mode) {
        baseFrame.setVisible(!mode);
        freeFrame.setVisible(mode);
        freeRemain.setVisible(mode);
        freeCount.setVisible(mode);
        freeTotal.setVisible(mode);
        // The count label is refreshed only on entry; leaving just hides it.
        if (mode)
            updateFreeCountLabel(false);
    }


    @Override
    public Group getActor() {
        return this.layoutRoot;
    }

    @Override
    public void onAction(int action) {
        super.onAction(action);
        // Action 1 enters free mode after the base class has handled the action.
        if (action == 1)
            setFreeMode(true);
    }

    @Override
    public void place(SymbolActor symbolActor, int r, int c, int value) {
        // Low three digits hold the symbol id, the thousands hold the multiplier index
        int symbolId = value % 1000;
        if (symbolId == this.symbolIds.altBonusSymbolId || symbolId == this.symbolIds.bonusSymbolId) {
            // Both bonus ids share one picture: the plain bonus picture in Bonus mode and the alt
            // one otherwise.
            symbolActor.setPicData(AssetMap.getInstance().getPic(SlotGameState.instance.spinMode == GameMode.Bonus ? this.symbolIds.bonusSymbolId : this.symbolIds.altBonusSymbolId));
        } else {
            symbolActor.setPicData(AssetMap.getInstance().getPic(symbolId));
        }
        // Skipped in bonusMode 2, where the constructor draws bonus cells from saved state.
        if (SlotGameState.instance.bonusMode != 2) {
            if(symbolId == theme.bonus) {
                // A value of at least 1000 carries its own thousands part; a bare id below 1000
                // gets a random multiplier from FreeSpinLogic instead.
                if (value >= 1000) {
                    int i = value / 1000;
                    if (FreeSpinLogic.isBonusSymbol(i))
                        symbolActor.getSpinImage1().setRegion(this.symbolIds.getRegion(-value / 1000));
                    else
                        symbolActor.setLabel1Count(this.theme.bonusMulti[i]);
                } else
                    symbolActor.setLabel1Count(((FreeSpinLogic) this.symbolLayout).randomBonusMultiplier());
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent evt) {
        switch (evt.name) {
            case "FreeModeEnterPre":
            // Entering free mode consumes the event without the base class; the end and
            // FreeSpinBegin cases break out and still reach super.onTouch.
            case "FreeModeEnter":
                setFreeMode(true);
                return true;
            case "FreeModeEndPre":
            case "FreeModeEnd":
                setFreeMode(false);
                break;
            case "FreeSpinBegin":
                updateFreeCountLabel(true);
                break;
            // After the reels stop, revealed symbols replace bonus placeholders on screen,
            // mirroring FreeSpinLogic.fillSymbols.
            case "SpinStopped":
                int revealId = ((FreeSpinLogic) this.symbolLayout).getRevealId();
                SpinReel[] spinReelArr = this.reels[this.currentReelIndex].getColumns();
                for (int r = 0; r < this.rowCount; r++) {
                    for (int c = 0; c < this.colCount; c++) {
                        SymbolActor symbolActor = spinReelArr[c].getSymbolFromEnd(r);
                        // In Bonus mode only cells locked as alt bonus in lockTable change, and
                        // the reel table is not consulted.
                        if(SlotGameState.instance.spinMode == GameMode.Bonus) {
                            if (BonusRoundState.getInstance().lockTable[c][r] == this.symbolIds.altBonusSymbolId)
                                symbolActor.setPicData(this.symbolIds.getPic(revealId));
                        } else {
                            // Outside Bonus mode the low three digits pick the branch: alt bonus
                            // shows the reveal id, plain bonus shows the theme bonus picture with
                            // a region or multiplier label as in the constructor.
                            if (SlotGameState.instance.reelTable[c][r] % 1000 == this.symbolIds.altBonusSymbolId) {
                                symbolActor.setPicData(this.symbolIds.getPic(revealId));
                            } else if (SlotGameState.instance.reelTable[c][r] % 1000 == this.symbolIds.bonusSymbolId) {
                                symbolActor.setPicData(this.symbolIds.getPic(this.theme.bonus));
                                if (FreeSpinLogic.isBonusSymbol(SlotGameState.instance.reelTable[c][r] / 1000)) {
                                    symbolActor.getSpinImage1().setRegion(this.symbolIds.getRegion(-SlotGameState.instance.reelTable[c][r] / 1000));
                                    symbolActor.setSpinAdditiveActive(true);
                                } else {
                                    symbolActor.setLabel1Count(this.theme.bonusMulti[SlotGameState.instance.reelTable[c][r] / 1000]);
                                    SlotGameState.instance.lineFlags[c][r] = symbolActor.label1Count;
                                }
                            }
                        }
                    }
                }
                // Consumed here, so the base class never sees SpinStopped.
                return true;
        }
        return super.onTouch(evt);
    }
}
