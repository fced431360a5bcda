/*
 * Reels layer that switches between normal and free reel sets on background messages and shows a
 * light spine while the free set is active. ChangeBg2 cross-fades to the free reels and fades the
 * light in. ChangeBg1 fades back and hides the light, and other events go to the base handler.
 */
package com.valtavik.godlike.slot.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel2.ReelsLayer;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.SpineActor;

public class FreeSpinFadeSlot extends ReelsLayer {
    /**
     * Light spine at (960, 525) in reelGroup, hidden until onAction or ChangeBg2 shows it.
     */
    private final SpineActor spineLayer;

    public FreeSpinFadeSlot(ThemeData data, AssetManager manager, BaseSpinEvaluator evaluator) {
        // The cast needs AssetMap to hold a FreeSpinAssets, which FreeModeEnterSlot.loadTheme
        // installs.
        super(data, manager, (FreeSpinAssets) AssetMap.getInstance(), evaluator);
        spineLayer = AssetLoader.loadSkeletonWithTheme(FreeSpinAssets.lightSpine, data);
        spineLayer.setPosition(960.0f, 525.0f);
        spineLayer.setVisible(false);
        reelGroup.addActor(spineLayer);
        autoFit = true;
    }

    @Override
    public void onAction(int i) {
        super.onAction(i);
        spineLayer.setVisible(true);
        spineLayer.playTimes(-1);
    }

    @Override
    public boolean onTouch(GameEvent gameEvent) {
        char c;
        switch (gameEvent.name) {
            case "ChangeBg1":
                c = 1;
                break;
            case "ChangeBg2":
                c = 0;
                break;
            default:
                c = 65535;
                break;
        }
        if (c == 0) {
            ActionEffects.crossFade(normalReels, 1.5f, freeReels, 1.5f, 0.5f);
            // Alpha is set to 0 before the spine is made visible. It then appears only through the
            // fade-in half a second later, which starts together with its animation.
            spineLayer.getColor().a = 0.0f;
            spineLayer.setVisible(true);
            spineLayer.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(() -> spineLayer.playTimes(-1)), Actions.fadeIn(0.5f)));
        } else if (c != 1) {
            return super.onTouch(gameEvent);
        } else {
            ActionEffects.crossFade(freeReels, 1.5f, normalReels, 1.5f, 0.5f);
            spineLayer.setVisible(false);
        }
        // Only the two background messages reach this line, and they are not passed to the base
        // handler.
        return true;
    }
}
