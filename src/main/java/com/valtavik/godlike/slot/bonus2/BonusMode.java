/*
 * Holds the bonus board. Grid values come either from local data through initData or from the
 * server through parseServer. Both paths reduce each value modulo 1000 and record bonus symbols as
 * locked items keyed by row * bonusCols + col. A locked item keeps its symbol over any new value.
 * sumItemWin adds the accumulated win to each filled cell's extra times the bet, and settle moves
 * that total into the pending bet, unless a positive server win replaces it.
 */
package com.valtavik.godlike.slot.bonus2;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.qs.utils.json.PythonDict;

public class BonusMode extends com.valtavik.godlike.slot.background.bonus.BonusMode {

	/**
	 * Set by initialize, which also registers it as the shared base-class instance; it is null
	 * until then.
	 */
	public static BonusMode instance5 = null;
	/**
	 * parseServer sets it to -1 and replaces it with the server's "win" when present; only a
	 * positive value overrides the computed total.
	 */
	protected long forcedWin;
	/**
	 * Recounted on each sumItemWin call as the number of filled cells.
	 */
	public int activeCount = 0;

	public static void initialize() {
		instance5 = new BonusMode();
		com.valtavik.godlike.slot.background.bonus.BonusMode.setInstance(instance5);
	}

	private BonusMode() {
		extraFromTable = true;
	}

	public void resetFreeSpins() {
		freeSpins = maxFreeSpins;
	}

	@Override
	public void initData(int[] stops, int[][] values) {
		{
			this.stops = stops;
			this.bonusValues = values;

			for (int i = 0; i < bonusValues.length; i++) {
				for (int j = 0; j < bonusValues[i].length; j++) {
					// Keeps only the last three digits, e.g. 2017 becomes 17.
					bonusValues[i][j] = bonusValues[i][j] % 1000;
				}
			}

			for (int i = 0; i < bonusRows; i++) {
				for (int j = 0; j < bonusCols; j++) {
					// Row-major index: row 1, col 2 on a 5-column board gives 7.
					int k = i * bonusCols + j;
					if (bonusItems.containsKey(k)) {
						// A locked cell keeps its stored symbol, overwriting whatever the new data
						// put there.
						bonusValues[k][0] = bonusItems.get(k).z;
					} else {
						if (AssetMap.getInstance().isBonus(bonusValues[k][0])) {
							bonusItems.put(k, new GridPoint3(i, j, bonusValues[k][0]));
						}
					}
				}
			}

			// Each local update uses up one free spin.
			freeSpins--;
		}
	}

	@Override
	public void init() {
		extraFromTable = true;
		super.init();

		// Free spins are derived from the locked items only when the data comes from the server.
		if (usingServerData)
			initFreeSpins();
	}

	@Override
	public void settle() {
		// Convert to money
		long money = sumItemWin();

		SlotGameState.instance.pendingBet += money;
	}

	@Override
	public long sumItemWin() {
		long bet = SlotGameState.instance.getTotalBet();
		long totalBonusWin = totalWin;

		activeCount = 0;

		for (int i = 0; i < bonusExtras.length; i++) {
			if (filled[i]) {
				// Math.abs means a negative extra still pays, e.g. an extra of -3 with a bet of
				// 100 adds 300.
				totalBonusWin += Math.abs(bonusExtras[i][0]) * bet;
				activeCount++;
			}
		}

		// Checked after the loop, so activeCount is still refreshed when the server win is
		// returned.
		if (forcedWin > 0)
			return forcedWin;

		if (isFull()) {
			// A full board pays two bets per cell on top
			totalBonusWin += bet * 2 * bonusRows * bonusCols;
		}

		return totalBonusWin;
	}

	public void initFreeSpins() {
		int size = bonusItems.size();
		// Capped at 5: three locked items give 3 spins, eight give 5.
		maxFreeSpins = Math.min(5, size);
		freeSpins = maxFreeSpins;
	}

	public Array<GridPoint> toCellArray() {
		Array<GridPoint> points = new Array<GridPoint>();

		for (GridPoint3 item : bonusItems.values()) {
			GridPoint pt = new GridPoint(item.x, item.y);
			points.add(pt);
		}

		return points;
	}

	public void applyWin(boolean setDefMulti) {
		long bet = SlotGameState.instance.getTotalBet();

		for (GridPoint3 item : bonusItems.values()) {
			int k = item.x * bonusCols + item.y;
			// A symbol with no line (negative index) adds nothing and keeps its multiplier.
			int lineIdx = AssetMap.getInstance().findLine(bonusValues[k][0]);
			if (lineIdx < 0) {
				continue;
			}

			this.totalWin += bonusExtras[k][0] * bet;

			if (setDefMulti) {
				// Resets the multiplier to 1 after it has been paid.
				bonusExtras[k][0] = 1;
			}
		}
	}

	@Override
	public void parseServer(int[] stops, int[][] values, PythonDict pd) {
		this.stops = stops;
		this.bonusValues = values;
		this.forcedWin = -1;

		int rows = values.length;

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < values[i].length; j++) {
				values[i][j] = values[i][j] % 1000;
			}
		}

		ThemeData data = SlotGameState.instance.themeData;
		// The row count here comes from the theme data, not from bonusRows.
		for (int i = 0; i < data.rowBonus; i++) {
			for (int j = 0; j < bonusCols; j++) {
				int k = i * bonusCols + j;
				if (bonusItems.containsKey(k)) {
					values[k][0] = bonusItems.get(k).z;
				} else {
					if (AssetMap.getInstance().isBonus(values[k][0])) {
						bonusItems.put(k, new GridPoint3(i, j, values[k][0]));
					}
				}
			}
		}

		freeSpins = pd.getInteger("bonusfree");

		if (pd.containsKey("win")) {
			forcedWin = pd.getLong("win");
		}
	}

	public void markCells(Array<GridPoint> cells) {
		for (int i = 0; i < cells.size; i++) {
			GridPoint pt = cells.get(i);
			int k = pt.x * bonusCols + pt.y;

			// Each mark raises the cell's extra by one, so a cell listed twice gains 2.
			bonusExtras[k][0]++;
		}
	}
}
