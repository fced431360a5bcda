package com.valtavik.godlike.slot.O0000OOo.O000000o.freespin;

import OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2;
import OOoOO0.OOoOO0.Ooooo.O00000oo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel2.ReelsLayer;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.ui.actors.SpineActor;

public class FreeSpinFadeSlot extends ReelsLayer {
    private final SpineActor spineLayer;

    public FreeSpinFadeSlot(ThemeData data, ooOOO00o_2 manager, BaseSpinEvaluator evaluator) {
        super(data, manager, (FreeSpinAssets) AssetMap.getInstance(), evaluator);
        spineLayer = AssetLoader.loadSkeletonWithTheme(FreeSpinAssets.lightSpine, data);
        spineLayer.setPosition(960.0f, 525.0f);
        spineLayer.setVisible(false);
        reelGroup.addActor(spineLayer);
        clipToViewport = true;
    }

    @Override
    public void onAction(int i) {
        super.onAction(i);
        spineLayer.setVisible(true);
        spineLayer.playTimes(-1);
    }

    @Override
    public boolean onTouch(OoOOO00_2 gameEvent) {
        char c;
        String str = gameEvent.ooOOO000;
        switch (str) {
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
            ActionEffects.crossFade(freeReels, 1.5f, normalReels, 1.5f, 0.5f);
            spineLayer.getColor().a = 0.0f;
            spineLayer.setVisible(true);
            spineLayer.addAction(Ooooo_2.OOoOO0(Ooooo_2.OOoOO0(0.5f), Ooooo_2.Ooooo(() -> spineLayer.playTimes(-1)), Ooooo_2.OoOOO00(0.5f)));
        } else if (c != 1) {
            return super.onTouch(gameEvent);
        } else {
            ActionEffects.crossFade(normalReels, 1.5f, freeReels, 1.5f, 0.5f);
            spineLayer.setVisible(false);
        }
        return true;
    }
}
