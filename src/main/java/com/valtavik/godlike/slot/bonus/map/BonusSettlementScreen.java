/*
 * Plays a particle effect on the bonus grid cell named by each bonusSettlement event and reports
 * its end as bonusSettlementEnd, while every event still goes on to SpinReelsView.
 */
package com.valtavik.godlike.slot.bonus.map;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BonusSettlementScreen extends SpinReelsView {
    public BonusSettlementScreen(ThemeData theme, AssetManager parent) {
        super(theme, parent);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        if(event.name.equals("bonusSettlement")) {
            int position = ((Integer)event.payload).intValue();
            // The payload is a row-major cell index. With colBonus 5, index 13 gives row 2 and col
            // 3, which pick the inherited column and row positions.
            int row = position / theme.colBonus;
            int col = position % theme.colBonus;
            playSettlementEffect(colPositions[col], rowPositions[row], position);
        }
        return super.onTouch(event);
    }

    private void playSettlementEffect(float x, float y, int target) {
        EffectActor effectActor = AssetLoader.loadSpriteWithTheme("themes/52easter/particle/fx", theme);
        effectActor.restart();
        gameDataTable.addActor(effectActor);
        effectActor.setPosition(x, y);
        // The effect drops 70 units in 0.4 s, then sends bonusSettlementEnd with the same index
        // and plays a sound. It is removed 0.1 s later.
        effectActor.addAction(Actions.sequence(Actions.moveBy(0.0F, -70.0F, 0.4F), Actions.run(() -> {
            EventBus.sendMessage("bonusSettlementEnd", target);
            EventBus.getInstance().playSound(1, 8);
        }), Actions.delay(0.1F), Actions.removeActor()));
    }
}
