/*
 * Plays a spine transition between free-spin stages. The spine is created hidden. A
 * PonyFreeSpineBeginReelOpen or PonyFreeSpineEndReelClose message, both sent by
 * FreeSpinScreenFactory's dialogs, makes it visible and starts its animation. A spine event named
 * lizi spawns a particle effect at the screen centre. On completion the bottom bar's win label is
 * reset to 0, the spine is hidden and its listeners are cleared.
 */
package com.valtavik.godlike.slot.freespin3;

import engine.gdx.ext.ai.msg.GameEvent;
import app.texture.Effect;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.freespin2.PonyThemeSlot;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;

public class FreeSpinSpineOverlay extends SquareOverlay {
    private SpineActor2 spineEffect;

    public FreeSpinSpineOverlay(com.badlogic.gdx.assets.AssetManager manager) {
        spineEffect = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/zhuanchang.json",
                SlotGameState.instance.themeData);
        spineEffect.setVisible(false);
        addChild(spineEffect);
    }

    @Override
    public boolean onTouch(GameEvent message) {
        int status;
        switch (message.name) {
            default:
                // Any other message returns false before status is read, so status is set on every
                // path that reaches the check below.
                return false;
            case "PonyFreeSpineBeginReelOpen":
                status = 0;
                break;
            case "PonyFreeSpineEndReelClose":
                status = 1;
                break;
        }
        if (status == 0 || status == 1) {
            spineEffect.getSkeletonWidget().playAnimation("animation", "default", 1, () -> {
                ((PonyThemeSlot) EventBus.getInstance()).getBottomBar().winNumLabel.animateTo(0L, true);
                spineEffect.setVisible(false);
                spineEffect.getSkeletonWidget().getAnimationState().clearListeners();
            }, "lizi", () -> {
                com.badlogic.gdx.scenes.scene2d.Group parent = spineEffect.getParent();
                // No particle is added once the spine has been detached from its parent.
                if (parent != null) {
                    Effect effect = AssetLoader.loadLazyResFromManager(SlotGameState.instance.themeData.path + "particle/zhuanchang/zclizi", SlotGameState.instance.themeData.getManager());
                    EffectActor effectActor = new EffectActor(new Effect(effect));
                    effect.reset();
                    effect.allowCompletion();
                    effect.start();
                    // Centred on half the stage width and half the layout height; for example,
                    // 1280 by 720 gives (640, 360).
                    effectActor.setPosition(EventBus.getInstance().getStageWidth() / 2.0f,
                            EventBus.getInstance().getLayoutHeight() / 2.0f);
                    parent.addActor(effectActor);
                    effectActor.getEffect().setDuration(1.5f);
                }
            });
            // The spine becomes visible right after the animation starts and is hidden again by
            // the completion callback above.
            spineEffect.setVisible(true);
            return true;
        }
        return false;
    }

    @Override
    public void onViewportChanged(float screenX, float screenY, float screenWidth, float screenHeight) {
        super.onViewportChanged(screenX, screenY, screenWidth, screenHeight);
        // Recentres the spine on every viewport change, using the new screen width and height.
        setPositionCentered(spineEffect, screenWidth, screenHeight);
    }
}
