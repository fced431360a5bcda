/*
 * Builds the symbol grid for a reel layout in which reel set 1 has two columns filled entirely
 * with symbol 11, while every other column copies its symbols from expandedGrid. finishSpin reads
 * the two column positions from the spin result dictionary after processSpin and before onSpinEnd.
 * rebuildGrid then uses those positions, first replacing any negative one with a random column.
 */
package com.valtavik.godlike.slot.game.wild;

import com.badlogic.gdx.math.MathUtils;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;

/**
 * 会出现wild的slot
 */
public class WildSlot extends ReelTableBase {

	/**
	 * 2个固定位置的长wild
	 */
	public int wildPos1, wildPos2;

	public WildSlot(ReelConfigLoader loader) {
		super(loader);
	}

	@Override
	public void canDismiss() {
		reelNames.add("Main");// 添加两个combonations的名字
		reelNames.add("Free");
	}

	@Override
	public void finishSpin(SlotGameState state, ThemeData theme, PythonDict dict) {// 读取配置
		this.processSpin(state, theme, dict);
		// Missing keys default to columns 0 and 1, so the two positions differ even when the
		// dictionary has neither key.
		this.wildPos1 = dict.getInteger("wild1", 0);// 设置wild的位置
		this.wildPos2 = dict.getInteger("wild2", 1);
		this.onSpinEnd(state);
	}

	@Override
	public void rebuildGrid(boolean bonusRound) {
		super.rebuildGrid(bonusRound);// 构建grid
		// The grid is only patched once a game state instance exists; before that it stays as the
		// base class built it.
		if (SlotGameState.instance != null) {
			// MathUtils.random(4) is inclusive, so a negative position becomes a column from 0 to
			// 4.
			if (this.wildPos1 < 0) {
				this.wildPos1 = MathUtils.random(4);
			}

			if (this.wildPos2 < 0) {
				this.wildPos2 = MathUtils.random(4);
			}

			// The positions are adjusted only once and five columns are assumed: with both at 4,
			// wildPos2 becomes (4 + 1) % 5 = 0.
			if (this.wildPos1 == this.wildPos2) {//random位置相同调整一次
				this.wildPos2 = (this.wildPos1 + 1) % 5;
			}

			//重设后reel，预留长wild
			for(int col = 0; col < this.expandedGrid[1].length; ++col) {
				if (col != this.wildPos1 && col != this.wildPos2) {//对于不是长wild的reel
					for(int row = 0; row < this.expandedGrid[1][col].length; ++row) {
						int symbol = this.expandedGrid[1][col][row];
						// The value stored is the one read from expandedGrid; adjustSymbol is
						// called with it, reel set 1 and the column.
						this.adjustSymbol(symbol, 1, col);
						this.symbolGrid[1][col][row] = symbol;
					}
				} else {//长wild的列填充wild 即11
					Arrays.fill(this.symbolGrid[1][col], 11);
				}
			}

		}
	}
}
