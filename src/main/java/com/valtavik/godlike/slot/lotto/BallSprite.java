package com.valtavik.godlike.slot.lotto;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOOOo0;
import OOoOO0.OOoOO0.Ooooo.oooOoo;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;

public class BallSprite extends OOOOO0O_2 {

	private final ShaderProgram shader = new ShaderProgram(
			oooOoo.ooOOO00o.OOoOO0("dialogs/main/Lotto/balls/ball.vert"),
			oooOoo.ooOOO00o.OOoOO0("dialogs/main/Lotto/balls/ball.frag")
	);
	public final Matrix4 transform;
	public Quaternion rotation;

	public BallSprite(Texture texture) {
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Repeat wrap lets the ball shader sample outside the 0..1 texture range without clamping.
		texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		TextureRegion region = new TextureRegion(texture);
		Ooooo(new ooOOOOo0(region));
		this.transform = new Matrix4();
		rotation = new Quaternion();
		// A zero-length axis gives the identity rotation, so the ball starts unrotated.
		rotation.setFromAxis(0, 0, 0, 0);
		transform.set(rotation);
		setSize(BallActor.ballSize * 2, BallActor.ballSize * 2);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setShader(shader);
        oooOoo.oOOoO0o0.glEnable(GL30.GL_TEXTURE_CUBE_MAP);
		shader.setUniformMatrix("u_ballMatrix", transform);
		oooOoo.oOOoO0o0.glActiveTexture(GL20.GL_TEXTURE0);
		super.draw(batch, parentAlpha);
		// Restoring the default shader keeps the ball shader from being used for actors drawn
		// later.
		batch.setShader(null);
	}
}
