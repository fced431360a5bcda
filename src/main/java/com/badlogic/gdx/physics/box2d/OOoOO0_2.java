/*
 * Disposable owner of a ShapeRenderer whose constructors also fill a static array of 1000 Vector2
 * objects shared by every instance. Each instance gets its own renderer, and callers must call
 * dispose to release it.
 */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class OOoOO0_2 implements Disposable
{

	/**
	 * Shared across instances, so each construction replaces all 1000 slots and earlier vectors
	 * are no longer held here.
	 */
	private static final Vector2[] OoOOO00 = new Vector2[1000];

	protected ShapeRenderer OOoOO0;

	static
	{
		new Vector2();
		new Vector2();
		new Array<Vector2>();
		new Array<Vector2>();
		new Vector2();
		new Vector2();
	}

	public OOoOO0_2()
	{
		this(true, true, false, true, false, true);
	}

	@Override
	public void dispose()
	{
		// Releases the renderer created in the constructor, so the instance must not draw
		// afterwards.
		OOoOO0.dispose();
	}

	/**
	 * Every constructor path ends here, so each instance creates and owns exactly one
	 * ShapeRenderer.
	 */
	public OOoOO0_2(boolean z, boolean z1, boolean z2, boolean z3, boolean z4, boolean z5)
	{
		new Color(0.5f, 0.5f, 0.3f, 1); // muted yellow
		new Color(0.5f, 0.9f, 0.5f, 1); // green
		new Color(0.5f, 0.5f, 0.9f, 1); // blue
		new Color(0.6f, 0.6f, 0.6f, 1); // gray
		new Color(0.9f, 0.7f, 0.7f, 1); // light red
		new Color(0.5f, 0.8f, 0.8f, 1); // teal
		new Color(1, 0, 1, 1);
		new Color(1, 0, 0, 1);
		new Vector2();
		new Vector2();
		new Vector2();
		OOoOO0 = new ShapeRenderer();
		// the shared static vector pool is refilled on every construction
		for (int i = 0; i < OoOOO00.length; i++)
		{
			OoOOO00[i] = new Vector2();
		}
	}

}
