/*
 * Base class for reel tables that keeps a fifteen-slot value buffer and scans one grid column for
 * bonus cells. Subclasses must supply refreshReels, which setReelValues calls once copying is
 * done.
 */
package com.valtavik.godlike.slot.bonus2;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;

public abstract class AbstractReel extends ReelTableBase {
	public int stopIndex = -1;
	public int[] reelValues = new int[15];
	public final int[] fixedRows = new int[] {0, 3, 5, 6, 7, 9, 10, 11, 12, 13, 14};

	public AbstractReel(ReelConfigLoader config) {
		super(config);
	}

	protected int[] getHeartReel(int reelIndex) {
		return getStripByName("HeartReel_" + reelIndex);
	}

	/**
	 * A limit of -1 means every row is scanned. Otherwise only rows 0 to limit-1 are checked, so a
	 * limit above grid.length throws. Each hit is stored column first, as (reelIdx, row).
	 */
	public Array<GridPoint> findMatchingCells(int[][] grid, int reelIdx, int limit) {
		if (limit == -1) {
			limit = grid.length;
		}
		AssetMap themeAssets = AssetMap.getInstance();
		Array<GridPoint> hitPositions = new Array<GridPoint>();

		for(int row = 0; row < limit; ++row) {
			int cellVal = grid[row][reelIdx];
			if (themeAssets.isBonus(cellVal)) {
				hitPositions.add(new GridPoint(reelIdx, row));
			}
		}
		return hitPositions;
	}

	// Copies as many values as fit into reelValues, then refreshes the reels.
	protected void setReelValues(int[] values) {
		int i = 0;
		while(true) {
			// The copy stops at the shorter array, e.g. 20 values fill all 15 slots and 4 values
			// leave slots 4 to 14 unchanged.
			if (i >= values.length || i >= this.reelValues.length) {
				this.refreshReels();
				return;
			}
			this.reelValues[i] = values[i];
			++i;
		}
	}

	public abstract void refreshReels();
}
