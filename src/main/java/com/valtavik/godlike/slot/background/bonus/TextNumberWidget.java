package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.effects.actors.FittedCountLabel;
import com.valtavik.godlike.slot.analytics.SlotUtils;

/**
 * Base for a number display built from a group that holds "textGroup" with a "textNum"
 * placeholder; the placeholder is swapped for a counting label.
 */
public abstract class TextNumberWidget {
	public Group group;
	public FittedCountLabel numberLabel;
	public Group root;

	public TextNumberWidget(Group group) {
		this.root = group;
		this.group = (Group) group.findActor("textGroup");
		Label textNumber = (Label) this.group.findActor("textNum");
		// Replace the placeholder label with a counting label at the same place and depth
		numberLabel = new FittedCountLabel("000", textNumber.getStyle(), SlotUtils.integerFormat, 675);
		SlotUtils.alignCenterTo(numberLabel, textNumber);
		numberLabel.setSize(0, 0);
		numberLabel.setAlignment(Align.center);
		numberLabel.setFontScale(textNumber.getFontScaleX(), textNumber.getFontScaleY());
		// The placeholder's anchor point is reused so the new label lands where the
		// placeholder was.
		numberLabel.setPosition(textNumber.getX(Align.center), textNumber.getY(Align.center), Align.center);
		// Inserted at the placeholder's z index before the placeholder is removed, so the drawing
		// depth is kept.
		this.group.addActorAt(textNumber.getZIndex(), numberLabel);
		textNumber.remove();
	}

	public void hide() {
		root.setVisible(false);
		numberLabel.animateTo(0L, true);
	}
}
