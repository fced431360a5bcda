/*
 * Draws the full-screen background for this theme and cross-fades it between a normal and a
 * scatter look. It holds two static images found in the layout and two looping background spines,
 * one for each look. The events "PonyFreeSpineBeginReelOpen" and "PonyFreeSpineEndReelClose"
 * switch to the scatter look and back. The layer is built at 1920 by 1080 and refitted to the
 * viewport whenever it changes.
 */
package com.valtavik.godlike.slot.freespin3;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.texture.Effect;

import com.badlogic.gdx.math.Interpolation;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.ReelFrame;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BackgroundLayer extends ReelFrame {
    private final Actor bgImage;
    private final Actor scatterBgImage;
    private final SpineActor2 bgSpine1;
    private final SpineActor2 bgSpine2;

    public BackgroundLayer(Group root, ThemeData themeData, AssetManager manager) {
        super(root);
        // The frame is fixed at 1920 by 1080 first, because the spine centres, the particle
        // position and the gameDataTable size below all come from its width and height.
        reelsFrame.setSize(1920, 1080);
        bgImage = root.findActor("bg");
        scatterBgImage = root.findActor("scatterBg");
        bgSpine1 = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/zombie_bg1.json", SlotGameState.instance.themeData);
        bgSpine2 = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/zombie_bg2.json", SlotGameState.instance.themeData);
        bgSpine1.setSize(1920, 1080);
        bgSpine2.setSize(1920, 1080);
        bgSpine1.setPosition(reelsFrame.getWidth() / 2, reelsFrame.getHeight() / 2);
        bgSpine2.setPosition(reelsFrame.getWidth() / 2, reelsFrame.getHeight() / 2);
        bgSpine1.getSkeletonWidget().setAnimation("show", true);
        bgSpine2.getSkeletonWidget().setAnimation("show", true);
        // Both spines loop "show" from the start, but only the first is visible at first;
        // fadeBackground toggles between them.
        bgSpine2.setVisible(false);
        reelsFrame.addActor(bgSpine1);
        reelsFrame.addActor(bgSpine2);
        Effect effect = AssetLoader.loadLazyResFromManager(SlotGameState.instance.themeData.path + "particle/hui/hui2", SlotGameState.instance.themeData.getManager());
        Actor e = new EffectActor(new Effect(effect));
        // The particle effect sits at the horizontal centre of the frame's top edge.
        e.setPosition(reelsFrame.getWidth() / 2, reelsFrame.getHeight());
        effect.start();
        reelsFrame.addActor(e);
        gameDataTable.setSize(reelsFrame.getWidth(), reelsFrame.getHeight());
    }

    /**
     * Cross-fades the two images over one second: the incoming image eases in with pow2Out and the
     * outgoing one eases out with pow2In.
     */
    protected void fadeBackground(boolean show) {
        if (show) {
            if (scatterBgImage.isVisible()) {
                // If the target image is already visible, the method returns here and the spine
                // swap below is also skipped.
                return;
            }
            // The incoming image starts fully transparent before it is shown, so it fades in
            // rather than popping.
            scatterBgImage.getColor().a = 0.0f;
            scatterBgImage.setVisible(true);
            scatterBgImage.addAction(Actions.alpha(1.0f, 1.0f, Interpolation.pow2Out));
            bgImage.addAction(Actions.sequence(Actions.alpha(0.0f, 1.0f, Interpolation.pow2In), Actions.run(new Runnable() {
                @Override
                public void run() {
                    bgImage.setVisible(false);
                    // After hiding, alpha goes back to 1, so the image is opaque the next time
                    // something makes it visible.
                    bgImage.getColor().a = 1.0f;
                }
            })));
        } else if (bgImage.isVisible()) {
            return;
        } else {
            bgImage.getColor().a = 0.0f;
            bgImage.setVisible(true);
            bgImage.addAction(Actions.alpha(1.0f, 1.0f, Interpolation.pow2Out));
            scatterBgImage.addAction(Actions.sequence(Actions.alpha(0.0f, 1.0f, Interpolation.pow2In), Actions.run(new Runnable() {
                @Override
                public void run() {
                    scatterBgImage.setVisible(false);
                    scatterBgImage.getColor().a = 1.0f;
                }
            })));
        }
        // The spines switch at once, not faded: bgSpine2 goes with the scatter look, bgSpine1 with
        // the normal one.
        if (show) {
            bgSpine2.setVisible(true);
            bgSpine1.setVisible(false);
        } else {
            bgSpine2.setVisible(false);
            bgSpine1.setVisible(true);
        }
    }

    @Override
    public boolean onTouch(GameEvent ev) {
        // Event names are matched by hash code and then confirmed with equals. Any other name
        // leaves c at 65535, and nothing is faded.
        char c = 65535;
        switch (ev.name.hashCode()) {
            case -1681784832:
                if (ev.name.equals("PonyFreeSpineBeginReelOpen")) {
                    c = 0;
                    break;
                }
                break;
            case -1150105008:
                if (ev.name.equals("PonyFreeSpineEndReelClose")) {
                    c = 1;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                fadeBackground(true);
                break;
            case 1:
                fadeBackground(false);
                break;
        }
        // The event is always passed on to ReelFrame, even after a fade starts.
        return super.onTouch(ev);
    }

    @Override
    public void onViewportChanged(float left, float top, float width, float height) {
        // The spines are scaled against the 1920 by 1080 design size and centred in the stage. The
        // two images use fitActor instead.
        EventBus.getInstance().fitActorToViewport(bgSpine1, 1920.0f, 1080.0f, true, true);
        EventBus.getInstance().fitActorToViewport(bgSpine2, 1920.0f, 1080.0f, true, true);
        EventBus.getInstance().centerActorInStage(bgSpine1, true, true);
        EventBus.getInstance().centerActorInStage(bgSpine2, true, true);
        EventBus.getInstance().fitActor(bgImage, true, true);
        EventBus.getInstance().fitActor(scatterBgImage, true, true);
    }
}
