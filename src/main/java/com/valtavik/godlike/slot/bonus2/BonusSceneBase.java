/*
 * Screen for the bonus rounds, driven by named events. Prepare rebuilds the bonus reels from
 * BonusMode data and swaps the normal reel layer for the bonus bottom and top layers with a
 * fade-in. Enter trims the bonus records, playing refreshes the clusters, and exit puts the reel
 * layer back. Every event is also passed on to the superclass. Spins use BetPlaceState, and sound
 * 16 of section 0 depends on the locked items.
 */
package com.valtavik.godlike.slot.bonus2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;

public abstract class BonusSceneBase extends SlotScreen {

	public BonusSceneBase(boolean portrait, String scene) {
		super(portrait, scene);
	}

	protected BonusBoard bonusTop;
	protected ConnectorLayer bonusReels;
	protected ActorWrapper bonusBottom;

	@Override
	protected SpinStateHandler createSpinState() {
		// Also stored in spinStateHandler, so the screen holds the same instance it returns.
		spinStateHandler = new BetPlaceState();
		return spinStateHandler;
	}

	@Override
	public boolean onEvent(GameEvent ev) {
		switch (ev.name) {
			case "BonusModePrepare":
				// init must run before rebuildForSymbol reads bonusValues.
				com.valtavik.godlike.slot.background.bonus.BonusMode.getInstance().init();
				bonusReels.rebuildForSymbol(BonusMode.instance5.bonusValues, ((AbstractReel) spinEvaluator).stopIndex);

				// Only on the first round are free spins set from the locked items and the cells
				// shown.
				if (SlotGameState.instance.roundCount <= 0) {
					BonusMode.instance5.initFreeSpins();
					onCellsUpdated(BonusMode.instance5.toCellArray());
				}

				// The bottom layer goes in after the reel controller and the top layer after the
				// bottom, before the controller is removed, so each anchor still exists when it is
				// used.
				insertLayerAfter(reelsController, bonusBottom);
				insertLayerAfter(bonusBottom, bonusTop);
				removeLayer(reelsController);

				// Flash effect
				bonusBottom.getActor().clearActions();
				// Alpha 0 followed by a 0.3 s fadeIn gives the flash.
				bonusBottom.getActor().setColor(1, 1, 1, 0);
				bonusBottom.getActor().addAction(Actions.fadeIn(.3f));
				break;

			case "BonusModeEnter":
				if (SlotGameState.instance.roundCount <= 0) {
					AbstractReel reel = (AbstractReel) SlotGameState.instance.sessionState;

					// Filter unselected points
					for (int i = 0; i < SlotGameState.instance.bonusRecords.size; i++) {
						// Keeps only records whose x equals the reel's stop index; i-- makes up
						// for the list shifting after a removal.
						if (SlotGameState.instance.bonusRecords.get(i).x != reel.stopIndex) {
							SlotGameState.instance.bonusRecords.removeIndex(i);
							i--;
						}
					}
				}

				if (SlotGameState.instance.phase == 0)
					SlotGameState.instance.applyTable();

				reelsController.getActor().clearActions();
				// The nested delays hold the actor for 1 s in total.
				reelsController.getActor().addAction(Actions.delay(.5f, Actions.delay(.5f)));
				break;

			case "BonusModePlaying":
				bonusReels.refreshClusters(BonusMode.instance5.bonusValues);
				break;

			case "BonusModeExit":
				if (SlotGameState.instance.phase == 0)
					SlotGameState.instance.restoreSavedState();

				AssetMap.getInstance().onFlagsChanged(true, true);
				SlotGameState.instance.bonusCount = reelsController.getBonusCount();

				// The reverse of prepare: the reel controller goes back in after the bottom layer
				// before the bottom and top layers are removed.
				insertLayerAfter(bonusBottom, reelsController);
				removeLayer(bonusBottom);
				removeLayer(bonusTop);

				// Flash effect
				reelsController.getActor().clearActions();
				reelsController.getActor().setColor(1, 1, 1, 0);
				reelsController.getActor().addAction(Actions.fadeIn(.3f));
				break;

			case "LockItLockBegin":
				stateMachine.changeState(stateMap.get("SPIN"));
				break;
		}
		return super.onEvent(ev);
	}

	@Override
	public Sound playSound(int section, int index) {
	    if (section == 0) {
			if (index == 16) {
				// With no locked items the superclass picks the sound.
				if (BonusMode.instance5.bonusItems.size() > 0) {
					boolean hasBig = false;

					for (int k : BonusMode.instance5.bonusItems.keySet()) {
						int lineIdx = AssetMap.getInstance().findLine(k);
						// Any item key with a positive line index selects the big win sound.
						if (lineIdx > 0) {
							hasBig = true;
							break;
						}
					}

					if (hasBig) {
						return getBigWinSound();
					} else {
						return getSmallWinSound();
					}
				}
			}
		}

		return super.playSound(section, index);
	}

	protected void onCellsUpdated(Array<GridPoint> cells) {
		bonusBottom.setActorVisible(true);
	}

	public abstract Sound getSmallWinSound();

	public abstract Sound getBigWinSound();

}
