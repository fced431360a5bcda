package com.valtavik.godlike.slot.background.bonus;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;

import com.valtavik.godlike.slot.effects.actors.FittedCountLabel;
import com.valtavik.godlike.slot.analytics.SlotUtils;

/**
 * Base for a number display built from a group that holds "textGroup" with a "textNum"
 * placeholder; the placeholder is swapped for a counting label.
 */
public abstract class TextNumberWidget {
	public ooOOO00o_2 group;
	public FittedCountLabel numberLabel;
	public ooOOO00o_2 root;

	public TextNumberWidget(ooOOO00o_2 group) {
		this.root = group;
		this.group = (ooOOO00o_2) group.Ooooo("textGroup");
		oooOoo textNumber = (oooOoo) this.group.Ooooo("textNum");
		// Replace the placeholder label with a counting label at the same place and depth
		numberLabel = new FittedCountLabel("000", textNumber.O00000Oo(), SlotUtils.integerFormat, 675);
		SlotUtils.alignCenterTo(numberLabel, textNumber);
		numberLabel.setSize(0, 0);
		numberLabel.setAlignment(1);
		numberLabel.setSymbolAlign(textNumber.ooOOOOo0(), textNumber.ooOOOoOO());
		// The placeholder's anchor point (alignment 1) is reused so the new label lands where the
		// placeholder was.
		numberLabel.setPosition(textNumber.getX(1), textNumber.getY(1), 1);
		// Inserted at the placeholder's z index before the placeholder is removed, so the drawing
		// depth is kept.
		this.group.Ooooo(textNumber.getZIndex(), numberLabel);
		textNumber.remove();
	}

	public void hide() {
		root.setVisible(false);
		numberLabel.setCount(0L, true);
	}
}
