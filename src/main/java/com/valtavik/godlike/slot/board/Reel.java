/*
 * Drives one slot column whose symbol heights come from the shared BoardLayout singleton's
 * per-column heights and row sizes. updateSpin runs a state machine (WaitingToStart, WindingUp,
 * Spinning/StopStart, Bounce, RollingContinue) that moves offset and steps the strip. stopSpin and
 * stopQuickly switch a running spin into StopStart and rescale speed from those heights. setResult
 * swaps in the result symbols and lays them out again. After each frame's state step, symbols are
 * either stacked by updateSymbolPositions or, while a refill is pending, slid from currentYs
 * toward targetYs, driven by BoardLayout flags shared across columns.
 */
package com.valtavik.godlike.slot.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.config.SlotGameSettings;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.reel.Direction;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SpinState;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.SymbolPools;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Slot reel whose symbol heights follow the board's per-column heights, with an animated refill of the visible symbols.
 */
public class Reel extends SpinReel {
	/**
	 * Refill destination y for each visible row, where row i drives the symbol at totalSlots - 2 -
	 * i; it must hold at least columnHeights[index] entries.
	 */
	public float[] targetYs;
	/**
	 * Refill start y for each row, indexed like targetYs; a row that starts at or below its target
	 * snaps straight to it.
	 */
	public float[] currentYs;
	/**
	 * Seconds accumulated by the refill animation, reset to zero by setResult.
	 */
	float stopElapsed;
	/**
	 * Per-row stagger for the refill: row i starts moving once stopElapsed reaches 0.1 *
	 * (repeatCounts[i] - 1); setResult clears it.
	 */
	int[] repeatCounts = new int[7];
	/**
	 * When false, a spin that reaches Bounce completes at once with offset zero.
	 */
	public boolean bounceEnabled = true;

	public Reel(SymbolPlacer symbolPlacer,SpinListener spinListener,int column,ArrayMap<Integer,PicData> textures,int[] strip,float width,float height,int rows) {
		super(symbolPlacer,spinListener,column,textures,strip,width,height,rows);
	}

	/**
	 * Counts the symbols whose heightOffset equals this column's target row height and adds one;
	 * stopQuickly multiplies that height by the result.
	 */
	private int countRepeats() {
		int count = 0;
		for(SymbolActor slot:symbols) {
			// Column 0 always measures against rowY[0], while other columns use the row for their
			// sorted height.
			float targetY = index==0  ? BoardLayout.getInstance().rowY[0] : BoardLayout.getInstance().rowY[7 - BoardLayout.getInstance().sortedHeights[index]];
			if (slot.heightOffset == targetY) {
				count++;
			}
		}
		return count+1;
	}

	/**
	 * Runs at most once per spin via finished, and retunes speed only when stopSpin accepts and
	 * the board is unlocked. Example: speed 2, target 100, count 3, offset 20, row 100, rowY[3]
	 * 100, totalSlots 7 gives 2*(300-20+100)/(100*5) = 1.52.
	 */
	@Override
	public void stopQuickly() {
		if(finished) return;
		finished = true;
		if(stopSpin(0,false)) {
			if(BoardLayout.getInstance().locked)return;
			if(shifted) {
				speed= (speed*(BoardLayout.getInstance().rowY[7- BoardLayout.getInstance().sortedHeights[index]]*countRepeats()-offset+BoardLayout.getInstance().rowY[7-BoardLayout.getInstance().columnHeights[index]]))/(BoardLayout.getInstance().rowY[3]*((totalSlots-2)));
			} else {
				// Before the strip has shifted to its final index, speed is boosted by 1.5 first.
				speed= ((speed*1.5f)*(BoardLayout.getInstance().rowY[7- BoardLayout.getInstance().sortedHeights[index]]*countRepeats()-offset+BoardLayout.getInstance().rowY[7-BoardLayout.getInstance().columnHeights[index]]))/(BoardLayout.getInstance().rowY[3]*((totalSlots-2)));
			}
		}
	}

	/**
	 * Walks from the last slot down, so each symbol is placed above its already positioned
	 * neighbour at i + 1, spaced by half of both heights.
	 */
	@Override
	protected void updateSymbolPositions() {
		for(int i=totalSlots-1;i>=0;i--) {
			if (index == 0 && BoardLayout.getInstance().initialized) {
				if (i != totalSlots - 1) {
					symbols[i].updatePositions(symbolWidth / 2f, (symbols[i + 1].getPosition().y - getOriginY()) + symbols[i+1].heightOffset / 2 + symbols[i].heightOffset / 2);
				} else {
					// Column 0's bottom anchor is raised by half the rows its height leaves empty;
					// with visibleCount 5 and columnHeights[0] 3 it sits at 0.5 * heightOffset -
					// offset.
					symbols[i].updatePositions(symbolWidth / 2f, ((visibleCount - BoardLayout.getInstance().columnHeights[0]) / 2f - 0.5f) * symbols[i].heightOffset - offset);
				}
			} else {
				if (i != totalSlots - 1) {
					symbols[i].updatePositions(symbolWidth / 2f, (symbols[i + 1].getPosition().y - getOriginY()) + symbols[i+1].heightOffset / 2 + symbols[i].heightOffset / 2);
				} else {
					symbols[i].updatePositions(symbolWidth / 2f, symbols[i].heightOffset * -0.5f - offset);
				}
			}
		}
	}

	/**
	 * Fills slots 1 through result.length in reverse, so result {4,7,9} puts 9, 7 and 4 in slots
	 * 1, 2 and 3; result.length must not exceed totalSlots - 1.
	 */
	public void setResult(int[] result) {
		symbols[0].setVisible(true);
		symbols[totalSlots-2].setVisible(true);
		Arrays.fill(repeatCounts, 0);
		for(int i=1;i<=result.length;i++){
			releaseSymbol(symbols[i]);
			symbols[i]=null;
			symbols[i]=createSymbol(result[result.length-i]);
			symbols[i].setScale(1);
		}
		syncVisibleSymbols();
		symbols[0].setVisible(false);
		symbols[totalSlots-1].setVisible(false);
		// Positions are rebuilt from the new heights at once, and the refill clock restarts.
		updateSymbolPositions();
		stopElapsed=0;
	}

	/**
	 * Returns false in Idle, Bounce and RollingContinue, otherwise true, though only the first
	 * call of a stop does any work. A stop during WaitingToStart or WindingUp is deferred through
	 * stopRequested until updateSpin is spinning.
	 */
	@Override
	public boolean stopSpin(float delay, boolean delayedStop) {
		if (state == SpinState.Idle || state == SpinState.Bounce || state == SpinState.RollingContinue) {
			return false;
		}
		boolean prevStopping = stopping;
		if (!prevStopping) {
			elapsed = 0.0f;
			if (state == SpinState.WaitingToStart || state == SpinState.WindingUp) {
				stopRequested = true;
			} else {
				stopRequested = false;
				state = SpinState.StopStart;
				// A delayed stop with skipBoost off scales speed by the column's row height over
				// rowY[3] and locks the board. An immediate stop on a locked board scales the same
				// way times 1.5, and any other case keeps speed.
				if(delay != 0&&!SlotGameSettings.skipBoost){
					speed=(speed*BoardLayout.getInstance().rowY[7-BoardLayout.getInstance().columnHeights[index]]/BoardLayout.getInstance().rowY[3])*(BoardLayout.getInstance().locked && delay == 0 ? 1.5f : 1);
					 BoardLayout.getInstance().locked=true;
				}else  if(delay == 0&& BoardLayout.getInstance().locked){
					speed=speed*BoardLayout.getInstance().rowY[7-BoardLayout.getInstance().columnHeights[index]]/BoardLayout.getInstance().rowY[3]*1.5f;
				}
			}
			this.stopping = true;
			this.delayedStop = delayedStop;
			this.shifted = false;
			stopDelay = (long) delay;
			java.lang.System.currentTimeMillis();
			// stopTime is in wall-clock milliseconds, and updateSpin will not settle the reel
			// before it.
			stopTime = java.lang.System.currentTimeMillis() + stopDelay;
			EventLogger.log(index+" start stop: "+ System.currentTimeMillis()+"  "+stopTime+" delay:"+delay);
		}
		return true;
	}

	@Override
	public void updateSpin(float delta) {
		float frameDelta = delta;
		// Frames are skipped until the accumulated time reaches frameInterval; with an interval of
		// 0.05 and deltas of 0.02, two frames are skipped and the third steps by 0.06 s.
		if (frameInterval > 0.0f && (state == SpinState.Spinning || state == SpinState.StopStart)) {
			frameTimer += delta;
			currentInterval = frameInterval;
			// throttled frames advance by the whole accumulated time
			frameDelta = frameTimer;
			if (frameDelta < currentInterval) {
				return;
			}
			frameTimer = 0.0f;
		}
		// Clamped to 0..1000 ms, so a long pause advances at most one second.
		float deltaMs = Math.min(1000.0f, Math.max(0.0f, frameDelta * 1000.0f));
		if (state == SpinState.Idle || locked) {
			// nothing to advance
		} else if (state == SpinState.WaitingToStart) {
			if (java.lang.System.currentTimeMillis() > startTime) {
				state = (!windUpEnabled) ? SpinState.Spinning : SpinState.WindingUp;
				// Entering Spinning directly steps the strip index back by one, wrapping to
				// stripLength - 1.
				if (state == SpinState.Spinning && --currentIndex < 0) {
					currentIndex = stripLength - 1;
				}
			}
		} else if (state == SpinState.WindingUp) {
			offset -= deltaMs * (speed / windUpTime);
			if (offset < symbolHeight / (-windUpFactor)) {
				state = SpinState.Spinning;
			}
		} else if (state == SpinState.Spinning || state == SpinState.StopStart) {
			float distance = speed * deltaMs;
			travelDistance += distance;
			offset += distance;
			if (stopRequested) {
				stopRequested = false;
				state = SpinState.StopStart;
			}
			if (delayedStop && (!stopOnMatch || shifted)) {
				elapsed += deltaMs;
				// With elapsed 150 and stopDelay 300, progress is 0.5 and speed becomes baseSpeed
				// - 0.5 * stopEase.
				float progress = Math.min(Math.max(0.0f, elapsed / stopDelay), 1.0f);
				float easedProgress = baseSpeed - (progress * stopEase);
				speed = easedProgress;
			}
			// Each pass wraps offset by the height of slot totalSlots - 2 and steps the strip
			// once, so one large frame can step several symbols.
			while (offset >= symbols[totalSlots - 2].heightOffset) {
				int slotIndex = totalSlots - 2;
				offset = offset - symbols[(slotIndex)].heightOffset;
				retreatStrip();
				boolean moreFrames = false;
				if (System.currentTimeMillis() > stopTime&&stopping&&settled) {
					// True only when the strip is already shifted and sits on finalIndex; then the
					// reel enters Bounce and calls onSpinStart on each listener.
					boolean shouldShift = !(currentIndex != finalIndex || !shifted);
					if (shouldShift) {
						delayedStop = false;
						state = SpinState.Bounce;
						bounceStep = 0;
						syncVisibleSymbols();
						Iterator iterator = this.listeners.iterator();
						while (iterator.hasNext()) {
							((SpinListener) iterator.next()).onSpinStart(index);
						}
						break;
					} else {
						if (shifted || !canAdvance()) {
							moreFrames = false;
						} else {
							finalIndex %= stripLength;
							// Jumps the strip so the remaining steps land on finalIndex:
							// stripLength 20, finalIndex 3, visible count 5, step 1 and extraSteps
							// 0 give 9 forwards or 17 backwards.
							int focusIndex = getVisibleCount() + Math.max(getStepSize(direction), extraSteps);

							if (direction == Direction.Forwards) {
								currentIndex = (finalIndex + focusIndex + stripLength) % stripLength;
							} else {
								currentIndex = (finalIndex - focusIndex + stripLength) % stripLength;
							}
							shifted = true;
							moreFrames = true;
						}
					}
				}
				if (!moreFrames) {
					settled = true;
				}
			}
		} else if (state == SpinState.Bounce) {
			// The bounce speed factor shrinks with each step: 0.6, 0.45, 0.3, then 0.15 per ms.
			int slotIndex = 4 - bounceStep;
			if(!bounceEnabled) {
				bounceStep=4;
				offset=0;
				completeSpin(false);
			}
			// Step 0 rises to bounceOffsets[0], and steps 1 and 2 fall to bounceOffsets[1] and
			// [2]. Step 3 returns to zero and completes the spin.
			if (bounceStep == 0) {
				this.offset += deltaMs * (slotIndex * 0.15f);
				if (offset > bounceOffsets[bounceStep]) {
					offset = bounceOffsets[bounceStep];
					bounceStep = ++bounceStep;
				}
			} else if (bounceStep == 1) {
				this.offset -= deltaMs * (slotIndex * 0.15f);
				if (offset < bounceOffsets[bounceStep]) {
					offset = bounceOffsets[bounceStep];
					bounceStep = ++bounceStep;
				}
			} else if (bounceStep == 2) {
				this.offset -= deltaMs * (slotIndex * 0.15f);
				if (offset < bounceOffsets[bounceStep]) {
					offset = bounceOffsets[bounceStep];
					bounceStep = ++bounceStep;
				}
			} else if (bounceStep == 3) {
				this.offset -= deltaMs * (slotIndex * 0.15f);
				if (offset < 0) {
					offset = 0;
					completeSpin(false);
				}
			}
		} else if (state == SpinState.RollingContinue) {
			// Waits out rollingRemaining seconds, then rolls until rollDistance reaches rollLimit,
			// moving finalIndex and the strip one symbol per symbolHeight travelled.
			if (rollingRemaining > 0.0f) {
				rollingRemaining -= delta;
			} else {
				float increment = deltaMs * speed;
				if (direction == Direction.Forwards) {
					offset += increment;
					if (offset >= symbolHeight) {
						offset -= symbolHeight;
						finalIndex = (finalIndex - 1 + stripLength) % stripLength;
						retreatStrip();
					}
				} else {
					offset -= increment;
					if (offset <= -symbolHeight) {
						offset += symbolHeight;
						finalIndex = (finalIndex + 1) % stripLength;
						advanceStrip();
					}
				}
				rollDistance += increment;
				if (rollDistance >= rollLimit) {
					offset = 0.0f;
					completeSpin(false);
				}
			}
		}
		// While a refill is pending and explosions are allowed, this animation replaces the
		// stacked layout.
		if (BoardLayout.getInstance().explodeAllowed&& BoardLayout.getInstance().refillPending) {
			stopElapsed+=delta;
			for (int i = 0; i < BoardLayout.getInstance().columnHeights[index]; i++) {
				if (currentYs[i]<=targetYs[i] || symbols[totalSlots - 2 - i].getPosition().y<=targetYs[i]){
					symbols[totalSlots - 2 - i].updatePositions(symbolWidth/2f, targetYs[i]);
				}else{
					// A row moves linearly to its target over 0.1 s after its stagger; with
					// repeatCounts 3 and stopElapsed 0.25 it started at 0.2 and is halfway, and
					// the check above pins it once it reaches the target.
					if(stopElapsed>=0.1f * (repeatCounts[i]-1)){
						symbols[totalSlots - 2 - i].updatePositions(symbolWidth/2f, currentYs[i]+((stopElapsed-0.1f*(repeatCounts[i]-1))/0.1f)*(targetYs[i]-currentYs[i]));
					}
				}
			}
		} else {
			updateSymbolPositions();
		}
	}

	/**
	 * For columns other than 0, the index shifts by (visibleCount - columnHeights) * 11, so 7 and
	 * 5 add 22; the shifted index also picks the fallback texture.
	 */
	@Override
	protected SymbolActor createSymbol(int index) {
		index += (this.index == 0 ? 0 : (visibleCount-BoardLayout.getInstance().columnHeights[this.index])*11);
		SymbolActor symbol = SymbolPools.symbolPool.obtain();
		// Column 0 keeps symbolHeight, while other columns take the row size for their height.
		symbol.setHeightOffset(symbolWidth, this.index == 0 ? symbolHeight : BoardLayout.getInstance().rowY[7 - BoardLayout.getInstance().columnHeights[this.index]]);
		symbol.setVisible(true);
		addActor((Actor) symbol);
		if (this.symbolPlacer != null) {
			this.symbolPlacer.place(symbol, this.reelId, this.index, index);
		} else {
			PicData picData = this.symbolTextures.get(index);
			symbol.setPicData(picData);
			symbol.applyScale();
		}
		return symbol;
	}

	/**
	 * Left empty, so this reel never rescales a symbol through this call.
	 */
	@Override
	public void scaleSymbol(int index) {}

}
