/*
 * Bonus-round board for this theme. It reacts to bonus-mode events by resetting the grid, showing
 * each bonus item's symbol and driving the win sequence with delays and sounds, then stops the
 * music and runs playCascade. In Normal mode, showWinRow lights scatter and bonus symbols one
 * column at a time, playing at most one rising sound of each kind per column. A cellIndices value
 * of 1 marks a cell as already animated, so markSpecialCell and setCellState start a cell's
 * animation once. Symbol values come from reelTable in Normal mode and from bonusValues otherwise,
 * always reduced modulo 1000.
 */
package com.valtavik.godlike.slot.freespin.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Iterator;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.bonus2.BonusEffect;
import com.valtavik.godlike.slot.bonus2.ConnectorLayer;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.LabelWrapper;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BonusBoard extends BonusEffect {
	/**
	 * Step counters for the bonus and scatter sounds. resetGrid zeroes them, and the caps keep the
	 * sound ids within 22 to 26 and 40 to 42.
	 */
	private int winStepA = 0;
	private int winStepB = 0;

	public BonusBoard(ThemeData themeData, AssetManager lookDev, ConnectorLayer slotStrip) {
		super(themeData, lookDev, slotStrip);
		this.hintNode = AssetLoader.loadSpriteFromManager("themes/wastedland6/particle/bonusWin2/shuzi_lizi", lookDev);
	}

	private void markSpecialCell(int c, int r) {
		// cellIndices is indexed [c][r] while reelTable is read as [r][c]. A cell already at 1 is
		// skipped, so its special animation and holdCount are set only the first time.
		if (this.cellIndices[c][r] != 1) {
			this.cellIndices[c][r] = 1;
			this.playSymbolAnimation(
					(SlotGameState.instance.spinMode == GameMode.Normal ? SlotGameState.instance.reelTable[r][c]
							: BonusMode.getInstance().bonusValues[this.theme.colBonus * c + r][0]) % 1000, c, r,
					"special", null, false, false, true, false);
			this.symbols[c][r].holdCount = 4;
		}
	}

	@Override
	protected void onLabelShown() {
		EventBus.getInstance().playSound(1, 1);
	}

	@Override
	protected void showWinRow(int col) {
		AssetMap themeAssets = AssetMap.getInstance();
		if (SlotGameState.instance.spinMode == GameMode.Normal) {
			int[][] inputGrid = SlotGameState.instance.reelTable;
			// Out-of-range column indexes are ignored, and nothing happens outside Normal mode.
			if (col >= 0 && col < inputGrid.length) {
				int[] row = inputGrid[col];
				boolean panelPlayed = false;
				boolean boardPlayed = false;

				// Each sound plays once per column; its step is capped.
				for(int i = 0; i < row.length; ++i) {
					if (AssetMap.getInstance().isScatter(row[i])) {
						// A scatter is placed only when its column is triggered. Otherwise it is
						// skipped and does not count toward the scatter sound.
						if (AssetMap.getInstance().isScatterTriggered(col)) {
							this.placeSymbol(i, col, 0);
							if (!boardPlayed) {
								// Example: after three scatter columns winStepB is 3, so the
								// fourth is clamped to 2 and replays sound 42. Every later column
								// does the same.
								if (this.winStepB >= 3) {
									this.winStepB = 2;
								}
								EventBus.getInstance().playSound(1, 40 + this.winStepB);
								++this.winStepB;
								boardPlayed = true;
							}
						}
					} else if (themeAssets.isBonus(row[i])) {
						this.markSpecialCell(i, col);
						if (!panelPlayed) {
							// Example: the sixth bonus column finds winStepA at 5, clamps it to 4
							// and replays sound 26.
							if (this.winStepA >= 5) {
								this.winStepA = 4;
							}
							EventBus.getInstance().playSound(1, 22 + this.winStepA);
							++this.winStepA;
							panelPlayed = true;
						}
					}
				}
			}
		}
	}

	@Override
	protected void resetGrid() {
		super.resetGrid();
		this.winStepA = 0;
		this.winStepB = 0;
	}

	public void finishAfterDelay(float time) {
		this.gameDataTable.addAction(Actions.delay(time, Actions.run(this::playCascade)));
	}

	@Override
	public boolean onTouch(GameEvent ev) {
		switch(ev.name) {
		case "BonusModeEnter":
			this.resetGrid();
			this.getReelCount();
			// If free spins are left, they are locked and preparation is deferred: a
			// BonusModePrepare message is posted through the table's action queue. Otherwise
			// playPrepare runs right away.
			if (SlotGameState.instance.freeSpinCount > 0) {
				SlotGameState.instance.setFreeSpinLocked(true);
				this.gameDataTable.addAction(Actions.run(() -> EventBus.sendMessage("BonusModePrepare")));
			} else {
				this.playPrepare();
			}

			return true;
		case "BonusModeReady":
			this.owner.hide();
			this.gameDataTable.setScale(this.theme.bonusScale);
			this.bonusPending = false;
			this.resetGrid();
			this.showFirstBonus();
			return true;
		case "BonusModePrepare":
			this.showFirstBonus();
			return true;
		case "BonusModePlaying":
			this.bonusPending = true;
			this.resetGrid();
			this.showFirstBonus();
			EventBus.getInstance().playSound(1, 3);
			return true;
		case "BonusModeWinStart":
			// When the bonus is full, running stays true for computeDelay seconds, so a SpinStop
			// in that window can cut the sequence short. Either way the cascade starts one second
			// after sound 4.
			if (BonusMode.getInstance().isFull()) {
				this.running = true;
				float interval = this.computeDelay();
				this.gameDataTable.addAction(Actions.delay(interval, Actions.run(() -> {
					this.running = false;
					EventBus.getInstance().playSound(1, 4);
					MusicPlayer.stop();
					this.finishAfterDelay(1.0F);
				})));
			} else {
				EventBus.getInstance().playSound(1, 4);
				MusicPlayer.stop();
				this.finishAfterDelay(1.0F);
			}

			return true;
		case "SpinStop":
			// Cut the running win sequence short and show the final values.
			if (this.running) {
				for(int row = 0; row < this.rowCount; ++row) {
					for(int col = 0; col < this.colCount; ++col) {
						this.symbols[row][col].clearActions();
						this.labels[row][col].clearActions();
						int label = BonusMode.getInstance().bonusExtras[BonusMode.bonusCols * row + col][0] + 2;
						BonusMode.getInstance().bonusExtras[BonusMode.bonusCols * row + col][0] = label;
						this.labels[row][col].setText(SlotUtils.formatAbbreviated(label * SlotGameState.instance.getBetUnit()));
					}
				}

				// Clearing the table's actions drops the pending delayed finish, so playCascade
				// runs only from this branch.
				this.gameDataTable.clearActions();
				this.running = false;
				MusicPlayer.stop();
				this.playCascade();
			}

			return true;
		case "BonusModeExit":
			// BonusModeExit resets the grid, then falls through to the FREESPINEENTER handling,
			// which restores scale 1 and hides each symbol.
			this.resetGrid();
		case "FREESPINEENTER":
			this.gameDataTable.setScale(1.0F);

			for(int row = 0; row < this.symbols.length; ++row) {
				for(int col = 0; col < this.symbols[row].length; ++col) {
					// Symbol slots can be null, so only the ones that exist are hidden.
					if (this.symbols[row][col] != null) {
						this.symbols[row][col].setVisible(false);
					}
				}
			}

			return true;
		default:
			return super.onTouch(ev);
		}
	}

	@Override
	protected void updateCount(int count) {
		// Counts below 1 play nothing and counts above 15 are clamped, so the sound ids run from 6
		// (count 1) to 20 (count 15).
		if (count >= 1) {
			if (count > 15) {
				count = 15;
			}

			EventBus.getInstance().playSound(1, 5 + count);
		}
	}

	@Override
	protected void showFirstBonus() {
		Iterator iter = BonusMode.getInstance().bonusItems.values().iterator();

		while(iter.hasNext()) {
			GridPoint3 item = (GridPoint3)iter.next();
			// Highlighted items get the show state with dimming on. The rest get idle (state 3)
			// with dimming off. Cells already marked keep their current animation, because
			// setCellState skips them.
			if (this.isHighlighted(item.x, item.y)) {
				this.setCellState(item.x, item.y, 0, true, true, true);
				if (this.cellIndices[item.x][item.y] == 1) {
					this.symbols[item.x][item.y].setActorFlag("show", true);
				}
			} else {
				this.setCellState(item.x, item.y, 3, false, true, false);
			}
		}
	}

	@Override
	protected void playStep(int col) {
		if (col == 1) {
			EventBus.getInstance().playSound(1, 2);
		}

	}

	@Override
	public JackpotDialog createWinDialog(int bonus, ThemeData themeData) {
		return new JackpotDialog(bonus, "themes/wastedland6/spines/jackpot.json", (String)null, "themes/wastedland6/spines/freespin_anniu.json", (String)null, EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), themeData, themeData.dialogBigWin) {
			@Override
			protected void onInit() {
				jackpotSpine.attachToBone("textnumber1", this.totalWinLabel);
			}
		};
	}

	protected void setCellState(int x, int y, int state, boolean dim, boolean show, boolean show2) {
		if (this.cellIndices[x][y] != 1) {
			this.cellIndices[x][y] = 1;
			int value = SlotGameState.instance.spinMode == GameMode.Normal ? SlotGameState.instance.reelTable[y][x] : BonusMode.getInstance().bonusValues[this.theme.colBonus * x + y][0];
			// State maps to animation names: 0 is show, 1 is win, 3 is idle and any other value is
			// fankui.
			String slotName = state == 0 ? "show" : (state == 1 ? "win" : (state == 3 ? "idle" : "fankui"));
			this.showAnimation(value % 1000, x, y, slotName, dim, show, show2);
		}
	}

	@Override
	protected void showSymbol(int reelIndex, int rowIndex, boolean immediate) {
		// Clears bonusPending before the base class shows the symbol.
		this.bonusPending = false;
		super.showSymbol(reelIndex, rowIndex, immediate);
	}

	@Override
	protected LabelWrapper createLabel(String text, float size, float offset) {
		LabelWrapper label = super.createLabel(text, size, offset);
		// Every label this board creates is drawn at three-quarter font scale.
		label.label.setFontScale(0.75F);
		return label;
	}

	@Override
	protected void playBounce(int reelIndex, int rowIndex, float delay, Runnable callback) {
		// Hides the label and, after the delay, shows it and pulses it from 0.75 to 0.9 and back
		// over about 0.5 seconds, running the callback at the peak.
		this.labels[reelIndex][rowIndex].clearActions();
		this.labels[reelIndex][rowIndex].setVisible(false);
		this.labels[reelIndex][rowIndex].applyScale(0.75F, 0.75F);
		this.labels[reelIndex][rowIndex].addAction(Actions.sequence(
			Actions.delay(delay, Actions.show()),
			Actions.scaleTo(0.90000004F, 0.90000004F, 0.2333F),
			Actions.run(callback),
			Actions.scaleTo(0.75F, 0.75F, 0.2667F)
		));
	}

	@Override
	protected void playBounce(int reelIndex, int rowIndex, float delay, Runnable callback, boolean immediate) {
		// Unlike the other overload, this one leaves the label visible and uses a faster rise
		// (0.1333 seconds). Existing actions are cleared only when immediate is true; otherwise
		// the new sequence runs alongside them.
		if (immediate) {
			this.labels[reelIndex][rowIndex].clearActions();
		}

		this.labels[reelIndex][rowIndex].applyScale(0.75F, 0.75F);
		this.labels[reelIndex][rowIndex].addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.scaleTo(0.90000004F, 0.90000004F, 0.1333F),
				Actions.run(callback),
				Actions.scaleTo(0.75F, 0.75F, 0.2667F)
			));
	}

	@Override
	protected String getSpriteName() {
		return "themes/wastedland6/spines/bonus.json";
	}

	@Override
	protected float getDelay(int t) {
		// The delay grows one second per step from four, e.g. t = 3 gives 7 seconds.
		return 1.0F * (float)t + 4.0F;
	}

	@Override
	protected void getScatterCount() {
	}

	@Override
	protected String getSymbolKey() {
		return "themes/wastedland6/particle/bonusWin1/bonuslizi";
	}
}
