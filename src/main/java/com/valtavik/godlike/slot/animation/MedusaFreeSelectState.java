/*
 * Drives the reel spin states of a select-then-free-spin feature by overriding hooks of the spin
 * handler. Each hook either sends named EventBus messages or switches the screen's state machine
 * through its stateMap. The hooks share SlotGameState fields, the static FreeSpinTheme.freeEnding
 * flag and the pending-position queue of the FeatureGridState session. In processMode,
 * tryHandleMode runs first, and a big-win level of 1 starts a bonus event in place of the mode
 * switch.
 */
package com.valtavik.godlike.slot.animation;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.dialogs.popup.BigWinDialog2;

public class MedusaFreeSelectState extends SpinStateHandler {
	
	/**
	 * Counts selections queued while free spins remain; the check allows values 0 through 4, so at
	 * most five are queued until setSelectCount resets it.
	 */
	private int selectCount = 0;
	private boolean suppressed;

	@Override
	protected void resetSideBar(SlotScreen screen) {
		SlotGameState state = SlotGameState.instance;
		// With no free spins left, a selection is always queued and announced; sessionState must
		// be a FeatureGridState or the cast throws.
		if (state.freeSpinCount < 1) {
			((FeatureGridState) state.sessionState).getPendingPositions().addLast(SlotGameState.instance.scatterRecords.size);
			EventBus.sendMessage("MsgMedusaFreeSelect");
		} else if (this.selectCount <= 4) {
			((FeatureGridState) state.sessionState).getPendingPositions().addLast(SlotGameState.instance.scatterRecords.size);
			// A firstRound of 0 opens the selection; any other value starts free spins directly.
			if (SlotGameState.instance.firstRound == 0) {
				EventBus.sendMessage("MsgMedusaFreeSelect");
			} else {
				EventBus.sendMessage("FreeSpinBegin");
			}
			this.selectCount++;
		}
		// Sent on every path, including when selectCount is past 4 and nothing was queued.
		EventBus.sendMessage("HideSideBar");
	}

	@Override
	public boolean canShowWin() {
		if (this.enabled && !this.paused && !FreeSpinTheme.freeEnding) {
			EventBus.sendMessage("ShowWin");
			return true;
		}
		return false;
	}

	@Override
	protected void showLine(SlotScreen screen, int lineIndex) {
		if (!suppressed) {
			super.showLine(screen, lineIndex);
		}
	}

	@Override
	public boolean tryHandleMode(SlotScreen screen) {
		if (!FreeSpinTheme.freeEnding) {
			SlotGameState state = this.gameState;
			// A level of 1 starts the bonus with the current multiplier; returning true makes
			// processMode skip its switch.
			if (state.bigWinLevel == 1) {
				startBonusEvent(screen, state.multiplier);
				this.setElapsed(0.0F);
				return true;
			}
		}

		return false;
	}

	// First call pauses while a bonus is active; the next call clears the pause and the bonus state.
	@Override
	public void getActor() {
		SlotGameState state = SlotGameState.instance;
		if (this.paused) {
			this.paused = false;
			state.multiplier = 0;
			state.bigWinLevel = 0;
			state.bigWinAmount = 0L;
		} else if (!FreeSpinTheme.freeEnding && state.bigWinLevel == 1) {
			this.paused = true;
		}
	}

	@Override
	protected void processMode(SlotScreen screen) {
		if (!this.tryHandleMode(screen)) {
			// Idle limit for this state; enterScatterState raises it to 3 seconds.
			this.idleLimit = 2.0F;
			switch (this.mode) {
				case "N":
					if (FreeSpinTheme.freeEnding) {
						// Setting mode to "wait" before leaving means the next pass takes the
						// "wait" branch, which shows wins but never sends ShowWildIdle.
						this.mode = "wait";
						this.setElapsed(0.0F);
						EventBus.sendMessage("MsgChangeWild");
						screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
						break;
					}

					this.loadSpinSound();
					this.mode = "A";
					// dispatchNextState runs only when lineCount is 0; wins are shown if lines
					// exist or dispatch returns false.
					if (this.lineCount > 0 || !this.dispatchNextState(screen)) {
						this.showAllWins(screen);
					} else {
						EventBus.sendMessage("ShowWildIdle");
					}
					break;
				case "wait":
					this.loadSpinSound();
					this.mode = "A";
					if (this.lineCount > 0 || !this.dispatchNextState(screen)) {
						this.showAllWins(screen);
					}
					break;
				default:
					super.processMode(screen);
			}
		}
	}

	@Override
	protected void enterScatterState(SlotScreen screen) {
		super.enterScatterState(screen);
		this.idleLimit = 3.0F;
	}

	@Override
	protected void endFreeMode(SlotScreen screen) {
		// Does nothing while either dialog is showing or the screen is not interactive.
		if (!BigWinDialog2.bigWinShowing && !BottomBar.dialogShowing && screen.isInteractive()) {
			EventBus.sendMessage("Stop");
			screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
			// Queued positions remain, so another selection round is opened instead of ending free
			// mode.
			if (!((FeatureGridState) SlotGameState.instance.sessionState).getPendingPositions().isEmpty()) {
				((SlotScreen) EventBus.getInstance()).getBottomBar().refreshSideBar();
				EventBus.sendMessage("MsgScatterEnd");
				EventBus.sendMessage("MsgMedusaFreeSelect");
			} else {
				if (EventBus.getInstance() instanceof SlotScreen) {
					((SlotScreen) EventBus.getInstance()).getBottomBar().refreshSideBar();
				}

				// With no total win, free mode ends after the theme's delay; otherwise the end
				// dialog is shown.
				if (SlotGameState.instance.spinTotalWin <= 0L) {
					SlotGameState state = this.gameState;
					state.freeSpinFlag = 0;
					EventBus.sendMessage("MsgScatterEnd");
					EventBus.sendMessage("ChangeBg1");
					EventBus.sendMessageTimed(state.themeData.timeFreeEndDelay, "FreeModeEnd");
				} else {
					screen.showDialog(AssetMap.getInstance().createEndDialog());
				}
			}
			EventBus.sendMessage("ShowSideBar");
		}
	}

	@Override
	protected void showAllWins(SlotScreen screen) {
		if (!suppressed) {
			super.showAllWins(screen);
		}
	}

	public void setSuppressed(boolean p) {
		suppressed = p;
	}

	public void setSelectCount(int count) {
		selectCount = count;
	}
}
