/*
 * Builds the reel view from a layout animation holding a normal and a free reel group, and applies
 * the reveal and scatter rules to it. A spin start clears the ReelData counts and onAction swaps
 * to the free reels. A SpinStopped event turns every wild in the visible cells into the symbol the
 * reveal parser picked, and isScatterReel updates one reel's count before testing it.
 */
package com.valtavik.godlike.slot.reel2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.view.ReelsController;

public class ReelsLayer extends ReelsController {
    protected final Group reelGroup;
    protected ReelData reelData;
    protected final Group normalReels;
    protected final Group freeReels;

    public ReelsLayer(ThemeData gameSession, AssetManager stage, ReelData data, BaseSpinEvaluator repository) {
        super(gameSession, stage, repository);
        this.reelGroup = AssetLoader.loadAnimation(stage, gameSession.layoutReels);
        // The layout must have groups named normal and free, each with down and up children;
        // findActor returns null for a missing name, and the calls below then fail.
        this.normalReels = (Group) this.reelGroup.findActor("normal");
        this.freeReels = (Group) this.reelGroup.findActor("free");
        SlotUtils.bringToFront(this.normalReels.findActor("down"));
        // Down is brought to the front first and up after it, so up ends on top; the data table
        // added next is appended after both.
        SlotUtils.bringToFront(this.normalReels.findActor("up"));
        SlotUtils.bringToFront(this.freeReels.findActor("down"));
        SlotUtils.bringToFront(this.freeReels.findActor("up"));
        this.reelGroup.addActor(this.gameDataTable);
        this.freeReels.setVisible(false);
        this.reverseEnabled = true;
        this.reelData = data;
    }

    @Override
    protected void beginSpin() {
        super.beginSpin();
        // This runs after the base spin start, so each spin counts scatters from zero.
        this.reelData.reset();
    }

    @Override
    public void onAction(int cashValue) {
        super.onAction(cashValue);
        this.normalReels.setVisible(false);
        this.freeReels.setVisible(true);
    }

    @Override
    public boolean onTouch(GameEvent gameEvent) {
        int eventId = -1;
        switch (gameEvent.name.hashCode()) {
            case -1945998581:
                // The hash match is confirmed with equals, so only the exact name SpinStopped is
                // handled here and every other event goes to the base class.
                if (gameEvent.name.equals("SpinStopped")) {
                    eventId = 0;
                    break;
                }
                break;
        }
        if (eventId != 0) {
            return super.onTouch(gameEvent);
        }
        // Replace every wild symbol on the stopped reels with the revealed symbol
        int refreshType = ((RevealParser) this.symbolLayout).getRevealId();
        SpinReel[] actors = this.reels[this.currentReelIndex].getColumns();
        for (int y = 0; y < this.rowCount; y++) {
            for (int x = 0; x < this.colCount; x++) {
                SymbolActor symbolActor = actors[x].getSymbolFromEnd(y);
                if (symbolActor.picId == ReelData.wildId) {
                    symbolActor.setPicData(this.reelData.getPic(refreshType));
                }
            }
        }
        // Returning true means the base class never sees SpinStopped.
        return true;
    }

    @Override
    public boolean isScatterReel(int reelCount) {
        this.reelData.fillLine(SlotGameState.instance.reelTable, reelCount);
        // With counts {1,2,1}, reel 2 passes (sum 4, no empty reel) while reel 1 fails with a sum
        // of 3.
        return this.reelData.countWinsUpTo(reelCount) >= 4 && this.reelData.supportsReel(reelCount);
    }

    @Override
    public Group getActor() {
        return this.reelGroup;
    }
}
