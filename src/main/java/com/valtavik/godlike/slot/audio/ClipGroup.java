/*
 * Group that, when clipEnabled is set and it is on a stage, limits its children's drawing to a
 * rectangle kept equal to its own position and size; otherwise it draws as a plain Group.
 */
package com.valtavik.godlike.slot.audio;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * 剪切Group，启用剪切时超出剪切矩形的子节点将不被绘制。
 */
public class ClipGroup extends Group {


	protected float viewX, viewY;

	protected float viewWidth, viewHeight;

	/*是否启用剪切功能*/
	public boolean clipEnabled = false;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (clipEnabled == false) {
			super.draw(batch, parentAlpha);
			return;
		}

		if (getStage() == null) {
			return;
		}
		// The first flush draws earlier batched work unclipped, the second pushes the children's
		// draws before clipEnd; clipEnd pairs only with a clipBegin that returned true.
		try {
			batch.flush();
			boolean clipped = clipBegin(viewX, viewY, viewWidth, viewHeight);
			super.draw(batch, parentAlpha);
			batch.flush();
			if (clipped) {
				clipEnd();
			}
		} catch (Exception e) {
			// drawing errors while clipping are ignored
		}
	}

	@Override
	protected void positionChanged() {
		super.positionChanged();
		viewWidth = getWidth();
		viewHeight = getHeight();
		// The clip rectangle starts at the position: x 500 with width 200 gives viewX 500.
		viewX = getX();
		viewY = getY();
	}
	
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		viewWidth = getWidth();
		viewHeight = getHeight();
		viewX = getX();
		viewY = getY();
	}
}
