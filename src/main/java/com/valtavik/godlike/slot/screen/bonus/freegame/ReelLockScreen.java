/*
 * Reel view for the free game. It hides or shows the "di1" actor inside the "reels" group from
 * action types and from events, and sets fixed reel offsets before the parent builds the reels.
 * place decodes each symbol value into a picture, a count label for symbol 14, and a lock texture
 * for special symbols.
 */
package com.valtavik.godlike.slot.screen.bonus.freegame;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.screen.bonus.TrainBonusScene;
import com.valtavik.godlike.slot.analytics.TextureLoader;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ReelLockScreen extends com.valtavik.godlike.slot.screen.bonus.FreeGameScreen {
	public ReelLockScreen(Group stageContextRuntime, ThemeData themeData, AssetManager stage, BaseSpinEvaluator minSpinModel, FreeGameScreen screen) {
		super(stageContextRuntime, themeData, stage, minSpinModel, screen);
	}

	@Override
	public void onAction(int type) {
		// Type 1 hides "di1" and type 0 shows it; any other type leaves it unchanged.
		if (type == 1) {
			((Group) this.rootGroup.findActor("reels")).findActor("di1").setVisible(false);
		} else if (type == 0) {
			((Group) this.rootGroup.findActor("reels")).findActor("di1").setVisible(true);
		}
	}

	@Override
	public void createReels(ThemeData themeData, ArrayMap<Integer, PicData> arrayMap) {
		// The shared offsets are assigned before the parent call, so they are already in place
		// when the parent builds the reels.
		com.valtavik.godlike.slot.screen.bonus.FreeGameScreen.reelOffsets = new float[][] { { 0.0F, 0.0F }, { 180.0F, 77.0F }, { 52.0F, 76.0F }, { 179.5F, 76.0F }, { 48.0F, 76.0F } };
		super.createReels(themeData, arrayMap);
	}

	@Override
	public boolean onTouch(GameEvent event) {
		// The background events toggle "di1" the same way onAction does, and every event still
		// goes on to the parent.
		if (event.name.equals("ChangeBg2")) {
			((Group) this.rootGroup.findActor("reels")).findActor("di1").setVisible(false);
		} else if (event.name.equals("ChangeBg1")) {
			((Group) this.rootGroup.findActor("reels")).findActor("di1").setVisible(true);
		}
		return super.onTouch(event);
	}

	@Override
	public void place(SymbolActor symbolActor, int reelIndex, int row, int param) {
		// the last three digits hold the symbol id, the thousands a count for symbol 14
		int symbolIndex = param % 1000;
		PicData picData = AssetMap.getInstance().getPic(symbolIndex);
		symbolActor.setPicData(picData);
		if (symbolIndex == 14) {
			// A value such as 3014 gives symbol 14 with count 3; a plain 14 gets the default count
			// of 50.
			if (param >= 1000) {
				symbolActor.setLabel1Count(param / 1000);
			} else {
				symbolActor.setLabel1Count(50);
			}
		}

		if (TrainBonusScene.isSpecialSymbol(symbolIndex)) {
			// The lock image is chosen by the symbol id modulo 9; symbol 20, for example, loads
			// lock2.png.
			TextureRegion tex = TextureLoader.loadLinearRegion(theme.path + "bg/lock" + symbolIndex % 9 + ".png", theme.getManager());
			symbolActor.getSpinImage1().setRegion(tex);
			// Additive rendering is switched on only for symbols that isLockedCoin reports as
			// locked.
			symbolActor.setSpinAdditiveActive(isLockedCoin(symbolActor));
		}
	}

	@Override
	public float getColumnShiftX() {
		// Fixed horizontal shift of 62 for columns.
		return 62.0F;
	}
}
