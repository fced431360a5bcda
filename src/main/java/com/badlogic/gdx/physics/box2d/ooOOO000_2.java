/*
 * Four Contact callbacks, two of whose overloads also receive a ContactImpulse or a Manifold.
 */
package com.badlogic.gdx.physics.box2d;

public interface ooOOO000_2
{
	public void OOoOO0(Contact p0);

	public void Ooooo(Contact p0);

	public void Ooooo(Contact p0, ContactImpulse p1);

	public void Ooooo(Contact p0, Manifold p1);
}
