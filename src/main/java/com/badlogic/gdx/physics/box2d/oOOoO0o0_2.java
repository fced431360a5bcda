/*
 * The constructor only builds one Vector2 and holds no state.
 */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class oOOoO0o0_2 {

	public oOOoO0o0_2() {
		new Vector2();
	}
}
