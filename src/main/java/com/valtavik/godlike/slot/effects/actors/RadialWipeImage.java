/*
 * Draws a texture region partially, according to a progress value from 0 to 1. Modes 0 to 3 draw a
 * straight-edged reveal, modes 4 and 5 draw a clockwise sector around the actor's position, and
 * mode 6 narrows a wrapped child actor. When a second region is given, it is drawn whole before
 * the partial image. Progress is set directly by setProgress, or advanced over time by animate;
 * act steps it each frame and runs a one-shot callback when it ends. The radial modes write
 * triangles into a shared vertex array through addVertex and hand it to the batch as sprite quads.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class RadialWipeImage extends Group {
	/**
	 * Drawn whole before the partial image when not null; init uses its pixel size as this actor's
	 * size.
	 */
	protected TextureRegion region;
	/**
	 * Source of the partial image in modes 0 to 5; only the texture-based constructors set it.
	 */
	protected TextureRegion sheetRegion;
	/**
	 * Added to every drawn position in modes 0 to 5, including each radial vertex through
	 * addVertex; they start at 0 and no method here changes them.
	 */
	protected float offsetX;
	protected float offsetY;
	/**
	 * UV centre and half extent of the sheet region, used to map radial vertices to texture
	 * coordinates; they stay 0 when built from an actor.
	 */
	protected float centerU;
	protected float centerV;
	protected float halfU;
	protected float halfV;
	/**
	 * Half the sheet region's pixel size: the half-size of the box the radial modes fill around
	 * the actor position.
	 */
	protected float halfWidth;
	protected float halfHeight;
	/**
	 * Scratch buffer for the radial modes: 5 floats per vertex (x, y, packed color, u, v), 4
	 * vertices per quad, room for 5 quads; the largest draw uses 4 quads, or 80 floats.
	 */
	protected float[] vertices = new float[100];

	/**
	 * Fraction shown, kept within 0..1 by setProgress and animate; act snaps it to the target once
	 * it reaches or passes it.
	 */
	protected float progress;
	private float startProgress;
	private float targetProgress;
	/**
	 * True while act is moving progress from startProgress toward targetProgress.
	 */
	private boolean animating;
	/**
	 * Source rectangle in texel coordinates; when wrapping an actor, only the size is set, from
	 * the actor's size truncated to int.
	 */
	protected int regionX;
	protected int regionY;
	protected int regionWidth;
	protected int regionHeight;
	private Runnable onFinished;
	/**
	 * Chooses the branch in draw; a value that no case matches draws only the background region.
	 */
	protected int mode = 0;
	private float duration;
	/**
	 * Actor color packed into one float, refreshed at the start of every draw; a vertex-array draw
	 * takes its colors from the array, not from the batch.
	 */
	private float packedColor;
	
	/**
	 * Child actor resized in mode 6; only the actor constructor sets it.
	 */
	protected Actor target;
	
	/**
	 * Either region may be null; init reads the sheet region's bounds, then sizes the actor from
	 * the background region if there is one, else from the sheet region.
	 */
	public RadialWipeImage(TextureRegion region, TextureRegion sheetRegion) {
		this.region = region;
		this.sheetRegion = sheetRegion;
		init();
	}

	/**
	 * Uses the whole texture as the sheet region, with no background.
	 */
	public RadialWipeImage(Texture sheet) {
		this((TextureRegion)null, new TextureRegion(sheet));
	}

	public RadialWipeImage(TextureRegion sheetRegion) {
		this(null, sheetRegion);
	}

	/**
	 * Wraps an existing actor for mode 6: this group takes the actor's size and moves the actor to
	 * its own origin. init is not called, so sheet-based fields stay 0 and there is no sheet
	 * region for modes 0 to 5.
	 */
	public RadialWipeImage(Actor target) {
		this.target = target;
		regionWidth = (int)target.getWidth();
		regionHeight = (int)target.getHeight();
		setWidth(target.getWidth());
		setHeight(target.getHeight());
		target.setPosition(0, 0);
		// adds the wrapped actor as a child of this group
		addActor(target);
	}
	
	/**
	 * Copies the sheet region's texel rectangle and derives its UV centre and half extents; a
	 * region spanning u from 0.25 to 0.75 gives centerU 0.5 and halfU 0.25.
	 */
	private void init() {
		if (sheetRegion != null) {
			regionX = sheetRegion.getRegionX();
			regionY = sheetRegion.getRegionY();
			regionWidth = sheetRegion.getRegionWidth();
			regionHeight = sheetRegion.getRegionHeight();
			centerU = (sheetRegion.getU()+sheetRegion.getU2())/2;
			centerV = (sheetRegion.getV()+sheetRegion.getV2())/2;
			halfU = (sheetRegion.getU2()-sheetRegion.getU())/2;
			halfV = (sheetRegion.getV2()-sheetRegion.getV())/2;
			halfWidth = sheetRegion.getRegionWidth()/2f;
			halfHeight = sheetRegion.getRegionHeight()/2f;
		}
		// The background region's size wins over the sheet's, so with both given the actor is
		// sized to the background.
		if (region != null) {
			setWidth(region.getRegionWidth());
			setHeight(region.getRegionHeight());
		}
		else {
			setWidth(regionWidth);
			setHeight(regionHeight);
		}
	}
	
	public float getProgress() {
		return progress;
	}

	/**
	 * Clamps both ends into 0..1 and sets progress to start at once; act then moves it linearly.
	 * Calling it again replaces a running animation but keeps any pending onFinished.
	 */
	public void animate(float start, float end, float seconds) {
		start = MathUtils.clamp(start, 0, 1);
		end = MathUtils.clamp(end, 0, 1);
		this.progress = start;
		this.startProgress = start;
		this.targetProgress = end;
		duration = seconds;
		animating = true;
	}
	
	/**
	 * Continues from the current progress, so a reversal mid-animation starts from where the wipe
	 * stands.
	 */
	public void animate(float end, float seconds) {
		animate(progress, end, seconds);
	}

	@Override
	public void act(float delta) {
		if (animating) {
			// Each step moves by the full span times the fraction of the duration that elapsed:
			// start 0, end 1, 2 seconds and a delta of 0.5 add 0.25.
			progress += (targetProgress-startProgress)*(delta/duration);
			// The direction decides which comparison ends the run; equal ends take the else branch
			// and finish on the first act.
			if (targetProgress > startProgress) {
				if (progress >= targetProgress)
					animating = false;
			} else {
				if (progress <= targetProgress)
					animating = false;
			}
			if (!animating) {
				// Snapping to the clamped target keeps an overshooting last step from leaving
				// progress outside 0..1.
				progress = targetProgress;
				// The callback is cleared after it runs, so it fires once per finished animation.
				if (onFinished != null){
					onFinished.run();
					onFinished = null;
				}
			}
		}
		// Group's act still runs, so actions on this actor and on its children keep updating.
		super.act(delta);
	}

	/**
	 * Draws at getX and getY directly; only mode 6 calls Group's draw, so children appear in that
	 * mode alone.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		float x = getX();
		float y = getY();
		// Tints the background region and the straight wipes with the actor color times the parent
		// alpha.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		packedColor = getColor().toFloatBits();
		if (region != null) {
			// The radial modes centre the background on x and y, to match the circle drawn around
			// that point.
			if (mode == 5 || mode == 4) {
				batch.draw(region, x-region.getRegionWidth()/2f, y-region.getRegionHeight()/2f);
			}
			else
				batch.draw(region, x, y);
		}
		switch (mode) {
		case 0:
			// Mode 0 copies the leftmost drawWidth texel columns to the left edge, so the image
			// grows rightward; regionWidth 200 and progress 0.3 give 60 columns.
			int drawWidth = (int)(progress*regionWidth);
			// Below one texel nothing is drawn; progress 0.004 on 200 columns truncates to 0.
			if (drawWidth < 1)
				return;
			batch.draw(sheetRegion.getTexture(), offsetX+x, y+offsetY, regionX, regionY, drawWidth, regionHeight);
			break;
		case 1:
			drawWidth = (int)(progress*regionWidth);
			if (drawWidth < 1)
				return;
			// Mode 1 takes the rightmost columns of the source but still places them from the left
			// edge.
			batch.draw(sheetRegion.getTexture(), offsetX+x, y+offsetY, regionX+regionWidth-drawWidth, regionY, drawWidth, regionHeight);
			break;
		case 2:
			// Source y grows downward, so mode 2 takes the bottom rows and draws them at the
			// bottom edge.
			int drawHeight = (int)(progress*regionHeight);
			if (drawHeight < 1)
				return;
			batch.draw(sheetRegion.getTexture(), offsetX+x, y+offsetY, regionX, regionY+regionHeight-drawHeight, regionWidth, drawHeight);
			break;
		case 3:
			drawHeight = (int)(progress*regionHeight);
			if (drawHeight < 1)
				return;
			// Mode 3 takes the top rows and raises them so their top lines up with y +
			// regionHeight.
			batch.draw(sheetRegion.getTexture(), offsetX+x, y+offsetY+regionHeight-drawHeight, regionX, regionY, regionWidth, drawHeight);
			break;
		case 4: //Clockwise wipe from top: the drawn sector shrinks as progress grows
			// Here drawHeight holds the angle in whole degrees, clockwise from twelve o'clock, and
			// each branch covers one 45° octant. A quad whose slots 0 and 3 are both the centre
			// renders as one triangle, since its second triangle collapses to nothing.
			drawHeight = (int) (progress*360);
			float offset;
			float offsetPot;
			
			
			//Quad1
			if (drawHeight > 315)
			{
				// Past 315° only the sliver up to 360 remains: at 330° the angle becomes 30, and
				// the top-edge point sits tan 30 × halfHeight, about 0.58 × halfHeight, left of
				// centre; offsetPot turns that into a u fraction.
				drawHeight = 360-drawHeight;
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfHeight;			
				offsetPot = offset/halfWidth;
				// The slot number, not the order of the calls, decides where a vertex lands, so
				// some calls appear out of order.
				addVertex(0, x, y, centerU, centerV);
				addVertex(1, x-offset, y+halfHeight,centerU - halfU*offsetPot, centerV-halfV);
				addVertex(2, x, y+halfHeight, centerU ,centerV-halfV);
				addVertex(3, x,y,centerU, centerV);
				batch.draw(sheetRegion.getTexture(), vertices, 0, 20);
				return;
			}
			//Quad 2
			else if (drawHeight > 270)
			{
				// Above 270° the whole upper-left octant remains, plus a triangle on the left
				// edge; at 288° the angle above horizontal is 18, so the edge point is about 0.32
				// × halfWidth above centre.
				addVertex(0, x, y, centerU, centerV);
				addVertex(2, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(1, x-halfWidth, y+halfHeight, centerU-halfU, centerV-halfV);
				addVertex(3,x,y, centerU, centerV);
				drawHeight -= 270;
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfWidth;			
				offsetPot = offset/halfHeight;
				addVertex(4,x,y,centerU,centerV);
				addVertex(6, x-halfWidth, y+halfHeight, centerU-halfU, centerV-halfV);
				addVertex(5, x-halfWidth, y+offset, centerU-halfU, centerV-offsetPot*halfV);
				addVertex(7,x,y,centerU,centerV);
				batch.draw(sheetRegion.getTexture(), vertices, 0, 40);
			}
			//Quad3
			else if (drawHeight > 225)
			{
				// With only one centre vertex, this quad fills the whole upper-left quadrant as a
				// rectangle; a triangle then runs below the left-middle point, down to tan(270 −
				// angle) × halfWidth.
				addVertex(0, x, y, centerU, centerV);
				addVertex(3, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x-halfWidth, y+halfHeight, centerU-halfU, centerV-halfV);
				addVertex(1, x-halfWidth,y, centerU-halfU, centerV);
				drawHeight = 270 - drawHeight;
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfWidth;			
				offsetPot = offset/halfHeight;
				addVertex(4,x,y,centerU,centerV);
				addVertex(6, x-halfWidth, y, centerU-halfU, centerV);
				addVertex(5, x-halfWidth, y-offset, centerU-halfU, centerV+offsetPot*halfV);
				addVertex(7,x,y,centerU,centerV);
				batch.draw(sheetRegion.getTexture(), vertices, 0, 40);
			}
			//Quad4
			else if (drawHeight > 180)
			{
				// Between 180° and 225°: the upper-left quadrant, the lower-left octant, and a
				// bottom-edge triangle that reaches tan(angle − 180) × halfHeight left of centre.
				addVertex(0, x, y, centerU, centerV);
				addVertex(3, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x-halfWidth, y+halfHeight, centerU-halfU, centerV-halfV);
				addVertex(1, x-halfWidth,y, centerU-halfU, centerV);
				
				addVertex(4,x,y,centerU,centerV);
				addVertex(6, x-halfWidth, y, centerU-halfU, centerV);
				addVertex(5, x-halfWidth, y-halfHeight, centerU-halfU, centerV+halfV);
				addVertex(7,x,y,centerU,centerV);
				
				drawHeight -= 180;
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfHeight;			
				offsetPot = offset/halfWidth;
				addVertex(8, x, y, centerU, centerV);
				addVertex(10, x-halfWidth, y-halfHeight, centerU-halfU, centerV+halfV);
				addVertex(9, x-offset, y-halfHeight, centerU-halfU*offsetPot, centerV+halfV);
				addVertex(11,x,y,centerU, centerV);
				
				batch.draw(sheetRegion.getTexture(), vertices, 0, 60);

			}
			//Quad5
			else if (drawHeight > 135)
			{
				// From 180° down, slot 0 sits on the bottom centre, so this first quad covers the
				// whole left half as one rectangle.
				addVertex(0, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(3, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x-halfWidth, y+halfHeight, centerU-halfU, centerV-halfV);
				addVertex(1, x-halfWidth,y-halfHeight, centerU-halfU, centerV+halfV);
				drawHeight = 180 - drawHeight;
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfHeight;			
				offsetPot = offset/halfWidth;
				addVertex(4,x,y,centerU,centerV);
				addVertex(6, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(5, x+offset, y-halfHeight, centerU+halfU*offsetPot, centerV+halfV);
				addVertex(7,x,y,centerU,centerV);
				batch.draw(sheetRegion.getTexture(), vertices, 0, 40);
			}
			//Quad6
			else if (drawHeight > 90)
			{
				addVertex(0, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(3, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x-halfWidth, y+halfHeight, centerU-halfU, centerV-halfV);
				addVertex(1, x-halfWidth,y-halfHeight, centerU-halfU, centerV+halfV);
				
				
				addVertex(4,x,y,centerU,centerV);
				addVertex(6, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(5, x+halfWidth, y-halfHeight, centerU+halfU, centerV+halfV);
				addVertex(7,x,y,centerU,centerV);
				
				drawHeight -= 90;
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfWidth;			
				offsetPot = offset/halfHeight;
				addVertex(8, x, y, centerU, centerV);
				addVertex(10, x+halfWidth, y-halfHeight, centerU+halfU, centerV+halfV);
				addVertex(9, x+halfWidth, y-offset, centerU+halfU, centerV+offsetPot*halfV);
				addVertex(11,x,y,centerU, centerV);
				
				batch.draw(sheetRegion.getTexture(), vertices, 0, 60);

			}
			//Quad7
			else if (drawHeight > 45)
			{
				// Below 90° the second quad gains a corner at the right middle and covers the
				// whole lower-right quadrant.
				addVertex(0, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(3, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x-halfWidth, y+halfHeight, centerU-halfU, centerV-halfV);
				addVertex(1, x-halfWidth,y-halfHeight, centerU-halfU, centerV+halfV);
				
				addVertex(4,x,y,centerU,centerV);
				addVertex(7, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(6, x+halfWidth, y-halfHeight, centerU+halfU, centerV+halfV);
				addVertex(5,x+halfWidth, y, centerU+halfU, centerV);
				
				drawHeight =  90 - drawHeight;
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfWidth;			
				offsetPot = offset/halfHeight;
				
				addVertex(8, x, y,centerU,centerV);
				addVertex(10, x+halfWidth, y,centerU+halfU,centerV);
				addVertex(9, x+halfWidth, y+offset, centerU+halfU, centerV-offsetPot*halfV);
				addVertex(11,x,y,centerU, centerV);
				
				batch.draw(sheetRegion.getTexture(), vertices, 0, 60);

			}
			//Quad8
			else
			{
				addVertex(0, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(3, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x-halfWidth, y+halfHeight, centerU-halfU, centerV-halfV);
				addVertex(1, x-halfWidth,y-halfHeight, centerU-halfU, centerV+halfV);
				
				addVertex(4,x,y,centerU,centerV);
				addVertex(7, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(6, x+halfWidth, y-halfHeight, centerU+halfU, centerV+halfV);
				addVertex(5,x+halfWidth, y, centerU+halfU, centerV);
				
				addVertex(8, x, y,centerU,centerV);
				addVertex(10, x+halfWidth, y,centerU+halfU,centerV);
				addVertex(9, x+halfWidth, y+halfHeight, centerU+halfU, centerV-halfV);
				addVertex(11,x,y,centerU, centerV);
				
				// For 0° to 45°, the last triangle runs from tan(angle) × halfHeight right of
				// centre to the top-right corner; at progress 0 the offset is 0 and the whole
				// image shows.
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfHeight;			
				offsetPot = offset/halfWidth;
				
				addVertex(12, x, y,centerU,centerV);
				addVertex(14, x+halfWidth, y+halfHeight,centerU+halfU,centerV-halfV);
				addVertex(13, x+offset, y+halfHeight, centerU + offsetPot*halfU, centerV-halfV);
				addVertex(15,x,y,centerU, centerV);
				
				
				
				batch.draw(sheetRegion.getTexture(), vertices, 0, 80);
			}
			break;
		case 5: //Clockwise reveal from top: the drawn sector grows with progress
			// The drawn sector runs from twelve o'clock to the angle; progress 0.3 gives 108°,
			// which the branch for angles below 135 handles.
			drawHeight = (int) (progress*360);
			//Quad8
			if (drawHeight <=45)
			{
				// At 0° the offset is 0 and the triangle has no area, so nothing shows.
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfHeight;			
				offsetPot = offset/halfWidth;
				
				addVertex(0, x, y, centerU, centerV);
				addVertex(1, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x+offset, y+halfHeight, centerU+halfU*offsetPot, centerV-halfV);
				addVertex(3,x,y,centerU, centerV);
				batch.draw(sheetRegion.getTexture(), vertices, 0, 20);
				return;
			}
			//Quad7
			else if (drawHeight <=90)
			{
				addVertex(0, x, y, centerU, centerV);
				addVertex(1, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x+halfWidth, y+halfHeight, centerU+halfU, centerV-halfV);
				addVertex(3,x,y,centerU, centerV);
				
				drawHeight =  90 - drawHeight;
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfWidth;			
				offsetPot = offset/halfHeight;
				addVertex(4, x, y,centerU,centerV);
				addVertex(5, x+halfWidth, y+halfHeight,centerU+halfU, centerV-halfV);
				addVertex(6, x+halfWidth, y+offset, centerU+halfU, centerV-offsetPot*halfV);
				addVertex(7,x,y,centerU, centerV);
				batch.draw(sheetRegion.getTexture(), vertices, 0, 40);
			}
			//Quad6
			else if (drawHeight < 135)
			{
				addVertex(0, x, y, centerU, centerV);
				addVertex(1, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x+halfWidth, y+halfHeight, centerU+halfU, centerV-halfV);
				addVertex(3,x+halfWidth, y, centerU+halfU, centerV);
				drawHeight -= 90;
				// At 108° the angle becomes 18, and the right-edge point drops tan 18 × halfWidth
				// below centre; with halfWidth 50 that is about 16 pixels.
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfWidth;			
				offsetPot = offset/halfHeight;
				addVertex(4, x, y, centerU, centerV);
				addVertex(5, x+halfWidth, y, centerU+halfU, centerV);
				addVertex(6, x+halfWidth, y-offset, centerU+halfU, centerV+offsetPot*halfV);
				addVertex(7, x, y, centerU, centerV);
				batch.draw(sheetRegion.getTexture(), vertices, 0, 40);
			}
			//Quad5
			else if (drawHeight < 180)
			{
				// Exactly 135° lands here with an angle of 45, so the bottom-edge triangle reaches
				// halfHeight to the right of centre.
				addVertex(0, x, y, centerU, centerV);
				addVertex(1, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x+halfWidth, y+halfHeight, centerU+halfU, centerV-halfV);
				addVertex(3, x+halfWidth, y, centerU+halfU, centerV);
				
				addVertex(4, x, y, centerU, centerV);
				addVertex(5, x+halfWidth, y, centerU+halfU, centerV);
				addVertex(6, x+halfWidth, y-halfHeight, centerU+halfU, centerV+halfV);
				addVertex(7, x, y, centerU, centerV);
				
				drawHeight = 180 - drawHeight;
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfHeight;			
				offsetPot = offset/halfWidth;
				addVertex(8, x, y, centerU, centerV);
				addVertex(9, x+halfWidth, y-halfHeight, centerU+halfU, centerV+halfV);
				addVertex(10, x+offset, y-halfHeight, centerU+halfU*offsetPot, centerV+halfV);
				addVertex(11, x, y, centerU, centerV);
				batch.draw(sheetRegion.getTexture(), vertices, 0, 60);
			}
			//Quad4
			else if (drawHeight < 225)
			{
				// From 180° on, the first quad covers the whole right half as one rectangle.
				addVertex(0, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(1, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x+halfWidth, y+halfHeight, centerU+halfU, centerV-halfV);
				addVertex(3, x+halfWidth, y-halfHeight, centerU+halfU, centerV+halfV);
				
				drawHeight -= 180;
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfHeight;			
				offsetPot = offset/halfWidth;
				addVertex(4, x, y, centerU, centerV);
				addVertex(5, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(6, x-offset, y-halfHeight, centerU-halfU*offsetPot, centerV+halfV);
				addVertex(7, x, y, centerU, centerV);
				batch.draw(sheetRegion.getTexture(), vertices, 0, 40);
			}
			//Quad3
			else if (drawHeight < 270)
			{
				addVertex(0, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(1, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x+halfWidth, y+halfHeight, centerU+halfU, centerV-halfV);
				addVertex(3, x+halfWidth, y-halfHeight, centerU+halfU, centerV+halfV);
				
				addVertex(4, x, y, centerU, centerV);
				addVertex(5, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(6, x-halfWidth, y-halfHeight, centerU-halfU, centerV+halfV);
				addVertex(7, x, y, centerU, centerV);
				
				drawHeight = 270 - drawHeight;
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfWidth;			
				offsetPot = offset/halfHeight;
				addVertex(8, x, y, centerU, centerV);
				addVertex(9, x-halfWidth, y-halfHeight, centerU-halfU, centerV+halfV);
				addVertex(10, x-halfWidth, y-offset, centerU-halfU, centerV+offsetPot*halfV);
				addVertex(11, x, y, centerU, centerV);
				batch.draw(sheetRegion.getTexture(), vertices, 0, 60);
			}
			//Quad2
			else if (drawHeight < 315)
			{
				addVertex(0, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(1, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x+halfWidth, y+halfHeight, centerU+halfU, centerV-halfV);
				addVertex(3, x+halfWidth, y-halfHeight, centerU+halfU, centerV+halfV);
				
				addVertex(4, x, y, centerU, centerV);
				addVertex(5, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(6, x-halfWidth, y-halfHeight, centerU-halfU, centerV+halfV);
				addVertex(7, x-halfWidth, y, centerU-halfU, centerV);
				
				drawHeight -= 270;
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfWidth;			
				offsetPot = offset/halfHeight;
				addVertex(8, x, y, centerU, centerV);
				addVertex(9, x-halfWidth, y, centerU-halfU, centerV);
				addVertex(10, x-halfWidth, y+offset, centerU-halfU, centerV-offsetPot*halfV);
				addVertex(11, x, y, centerU, centerV);
				batch.draw(sheetRegion.getTexture(), vertices, 0, 60);
			}
			//Quad1
			else
			{
				// At 360° the final angle is 0, so the last triangle spans the whole upper-left
				// octant and the full image shows.
				addVertex(0, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(1, x, y+halfHeight, centerU, centerV-halfV);
				addVertex(2, x+halfWidth, y+halfHeight, centerU+halfU, centerV-halfV);
				addVertex(3, x+halfWidth, y-halfHeight, centerU+halfU, centerV+halfV);
				
				addVertex(4, x, y, centerU, centerV);
				addVertex(5, x, y-halfHeight, centerU, centerV+halfV);
				addVertex(6, x-halfWidth, y-halfHeight, centerU-halfU, centerV+halfV);
				addVertex(7, x-halfWidth, y, centerU-halfU, centerV);
				
				addVertex(8, x, y, centerU, centerV);
				addVertex(9, x-halfWidth, y, centerU-halfU, centerV);
				addVertex(10, x-halfWidth, y+halfHeight, centerU-halfU, centerV-halfV);
				addVertex(11, x, y, centerU, centerV);
				
				drawHeight = 360-drawHeight;
				offset = MathUtils.sinDeg(drawHeight)/MathUtils.cosDeg(drawHeight) * halfHeight;			
				offsetPot = offset/halfWidth;
				addVertex(12, x, y, centerU, centerV);
				addVertex(13, x-halfWidth, y+halfHeight, centerU-halfU, centerV-halfV);
				addVertex(14, x-offset, y + halfHeight, centerU-halfU*offsetPot, centerV-halfV);
				addVertex(15, x, y, centerU, centerV);
				
				batch.draw(sheetRegion.getTexture(), vertices, 0, 80);
			}
			break;
		case 6://Horizontal wipe by resizing the wrapped actor
			drawWidth = (int)(progress*regionWidth);
			if (drawWidth < 1)
				return;
			// Sets the wrapped actor's width to the truncated fraction of the width recorded at
			// construction, overwriting any other width it was given.
			target.setWidth(drawWidth);
			super.draw(batch, parentAlpha);
		}
	}
	
	/**
	 * Writes one vertex into the given slot of the shared buffer, adding offsetX, offsetY and the
	 * color packed earlier in draw; slot 3 fills floats 15 to 19.
	 */
	private void addVertex(int index, float x, float y, float u, float v) {
		vertices[index*5] = x + offsetX;
		vertices[index*5+1] = y + offsetY;
		vertices[index*5+2] = packedColor;
		vertices[index*5+3] = u;
		vertices[index*5+4] = v;
	}
	
	/**
	 * Accepts any point inside the local box from 0 to width and 0 to height and returns this
	 * group; children are never tested, so the wrapped actor is never the one reported.
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (touchable && getTouchable() != Touchable.disabled)
			if (0 <= x && x <= getWidth() && y >= 0 && y <= getHeight())
				return this;
		return null;
	}
	
	/**
	 * Clamps into 0..1 without stopping a running animation, which keeps stepping from the new
	 * value.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		if (this.progress < 0)
			this.progress = 0;
		if (this.progress > 1)
			this.progress = 1;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Replaces any pending callback; it runs once, when the next animation finishes.
	 */
	public void setOnFinished(Runnable event) {
		this.onFinished = event;
	}
}
