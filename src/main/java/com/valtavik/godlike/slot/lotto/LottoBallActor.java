/*
 * Groups a BallSprite with a number image centred on it, in a square twice ballSize per side. Each
 * act step advances the ball's rotation while spinning and copies the result into the sprite's
 * transform.
 */
package com.valtavik.godlike.slot.lotto;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;

public class LottoBallActor extends Group {
	public BallSprite ball;
	public static float ballSize = 30;
	private Image number;
	protected boolean revealed;
	protected boolean spinning;

	public LottoBallActor(Texture texture, int num) {
		setSize(ballSize * 2, ballSize * 2);
		ball = new BallSprite(texture);
		ball.setOrigin(Align.center);
		addActor(ball);

		number = AssetLoader.loadTexture("dialogs/main/Lotto/balls/m"+num+"_1.png");
		addActor(number);
		number.setOrigin(Align.center);
		number.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

		Quaternion q = new Quaternion();
		q.setFromAxis(0, 0, 0, 0);
		ball.transform.set(q);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		Quaternion rotateQuat = new Quaternion();
		if (spinning) {
			// 2.5 * 250 is 625 degrees per second about the normalised axis (1, 0.5, 1); at delta
			// 0.016 that is 10 degrees, composed with the stored rotation.
			rotateQuat.setFromAxis(1.0f, 0.5f, 1.0f, 2.5f * 250 * delta);
			rotateQuat.mul(ball.rotation);
			ball.rotation.set(rotateQuat);
		} else {
			// Not spinning resets the drawn transform to identity, while ball.rotation keeps its
			// last value for the next spin.
			rotateQuat.setFromAxis(0, 0, 0, 0);
		}
		ball.transform.set(rotateQuat);
	}
}
