/*
 * Mutable settings record holding a three-valued enum that defaults to its first constant, two
 * final Vector2 fields, several floats and flags, and a float that defaults to 1.
 */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class Ooooo_2
{
	public enum Ooooo_3
	{
		StaticBody(0),

		KinematicBody(1),

		DynamicBody(2);

		private int OOoOO0;

		private Ooooo_3(int i1)
		{
			this.OOoOO0 = i1;
		}

		/**
		 * Returns the fixed integer code in declaration order, so StaticBody gives 0 and
		 * DynamicBody gives 2.
		 */
		public int Ooooo()
		{
			return this.OOoOO0;
		}
	}

	public Ooooo_3 Ooooo = Ooooo_3.StaticBody;

	/**
	 * The field is final, so callers change the vector in place rather than replacing it.
	 */
	public final Vector2 OOoOO0 = new Vector2();

	public float OoOOO00 = 0f;

	public final Vector2 ooOOO000 = new Vector2();

	public float ooOOO00o = 0f;

	public float OOOOO0O = 0f;

	public float oOOoO0o0 = 0f;

	public boolean ooOOO0OO = true;

	public boolean oooOoo = true;

	public boolean OOOOOO0 = false;

	public boolean ooOOoO00 = false;

	public boolean ooooOO0O = true;

	public float ooOOoOO = 1;
}
