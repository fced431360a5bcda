/*
 * Three shorts: the first defaults to 1, the second to -1 (all sixteen bits set) and the third to
 * 0.
 */
package com.badlogic.gdx.physics.box2d;

public class ooOOO00o_2
{
	public short Ooooo = 0x0001;

	public short OOoOO0 = (short) -1;

	public short OoOOO00 = 0;
}
