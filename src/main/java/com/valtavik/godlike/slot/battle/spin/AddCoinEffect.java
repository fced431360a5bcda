/*
 * Shows a particle effect over the bottom bar's win label whenever an "ADDCOIN" event reaches this
 * reel view, then hands every event on to the base handler. One effect actor is loaded once in the
 * constructor and reused: each event repositions it, clears its pending actions, restarts it and
 * schedules its removal after two seconds.
 */
package com.valtavik.godlike.slot.battle.spin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class AddCoinEffect extends SpinReelsView {

    private EffectActor effect;

    public AddCoinEffect(ThemeData theme, AssetManager stage) {
        super(theme, stage);
        effect = AssetLoader.loadSpriteFromManager(FreeSpinTheme.baseParticles, stage);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        if (event.name.equals("ADDCOIN")) {
            // Place the effect over the bonus counter, relative to this view.
            float x = ((MainGameScene) EventBus.getInstance()).getBottomBar().winNumLabel.getX(Align.center)
                    - (this.gameDataTable.getX());
            // Only y adds the bottom bar actor's own y to the label's centre, and y is lowered a
            // further 20 units. Both axes then subtract gameDataTable's position to land in this
            // view's space.
            float y = ((MainGameScene) EventBus.getInstance()).getBottomBar().winNumLabel.getY(Align.center)
                    + ((MainGameScene) EventBus.getInstance()).getBottomBar().getActor().getY()
                    - this.gameDataTable.getY() - 20;
            this.effect.setPosition(x, y);
            // Clearing first drops a removal still pending from an earlier event, so a quick
            // second ADDCOIN is not cut short by the old two-second timer.
            this.effect.clearActions();
            this.effect.restart();
            this.effect.addAction(Actions.delay(2f, Actions.removeActor()));
            this.addChild(this.effect);
        }
        // ADDCOIN is not consumed here, so the base handler sees it as well.
        return super.onTouch(event);
    }
}
