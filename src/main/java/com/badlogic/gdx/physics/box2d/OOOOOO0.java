/*
 * The constructor only builds two Vector2 objects and holds no state.
 */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class OOOOOO0
{
	public OOOOOO0()
	{
		new Vector2();
		new Vector2();
	}
}
