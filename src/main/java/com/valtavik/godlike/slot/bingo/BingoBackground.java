/*
 * Builds the reel-frame backdrop from two background layers found in the scene group, plus a
 * looping spine and a particle effect centred on the reels frame. Only one layer is meant to show
 * at a time: the base layer at start, the other during the bonus. Incoming game events pick the
 * target layer, and fadeBackground crossfades to it over one second. A positive multiplier on the
 * first stop index swaps the layers at once with no fade. Viewport changes refit both layers.
 */
package com.valtavik.godlike.slot.bingo;

import com.badlogic.gdx.math.Interpolation;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.ReelFrame;

public class BingoBackground extends ReelFrame {

    /**
     * The two backdrop layers, found by the names "bg1" and "bg2" in the group passed to the
     * constructor; each fade checks and flips their visibility.
     */
    private final com.badlogic.gdx.scenes.scene2d.Actor bg1Layer, bg2Layer;
    protected EffectActor bgParticles;
    protected SpineActor2 bjSpine;

    public BingoBackground(com.badlogic.gdx.scenes.scene2d.Group assetManager) {
        super(assetManager);
        bg1Layer = assetManager.findActor("bg1");
        bg2Layer = assetManager.findActor("bg2");
        // Only the base layer starts visible, so the first bonus call to fadeBackground passes its
        // guard and runs the crossfade.
        bg2Layer.setVisible(false);
        bjSpine = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path +"spines/bj.json", SlotGameState.instance.themeData);
        bjSpine.getSkeletonWidget().setAnimation("show",true);
        // A new Effect is built from the one held by the theme's manager, so starting and moving
        // this copy leaves the loaded asset as it was.
        bgParticles = new EffectActor(new app.texture.Effect(
                (app.texture.Effect) SlotGameState.instance.themeData.getManager().get(SlotGameState.instance.themeData.path + "particle/bg/bj_lizi")));
        bgParticles.setPosition(reelsFrame.getWidth() / 2, reelsFrame.getHeight() / 2);
        bgParticles.getEffect().start();
        bjSpine.setPosition(reelsFrame.getWidth() / 2, reelsFrame.getHeight() / 2);
        reelsFrame.addActor(bjSpine);
        reelsFrame.addActor(bgParticles);
    }

    /**
     * Crossfades to the bonus layer when bonus is true and back to the base layer otherwise. The
     * incoming layer fades in while the outgoing one fades out, both over one second.
     */
    protected void fadeBackground(boolean bonus) {
        if (bonus) {
            // Returns at once if the target layer is already showing, so repeated events neither
            // restart the fade nor hide the layer that should stay up.
            if (bg2Layer.isVisible()) {
                return;
            }
            bg2Layer.getColor().a = 0;
            bg2Layer.setVisible(true);
            bg2Layer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(1f, 1f, Interpolation.pow2Out));
            bg1Layer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0f, 1f, Interpolation.pow2In),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            bg1Layer.setVisible(false);
                            // After the fade-out, the layer is hidden with alpha set back to 1, so
                            // a later instant switch in onAction shows it fully opaque.
                            bg1Layer.getColor().a=1;
                        }
                    })

            ));
        } else {
            if (bg1Layer.isVisible()) {
                return;
            }
            bg1Layer.getColor().a = 0;
            bg1Layer.setVisible(true);
            bg1Layer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(1f, 1f, Interpolation.pow2Out));
            bg2Layer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0f, 1f, Interpolation.pow2In),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            bg2Layer.setVisible(false);
                            bg2Layer.getColor().a=1;
                        }
                    })
            ));
        }
    }

    @Override
    public void onAction(int multiplier) {
        // Applies only when the multiplier is above zero and stopIndex is exactly 1; the swap is
        // instant, unlike the event-driven fades.
        if (multiplier > 0 && SlotGameState.instance.stopIndex == 1) {
            setChildVisible(bg1Layer, false);
            setChildVisible(bg2Layer, true);
        }
    }

    @Override
    public boolean onTouch(engine.gdx.ext.ai.msg.GameEvent gameEvent) {
        switch (gameEvent.name) {
            case "BingoFreeSpineBeginReelOpen":
                fadeBackground(true);
                break;
            case "BingoFreeSpineEndReelClose":
                fadeBackground(false);
                break;
        }
        // The event is always passed on to the parent class, whether or not it matched one of the
        // two names.
        return super.onTouch(gameEvent);
    }


    @Override
    public void onViewportChanged(float left, float right, float top, float bottom) {
        // Both layers are refitted, including the hidden one, so it already matches the new
        // viewport when it fades in.
        EventBus.getInstance().fitActor(bg1Layer, true, true);
        EventBus.getInstance().fitActor(bg2Layer, true, true);
    }

}
