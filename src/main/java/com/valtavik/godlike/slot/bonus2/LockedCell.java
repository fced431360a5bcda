/*
 * Bonus grid cell with a lock flag; the constructor passes y before x.
 */
package com.valtavik.godlike.slot.bonus2;

import com.valtavik.godlike.slot.background.bonus.GridPosition;

public class LockedCell extends GridPosition {

	protected boolean locked;

	public LockedCell(int x, int y) {
		super(y, x);
	}

}
