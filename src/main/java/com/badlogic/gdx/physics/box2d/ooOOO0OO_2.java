/*
 * Single-method callback that returns a boolean verdict for one Fixture.
 */
package com.badlogic.gdx.physics.box2d;

public interface ooOOO0OO_2
{
	public boolean Ooooo(Fixture p0);
}
