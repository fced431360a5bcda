package com.valtavik.godlike.slot.freespin3;

import OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2;
import OOoOO0.ooOOO0OO.OOoOO0.ooOOO000.Ooooo_2;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.freespin2.PonyThemeSlot;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.ui.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;

/**
 * Transition spine overlay, shown on the free spin reel open and close messages.
 */
public class FreeSpinSpineOverlay extends SquareOverlay {
    private SpineActor spineEffect;

    public FreeSpinSpineOverlay(OOoOO0.OOoOO0.Ooooo.O00000oo.ooOOO00o_2 manager) {
        spineEffect = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/zhuanchang.json",
                SlotGameState.instance.themeData);
        // The spine stays hidden until one of the two messages arrives.
        spineEffect.setVisible(false);
        addChild(spineEffect);
    }

    @Override
    public boolean onTouch(OoOOO00_2 message) {
        int status;
        switch (message.ooOOO000) {
            default:
                // Other messages return false so they stay unconsumed.
                return false;
            case "PonyFreeSpineBeginReelOpen":
                status = 0;
                break;
            case "PonyFreeSpineEndReelClose":
                status = 1;
                break;
        }
        if (status == 0 || status == 1) {
            // At the end, applyWin(0L, true) is called, the spine is hidden and its listeners are
            // cleared. Without the clear, a later play would also fire this callback.
            spineEffect.getSkeletonWidget().playWithEvent("animation", "default", 1, () -> {
                ((PonyThemeSlot) EventBus.getInstance()).getController().bonusCount.applyWin(0L, true);
                spineEffect.setVisible(false);
                spineEffect.getSkeletonWidget().getAnimationState().clearListeners();
            }, "lizi", () -> {
                // On the "lizi" event, particles are added at screen centre to the spine's parent.
                // This is skipped if the spine is detached.
                OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2 parent = spineEffect.getParent();
                if (parent != null) {
                    Ooooo_2 effect = AssetLoader.loadLazyResFromManager(SlotGameState.instance.themeData.path + "particle/zhuanchang/zclizi", SlotGameState.instance.themeData.getManager());
                    EffectActor effectActor = new EffectActor(new Ooooo_2(effect));
                    effect.OoOOO00();
                    effect.Ooooo();
                    effect.ooOOO000();
                    effectActor.setPosition(EventBus.getInstance().getScreenWidth() / 2.0f,
                            EventBus.getInstance().getScreenHeight() / 2.0f);
                    parent.Ooooo(effectActor);
                    effectActor.getEffect().Ooooo(1.5f);
                }
            });
            spineEffect.setVisible(true);
            return true;
        }
        return false;
    }

    @Override
    public void onViewportChanged(float screenX, float screenY, float screenWidth, float screenHeight) {
        super.onViewportChanged(screenX, screenY, screenWidth, screenHeight);
        // The spine is recentred whenever the viewport changes.
        setPositionCentered(spineEffect, screenWidth, screenHeight);
    }
}
