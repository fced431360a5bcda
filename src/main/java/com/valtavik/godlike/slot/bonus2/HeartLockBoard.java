/*
 * Reel view for the lock bonus that lives inside a given Group, which gets the game data table and
 * serves as its actor. Events pick the current reel set: 2 when the lock begins, 1 for free spins
 * and 0 when either ends. Where needed, a dimming overlay is added and the spin starts after a
 * short delay. A reel other than the last also counts as a scatter reel when SlotGameState reports
 * two or more scatters up to it.
 */
package com.valtavik.godlike.slot.bonus2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.valtavik.godlike.slot.ui.PopupFactory;

public class HeartLockBoard extends BackgroundMusicView {

	protected final Group lockGroup;
	protected int[] heartPrizeVals;

	public HeartLockBoard(ThemeData data, AssetManager ownerScreen, BaseSpinEvaluator evaluator, Group actor) {
		super(data, ownerScreen, evaluator);

		lockGroup = actor;

		lockGroup.addActor(gameDataTable);

		// Cache prize value template
		heartPrizeVals = evaluator.getStripByName("HeartPrizeVals");
	}

	@Override
	public Group getActor() {
		return lockGroup;
	}

	@Override
	protected void getScatterCount() {
		getReelCount();
	}

	@Override
	public boolean isScatterReel(int index) {
		boolean result = super.isScatterReel(index);
		if (result)
			return true;
		else if (index < colCount - 1) {
			int C = SlotGameState.instance.scatterCountTo(index);
			if (C >= 2)
				return true;
		}

		return false;
	}

	protected Label middleLayer;
	protected Label bottomLayer;
	protected Label frameLayer;
	protected Label topLayer;

	@Override
	protected void onReset() {
		getPicMap();
	}

	@Override
	public boolean onTouch(GameEvent ev) {
		if (ev.name.equals("BonusModeEnter")) {
			resetCurrentReel();
			getReelCount();

			return true;
		} else if (ev.name.equals("LockItLockBegin")) {
			setCurrentReel(2);
			lockGroup.getColor().a = 1;
			lockGroup.addActor(PopupFactory.createScreenDim());
			// The 0.02 s delay lets the dim overlay be added before the spin starts and the reel
			// is reset.
			lockGroup.addAction(Actions.delay(.02f,
					Actions.run(() -> {
						beginSpin();
						resetCurrentReel();
					})));

			return true;
		} else if (ev.name.equals("LockItLockSelect")) {
			lockGroup.addAction(Actions.delay(.2f));
			return true;
		} else if (ev.name.equals("FreeSpinBegin")) {
			setCurrentReel(1);
			lockGroup.getColor().a = 1;

			// A payload brings the dimmed, delayed start; without one the spin begins at once.
			if (ev.payload != null) {
				lockGroup.addActor(PopupFactory.createScreenDim());
				lockGroup.addAction(Actions.delay(.02f,
						Actions.run(() -> {
							beginSpin();
							resetCurrentReel();
						})));

			} else {
				beginSpin();
				resetCurrentReel();
			}

			return true;
		} else if (ev.name.equals("FreeModeEnd")) {
			setCurrentReel(0);

			// Of the events handled here, this is the only one also passed to the superclass.
			return super.onTouch(ev);
		} else if (ev.name.equals("LockItLockEnd")) {
			setCurrentReel(0);
			resetCurrentReel();

			return true;
		}

		return super.onTouch(ev);
	}
	
}
