package com.valtavik.godlike.slot.bingo;

import com.badlogic.gdx.math.Interpolation;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.ReelFrame;

/**
 * Frame background that switches between a normal layer (bg1) and a bonus layer (bg2), with a
 * looping spine and particles on top.
 */
public class BingoBackground extends ReelFrame {

    private final OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2 bg1Layer, bg2Layer;
    protected EffectActor bgParticles;
    protected SpineActor2 bjSpine;

    public BingoBackground(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2 assetManager) {
        super(assetManager);
        bg1Layer = assetManager.Ooooo("bg1");
        bg2Layer = assetManager.Ooooo("bg2");
        // Only bg1 shows at start.
        bg2Layer.setVisible(false);
        bjSpine = AssetLoader.loadSpineWithPath(SlotGameState.instance.themeData.path +"spines/bj.json", SlotGameState.instance.themeData);
        bjSpine.getSkeletonWidget().setAnimation("show",true);
        bgParticles = new EffectActor(new OOoOO0.ooOOO0OO.OOoOO0.ooOOO000.Ooooo_2(
                (OOoOO0.ooOOO0OO.OOoOO0.ooOOO000.Ooooo_2) SlotGameState.instance.themeData.getManager().Ooooo(SlotGameState.instance.themeData.path + "particle/bg/bj_lizi")));
        bgParticles.setPosition(container.getWidth() / 2, container.getHeight() / 2);
        bgParticles.getEffect().ooOOO000();
        bjSpine.setPosition(container.getWidth() / 2, container.getHeight() / 2);
        container.Ooooo(bjSpine);
        container.Ooooo(bgParticles);
    }

    /**
     * Cross-fades to bg2 when bonus is true, else to bg1. It returns early if the target is
     * already visible, so a repeated event does not restart the fade.
     */
    protected void fadeBackground(boolean bonus) {
        if (bonus) {
            if (bg2Layer.isVisible()) {
                return;
            }
            // The incoming layer starts at alpha 0 so its fade begins from transparent.
            bg2Layer.getColor().a = 0;
            bg2Layer.setVisible(true);
            bg2Layer.addAction(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2.Ooooo(1f, 1f, Interpolation.pow2Out));
            bg1Layer.addAction(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2.OOoOO0(
                    OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2.Ooooo(0f, 1f, Interpolation.pow2In),
                    OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2.Ooooo(new Runnable() {
                        @Override
                        public void run() {
                            bg1Layer.setVisible(false);
                            // The hidden layer's alpha goes back to 1, so a later showLayer does
                            // not reveal it transparent.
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
            bg1Layer.addAction(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2.Ooooo(1f, 1f, Interpolation.pow2Out));
            bg2Layer.addAction(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2.OOoOO0(
                    OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2.Ooooo(0f, 1f, Interpolation.pow2In),
                    OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2.Ooooo(new Runnable() {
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
        // Only a positive multiplier while stopIndex is 1 switches to bg2, through showLayer
        // rather than fadeBackground.
        if (multiplier > 0 && SlotGameState.instance.stopIndex == 1) {
            showLayer(bg1Layer, false);
            showLayer(bg2Layer, true);
        }
    }

    @Override
    public boolean onTouch(OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2 gameEvent) {
        // Free-spin reel open fades to the bonus layer and reel close fades back. super.onTouch
        // runs for every event.
        switch (gameEvent.ooOOO000) {
            case "BingoFreeSpineBeginReelOpen":
                fadeBackground(true);
                break;
            case "BingoFreeSpineEndReelClose":
                fadeBackground(false);
                break;
        }
        return super.onTouch(gameEvent);
    }


    @Override
    public void onViewportChanged(float left, float right, float top, float bottom) {
        // The hidden layer is fitted too, so it has the current size when it fades in.
        EventBus.getInstance().fitActor(bg1Layer, true, true);
        EventBus.getInstance().fitActor(bg2Layer, true, true);
    }

}
