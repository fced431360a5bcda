/*
 * Instances can only be created from the same package or by subclasses, and they hold no fields.
 */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class ooOOoO00 {

	protected ooOOoO00() {
		new Vector2();
		Vector2[] vectors = new Vector2[] {new Vector2(), new Vector2() };
	}

}
