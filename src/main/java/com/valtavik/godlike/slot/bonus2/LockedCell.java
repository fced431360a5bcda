package com.valtavik.godlike.slot.bonus2;

import com.valtavik.godlike.slot.model.GridPoint;

/**
 * Grid cell that also carries a lock flag.
 */
public class LockedCell extends GridPoint {

	protected boolean locked;

	public LockedCell(int x, int y) {
		super(x, y);
	}

}
