/*
 * Plays the coin effect for the free game: a pooled spine actor spawns at a grid cell, flies to a
 * point beside the panel logo and goes back to the pool. Cell coordinates come from the inherited
 * colPositions and rowPositions arrays. The skeleton is taken from the AssetMap singleton, which
 * FreeGameStage fills with FreeGameAssets.
 */
package com.valtavik.godlike.slot.screen.train.map;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.screen.bonus.CoinFlyLayer;
import com.valtavik.godlike.slot.screen.bonus.FreeGameScreen;
import com.valtavik.godlike.slot.screen.bonus.GameState;
import com.valtavik.godlike.slot.screen.bonus.TrainBonusPanel;

public class FreeGameCoinFlyer extends CoinFlyLayer {

    public FreeGameCoinFlyer(ThemeData theme, AssetManager animLayer, FreeGameScreen reelHost, TrainBonusPanel panel) {
        super(theme, animLayer, reelHost, panel);
    }

    @Override
    protected void spawnCoinFly(int offsetX, int offsetY) {
        // offsetX and offsetY are indexes into the position arrays, not pixel offsets, so they
        // must be within those arrays' bounds.
        float offsetXc = colPositions[offsetX];
        float offsetYc = rowPositions[offsetY];
        // The first skeleton context registered under id 14 in AssetMap.
        SkeletonContext data = AssetMap.getInstance().getSpineActors(14).get(0);
        SpineActor2 spine = SymbolPools.effectPool.obtain();
        spine.setup(SlotGame.getSkeletonRenderer(), data);
        // Fly towards the panel while shrinking, then return the actor to the pool
        spine.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveTo(
                                -reelHost.getDiLayer().getWidth() / 2f - 75,
                                getActor().getHeight() + panel.getLogo().getHeight() / 2f,
                                0.8f),
                        Actions.scaleTo(0.3f, 0.3f, 0.8f)
                ), Actions.run(
                        () -> {
                            spine.remove();
                            // The actor is detached and its rotation reset before going back to
                            // the pool, so the next obtain() does not get a rotated actor still
                            // attached to this group.
                            spine.setRotation(0);
                            SymbolPools.effectPool.free(spine);
                            // Tips are re-enabled only outside a bonus and when coinCount is 0 or
                            // -100, the value the end dialog writes.
                            if (!SlotGameState.isBonusActive() && (GameState.getInstance().coinCount == 0 || GameState.getInstance().coinCount == -100)) {
                                com.valtavik.godlike.slot.audio.EventBus.sendMessage("tipsEnabled");
                            }
                        }
                )));
        // The origin is centered so the scale action shrinks the actor around its middle. Scale is
        // reset to 1 because a pooled actor can come back at 0.3 from its previous flight.
        spine.setOrigin(spine.getWidth() / 2, spine.getHeight() / 2);
        spine.setPosition(offsetXc, offsetYc, Align.center);
        spine.setScale(1);
        getActor().addActor(spine);
    }
}
