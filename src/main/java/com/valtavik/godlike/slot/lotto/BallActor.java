package com.valtavik.godlike.slot.lotto;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Quaternion;
import com.valtavik.godlike.slot.Assets;

public class BallActor extends ooOOO00o_2 {
	public BallSprite ball;
	/**
	 * Actors and sprites are twice this value on each side, 60 by default.
	 */
	public static float ballSize = 30;
	private OOOOO0O_2 number;
	protected boolean revealed;
	protected boolean spinning;

	public BallActor(Texture texture, int num) {
		setSize(ballSize * 2, ballSize * 2);
		ball = new BallSprite(texture);
		ball.setOrigin(1);
		Ooooo(ball);

		number = Assets.createImage("dialogs/main/Lotto/balls/m"+num+"_1.png");
		Ooooo(number);
		number.setOrigin(1);
		number.setPosition(getWidth() / 2, getHeight() / 2, 1);

		Quaternion q = new Quaternion();
		q.setFromAxis(0, 0, 0, 0);
		ball.transform.set(q);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		Quaternion rotateQuat = new Quaternion();
		if (spinning) {
			// 2.5 * 250 gives 625 degrees per second; at 60 fps that is about 10.4 degrees per
			// frame.
			rotateQuat.setFromAxis(1.0f, 0.5f, 1.0f, 2.5f * 250 * delta);
			rotateQuat.mul(ball.rotation);
			ball.rotation.set(rotateQuat);
		} else {
			rotateQuat.setFromAxis(0, 0, 0, 0);
		}
		// When not spinning, the identity is drawn, but the stored rotation is kept.
		ball.transform.set(rotateQuat);
	}
}
