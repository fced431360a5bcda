package com.valtavik.godlike.slot.bonus.spin;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.bonus10.DynamiteBonusMode;
import com.valtavik.godlike.slot.bonus10.ShapeTheme;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.reel.Reel;

public class DynamiteBonus extends DynamiteBonusMode {

    public DynamiteBonus(Array<Reel> reels, ShapeTheme shapeTheme, Group group, int column, int row) {
        super(reels, shapeTheme, group, column, row);
    }

    @Override
    public void runWinAnimation() {
        // Cell key: column * 100 + stop index
        EventBus.sendMessage("dynamiteShowPress", this.spinMode.column * 100 + this.spinMode.stopIndex);
        this.slotGame = 3;
        this.bonusCount.spinCount(this.stateTimer);
    }

    @Override
    public void runLoseAnimation() {
        if(Gdx.input.isTouched(0)) {
            // This uses the same cell key as the win message, so listeners can match both to one
            // cell. For example, column 2 and stop 7 give 207.
            EventBus.sendMessage("DynamiteIndexExplosion", this.spinMode.column * 100 + this.spinMode.stopIndex);
            this.bonusCount.spinCount(1.5F);
            this.slotGame = 4;
        }
    }

}
