/*
 * Adds a pulse to the count-up label for wins of at least five times the total bet. Starting such
 * a count lifts the label 5 units and grows it to the pulse scale. Finishing moves it back to its
 * offset at scale 1 after a short delay. The same ratio chooses the win sound.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.text.DecimalFormat;

public class PulseCountLabel extends CountUpLabel2 {
    protected float offsetX, offsetY;
    private float pulseScale = 1.3F;


    public PulseCountLabel(CharSequence text, Label.LabelStyle style, DecimalFormat format) {
        super(text, style, format);
    }

    @Override
    public void finish() {
        this.addAction(Actions.delay(0.3F, Actions.parallel(Actions.moveTo(this.offsetX, this.offsetY, 0.17F), Actions.scaleTo(1.0F, 1.0F, 0.17F))));
        super.finish();
    }

    /**
     * Stores the pulse target scale instead of scaling the label; the class scales itself through
     * super.setScale.
     */
    @Override
    public void setScale(float scale) {
        this.pulseScale = scale;
    }

    @Override
    public String getSoundPath() {
        // The ratio uses whole-number division, so a target of 450 on a bet of 100 gives 4 and
        // picks the smaller win sound.
        return this.targetValue / SlotGameState.instance.getTotalBet() < 5L ? "sound/generic_win2.ogg" : super.getSoundPath();
    }

    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    @Override
    public CountUpLabel2 setSpeedMultiplier(float speed) {
        // Wins of at least five times the bet get a pulse
        if (this.baseValue < this.targetValue && this.targetValue / SlotGameState.instance.getTotalBet() >= 5L) {
            this.setPosition(this.offsetX, this.offsetY);
            super.setScale(1.0F);
            // Clearing actions stops a pending return animation from fighting the new pulse.
            this.clearActions();
            this.addAction(Actions.parallel(Actions.moveTo(this.offsetX, this.offsetY + 5.0F, 0.3F), Actions.scaleTo(this.pulseScale, this.pulseScale, 0.3F)));
        }

        super.setSpeedMultiplier(speed);
        return this;
    }
}
