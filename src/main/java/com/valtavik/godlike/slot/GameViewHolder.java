package com.valtavik.godlike.slot;

import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

/**
 * Gives the Android view the game is drawn on.
 */
public class GameViewHolder {

	/**
	 * Null until the Android backend has created its graphics.
	 */
	public static View getGameView() {
		if (Gdx.graphics instanceof AndroidGraphics) {
			return ((AndroidGraphics) Gdx.graphics).getView();
		}
		return null;
	}
}
