/*
 * Wraps a scene2d Group, reached through getActor, and offers visibility toggles and chained child
 * add and remove. It also has helpers that scale or center another actor against target sizes. The
 * scaling helpers divide the target size by the actor's current size, so they need the actor's
 * final size; a zero size gives an infinite scale. The other public methods are empty hooks or
 * fixed returns that subclasses can override.
 */
package com.valtavik.godlike.slot.audio;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Align;

/**
 * 对于Actor的简单包装。
 */
public class ActorWrapper {

	public boolean autoFit = false;
	public Group gameDataTable;

	/**
	 * The no-argument form creates a fresh empty Group; the other constructor adopts the caller's
	 * group as it is.
	 */
	public ActorWrapper() {
		gameDataTable = new Group();
	}

	public boolean isActorVisible() {
		return getActor().isVisible();
	}

	public void onAction(int action) {

	}

	public boolean canDismiss() {
		return false;
	}

	public boolean onTouch(GameEvent event) {
		return false;
	}

	/**
	 * Half the difference, e.g. a 1920 container and a 1000 item give a 460 leading margin.
	 */
	protected float centerOffset(float a, float b) {
		return (a - b) / 2;
	}

	/**
	 * The origin moves to the horizontal middle first so the stretch grows both sides equally; a
	 * 200 wide actor fitted to 400 gets scaleX 2.
	 */
	protected void fitWidth(Actor actor, float width) {
		actor.setOriginX(actor.getWidth() / 2);
		actor.setScaleX(widthRatio(actor, width));
	}

	protected void setPositionCentered(Actor actor, float designWidth,
			float designHeight) {
		actor.setPosition(designWidth / 2, designHeight / 2, Align.center);
	}

	protected void fitHeight(Actor actor, float height) {
		actor.setOriginY(actor.getHeight() / 2);
		actor.setScaleY(heightRatio(actor, height));
	}

	private float heightRatio(Actor actor, float height) {
		return height / actor.getHeight();
	}

	protected void fitWidthHeight(Actor actor, float width, float height) {
		fitWidth(actor, width);
		fitHeight(actor, height);
	}

	private float widthRatio(Actor actor, float width) {
		return width / actor.getWidth();
	}

	public Group getActor() {
		return gameDataTable;
	}

	public void applyVipSkin() {
	}

	/**
	 * A null child is ignored rather than touched.
	 */
	public void setChildVisible(Actor child, boolean visible) {
		if(child == null) {
			return;
		}
		child.setVisible(visible);
	}
	
	public void setActorVisible(boolean visible) {
		getActor().setVisible(visible);
	}

	
	public ActorWrapper(Group actor) {
		this.gameDataTable = actor;
	}

	public ActorWrapper addChild(Actor child) {
		gameDataTable.addActor(child);
		return this;
	}

	/**
	 * One uniform scale from the larger ratio, so the actor covers both sizes and may overflow
	 * one: 100x50 fitted to 1920x1080 gives max(19.2, 21.6) = 21.6. The origin is left unchanged.
	 */
	protected void fitToSize(Actor actor, float designWidth, float designHeight) {
		actor.setScale(Math.max(widthRatio(actor, designWidth),
				heightRatio(actor, designHeight)));
	}

	public ActorWrapper removeChild(Actor child) {
		gameDataTable.removeActor(child);
		return this;
	}

	/**
	 * Only stores the flag, returning this for chaining like addChild and removeChild.
	 */
	public ActorWrapper setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
		return this;
	}

	public void onViewportChanged(float left, float top, float right, float bottom) {

	}

	public void update(float delta) {
	}

	public void updateSkin() {
	}
}
