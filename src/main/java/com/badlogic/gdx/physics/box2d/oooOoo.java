/*
 * Callback that receives a Fixture, two Vector2 values and a float, and returns a float.
 */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public interface oooOoo
{
	public float Ooooo(Fixture p0, Vector2 p1, Vector2 p2, float p3);
}
