/*
 * Drives a bonus result panel. A black, full-viewport overlay sits behind the parent's other
 * actors and fades up to 60% alpha. playEntry moves the container to a centred target and counts
 * the label up to the bonus item total. One second later it switches the game back to Normal mode
 * and broadcasts BonusModeExit. reset undoes all of this, restoring the captured origin, scale,
 * zero label and transparent overlay.
 */
package com.valtavik.godlike.slot.bonus2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.NumberLabelBase;
import com.valtavik.godlike.slot.analytics.GameAssets;

public abstract class BonusPanel extends NumberLabelBase {
	public float originX;
	public float originY;
	public float originScale;
	protected Image overlay;
	public float targetX;
	public float targetY;
	protected boolean pendingShow;

	public BonusPanel(Group container, Group parent) {
		super(container);
		// The origin position and scale are captured once here so reset can always return the
		// container to where it started.
		this.originX = container.getX();
		this.originY = container.getY();
		this.originScale = container.getScaleX();
		this.overlay = new Image(GameAssets.INSTANCE.getDefaultPatch());
		this.overlay.setTouchable(Touchable.disabled);
		this.overlay.setSize(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight());
		EventBus.getInstance().centerActor(this.overlay, true, true);
		this.overlay.setColor(0.0F, 0.0F, 0.0F, 0.0F);
		// Put the dimming overlay behind everything else in the parent.
		parent.addActorAt(0, this.overlay);
		// The target centres the container in the layout area, then offsets it by 20 units on y.
		this.targetX = (EventBus.getInstance().getLayoutWidth() - this.container.getWidth()) / 2.0F;
		this.targetY = (EventBus.getInstance().getLayoutHeight() - this.container.getHeight()) / 2.0F + 20.0F;
	}

	public void fadeIn() {
		this.fadeOverlay();
	}

	public void hide() {
		this.container.setVisible(false);
	}

	public void playEntry() {
		// playEntry does nothing unless pendingShow is true. Clearing the flag first makes each
		// set of the flag trigger one entry.
		if (this.pendingShow) {
			this.pendingShow = false;
			this.container.setPosition(this.targetX, this.targetY);
			this.container.setScale(1.0F);
			this.numberLabel.animateTo(BonusMode.getInstance().sumItemWin(), true);
			// Clearing first removes any earlier delayed exit, so the mode switch and
			// BonusModeExit message fire only once.
			this.container.clearActions();
			this.container.addAction(Actions.delay(1.0F, Actions.run(() -> {
				SlotGameState.instance.spinMode = GameMode.Normal;
				EventBus.sendMessage("BonusModeExit");
			})));
		}
	}

	protected void fadeOverlay() {
		this.overlay.clearActions();
		this.overlay.addAction(Actions.alpha(0.6F, 0.5F));
	}

	public void reset() {
		this.makeVisible();
		// Alpha is set directly instead of animated, so the overlay turns transparent at once.
		this.overlay.getColor().a = 0.0F;
		this.numberLabel.animateTo(0L, true);
		this.container.setPosition(this.originX, this.originY);
		this.container.setScale(this.originScale);
	}

	public void makeVisible() {
		this.container.setVisible(true);
	}

	public void resizeOverlay(float width, float height) {
		// The overlay may still be null if this is called before construction finishes.
		if (this.overlay != null) {
			this.overlay.setSize(width, height);
			EventBus.getInstance().centerActor(this.overlay, true, true);
		}
	}

	public void onResize() {
	}
}
