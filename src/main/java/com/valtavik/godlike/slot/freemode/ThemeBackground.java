/*
 * Reel layer for the free-spin theme that adds a spine background to the reel group and switches
 * it between two skins. The ChangeBg2 and ChangeBg1 events cross-fade between normalReels and
 * freeReels and restart the background with the matching skin. onAction switches straight to the
 * second skin. getPicMap places the saved bonus positions as fixed symbols.
 */
package com.valtavik.godlike.slot.freemode;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.reel2.ReelsLayer;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

public class ThemeBackground extends ReelsLayer {
    /**
     * Index 0 is paired with normalReels and index 1 with freeReels in onTouch.
     */
    public final String[] backgroundNames = {"bai", "huang"};
    private final SpineActor background;
    
    public ThemeBackground(ThemeData themeData, AssetManager stage, BaseSpinEvaluator baseSpinEvaluator) {
        super(themeData, stage, (FreeSpinThemeLoader) AssetMap.getInstance(), baseSpinEvaluator);
        this.background = AssetLoader.loadSkeletonWithTheme(FreeSpinThemeLoader.lightSpinePath, themeData);
        this.background.setPosition(960.0f, 540.0f);
        this.background.setSkinName(this.backgroundNames[0]);
        this.background.playTimes(-1);
        this.reelGroup.addActor(this.background);
    }
    
    @Override
    public void onAction(int i) {
        super.onAction(i);
        this.background.setVisible(true);
        this.background.setSkinName(this.backgroundNames[1]);
        this.background.playTimes(-1);
    }
    
    @Override
    public boolean onTouch(GameEvent gameEvent) {
        // gameEvent.name must be non-null here, since equals is called on it.
        if (gameEvent.name.equals("ChangeBg2")) {
            ActionEffects.crossFade(this.normalReels, 1.5f, this.freeReels, 1.5f, 0.5f);
            this.background.setSkinName(this.backgroundNames[1]);
            // Alpha is zeroed at once so the new skin stays hidden during the 0.5 s delay. The
            // animation then restarts and fades in over 0.5 s, finishing about 1 s after the
            // event.
            this.background.getColor().a = 0.0f;
            this.background.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                public void run() {
                    ThemeBackground.this.background.playTimes(-1);
                }
            }), Actions.fadeIn(0.5f)));
            return true;
        } else if (gameEvent.name.equals("ChangeBg1")) {
            ActionEffects.crossFade(this.freeReels, 1.5f, this.normalReels, 1.5f, 0.5f);
            this.background.setSkinName(this.backgroundNames[0]);
            this.background.getColor().a = 0.0f;
            this.background.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                public void run() {
                    ThemeBackground.this.background.playTimes(-1);
                }
            }), Actions.fadeIn(0.5f)));
            return true;
        } else {
            return super.onTouch(gameEvent);
        }
    }

    @Override
    protected void getPicMap() {
        // Places the configured fixed symbols that fall within the visible rows
        if (SlotGameState.instance.fixedSymbolsEnabled) {
            int rowCount = this.reelData.getRowCount();
            int size = SlotGameState.instance.bonusRecords.size;
            for (int index = 0; index < size; index++) {
                GridPoint point = SlotGameState.instance.bonusRecords.get(index);
                // The check uses <=, so with rowCount 3 a point at y = 3 is placed while one at y
                // = 4 is skipped.
                if (point.y <= rowCount) {
                    placeSymbol(point.x, point.y, 1, true);
                }
            }
        }
    }
}
