/*
 * Replaces the static "title" actor of a bonus layout with a looping Spine title when spineScale
 * is above 150, and otherwise just removes it. On entering bonus mode the whole table fades to
 * transparent over 0.2 s. On prepare and the exit events it becomes visible and fully opaque again
 * at once.
 */
package com.valtavik.godlike.slot.bonus.effect;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * 夺宝标题的基类
 */
public class TitleView extends SquareOverlay {
    protected SpineActor titleSpine;
    protected float titleY;

    public TitleView(Group bonusBg, String skeleton, float spineScale) {
        gameDataTable.addActor(bonusBg);
        Actor title = bonusBg.findActor("title");
        if (spineScale > 150) {
            // Center Y minus half the height gives the title's bottom edge, which becomes the
            // spine's Y.
            titleY = title.getY(Align.center) - title.getHeight() / 2.f;
            titleSpine = AssetLoader.loadSkeletonWithTheme(skeleton, SlotGameState
                    .instance.themeData);
            titleSpine.setY(titleY, Align.center);
            // Inserted at the title's z-index so the spine takes its place in draw order before
            // the title is removed.
            bonusBg.addActorAt(title.getZIndex(), titleSpine);
            titleSpine.setPosition(title.getX(Align.center), titleY);
            titleSpine.setAnimation("show", true);
        }
        title.remove();
    }

    @Override
    public boolean onTouch(GameEvent e) {
        switch (e.name) {
            case "BonusModeEnter":
                gameDataTable.clearActions();
                gameDataTable.setVisible(true);
                gameDataTable.addAction(Actions.alpha(0f, 0.2f));
                break;
            case "BonusModePrepare":
            case "BonusModeExitPre":
            case "BonusModeExit":
                // Cancels any running fade before forcing full opacity; otherwise the fade would
                // keep lowering alpha afterwards.
                gameDataTable.clearActions();
                gameDataTable.setVisible(true);
                gameDataTable.getColor().a = 1f;
                break;
            default:
                break;
        }
        return super.onTouch(e);
    }
}
