/*
 * Crossfades between the base background "bg" and the free-spin background "scatter_bg", and swaps
 * day and night particle effects, when the reels open for or close after free spins. Reel events
 * arrive through onTouch and drive switchFreeSpinScene, which sends "FreeSpinBegin" or
 * "FreeModeEnd" on the bus once the fade ends, or at once if the free-spin background already
 * shows. onViewportChanged refits both backgrounds.
 */
package com.valtavik.godlike.slot.freespin.view;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.texture.Effect;

import com.badlogic.gdx.math.Interpolation;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.ReelFrame;

public class FreeSpinBackdrop extends ReelFrame {
    private final Actor background;

    private final Actor scatterBackground;

    private final EffectActor nightParticles;

    private final EffectActor dayParticles;

    public FreeSpinBackdrop(Group stageContext) {
        super(stageContext);
        background = stageContext.findActor("bg");
        scatterBackground = stageContext.findActor("scatter_bg");
        Effect particleBg = AssetLoader.loadLazyResFromManager("themes/miracleforest8/particle/day/baitian2", SlotGameState.instance.themeData.getManager());
        dayParticles = new EffectActor(new Effect(particleBg));
        // Both particle actors sit at the top edge of the reel frame, 140 units left of its
        // horizontal centre.
        dayParticles.setPosition(reelsFrame.getWidth() / 2.0F - 140, reelsFrame.getHeight());
        particleBg.start();
        reelsFrame.addActor(dayParticles);
        Effect effect = AssetLoader.loadLazyResFromManager("themes/miracleforest8/particle/night/wanshang", SlotGameState.instance.themeData.getManager());
        nightParticles = new EffectActor(new Effect(effect));
        nightParticles.setPosition(reelsFrame.getWidth() / 2.0F - 140, reelsFrame.getHeight());
        effect.start();
        reelsFrame.addActor(nightParticles);
        // Only the day effect shows at start; the night one is revealed when free spins begin.
        nightParticles.setVisible(false);
    }

    @Override
    public void onAction(int state) {
        SlotGameState currentState = SlotGameState.instance;
        // Outside a bonus, any mode change flips to the free-spin background instantly, with no
        // fade and no event; the base alpha is reset to 1 in case a fade left it partly
        // transparent.
        if (!currentState.bonusActive && currentState.currentMode != currentState.previousMode) {
            background.setVisible(false);
            background.getColor().a = 1.0f;
            scatterBackground.setVisible(true);
        }
    }

    /**
     * 切换免费模式
     */
    private void switchFreeSpinScene(boolean isFree) {
        if (isFree) {
            // Already on the free-spin background, for example after onAction jumped there, so
            // only the particles swap and the begin event goes out at once.
            if (scatterBackground.isVisible()) {
                dayParticles.setVisible(false);
                nightParticles.setVisible(true);
                EventBus.sendMessage("FreeSpinBegin");
                return;
            }
            // Alpha goes to 0 before showing so the overlay does not flash at full opacity; both
            // fades wait 0.4 s and run 1.5 s, so "FreeSpinBegin" arrives about 1.9 s after the
            // reels open.
            scatterBackground.getColor().a = 0.0f;
            scatterBackground.setVisible(true);
            scatterBackground.addAction(Actions.sequence(Actions.delay(0.4f), Actions.alpha(1.0f, 1.5f, Interpolation.pow2Out)));
            background.addAction(Actions.sequence(Actions.delay(0.4f), Actions.alpha(0.0f, 1.5f, Interpolation.pow2In), Actions.run(() -> {
                background.setVisible(false);
                background.getColor().a = 1.0f;
                EventBus.sendMessage("FreeSpinBegin");
            })));
            dayParticles.setVisible(false);
            nightParticles.setVisible(true);
        } else {
            // When the base background is already showing nothing changes: no fade, no particle
            // swap and no "FreeModeEnd".
            if (background.isVisible()) {
                return;
            }
            background.getColor().a = 0.0f;
            background.setVisible(true);
            background.addAction(Actions.sequence(Actions.delay(0.4f), Actions.alpha(1.0f, 1.5f, Interpolation.pow2Out)));
            scatterBackground.addAction(Actions.sequence(Actions.delay(0.4f), Actions.alpha(0.0f, 1.5f, Interpolation.pow2In), Actions.run(() -> {
                scatterBackground.setVisible(false);
                scatterBackground.getColor().a = 1.0f;
                EventBus.sendMessage("FreeModeEnd");
            })));
            dayParticles.setVisible(true);
            nightParticles.setVisible(false);
        }
    }


    @Override
    public boolean onTouch(GameEvent gameEvent) {
        switch (gameEvent.name) {
            case "PonyFreeSpineEndReelClose":
                this.switchFreeSpinScene(false);
                break;
            case "PonyFreeSpineBeginReelOpen":
                switchFreeSpinScene(true);
                break;
        }
        // Every event, handled or not, is passed to the superclass, whose result is returned.
        return super.onTouch(gameEvent);
    }

    @Override
    public void onViewportChanged(float x, float height, float width, float y) {
        EventBus.getInstance().fitActor(background, true, true);
        EventBus.getInstance().fitActor(scatterBackground, true, true);
    }
}
