/*
 * Win overlay for the bigwinend reels: it marks cells on the SymbolGrid and plays their animations
 * from data held in SlotGameState. Bonus records, win lines and scatter records each feed
 * placeSymbol, which marks every cell in cellIndices so a cell is animated once. placeSymbol takes
 * the symbol from the reel table in normal mode and from BonusMode values otherwise. getReelCount
 * also drives the static SettlementScene flags, and the group offsets saved at construction anchor
 * the viewport shift.
 */
package com.valtavik.godlike.slot.bigwinend;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.effects.actors.LabelWrapper;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;

public class ReelWinLayer extends SymbolGrid {
    SlotReelStage board;
    private final float upperHeight;
    private final float lowerHeight;

    public ReelWinLayer(ThemeData data, AssetManager manager, BonusReelMath math, SlotReelStage reelStage) {
        super( data, manager);

        this.board = reelStage;
        // Base Y positions are captured once, so onViewportChanged offsets from them rather than
        // from the current Y and repeated resizes do not add up.
        this.upperHeight = this.labelGroup.getY();
        this.lowerHeight = this.symbolGroup.getY();

    }

    @Override
    protected void getReelCount() {
        int i;
        GridPoint o;
        int m;
        int n;
        int currentY;
        int yCount;

        if ( SlotGameScreen.bonusActive || expandEnabled) {
            yCount = 0;
            currentY = 1;
            // Show the wins row by row and stop at the first gap between rows.
            for (i = 0, n = SlotGameState.instance.bonusRecords.size; i < n; ++i) {
                o = SlotGameState.instance.bonusRecords.get(i);
                // Records on row 0, or with x at or past the board's current row count, are
                // skipped and do not change the row tracking.
                if ( o.y != 0 && o.x < this.board.getRowCount() ) {
                    if (currentY == (m = o.y) ) {
                        yCount++;
                    } else {
                        // A new row is taken only if it is at most one past currentY and the
                        // previous row placed something. With y values 1, 1, 2, 4 the first three
                        // are placed and 4 ends the loop. A first record at y 2 ends it at once,
                        // since yCount is still 0.
                        if (!(++currentY >= m && yCount != 0)) {
                            break;
                        }
                        currentY = m;
                        yCount = 1;
                    }
                    this.placeSymbol(o.x, o.y, 1, true);
                }
            }
            // A pending reset is consumed here, clearing animating and bonusActive; otherwise the
            // settlement animation is flagged as running.
            if (SettlementScene.pendingReset) {
                SettlementScene.pendingReset = false;
                SettlementScene.animating = false;
                SlotGameScreen.bonusActive = false;
            } else {
                SettlementScene.animating = true;
            }
        }
    }

    @Override
    protected void layoutReel(int reelIndex) {
        SpinResult result = SlotGameState.instance.winLines.getValueAt( reelIndex );
        SlotGameState oo = SlotGameState.instance;

        int[][] reelTable = oo.reelTable;
        int[] columnHeights = oo.reelHeights;

        int type = result.type;
        int num = result.num;

        for (int reel = 0; reel < num; reel++) {
            for (int pos = 0; pos < columnHeights[reel]; pos++) {
                // A cell counts when its symbol equals the win's type or supportsReel accepts it.
                // With SettlementScene as the AssetMap instance supportsReel returns false, so
                // only exact matches are shown.
                if (reelTable[reel][pos] == type || AssetMap.getInstance().supportsReel(reelTable[reel][pos])) {
                    if (pos + 1 <= this.board.getRowCount()) {
                        // pos is passed as col and reel as row, which is how placeSymbol indexes
                        // reelHeights[row] and the reel table.
                        this.placeSymbol(pos, reel, 1, true);
                    }
                }
            }
        }
    }

    @Override
    protected void placeSymbol(int col, int row, int flag, boolean animate) {
        SlotGameState oo = SlotGameState.instance;

        // Cells past the column's height are ignored, and a cell already marked 1 returns early so
        // the bonus, win-line and scatter passes never animate it twice.
        if (col < oo.reelHeights[row]) {
            int[][] placed = this.cellIndices;

            if (placed[col][row] == 1) {
                return;
            }

            placed[col][row] = 1;

            GameMode mode = oo.spinMode;
            int anInt;
            if (mode == GameMode.Normal ) {
                anInt = oo.reelTable[row][col];
            } else {
                // Bonus values are stored flat with colBonus entries per col; with colBonus 5,
                // cell (2,1) reads entry 11.
                anInt = BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus * col + row][0];
            }

            // The scatter check reads the symbol chosen for the current mode.
            if (anInt == this.theme.scatter) {
                // Every caller in this file passes flag 1, so "win" is played, and the scatter
                // result goes in as the sixth argument.
                this.showAnimation(anInt, col, row, flag == 0 ? "show" : "win", animate, true, false);
            } else {
                this.showAnimation(anInt, col, row, flag == 0 ? "show" : "win", animate, false, false);
            }
        }
    }

    @Override
    protected void getPicMap() {
        int maxRow;
        GridPoint point;
        // With reverseEnabled the scatter pass also drops records whose y exceeds the AssetMap row
        // count; both branches place cells without animation.
        if (SlotGameState.instance.secondaryOverlayActive && this.reverseEnabled) {
            maxRow = AssetMap.getInstance().getRowCount();
            for (int i = 0, n = SlotGameState.instance.scatterRecords.size; i < n; ++i) {
                point = SlotGameState.instance.scatterRecords.get(i);
                if (point.y <= maxRow && point.x + 1 <= this.board.getRowCount()) {
                    this.placeSymbol(point.x, point.y, 1, false);
                }
            }
        } else if (SlotGameState.instance.secondaryOverlayActive || slideEnabled) {
            for (int i = 0, n = SlotGameState.instance.scatterRecords.size; i < n; ++i) {
                point = SlotGameState.instance.scatterRecords.get(i);
                if (point.x + 1 <= this.board.getRowCount()) {
                    this.placeSymbol(point.x, point.y, 1, false);
                }
            }
        }
    }

    @Override
    protected void playSymbolAnimation( int picId, int reel, int row, String level, String anim, boolean flagA, boolean flagB, boolean flagC, boolean flagD) {
        super.playSymbolAnimation( picId, reel, row, level, anim, flagA, flagB, flagC, flagD);

        PicData data = AssetMap.getInstance().getPic( picId );

        // moveBy runs after super has positioned the effect, so the offsets shift relative to that
        // position. SettlementScene.load sets both additive flags on pictures with id 0 or below.
        if (data.spinAdditive) {
            spinEffects[reel][row].moveBy(data.spineOffsetX[0], data.spineOffsetY[0]);
        }
        if (data.labelAdditive && labels[reel][row] != null ) {
            LabelWrapper o3  = labels[reel][row];
            if ( o3.label != null) {
                o3.label.moveBy(data.spineOffsetX[0], data.spineOffsetY[0]);
            }
        }
    }

    @Override
    public void onViewportChanged ( float width, float height, float baseWidth, float baseHeight) {
        // Half the extra height, scaled by 0.75, moves both groups down: a height of 1400 against
        // a base of 1280 gives 45.
        float delta = (height - baseHeight) / 2.0F * 0.75F;
        this.symbolGroup.setY(this.lowerHeight - delta);
        this.labelGroup.setY(this.upperHeight - delta);
    }
}
