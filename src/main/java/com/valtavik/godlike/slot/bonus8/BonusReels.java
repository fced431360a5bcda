/*
 * Provides the bonus reel view, whose actor is a loaded layout group holding gameDataTable, with
 * each column three cells tall. Symbols placed on a reel get that reel's multiplier label from
 * BonusLayout. Every column is a SpinReel that fills itself from a random strip position and
 * offsets most symbols vertically by row. Placement of the picIds 3 to 5 in rows 1 to 3 is handled
 * as one group per reel.
 */
package com.valtavik.godlike.slot.bonus8;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SpinState;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;

public class BonusReels extends BackgroundMusicView {

    private final Group reelsActor;

    public BonusReels(ThemeData theme, AssetManager manager, BaseSpinEvaluator mathLoader) {
        super(theme, manager, mathLoader);
        this.reelsActor = AssetLoader.loadAnimation(manager, theme.layoutReels);
        this.reelsActor.addActor(gameDataTable);

        // 初始化卷轴，逐个对每一列执行
        for (SpinReel col : reels[0].getColumns()) {
            col.setOrigin(Align.center);
            col.setHeight(3 * cellSize.y);
        }
    }

    @Override
    protected String getMusicName() {
        return theme.path + theme.musicArr[0];
    }

    @Override
    protected void getScatterCount() {
        getReelCount();
    }

    @Override
    protected void onReset() {
        getPicMap();
    }

    @Override
    public void place(SymbolActor symbol, int sym, int row, int reel) {
        super.place(symbol, sym, row, reel);
        // A multiplier of zero or less leaves the label as it was.
        int multi = BonusLayout.getBonusMultiplier(reel);
        if (multi > 0) {
            symbol.setLabel1Count(multi);
        }
        symbol.applyScale();
    }

    @Override
    protected SpinReel createSymbol(
            int row, int columnIndex, ArrayMap<Integer, PicData> indexPicDataArray) {
        int[] stripIndexes = symbolLayout.isBonusWin(row, columnIndex);

        return new SpinReel(
                this, reels[row], columnIndex, indexPicDataArray, stripIndexes, cellSize.x, cellSize.y, rowCount
        ) {

            @Override
            public void layoutSymbols() {
                // Slots are refilled from the last to the first, releasing each old symbol first;
                // with stripLength 20, currentIndex 18 and row 3, the index is 41 % 20 = 1,
                // wrapping to the strip start.
                currentIndex = randomIndex();

                for (int row = this.totalSlots - 1; row >= 0; row--) {
                    releaseSymbol(symbols[row]);
                    symbols[row] = createSymbol(symbolIdAt((currentIndex + stripLength + row) % stripLength));
                }

                state = SpinState.Idle;
                offset = 0;
                syncVisibleSymbols();
            }

            @Override
            protected void updateSymbolPositions() {
                // Base y is (visibleCount + 0.5 − row) × symbolHeight − offset − cellSize.y.
                // picIds 3–5, 101 and 102, and row 3, keep it; others shift −23 in rows 0–2 and
                // +27 below. Example: visibleCount 3, height 100, offset 0, cell 100, plain symbol
                // in row 1 gives 250 − 100 − 23 = 127.
                for (int row = 0; row < totalSlots; row++) {
                    if (!(symbols[row].picId >= 3 && symbols[row].picId <= 5) && symbols[row].picId != 101 && symbols[row].picId != 102 && row != 3) {
                        if (row <= 2) {
                            symbols[row].updatePositions(
                                    symbolWidth * 0.5f, (visibleCount + 0.5f - row) * symbolHeight - offset - BonusReels.this.cellSize.y - 23);
                        } else {
                            symbols[row].updatePositions(
                                    symbolWidth * 0.5f, (visibleCount + 0.5f - row) * symbolHeight - offset - BonusReels.this.cellSize.y + 27);
                        }
                    } else {
                        symbols[row].updatePositions(
                                symbolWidth * 0.5f, (visibleCount + 0.5f - row) * symbolHeight - offset - BonusReels.this.cellSize.y);
                    }
                }
            }

        };
    }

    @Override
    protected void placeSymbol(int row, int reelIndex, int count, boolean increase) {
        // symbols 3 to 5 in rows 1-3 are placed together
        if(row>=1&&row<=3){
            int curCol = SlotGameState.instance.reelTable[reelIndex][row];
            if (curCol>=3&&curCol<=5){
                for (int i = 1; i < 4; i++) {
                    int col = SlotGameState.instance.reelTable[reelIndex][i];
                    if (col>=3&&col<=5){
                        reels[currentReelIndex].placeSymbol(i,reelIndex,0);
                    }
                }
            }else {reels[currentReelIndex].placeSymbol(row,reelIndex,0);}
        }
    }

    @Override
    public Group getActor() {
        return reelsActor;
    }
}
