/*
 * Builds the theme's reel frame with a "normal" and a "free" child group and chooses between them
 * by SlotGameState's freeSpinCount. The constructor moves the reels at once to the free or base
 * row count. The "rightPlate" height drives the plate scale in PlateTweenState. onSymbolUpdate
 * keeps each group's plate and top border sized to the reel.
 */
package com.valtavik.godlike.slot.theme.view;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.bonus.view.ReelLayout;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

/**
 * Reel panel for theme-themed layouts.
 */
public class ThemeReelsPanel extends com.valtavik.godlike.slot.bonus.view.ReelsPanel {
    
    /**
     * slotNumberMap must be a MathReelConfig, because it is cast to read freeRows and baseRows.
     */
    public ThemeReelsPanel(ThemeData themeData, AssetManager stage, BaseSpinEvaluator slotNumberMap, SymbolGrid decorLayer, SpinReelsView bonusReelsPanel) {
        super(themeData, stage, slotNumberMap, decorLayer, bonusReelsPanel);
        reelGroup = AssetLoader.loadAnimation(stage, themeData.layoutReels);
        leftGroup = (Group) reelGroup.findActor("normal");
        rightGroup = (Group) reelGroup.findActor("free");
        // The free group starts hidden whatever freeSpinCount is.
        rightGroup.setVisible(false);
        reelGroup.addActor(gameDataTable);
        reelGroup.setOrigin(themeData.reelPosCenter.x, 172.5f);
        int confirm = SlotGameState.instance.freeSpinCount;
        ReelLayout math = (MathReelConfig) slotNumberMap;
        // A duration of 0 places the reels at their row count at once.
        moveReels(confirm > 0 ? math.freeRows : math.baseRows, 0.0f, true);
    }

    /**
     * PlateTweenState divides this height by its sprite height for the y scale.
     */
    @Override
    public float getReelOffset() {
        if (SlotGameState.instance.freeSpinCount > 0) {
            return rightGroup.findActor("rightPlate").getHeight();
        }
        return leftGroup.findActor("rightPlate").getHeight();
    }

    /**
     * The empty body replaces the inherited move-start behaviour.
     */
    @Override
    protected void onMoveStart() {
    }

    @Override
    protected void onSymbolUpdate(SpinReel reel) {
        // Both groups are resized so either is correct when shown, e.g. a 400-high reel gives
        // 547-high plates, with each topBorder's top edge on its plate's top.
        leftGroup.findActor("rightPlate").setHeight(reel.getHeight() + 147.0f);
        rightGroup.findActor("rightPlate").setHeight(reel.getHeight() + 147.0f);
        leftGroup.findActor("topBorder").setY(leftGroup.findActor("rightPlate").getY(Align.top), Align.top);
        rightGroup.findActor("topBorder").setY(rightGroup.findActor("rightPlate").getY(Align.top), Align.top);
    }
}
