/*
 * Runs the pig-themed bonus board. When scatter and bonus symbols land, it marks them and plays
 * step sounds that climb with each new symbol. It pulses the board on named game events and flies
 * each collected win from its cell to the board origin. computeEffectY starts a coin trail toward
 * boardOrigin and returns the flight time. collectWin uses that time as its delay, so the counter
 * rolls up as the coins arrive. The two step counters live across calls, and resetGrid zeroes them
 * so each round's sound ladder starts again from its first step.
 */
package com.valtavik.godlike.slot.bonus.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.texture.Effect;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import static com.valtavik.godlike.slot.model.SlotGameState.instance;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.background.bonus.NumberPopup;
import com.valtavik.godlike.slot.background.bonus.TextNumberWidget;
import com.valtavik.godlike.slot.bonus.effect.AbstractBonusBoard;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class PigBonusBoard extends AbstractBonusBoard {

	/**
	 * Counts bonus symbols placed this round by setBonusCount and picks the step sound in
	 * showWinStep; resetGrid zeroes it.
	 */
	private int winStepCount = 0;
	/**
	 * Counts triggered scatters shown this round by showWinRow and picks the step sound in
	 * showBonusStep; resetGrid zeroes it.
	 */
	private int specialStepCount = 0;

	/**
	 * Made once and reused: each coin trail that lands moves and restarts this actor instead of
	 * making a new one.
	 */
	private final EffectActor winnerParticles;

	public PigBonusBoard(ThemeData theme, AssetManager stage,
						 TextNumberWidget textNumberWidget,
						 NumberPopup[] bonus_winNumbers) {
		super(theme, stage, textNumberWidget, bonus_winNumbers);
		bonusEffect = AssetLoader.loadSpineWithTheme
				("themes/piggycash2/spines/line_zhu.json", instance.themeData);
		bonusEffect.getSkeletonWidget().setTimeScale(-1);

		winnerParticles = new EffectActor(AssetLoader.loadLazyResFromManager
				("themes/piggycash2/particle/winner_lizi", instance.themeData.getManager()));
		winnerParticles.setVisible(false);
		// Starts hidden, so it sits in the table but shows nothing until the first coin trail
		// lands.
		gameDataTable.addActor(winnerParticles);
	}

	// Step sounds 13..17 for the first five collected bonus symbols.
	private void showWinStep(int stepCount) {
		// Counts below 1 play nothing, and higher counts clamp. The seventh bonus symbol plays id
		// 17, the same as the fifth.
		if (stepCount < 1) return;
		if (stepCount > 5) stepCount = 5;
		EventBus.getInstance().playSound(1, 12 + stepCount);
	}

	// Step sounds 0..2 for the first three special symbols.
	private void showBonusStep(int spinIdx) {
		if (spinIdx < 1) return;
		// With spinIdx 4 the step is clamped to 3, so it plays id 2, the same as the third
		// scatter.
		int step = spinIdx > 3 ? 3 : spinIdx;
		EventBus.getInstance().playSound(1, step - 1);
	}

	@Override
	protected void showWinRow(int spinIdx) {
		ThemeData theme = SlotGameState.instance.themeData;
		AssetMap instance = AssetMap.getInstance();
		// Markers and sounds for landed symbols happen only in normal spin mode; any other mode
		// does nothing here.
		if (SlotGameState.instance.spinMode == GameMode.Normal) {
			int[][] reelTable = SlotGameState.instance.reelTable;
			if (spinIdx < 0 || spinIdx >= reelTable.length) return;
			for (int i = 0; i < reelTable[spinIdx].length; i++) {
				if (AssetMap.getInstance().isScatter(reelTable[spinIdx][i])) {
					// A scatter on a reel that counts toward the trigger gets the special marker
					// and moves the scatter sound ladder up. Any other scatter is only placed,
					// with no sound.
					if (AssetMap.getInstance().isScatterTriggered(spinIdx)) {
						markAndShow(i, spinIdx, "special", "show");
						specialStepCount++;
						showBonusStep(specialStepCount);
					} else {
						placeSymbol(i, spinIdx, 4, false);
					}
				} else if (instance.isBonusAndScatter(spinIdx, reelTable[spinIdx][i])) {
					markAndShow(i, spinIdx, "special", "show");
					EventBus.getInstance().playSound(1, 13);
				}
			}
		}
	}

	@Override
	protected void resetGrid() {
		super.resetGrid();
		specialStepCount = 0;
		winStepCount = 0;
	}

	@Override
	public boolean onTouch(GameEvent event) {
		// The origin is set to the centre so the pulse scales around the middle. clearActions
		// makes a repeated event restart the pulse instead of stacking scales. After the 0.52 s
		// pulse (0.15+0.12+0.15+0.1), every spine in every cell plays "win" once.
		if (event.name.equals("BonusWinAnimation")) {
			EventBus.getInstance().playSound(1, 5);
			reelGroup.root.setOrigin(Align.center);
			reelGroup.root.clearActions();

			reelGroup.root.addAction(Actions.sequence(
					Actions.scaleTo(1.15f, 1.15f, 0.15f),
					Actions.scaleTo(0.85f, 0.85f, 0.12f),
					Actions.scaleTo(1.1f, 1.1f, 0.15f),
					Actions.scaleTo(1f, 1f, 0.1f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							// Cells that are null or empty are skipped, and children that are not
							// spines are ignored.
							for (int i = 0; i < rowCount; i++) {
								for (int j = 0; j < colCount; j++) {
									if (symbols[i][j] != null &&
											symbols[i][j].getChildren().size != 0) {
										for (Actor actor : symbols[i][j].getChildren()) {
											if (actor instanceof SpineActor2) {
												((SpineActor2) actor).getSkeletonWidget()
														.setAnimation("win", false);
											}
										}
									}
								}
							}
						}
					})
			));
			return true;
		}
		if (event.name.equals("BonusModeWinStart")) {
			indexOfAnimation("themes/piggycash2/spines/sd_zha.json");
			return true;
		} else {
			return super.onTouch(event);
		}
	}

	@Override
	protected void setBonusCount(int spinIdx) {
		int[][] ss = BonusMode.getInstance().bonusValues;
		// spinIdx is a row-major cell index. With colCount 5, spinIdx 7 gives row 1 and column 2
		// (7 % 5).
		if (spinIdx < 0) return;
		int row = spinIdx / colCount;
		if (AssetMap.getInstance().isBonus(ss[spinIdx][0])) {
			// A bonus value places a symbol only if the row's slot is missing or hidden, and then
			// advances the win ladder. A visible slot, or a row past bonusSlots, only plays sound
			// 12. A value that is not a bonus plays 20.
			if (row < bonusSlots.length
					&& (bonusSlots[row] == null || !bonusSlots[spinIdx / colCount].isVisible())) {
				placeSymbol(row, spinIdx % colCount, 3);
				winStepCount++;
				showWinStep(winStepCount);
			} else {
				EventBus.getInstance().playSound(1, 12);
			}
		} else {
			EventBus.getInstance().playSound(1, 20);
		}
	}

	@Override
	protected void onCellCollect() {
		EventBus.getInstance().playSound(1, 6);
	}

	@Override
	protected void addWinToTotal(int i, long winAmount) {
		// An index of -1 means no jackpot, and nothing is shown.
		if (i != -1) {
			JackpotDialog jackpotDialog = new JackpotDialog(
					i, "themes/piggycash2/spines/jackpot_pig.json", null,
					"themes/piggycash2/spines/freespin_anniu.json"
					, null,
					360, 640,
					instance.themeData,
					instance.themeData.dialogBigWin) {
				@Override
				protected void createTotalWinLabel() {
					totalWinLabel = SlotUtils.convertToLabelAt
							((Label) content.findActor("textTotalWin"), 400);
				}

				@Override
				protected void onInit() {
					totalWinLabel.setPosition(0, 0);
					jackpotSpine.attachToBoneScaled("textnumber1", totalWinLabel, 0, +4, 0.85f);
				}
			};
			// The amount is set on the dialog before it is shown.
			jackpotDialog.setWinAmount(winAmount, true);
			EventBus.getInstance().showDialog(jackpotDialog);

		}
	}

	@Override
	protected float computeEffectY(float targetX, float targetY,
								   final long winAmount) {
		Effect effect = AssetLoader.loadLazyResFromManager
				("themes/piggycash2/particle/jinbi_lizi", instance.themeData.getManager());
		// Set to loop so the trail keeps emitting for the whole flight; it is removed when it
		// arrives.
		effect.setLooping(true);
		final EffectActor effectActor = new EffectActor(effect);
		gameDataTable.addActor(effectActor);
		float diffX = (boardOrigin.x - targetX);
		float diffY = (boardOrigin.y - targetY);
		double dis = Math.sqrt(diffX * diffX + diffY * diffY);
		effectActor.setPosition(targetX, targetY);
		effectActor.clearActions();
		// The speed is fixed at 1200 units per second. A target 300 units across and 400 down from
		// the origin is 500 away, so the flight takes about 0.417 s.
		float moveTime = (float) dis / 1200f;
		effectActor.addAction(Actions.sequence(
				Actions.moveTo(boardOrigin.x, boardOrigin.y, moveTime),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						// On arrival the trail is removed. The shared winnerParticles actor is
						// shown 65 units below the origin and restarted, and the board pulses for
						// 0.4 s. Unlike the BonusWinAnimation pulse, running actions are not
						// cleared first.
						effectActor.remove();

						EventBus.getInstance().playSound(1, 7);
						winnerParticles.setPosition(boardOrigin.x, boardOrigin.y - 65);
						winnerParticles.setVisible(true);
						winnerParticles.restart();

						reelGroup.root.setOrigin(Align.center);
						reelGroup.root.addAction(
								Actions.sequence(
										Actions.scaleTo(1.15f, 1.15f, 0.25f),
										Actions.scaleTo(1f, 1f, 0.15f)));
					}
				})
		));
		// The return value is the flight time, not a coordinate; collectWin takes it as moveTime.
		return moveTime;
	}

	@Override
	protected void collectWin(final long winAmount, float moveTime) {
		try {
			// The counter starts rolling at moveTime + 0.35 s, just after the coins land and the
			// group has grown. Then the group shrinks back over 0.25 s.
			bonusGroup.addAction(Actions.sequence(
					Actions.delay(moveTime),
					Actions.scaleTo(1.15f, 1.15f, 0.35f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							bonusController.animateTo(winAmount, true);
						}
					}),
					Actions.scaleTo(1f, 1f, 0.25f)));
		} catch (Exception e) {
			// A failure while queuing is printed and then ignored, so that win gets no animation.
			e.printStackTrace();
		}
	}
}
