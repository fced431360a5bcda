/*
 * Builds the reel frame's full-screen backdrop on a fixed 1920x1080 design size: a looping Spine
 * animation centred in the frame, with a particle effect at the top edge added after it so that
 * scene2d draws the particles above the animation. The data table is then resized to match the
 * frame. On viewport changes, only the Spine actor is refitted and recentred.
 */
package com.valtavik.godlike.slot.bonus.wheel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;
import app.texture.Effect;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.ReelFrame;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Dragon背景类
 */
public class DragonBackground extends ReelFrame {


    /**
     * Kept as a field so that onViewportChanged can refit it. The particle actor is only a local
     * and is never refitted.
     */
    private final SpineActor2 bgSpine;

    public DragonBackground(Group layer, ThemeData theme, AssetManager stage) {
        super(layer);
        // 更新reelsFrame大小（1920x1080）
        reelsFrame.setSize(1920, 1080);
        layer.findActor("bg");
        bgSpine= AssetLoader.loadSpineWithTheme("themes/57dragon/spines/bejing_dj.json",SlotGameState.instance.themeData);
        bgSpine.setSize(1920,1080);
        // Placed at the frame centre (960, 540) rather than at the origin, so the animation is
        // centred within the frame.
        bgSpine.setPosition(reelsFrame.getWidth()/2,reelsFrame.getHeight()/2);
        bgSpine.getSkeletonWidget().setAnimation("bejing_dj", true);
        reelsFrame.addActor(bgSpine);

        Effect rootEffect = AssetLoader.loadLazyResFromManager("themes/57dragon/particle/bgxh", SlotGameState.instance.themeData.getManager());
        Actor bgxhActor = new EffectActor(new Effect(rootEffect));
        // Horizontally centred on the top edge, at (960, 1080).
        bgxhActor.setPosition(reelsFrame.getWidth()/2,reelsFrame.getHeight());
        rootEffect.start();
        reelsFrame.addActor(bgxhActor);
        // 更新gameDataTable大小
        gameDataTable.setSize(reelsFrame.getWidth(), reelsFrame.getHeight());
    }

    @Override
    public void onViewportChanged(float oldWidth, float oldHeight, float newWidth, float newHeight) {
        // Refitting uses the fixed 1920x1080 design size; the old and new sizes passed in are not
        // read.
        EventBus.getInstance().fitActorToViewport(bgSpine,1920,1080,true,true);
        EventBus.getInstance().centerActorInStage(bgSpine,true,true);
    }
}
