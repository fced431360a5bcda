/*
 * Places a picture on each bonus-mode symbol by its id, and on spin finish marks locked cells
 * before it sends "BonusModePlaying".
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus2.BonusState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

public class BonusModeCell extends BonusReels implements Reel.ReelListener, SpinReel.SymbolPlacer {

	public BonusModeCell(int roleIndex, ThemeData data, AssetManager stage, BaseSpinEvaluator eval) {
		super(roleIndex, data, stage, eval);
	}

	@Override
	public void place(SymbolActor symbol, int col, int row, int symbolId) {
		symbol.setPicData(AssetMap.getInstance().getPic(symbolId));
		// For the noBonusState id the label count is also set to zero; every other id only gets
		// its picture.
		if (symbolId == BonusState.noBonusState) {
			symbol.setLabel1Count(0);
		}
	}

	@Override
	public void onSpinFinished(int count) {
		// The locked cells are marked before the message goes out, so the marking is already done
		// when the message is sent.
		markLockedCells();
		EventBus.sendMessage("BonusModePlaying");
	}

}
