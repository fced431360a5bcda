/*
 * Dynamite bonus mode that marks the current block with a pulsing sprite taken from the shared
 * image pool. runWinAnimation moves the sprite over the block for the active reel's column, starts
 * an endless one-second fade in and out, adds it to the state's actor group and sets the inner
 * state to 3. runLoseAnimation posts the explosion message, hides the sprite, sets a 1.5 second
 * delay and moves to state 4, but only when pointer 0 is touched.
 */
package com.valtavik.godlike.slot.bonus.dynamite.reel;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus10.DynamiteBlock;
import com.valtavik.godlike.slot.bonus10.DynamiteBonusMode;
import com.valtavik.godlike.slot.bonus10.DynamiteBonusRules;
import com.valtavik.godlike.slot.bonus10.ShapeTheme;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SymbolPools;

public class DynamiteExplosion extends DynamiteBonusMode {

    /**
     * Obtained once per instance and reused for every marker this mode shows.
     */
    private final RegionActor sprite = SymbolPools.imagePool.obtain();

    public DynamiteExplosion(Array<Reel> reels, ShapeTheme theme, Group parent, int rowCount, int winLines) {
        super(reels, theme, parent, rowCount, winLines);
        sprite.setRegion(SlotGameState.instance.themeData.findRegionCommonAtlas(DynamiteBonusRules.bonusSoundName));
        sprite.setScale(1.5F);
    }

    @Override
    public void runWinAnimation() {
        // Place the pulsing marker over the current block
        DynamiteBlock explosionPos = shapes.get(activeReel.column);
        ThemeData theme = SlotGameState.instance.themeData;
        // The theme converts the block centre to screen space, and subtracting the sprite origin
        // places that origin exactly on the centre.
        sprite.setPosition(theme.getPosX(explosionPos.centerX()) - sprite.getOriginX(), theme.getPosY(explosionPos.centerY()) - sprite.getOriginY());
        // Clearing first stops a repeated call from stacking a second endless loop on the same
        // sprite.
        sprite.clearActions();
        sprite.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(1.0F), Actions.fadeOut(1.0F))));
        sprite.setVisible(true);
        stateContext.addActor(sprite);
        subState2 = 3;
        random.delay(holdState);
    }

    @Override
    public void runLoseAnimation() {
        // On a call with no touch, nothing changes and the state stays as it was.
        if (com.badlogic.gdx.Gdx.input.isTouched(0)) {
            // Column and stop index are packed into one int as 100 * column + stopIndex; for
            // example, column 2 and stop 7 give 207, which stays distinct only while stopIndex is
            // below 100.
            EventBus.sendMessage("DynamiteIndexExplosion", 100 * activeReel.column + activeReel.stopIndex);
            sprite.setVisible(false);
            random.delay(1.5F);
            subState2 = 4;
        }
    }
}
