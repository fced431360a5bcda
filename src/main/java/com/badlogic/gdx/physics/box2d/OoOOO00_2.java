/*
 * Callback that takes two Fixture objects and returns a boolean decision for that pair.
 */
package com.badlogic.gdx.physics.box2d;

public interface OoOOO00_2 
{
	public boolean Ooooo(Fixture p0, Fixture p1);
}
