/*
 * Title overlay that plays the Zeus transition spines when the bonus mode is entered and left. On
 * BonusModeEnter a switch spine plays and at its qiehuan point resets BonusMode and sends
 * BonusModePrepare; on BonusModeWinEnd a full-screen image fades in, a transition spine fades in
 * over it, and at qiehuan the spin mode returns to Normal and BonusModeExit is sent.
 * onViewportChanged keeps both spines centered.
 */
package com.valtavik.godlike.slot.bonus.effect.spine;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.bonus.effect.TitleView;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;

public class ZeusTitleLayer extends TitleView {
    protected SpineActor2 switchSpine;
    protected SpineActor2 transitionSpine;
    Image specialBg;

    public ZeusTitleLayer(ThemeData data, Group dst, float name) {
        super(dst, "themes/ultimatezeus1/spines/zuse_title.json", name);
        this.switchSpine = AssetLoader.loadSpineFromManager("themes/ultimatezeus1/spines/zeus_qiehuan.json", data.getManager());
        this.transitionSpine = AssetLoader.loadSpineFromManager("themes/ultimatezeus1/spines/zhuanchang.json", data.getManager());
        this.specialBg = AssetLoader.loadTextureFromManager("themes/ultimatezeus1/bg/bgSpecial.png", data.getManager());
        // Sized to the main viewport and centered on the stage so it covers the whole screen
        // during the exit transition.
        this.specialBg.setSize(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight());
        EventBus.getInstance().centerActorInStage(this.specialBg, true, true);
    }

    @Override
    public boolean onTouch(final GameEvent dst) {
        if (dst.name.equals("BonusModeWinEnd")) {
            EventBus.getInstance().playMusicLooped(1, 2, false);
            specialBg.clearActions();
            // Alpha is forced to 0 so the 0.5 s fade always starts from transparent; the
            // transition spine is added only once that fade ends and then fades in over 2 s.
            specialBg.getColor().a = 0.0F;
            specialBg.addAction(Actions.sequence(Actions.alpha(1.0F, 0.5F), Actions.run(() -> {
                gameDataTable.addActor(transitionSpine);
                transitionSpine.getColor().a = 0.0F;
                transitionSpine.clearActions();
                transitionSpine.addAction(Actions.alpha(1.0F,2.0F));
            })));
            gameDataTable.addActor(specialBg);
            // The first callback removes the spine and stops the music; the one paired with
            // qiehuan ends the bonus mode and removes the full-screen image.
            transitionSpine.getSkeletonWidget().playAnimation("show", "default", 1, () -> {
                transitionSpine.remove();
                MusicPlayer.stop();
            }, "qiehuan", () -> {
                SlotGameState.instance.spinMode = GameMode.Normal;
                EventBus.sendMessage("BonusModeExit");
                specialBg.remove();
            });
            // Consumed here so the base TitleView never sees BonusModeWinEnd, while BonusModeEnter
            // still falls through to it.
            return true;
        }
        if (dst.name.equals("BonusModeEnter")) {
            gameDataTable.addActor(switchSpine);
            switchSpine.getSkeletonWidget().playAnimation("bonus", "default", 1, () -> switchSpine.remove(), "qiehuan", () -> {
                BonusMode.getInstance().init();
                // ZeusGameScene.onEvent handles this name by swapping in the bonus reel layer.
                EventBus.sendMessage("BonusModePrepare");
            });
        }
        return super.onTouch(dst);
    }

    @Override
    public void onViewportChanged(final float n, final float n2, final float n3, final float n4) {
        super.onViewportChanged(n, n2, n3, n4);
        this.setPositionCentered(this.switchSpine, n3, n4);
        if (this.transitionSpine != null) {
            this.setPositionCentered(this.transitionSpine, n3, n4);
        }
        // Sized 10 units over the viewport in each direction, e.g. 1080 by 1920 gives 1090 by
        // 1930.
        this.fitToSize(this.switchSpine, n + 10.0F, n2 + 10.0F);
    }
}
