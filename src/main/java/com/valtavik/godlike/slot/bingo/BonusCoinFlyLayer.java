/*
 * Runs the win animation for a symbol cell. A pooled particle actor starts at the symbol, flies to
 * the matching reel cell, swaps to a burst effect there, and goes back to the pool. loadAssets
 * must fill both effect templates before any win plays, because each run copies them. Row
 * positions are recomputed with padding measured from row 2. Bonus-mode events hide and restore
 * the win spine.
 */
package com.valtavik.godlike.slot.bingo;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.bingo.ui.BingoReelScene;
import com.valtavik.godlike.slot.bingo.ui.BingoSymbolGrid;
import com.valtavik.godlike.slot.effects.actors.EffectActor;

public class BonusCoinFlyLayer extends BingoSymbolGrid {

    protected app.texture.Effect numberBoomEffect;

    public BonusCoinFlyLayer(ThemeData td, com.badlogic.gdx.assets.AssetManager assetManager, BingoReelScene scene) {
        super(td, assetManager, scene);
        symbolType = "show";
    }

    @Override
    protected void loadAssets(com.badlogic.gdx.assets.AssetManager assetManager) {
        // Both effects are stored as templates; playWinAnimation builds a new Effect from them for
        // each flight, so running actors never share one.
        coinParticleData = new app.texture.Effect(
                (app.texture.Effect) assetManager.get(theme.path + "particle/bingoCoin/jbtw"));
        numberBoomEffect = new app.texture.Effect(
                (app.texture.Effect) assetManager.get(theme.path + "particle/bingoBoom/shuzi_lizi"));
    }

    @Override
    protected float playWinAnimation(int r, int c) {

        // The target cell position is shifted by the reel actor's offset minus the table's offset,
        // which moves it into gameDataTable's coordinates, where the coin flies.
        Vector2 rcPos = reelController.cellPosition(r, c);
        rcPos.x = rcPos.x + reelController.getActor().getX() - gameDataTable.getX();
        rcPos.y = rcPos.y + reelController.getActor().getY() - gameDataTable.getY();
        Vector2 startPos = symbols[r][c].localToActorCoordinates(gameDataTable, new Vector2(0, 0));

        final EffectActor coinEffect = SymbolPools.trackPool.obtain();
        coinEffect.setEffect(new app.texture.Effect(coinParticleData));
        // The new effect is advanced by two seconds before it appears.
        coinEffect.act(2f);
        coinEffect.setPosition(startPos.x, startPos.y);
        // The sequence is a 0.5 second move, then a swap to a fresh burst effect, then a 1.2
        // second wait, then the actor is removed and returned to trackPool.
        coinEffect.addAction(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(rcPos.x,rcPos.y, .5f) ,
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                coinEffect.setEffect(new app.texture.Effect(numberBoomEffect));
                                coinEffect.getEffect().reset();
                                coinEffect.getEffect().start();
                            }
                        })  ,
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(1.2f),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                coinEffect.remove();
                                SymbolPools.trackPool.free(coinEffect);
                            }
                        }))));
        addChild(coinEffect);

        // A fixed 0.52 is returned whatever the length of the flight and burst actions.
        return 0.52f;
    }
    @Override
    protected void initGrid(ThemeData td) {
        super.initGrid(td);
        for (int i=td.row -1;i>=0;i--){
            // Padding scales with the distance from row 2. For example, with cellSize.y 100 and
            // reelColPadding 10, row 0 is 0 + 50 - 20 = 30 and row 2 is 200 + 50 + 0 = 250.
            rowPositions[i] = (i)*cellSize.y+ (cellSize.y/2.0f)+ ((i-2)*td.reelColPadding);
        }
    }

    @Override
    public boolean onTouch(engine.gdx.ext.ai.msg.GameEvent gameEvent) {
        switch (gameEvent.name) {
            case "BonusModeEnter":
                // On bonus entry the win spine is hidden by setting its alpha to zero rather than
                // its visibility, and BonusModeExit sets it back to 1.
                winSpine.getColor().a = 0;
                break;

        }
        switch (gameEvent.name) {
            case "BonusModeExit":
                winSpine.getColor().a = 1;
                break;

        }
        return super.onTouch(gameEvent);
    }

    @Override
    public void onViewportChanged(float left, float right, float top, float bottom) {
    }
}
