/*
 * Draws highlight borders and Spine animations over vertical runs of hot-spin cells on the reels.
 * initGrid must run before the constructor's loop touches its arrays: it builds centred column and
 * row positions, and for each column two slots, each holding a normal border image, a bonus-style
 * border image and a Spine actor; the constructor then positions them hidden and adds them to
 * gameDataTable. Game events drive a hotSpinActive flag: activate and hotSpinTrigger set it, while
 * finishHotSpin or a binary grid clears it. Each SpinStopped resets every slot and, while the flag
 * is set, redraws borders from the held grid.
 */
package com.valtavik.godlike.slot.freespin.view;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.reel.view.AbstractReelGroup;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.SkeletonData;
import com.valtavik.godlike.slot.model.GameMode;

public class HotSpinBorders extends AbstractReelGroup{

    /**
     * Initial size of the first border image, captured in initGrid; every stretched border is
     * measured from it and restored to it on reset.
     */
    private Vector2 borderSize;

    /**
     * Indexed [column][slot] with two slots per column, as are both image arrays below.
     */
    protected SpineActor2[][] reelCells;

    private Image[][] borderPatches;

    private Image[][] borderFreePatches;

    /**
     * Shared skeleton; each cell is given the result of spine.copy() rather than this instance.
     */
    protected SkeletonContext spine;

    /**
     * Decides whether borders are redrawn from the held grid when a spin stops.
     */
    private boolean hotSpinActive = false;

    public HotSpinBorders(ThemeData theme, AssetManager manager) {
        super(theme, manager);

        int rowCount = theme.row;
        int colCount = theme.col;

        spine = new SkeletonContext((SkeletonData) manager.get("themes/miracleforest8/spines/sprite2.json"));
        for (int i = 0; i < colCount; i++) {
            for (int j = 0; j < 2; j++) {

                // Each border is centred horizontally on its column and vertically on the first
                // row; showBorders later moves and resizes it.
                borderPatches[i][j].setX(colPositions[i] - borderSize.x / 2 + (i - 2) * 0F);
                borderFreePatches[i][j].setX(colPositions[i] - borderSize.x / 2 + (i - 2) * 0F);

                borderPatches[i][j].setY(rowPositions[0] - borderSize.y / 2);
                borderFreePatches[i][j].setY(rowPositions[0] - borderSize.y / 2);

                borderPatches[i][j].setVisible(false);
                borderFreePatches[i][j].setVisible(false);

                gameDataTable.addActor(borderPatches[i][j]);
                gameDataTable.addActor(borderFreePatches[i][j]);

                // Actors sit 1.31 cell heights above the row they mark, the same offset
                // showBorders reapplies.
                reelCells[i][j].getSkeletonWidget().setSpine(spine.copy());
                reelCells[i][j].getSkeletonWidget().setRenderer(SlotGame.getSkeletonRenderer());
                reelCells[i][j].setX(colPositions[i]);
                reelCells[i][j].setY(rowPositions[0] + cellSize.y*1.31f);
                reelCells[i][j].setVisible(false);
                gameDataTable.addActor(reelCells[i][j]);
            }
        }
    }

    /**
     * Hides every slot and undoes the heights set by showBorders, so the next draw starts from the
     * base size.
     */
    protected void resetBorders(){
        for (int i = 0; i < borderPatches.length; i++) {
            for (int j = 0; j < 2; j++) {
                borderPatches[i][j].setVisible(false);
                borderFreePatches[i][j].setVisible(false);
                reelCells[i][j].setVisible(false);
                borderPatches[i][j].setSize(borderSize.x, borderSize.y);
                borderFreePatches[i][j].setSize(borderSize.x, borderSize.y);
            }
        }
    }

    @Override
    protected void initGrid(ThemeData theme) {
        int rowCount = theme.row;
        int colCount = theme.col;
        colPositions = new float[colCount];
        rowPositions = new float[rowCount];
        reelCells = new SpineActor2[colCount][2];
        borderPatches = new Image[colCount][2];
        borderFreePatches = new Image[colCount][2];

        for (int c = 0; c < colCount; c++) {
            // Centres the columns on x = 0: with 5 columns and cellSize.x 100 the offset is -200
            // and positions run -200, -100, 0, 100, 200; rows follow the same rule on y.
            colPositions[c] = c * cellSize.x + (-cellSize.x * (theme.col - 1) / 2f);
        }
        for (int l = 0; l < rowCount; l++) {
            rowPositions[l] = l * cellSize.y + (-cellSize.y * (theme.row - 1) / 2f);
        }

        for (int i = 0; i < colCount; i++) {
            for (int j = 0; j < 2; j++) {
                reelCells[i][j] = new SpineActor2();
                // Nine-patch insets 80, 80, 50, 50 keep the corners fixed while the middle
                // stretches to the run height.
                borderPatches[i][j] = new Image(new NinePatch(theme.getManager().get(theme.path + "hotSpin/border.png", Texture.class), 80,80,50,50));
                borderFreePatches[i][j] = new Image(new NinePatch(theme.getManager().get(theme.path + "hotSpin/borderFree.png", Texture.class), 80,80,50,50));
            }
        }

        float width = borderPatches[0][0].getWidth();
        float height = borderPatches[0][0].getHeight();

        borderSize = new Vector2(width,height);
    }

    /**
     * Turns the feature on and draws borders at once from the current reel table, not the held
     * grid used after later stops.
     */
    public void activate(){
        hotSpinActive = true;
        showBorders(SlotGameState.instance.reelTable);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name){
            // Every stop clears old borders first; a binary grid ends the feature, otherwise an
            // active feature redraws from FreeSpinFeature.heldGrid.
            case "SpinStopped":
                resetBorders();
                if(FreeSpinFeature.isGridBinary()){
                    hotSpinActive = false;
                }else if(hotSpinActive){
                    showBorders(FreeSpinFeature.heldGrid);
                }
                return true;
            case "hotSpinTrigger":
                // A trigger is ignored while the grid is binary.
                if(!FreeSpinFeature.isGridBinary()){
                    hotSpinActive = true;
                }
                return true;
            case "finishHotSpin":
                hotSpinActive = false;
                return true;
            case "FreeSpinBegin":
            case "CouponBegin":
            case "NormalSpinBegin":
                // During free spins borders persist across spin starts; otherwise they are cleared
                // as the spin begins.
                if(!FreeSpinFeature.freeSpinActive){
                    resetBorders();
                }
                return true;
            default:
                return super.onTouch(event);
        }
    }

    // Shows one border per vertical run of cells marked 0 or 1 in each column.
    private void showBorders(int[][] table){
        // The table is indexed [column][row]; k counts the runs found so far in the column and
        // picks the slot for the next one.
        for (int i = 0; i < SlotGameState.instance.themeData.col; i++) {
            int k = 0;
            for (int j = 0; j < SlotGameState.instance.themeData.row; j++) {
                if (table[i][j] == 1 || table[i][j] == 0) {
                    int count = 0;
                    // Only the top cell of a run starts a border; on row 0 the lookup at -1
                    // returns false, so a run there always starts.
                    if (isBorderCell(table, i, j - 1)) {
                        continue;
                    }

                    // Counts consecutive marked cells from row j down the column, stopping at the
                    // first unmarked one.
                    for (int l = j; l < SlotGameState.instance.themeData.row; l++) {
                        if (isBorderCell(table, i, l))
                            count++;
                        else
                            break;
                    }

                    if(SlotGameState.instance.spinMode == GameMode.Bonus){
                        borderFreePatches[i][k].setVisible(true);
                        // Stretches to cover the run: with count 3, borderSize.y 240 and
                        // cellSize.y 150 the height is 240 + 2 × 150 = 540.
                        borderFreePatches[i][k].setHeight(borderSize.y + (count - 1) * cellSize.y);
                        borderFreePatches[i][k].setY(rowPositions[j] - borderSize.y / 2 - 5F);
                    }else{
                        borderPatches[i][k].setVisible(true);
                        borderPatches[i][k].setHeight(borderSize.y + (count - 1) * cellSize.y);
                        borderPatches[i][k].setY(rowPositions[j] - borderSize.y / 2 - 5F);
                    }

                    reelCells[i][k].setVisible(true);
                    // A single cell plays "show"; a run of n cells plays "show" followed by n,
                    // such as "show3".
                    reelCells[i][k].setAnimation("show" + (count == 1?"":""+count),false);
                    reelCells[i][k].setY(rowPositions[j] + cellSize.y*1.31f);
                    k++;
                }
            }
        }
    }

    private boolean isBorderCell(int[][] table, int col, int row) {
        // Rows outside the table count as unmarked; the column index is not checked.
        if (row >= 0 && row < table[0].length) {
            return table[col][row] == 0 || table[col][row] == 1;
        }
        return false;
    }


    /**
     * Left empty: this layer draws no symbols.
     */
    @Override
    protected void placeSymbol(int col, int row, int symbolID, boolean instant) {

    }


}
