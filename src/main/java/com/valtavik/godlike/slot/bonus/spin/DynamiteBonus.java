/*
 * Overrides the win and lose animation hooks of DynamiteBonusMode to post event-bus messages keyed
 * by the active reel's cell and to move subState2 on. The win path sets subState2 to 3 after a
 * holdState delay; the lose path does nothing until a touch, then sets it to 4 after 1.5.
 */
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
        EventBus.sendMessage("dynamiteShowPress", this.activeReel.column * 100 + this.activeReel.stopIndex);
        this.subState2 = 3;
        this.random.delay(this.holdState);
    }

    @Override
    public void runLoseAnimation() {
        // Until pointer 0 is down this call leaves the state unchanged and sends nothing.
        if(Gdx.input.isTouched(0)) {
            EventBus.sendMessage("DynamiteIndexExplosion", this.activeReel.column * 100 + this.activeReel.stopIndex);
            this.random.delay(1.5F);
            this.subState2 = 4;
        }
    }

}
