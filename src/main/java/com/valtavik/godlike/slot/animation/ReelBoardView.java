/*
 * Lays out a pool of spine symbols for the feature grid, driven by game events through onTouch. On
 * free-mode entry the first activeCount symbols are spread around a circle and pendingEntrance is
 * set. The next ResultReceive flies symbols from their current spots onto the marked cells of the
 * locked reels and consumes that flag to pick the entrance timing. SpinStop then snaps them onto
 * the cells without animation. activeCount comes from FreeSpinTheme.freeSpinTable through
 * onAction(1), and the static reelDelayScale sets the animation pace.
 */
package com.valtavik.godlike.slot.animation;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;

public class ReelBoardView extends SymbolGrid
{
    /**
     * Static and shared by all instances: it is 0.5 at construction, at FreeSpinBegin and at
     * MsgMedusaFreeSelect, and 0.25 after SpinStop. It is passed as the delay to animateGrid.
     */
    public static float reelDelayScale = 0.5F;
    /**
     * Number of symbols arranged in the circle and made visible by showAll.
     */
    public int activeCount;

    /**
     * Set by arrangeInCircle and cleared after the next ResultReceive, so only the first result
     * after entering free mode uses the entrance animation.
     */
    private boolean pendingEntrance;

    public ReelBoardView(ThemeData inThemeGrid)
    {
        super(inThemeGrid);
        // The override below hides every symbol and loops its "show" animation.
        this.createSymbols(FreeSpinTheme.greenFrameSpine);
        reelDelayScale = 0.5F;
    }

    public void arrangeInCircle()
    {
        this.pendingEntrance = true;
        float radius = EventBus.getInstance().getMainViewportWidth() * 0.8F;
        // The symbols spread over 340 degrees rather than 360, so the last one does not meet the
        // first. For example, 10 symbols sit 34 degrees apart, the last at 306. With activeCount 0
        // the loop body never runs.
        float step = 340.0F / (float)this.activeCount;
        float angle;
        int i;
        for (i = 0; i < this.activeCount; i++)
        {
            float cosine;
            float sine;
            // Stops any running move so it does not override the new position.
            this.symbols[i].clearActions();
            angle = step * (float)i;
            cosine = MathUtils.cosDeg(angle) * radius;
            sine = MathUtils.sinDeg(angle) * radius;
            // x is centred on 0, and y is offset from the theme's reel centre.
            this.symbols[i].setPosition(cosine, this.theme.reelPosCenter.y + sine, Align.center);
        }
    }

    /**
     * Snaps symbols onto marked cells with no animation. k counts every marked cell and advances
     * even for hidden symbols, so the cell-to-symbol mapping matches animateGrid. This requires at
     * least as many symbols as marked cells.
     */
    public void placeVisibleCells(int[][] inGrid)
    {
        int k = 0;
        // x of the first column's centre so the columns centre on 0. For example, 5 columns of
        // width 100 give -200, and the columns sit at -200 through 200.
        float left = -((float)(this.theme.col - 1)/ 2.0F) * this.theme.cellSize.x;
        int i = 0;
        for(; i < this.theme.col; i++){
            for (int j = this.theme.row - 1; j >= 0; j--) {
                // shownFlags is row-major with a stride of cols. Cells are walked column by
                // column, top row first.
                this.shownFlags[j * this.cols + i] = inGrid[i][j];
                if (this.shownFlags[j * this.cols + i] == 1) {
                    if (this.symbols[k].isVisible()) {
                        this.symbols[k].clearActions();
                        this.symbols[k].setScale(1.0F);

                        // The y of row j is (j + 0.5) cell heights, so row 0's centre sits half a
                        // cell up.
                        this.symbols[k].setPosition(
                            left + (float)i * this.theme.cellSize.x,
                            ((float)j + 0.5F) * this.theme.cellSize.y,
                            Align.center
                        );
                    }
                    k++;
                }
            }
        }
    }

    @Override
    protected void createSymbols(String spineSheet){
        super.createSymbols(spineSheet);
        // Covers the whole pool, not just activeCount; showAll reveals only the active ones.
        for(int i = 0; i < this.symbols.length; i++){
            symbols[i].setVisible(false);
            symbols[i].setAnimation("show", true);
        }
    }

    public void showAll(){
        for(int i = 0; i < this.activeCount; i++){
            symbols[i].setVisible(true);
        }
    }

    public void setActiveCount(int inCount){
        this.activeCount = inCount;
    }

    @Override
    public boolean onTouch(GameEvent inEvent){
        switch(inEvent.name){
        // Both entry events fall through to the same circle layout.
        case "FreeModeEnterPre":
        case "FreeModeEnter":
            arrangeInCircle();
            break;
        case "MsgMedusaFreeSelect":
            reelDelayScale = 0.5F;
            break;
        case "ResultReceive":
            // The cast requires sessionState to be a FeatureGridState whenever feature mode is
            // above 0.
            if (SlotGameState.instance.featureMode > 0){
                animateGrid((
                        ((FeatureGridState)SlotGameState.instance.sessionState).getLockedReels()),
                        reelDelayScale,
                        this.pendingEntrance
                );
                this.pendingEntrance = false;
            }
            break;
        case "SpinStop":
            // Later results animate at half pace until a FreeSpinBegin or MsgMedusaFreeSelect
            // restores 0.5.
            reelDelayScale = 0.25F;
            if (SlotGameState.instance.featureMode > 0) placeVisibleCells(
                    ((FeatureGridState)SlotGameState.instance.sessionState).getLockedReels()
            );
            break;
        case "FreeSpinBegin":
            reelDelayScale = 0.5F;
            // Reveals the active symbols, then the locks on the session state are reset.
            showAll();
            ((FeatureGridState)SlotGameState.instance.sessionState).resetLocks();
            break;
        }
        // Local handling always runs first; the base class result is what gets returned.
        return super.onTouch(inEvent);
    }

    @Override
    public void onAction(int inAction){
        if (inAction == 1){
            // Maps freeSpinStart onto a row and column of a table three wide. For example,
            // freeSpinStart 5 gives index 4, which is row 1, column 1. The first element of that
            // entry becomes activeCount, and freeSpinStart must be at least 1.
            int[] sixth = FreeSpinTheme.freeSpinTable[(SlotGameState.instance.freeSpinStart - 1) / 3][(SlotGameState.instance.freeSpinStart - 1) % 3];
            setActiveCount(sixth[0]);
        }
    }

    /**
     * Uses the same traversal and symbol order as placeVisibleCells, but makes each used symbol
     * visible and animates it.
     */
    public void animateGrid(int[][] inReels, float inDelay, boolean isNew) {
        int k = 0;
        float left = -((float) (this.theme.col - 1) / 2.0F) * this.theme.cellSize.x;
        // Cleared after the first marked cell of the whole grid and not reset per column, so only
        // one symbol per call triggers the sound.
        boolean isFirstOnReel = true;
        for (int i = 0; i < this.theme.col; i++) {   //reel
            for (int j = this.theme.row - 1; j >= 0; j--) { //idx in reel
                this.shownFlags[j * this.cols + i] = inReels[i][j];
                if (this.shownFlags[j * this.cols + i] == 1) {
                    this.symbols[k].setVisible(true);
                    this.animateSymbol(
                            this.symbols[k],
                            left + (float) i * this.theme.cellSize.x,
                            ((float) j + 0.5F) * this.theme.cellSize.y,
                            isFirstOnReel,
                            inDelay,
                            isNew
                    );
                    isFirstOnReel = false;
                    k++;
                }
            }
        }
    }

    public void animateSymbol(Actor inSpine, float inNewXPos, float newYPos, boolean isFirst, float delay, boolean isNew) {
        float left = -((float) (this.theme.col - 1) / 2.0F) * this.theme.cellSize.x;
        // pivot the symbols are pushed away from before settling on their cells
        Vector2 spos = new Vector2(left + this.theme.cellSize.x * 2.0F, this.theme.cellSize.y * 2.5F);
        inSpine.clearActions();
        // Offsets of the current and target positions from the pivot, later scaled by 1.2 to push
        // symbols outward.
        float diffXSpine = inSpine.getX() - spos.x;
        float diffYSpine = inSpine.getY() - spos.y;
        float diffXPos = inNewXPos - spos.x;
        float diffYPos = newYPos - spos.y;

        // Each sequence step starts after the previous one ends. For delay 0.5: scale up by 0.5s,
        // push out by 1.0s, wait then move to the pushed target by 2.0s, wait then settle by 3.5s,
        // wait then scale back by 5.0s, and the sound runs at 6.17s.
        if (!isNew) {
            float diff1 = 1.2F;
            inSpine.addAction(Actions.sequence(new Action[] {
                Actions.scaleTo(diff1, diff1, delay, Interpolation.fastSlow),
                Actions.moveToAligned(spos.x + diffXSpine * diff1, spos.y + diffYSpine * diff1, Align.center, delay, Interpolation.fastSlow),
                Actions.delay(delay, Actions.moveToAligned(spos.x + diffXPos * diff1, spos.y + diffYPos * diff1, Align.center, delay)),
                Actions.delay(2.0F * delay, Actions.moveToAligned(inNewXPos, newYPos, Align.center, delay, Interpolation.slowFast)),
                Actions.delay(2.0F * delay, Actions.scaleTo(1.0F, 1.0F, delay, Interpolation.slowFast)),
                Actions.delay(3.0F * delay - 0.33F, Actions.run(() -> {
                    // Only the first symbol plays the sound, so one sound fires per grid
                    // animation.
                    if (isFirst) {
                        EventBus.getInstance().playSound(1, 6);
                    }

                }))
            }));
        } else {
            // Scale-up and push-out take 0 seconds, so symbols jump outward at once. For delay
            // 0.5: they reach the pushed target at 1.5s, settle at 3.5s, scale back by 5.5s, and
            // the sound runs at 7.17s.
            float overshoot = 1.2F;
            inSpine.addAction(Actions.sequence(new Action[] {
                Actions.scaleTo(overshoot, overshoot, 0.0F, Interpolation.fastSlow),
                Actions.moveToAligned(spos.x + diffXSpine * overshoot, spos.y + diffYSpine * overshoot, Align.center, 0.0F, Interpolation.fastSlow),
                Actions.moveToAligned(spos.x + diffXPos * overshoot, spos.y + diffYPos * overshoot, Align.center, delay * 3.0F),
                Actions.delay(delay * 3.0F, Actions.moveToAligned(inNewXPos, newYPos, Align.center, delay, Interpolation.slowFast)),
                Actions.delay(delay * 3.0F, Actions.scaleTo(1.0F, 1.0F, delay, Interpolation.slowFast)),
                Actions.delay(4.0F * delay - 0.33F, Actions.run(() -> {
                    if (isFirst) {
                        EventBus.getInstance().playSound(1, 6);
                    }

                }))
            }));
        }
    }
}
