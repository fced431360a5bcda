/*
 * Renders one lotto ball as a scene2d image drawn through a custom ball shader. The texture gets
 * linear filtering and repeat wrapping, and on each draw the public transform matrix is uploaded
 * as u_ballMatrix; LottoBallActor rebuilds that matrix from the rotation quaternion every frame.
 */
package com.valtavik.godlike.slot.lotto;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;

public class BallSprite extends Image {

	/**
	 * Compiled when the class first loads, so Gdx must already be initialised; every BallSprite
	 * shares this one program.
	 */
	private static final ShaderProgram shader = new ShaderProgram(
			Gdx.files.internal("dialogs/main/Lotto/balls/ball.vert"),
			Gdx.files.internal("dialogs/main/Lotto/balls/ball.frag")
	);
	public final Matrix4 transform;
	public Quaternion rotation;

	public BallSprite(Texture texture) {
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		TextureRegion region = new TextureRegion(texture);
		setDrawable(new TextureRegionDrawable(region));
		this.transform = new Matrix4();
		rotation = new Quaternion();
		// A zero-length axis gives the identity quaternion in libGDX, so the ball starts
		// unrotated.
		rotation.setFromAxis(0, 0, 0, 0);
		transform.set(rotation);
		setSize(LottoBallActor.ballSize * 2, LottoBallActor.ballSize * 2);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setShader(shader);
        Gdx.gl.glEnable(GL30.GL_TEXTURE_CUBE_MAP);
		shader.setUniformMatrix("u_ballMatrix", transform);
		Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
		super.draw(batch, parentAlpha);
		batch.setShader(null);
	}
}
