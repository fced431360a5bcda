/*
 * Shows a row of four symbol actors centred in a parent group, driven by the per-slot values in
 * BoardLayout's symbolWeights. The constructor computes the slot centres and fills the slots from
 * SymbolPools. slide, refreshSymbols and reset return actors to that pool and take new ones, so
 * the symbols array is rebuilt each time they run. Slots whose weight equals the theme's scatter
 * get a looping Spine label from showScatterWins. Negative weights drive explode, which adds
 * effects to pendingEffects until clearPendingEffects removes them.
 */
package com.valtavik.godlike.slot.board;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.ArrayList;
import java.util.List;

public class ScatterWinPanel extends Group {

    /**
     * 父元素
     */
    public Group parentGroup;
    /**
     * Holds only the extra end effects that explode adds for weights below -1, so that
     * clearPendingEffects can detach them.
     */
    protected List<SpineActor2> pendingEffects = new ArrayList<>();
    public RegionActor[] symbols;
    /**
     * One Spine actor per slot, indexed like symbols; showScatterWins replaces an entry, and
     * explode reuses it by calling setup.
     */
    protected final SpineActor2[] winLabels = new SpineActor2[4];
    public ThemeData theme;
    public  BoardLayout symbolConfig;
    private final float[] xPositions;
    private float rowY;
    protected SkeletonContext skeleton;

    /**
     * The order matters here: xPositions and theme must be set before createSymbols, which reads
     * both; parentGroup becomes a child of this panel, and every symbol and effect is added to
     * parentGroup.
     */
    public ScatterWinPanel(Group group, ThemeData data) {
        this.parentGroup = group;
        this.theme = data;
        this.addActor((Actor) parentGroup);
        symbolConfig =  BoardLayout.getInstance();
        xPositions = new float[4];
        // The skeleton data is loaded once, and explode gives each label its own copy.
        skeleton = new SkeletonContext(data.getSkeletonData(FreeSpinRules.icon11Spine));
        createSymbols();
    }

    public void createSymbols() {

        symbols = new RegionActor[4];
        // The row's centre sits 2 units below the parent's vertical middle.
        rowY =parentGroup. getHeight() / 2.0F - 2;
        for (int i = 0; i < xPositions.length; i++) {
            // The slots are spaced one cellSize apart around the horizontal middle, then shifted 3
            // right; with width 400 and cellSize.x 100 the centres are 53, 153, 253 and 353.
            xPositions[i] = (parentGroup.getWidth() / 2.0F+ (((i + 0.5F) - (xPositions.length / 2.0F)) *theme.cellSize.x+3));
            symbols[i] = (SymbolPools.imagePool.obtain());
            // A weight of 0 maps to region 0, and any other weight w maps to region w+11, so a
            // weight of 2 gives region 13.
            symbols[i]. setRegion(AssetMap.getInstance().getRegion(symbolConfig.symbolWeights[i] == 0 ? 0 : symbolConfig.symbolWeights[i] + 11));
            symbols[i].setPosition(xPositions[i], rowY, Align.center);
            symbols[i].setOrigin(Align.center);
            parentGroup.addActor(symbols[i]);
            winLabels[i] = new SpineActor2();
        }
    }

    public void layoutSymbols() {
        for (int i = 0; i < symbols.length; i++) {
            symbols[i].clearActions();
            // This places the bottom-left corner so the actor is centred on its slot; it uses the
            // region width for x but the actor height for y.
            symbols[i].setPosition(xPositions[i] - symbols[i].getRegion().getRegionWidth() / 2.0F, this.rowY - symbols[i].getHeight() / 2.0F);
        }
    }
    public void clearPendingEffects() {
        if (pendingEffects == null) return;
        for (SpineActor2 spine : pendingEffects) spine.remove();
        pendingEffects.clear();
    }
    /**
     * Only slots whose weight matches theme.scatter are touched; their old label is detached and a
     * fresh looping one is centred on the slot.
     */
    public void showScatterWins() {
        for (int i = 0;i<4 ;i++){
            if (symbolConfig.symbolWeights[i]  == theme.scatter){
                if (winLabels[i] != null)
                    winLabels[i].remove();
                winLabels[i] = AssetLoader.loadSpineFromManager(FreeSpinRules.icon1Spine,  this.theme.getManager());
                winLabels[i].setAnimation("6win",true);
                winLabels[i].setPosition(xPositions[i], rowY);
                parentGroup.addActor((Actor) winLabels[i]);
            }

        }
    }
    public void slide(boolean show, float delayTime) {
        if (!show) {
            clearPendingEffects();
            for (int i = 0; i < symbols.length; i++) {
                symbols[i].clearActions();
                // The nudges are staggered by 0.05s per slot; with four symbols the slide-out
                // starts after 4*0.05+0.1 = 0.3s and moves each actor left by the full parent
                // width over delayTime.
                float startDelay = i * 0.05f;
                float slideDelay = symbols.length * 0.05f + 0.1f;

                symbols[i].addAction(Actions.parallel(Actions.sequence(Actions.delay(startDelay), Actions.moveBy(10.0f, 0.0f, 0.05f)), Actions.delay(slideDelay, Actions.moveBy(-parentGroup.getWidth(), 0.0f, delayTime))));
            }
        } else {
            // reset frees the current actors before new ones are taken from the pool below.
            reset();

            for (int i = 0; i < xPositions.length; i++) {
                symbols[i] = (SymbolPools.imagePool.obtain());
                symbols[i]. setRegion(AssetMap.getInstance(). getRegion(symbolConfig.symbolWeights[i] == 0 ? 0 : symbolConfig.symbolWeights[i] + 11));
                parentGroup. addActor(symbols[i]);
                symbols[i].clearActions();
                // Each symbol starts one parent width to the right of its slot.
                symbols[i].setX(parentGroup.getWidth() + xPositions[i]);

                // The target sits 10 left of centre, and the later +15 and -5 overshoot then
                // settle, so the net end point is the centred slot position.
                symbols[i].addAction(Actions.sequence(Actions.moveTo( xPositions[i] - 10.0f - symbols[i].getRegion().getRegionWidth() / 2.0f, this.rowY - symbols[i].getHeight() / 2.0f, 0.2f + delayTime), Actions.delay(i * 0.05f), Actions.moveBy(15.0f, 0.0f, 0.05f), Actions.moveBy(-5.0f, 0.0f, 0.05f)));
            }
        }
    }

    public void explode(boolean show) {
        for (int i = 0; i < BoardLayout.getInstance().symbolWeights.length; i++) {
                if (BoardLayout.getInstance().symbolWeights[i] < 0) {
                    // When show is true, only labels on negative-weight slots are set up and
                    // shown; when it is false, only those symbols shrink.
                    if (show) {
                        winLabels[i].setup( SlotGame.getSkeletonRenderer (), skeleton.copy());
                        winLabels[i].setPosition(xPositions[i], rowY);

                        if (BoardLayout.getInstance().symbolWeights[i] < -1) {
                            // A weight of -2 picks icon0Spine with "win", and any weight below -2
                            // picks icon1Spine with "6"; both play once.
                            SpineActor2 end = AssetLoader.loadSpineFromManager(BoardLayout.getInstance().symbolWeights[i] == -2 ? FreeSpinRules.icon0Spine : FreeSpinRules.icon1Spine, theme.getManager());
                            end.setAnimation(BoardLayout.getInstance().symbolWeights[i] == -2 ? "win" : "6",false);
                            end.setPosition(xPositions[i], rowY);

                            pendingEffects.add(end);
                            parentGroup.addActor((Actor) end);
                        }

                        parentGroup.addActor((Actor) winLabels[i]);
                    } else {
                        // The symbol collapses to scale zero after half a second instead of being
                        // removed.
                        symbols[i].addAction(Actions.sequence(Actions.delay(0.5F, Actions.scaleTo(0.0F, 0.0F))));
                        clearPendingEffects();
                    }

                    try {
                        // The label loops "xh2" when shown and plays "bz2" once when hidden; any
                        // exception here is printed with the slot index and flag, and the loop
                        // carries on.
                        winLabels[i].setAnimation(show ? "xh2" : "bz2", show);
                    } catch (Exception e) {
                        System.out.println("error     " + i + "    " + show);
                    }
                }

    }
}

    /**
     * Regions always come from symbolConfig.symbolWeights; symbolIndexs only decides which slots
     * the new actors start in.
     */
    public void refreshSymbols(int[] symbolIndexs) {
        for (int i = 0; i < 4 ; i++) {
            winLabels[i].remove();
            SymbolPools.imagePool.free(symbols[i]);
            symbols[i]. setScale(1.0f);
            symbols[i].reset();
            symbols[i] = (SymbolPools.imagePool.obtain());
            symbols[i].setRegion( AssetMap.getInstance().getRegion(symbolConfig.symbolWeights[i]==0 ? 0 : symbolConfig.symbolWeights[i]+11 ));

            parentGroup.addActor(symbols[i]);
            // Sending the symbol to the back keeps it drawn beneath any labels and effects already
            // in parentGroup.
            symbols[i]. toBack();
        }
        // Symbols with a non-negative index are packed from the left; the rest wait off-screen on the right.
        int finalIndex = 0;
        for (int i = 0; i < 4; i++) {
            if(symbolIndexs[i] >= 0) {
                symbols[finalIndex].setPosition(xPositions[i], rowY, Align.center);
                finalIndex++;
            }
        }
        int index;
        for(index = finalIndex; index < 4; ++index) {
            // Leftover actors wait with their left edge at the parent's right edge.
            symbols[index].setX(parentGroup.getWidth());
            symbols[index].setY(this.rowY, Align.center);
        }

        for(index = 0; index < 4; ++index) {
            symbols[index].clearActions();
            symbols[index].setScale(1.0F);
            // Each actor then glides to its own slot, 0.1s apart; for example, with symbolIndexs
            // {-1,3,5,-1}, symbols[0] starts at slot 1 and slides to slot 0, while symbols[2] and
            // symbols[3] come in from the right.
            symbols[index].addAction(Actions.delay(index * 0.1F, Actions.moveTo(xPositions[index] - symbols[index].getRegion().getRegionWidth() / 2.0F, this.rowY - symbols[index].getHeight() / 2.0F, 0.1F)));
        }

    }


    public void reset() {
        // The null check covers calls made before createSymbols has filled the array.
        if (symbols == null) return;
        for (int i = 0; i < 4; i++) {
                SymbolPools.imagePool.free(symbols[i]);
                symbols[i].reset();
                winLabels[i].remove();
        }
        clearPendingEffects();
    }


}
