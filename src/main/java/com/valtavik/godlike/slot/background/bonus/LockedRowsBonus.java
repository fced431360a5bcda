package com.valtavik.godlike.slot.background.bonus;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;

public class LockedRowsBonus extends BonusMode {
	public static LockedRowsBonus instance12;
	public int[] lockRows;

	private LockedRowsBonus() {
	}

	public static void install() {
		instance12 = new LockedRowsBonus();
		setInstance(instance12);
	}

	/**
	 * Applies a spin result to the locked rows.
	 *
	 * Each new item that lands in an already open row lowers the lock count of
	 * every row by one; rows opened this way count their bonus items as new
	 * unlocks in turn. Free spins go back to 3 when anything was collected,
	 * otherwise one is used up.
	 */
	@Override
	public void initData(int[] stops, int[][] values) {
		super.setData(stops, values);
		ThemeData data = SlotGameState.instance.themeData;
		int remained = newItems.size();
		int freeCount = 0;
		for (int index : newItems.keySet()) {
			// Item index runs row by row: with colBonus 5, index 12 gives row 2. The result
			// indexes lockRows.
			int col = index / data.colBonus;
			// Only items landing in a row that is already open (count 0 or below) lower the locks.
			if (lockRows[col] <= 0) {
				freeCount++;
			}
		}
		// Cascade: each pass lowers every lock by freeCount, and the bonus items of rows opened in
		// that pass drive the next pass. It stops once a pass opens no row holding bonus items.
		while (freeCount > 0) {
			remained += freeCount;
			int unlocked = 0;
			int[] iArr = lockRows;
			for (int i = 0; i < iArr.length; i++) {
				int newValue = Math.max(0, iArr[i] - freeCount);
				// Only rows going from locked to open in this pass are counted, so each row adds
				// its items once.
				if (newValue <= 0 && iArr[i] > 0) {
					for (int j = 0; j < data.colBonus; j++) {
						if (bonusItems.containsKey((i * data.colBonus) + j)) {
							unlocked++;
						}
					}
				}
				iArr[i] = newValue;
			}
			SlotUtils.printArray(iArr);
			freeCount = unlocked;
		}
		if (remained > 0) {
			freeSpins = 3;
		} else {
			freeSpins--;
		}
	}

	/**
	 * Sets up the lock counts, either computed here (rows from the fifth on
	 * need four more items each) or read from the stored bonus data.
	 */
	@Override
	public void init() {
		super.init();
		lockRows = new int[bonusRows];
		if (usingServerData) {
			freeSpins = 3;
			Arrays.fill(lockRows, 0);
			int padding = bonusItems.size() - 4;
			for (int i = 4; i < bonusRows; i++) {
				// Example: 6 bonus items give padding 2, so row 4 needs 2 and row 5 needs 6. With
				// many items the result can be negative, which counts as open.
				lockRows[i] = ((i - 3) * 4) - padding;
			}
		} else {
			parseServer(stops, bonusValues, SlotGameState.instance.currentRecord);
		}
	}

	/**
	 * Reads the free spins ("bonusfree") and the lock count of each row
	 * ("lockrow", keyed by the 1-based row number) from the given dict.
	 */
	@Override
	public void parseServer(int[] items, int[][] positions, PythonDict dict) {
		super.setData(items, positions);
		freeSpins = dict.getInteger("bonusfree");
		PythonDict lock = dict.getd("lockrow");
		// An empty "lockrow" dict leaves every count as it was. Rows missing from the dict also
		// keep their value.
		if (lock.size > 0) {
			for (int i = 0; i < lockRows.length; i++) {
				String prop = "" + (i + 1);
				if (lock.containsKey(prop)) {
					lockRows[i] = lock.getInteger(prop);
				}
			}
		}
	}

	@Override
	public boolean isTriggerable(int col) {
		// An out-of-range row gives false rather than throwing.
		return col >= 0 && col < lockRows.length && lockRows[col] > 0;
	}
}
