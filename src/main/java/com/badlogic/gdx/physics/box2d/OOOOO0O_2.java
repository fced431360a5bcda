/*
 * Plain data holder with a Shape, three float settings (the first defaulting to 0.2), a flag and a
 * fixed ooOOO00o_2 instance.
 */
package com.badlogic.gdx.physics.box2d;

public class OOOOO0O_2
{
	public Shape Ooooo;

	public float OOoOO0 = 0.2f;

	public float OoOOO00 = 0.0f;

	public float ooOOO000 = 0.0f;

	public boolean ooOOO00o = false;

	public final ooOOO00o_2 OOOOO0O = new ooOOO00o_2();
}
