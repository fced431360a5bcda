/*
 * Highlights winning cells on the symbol grid. showWinRow scans one row of reelTable for scatter
 * wins, places each hit and plays a sound whose index rises with the running highlightCount, which
 * resetGrid sets back to zero. placeSymbol marks cellIndices so a cell is animated only once. It
 * reads the symbol id from reelTable in normal mode and from BonusMode's bonusValues otherwise.
 */
package com.valtavik.godlike.slot.freespin4;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;

public class ReelWinHighlighter extends SymbolGrid {
	
	private int highlightCount;
	
	public ReelWinHighlighter(ThemeData theme, com.badlogic.gdx.assets.AssetManager stage) {
		super(theme, stage);
		reverseEnabled = true;
	}
	
	private void playWinSound(int count) {
		// The sound index is count minus one, capped at 4: counts 1 to 5 map to 0 to 4, count 7
		// maps to 4, and zero or negative counts play nothing.
		if (count <= 0)
			return;
		
		count -= 1;
		if (count > 4)
			count = 4;
		
		EventBus.getInstance().playSound(1, count);
	}
	
	@Override
	protected void showWinRow(int nWinRow) {
		AssetMap assets = AssetMap.getInstance();
		int[][] table = SlotGameState.instance.reelTable;
		// Rows outside reelTable are ignored.
		if (nWinRow < 0 || nWinRow >= table.length)
			return;
		
		// Every scatter-winning cell in the row is shown and counted. highlightCount is reset
		// only by resetGrid, so the sound index climbs to its cap of 4 across calls.
		for (int i = 0; i < table[nWinRow].length; ++i) {
			if (assets.isScatterWin(nWinRow, table[nWinRow][i])) {
				// placeSymbol takes the reel first, so i is the reel; state 0 selects the show
				// animation.
				placeSymbol(i, nWinRow, 0, false);
				playWinSound(++highlightCount);
			}
		}
	}
	
	@Override
	protected void resetGrid() {
		super.resetGrid();
		highlightCount = 0;
	}
	
	@Override
	protected void placeSymbol(int nWinReel, int nWinRow, int symbolState, boolean extendFlash) {
		// Avoid duplicate highlighting
		if (cellIndices[nWinReel][nWinRow] == 1)
			return;
		
		cellIndices[nWinReel][nWinRow] = 1;
		
		int symbolId = 0;
		if (SlotGameState.instance.spinMode == GameMode.Normal)
			symbolId = SlotGameState.instance.reelTable[nWinRow][nWinReel];
		else {
			// Bonus values are stored reel by reel with colBonus entries each; with colBonus 3,
			// reel 2 row 1 reads index 7.
			int index = theme.colBonus * nWinReel + nWinRow;
			symbolId = BonusMode.getInstance().bonusValues[index][0];
		}
		
		String animation = (symbolState == 0) ? "show" : "win";
		
		boolean isWild = false;
		boolean isScatter = false;
		
		// Ids 10 and 21 are flagged wild, and every other id is treated as scatter.
		if (symbolId == 10 || symbolId == 21) {
			isWild = true;
		} else {
			isScatter = true;
		}
		
		showAnimation(symbolId, nWinReel, nWinRow, animation, isScatter, isWild, isWild);
	}
	
}
