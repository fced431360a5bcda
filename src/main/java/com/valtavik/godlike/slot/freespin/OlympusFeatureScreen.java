/*
 * Drives a feature on the symbol grid. On "SpinStopped" it scans the reel table for symbol 1 in
 * row index 2, storing its column in winColumn, and highlights every symbol 14. On "replaceshow"
 * it plays a feature spine, and when that spine's "out" animation ends, spawnLightningEffects
 * flies one spine per target cell from the winning cell to the cell, replacing the symbol there on
 * the owner's current reel. After the last replacement it exports the spin model into the game
 * state, switches the screen's state machine to "SHOW" and sends "olympusFeature1End". resetGrid
 * clears superSymbolCount, and cellIndices marks cells that have already been animated.
 */
package com.valtavik.godlike.slot.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;

public class OlympusFeatureScreen extends SymbolGrid {
	/**
	 * Column of the symbol 1 found in row index 2 by findWinColumn; -1 means none was found, and
	 * spawnLightningEffects then does nothing.
	 */
	public int winColumn = -1;
	/**
	 * Counts special scatter animations so each one plays the next sound id, 0 through 4;
	 * resetGrid sets it back to 0.
	 */
	int superSymbolCount = 0;
	private FreeSpinReelGroup owner;



	public OlympusFeatureScreen(ThemeData themeData, AssetManager stageView,FreeSpinReelGroup owner) {
		super(themeData, stageView);
		this.owner = owner;
		// Puts the table's origin at its left edge, halfway up its height, before setting its
		// scale.
		gameDataTable.setOrigin(0,gameDataTable.getHeight()/2);
		gameDataTable.setScale(1);

	}

	private void spawnLightningEffects() {
		if (this.winColumn == -1) {
			return;
		}
		// The session state must be a MysterySymbolSpin here; isWinReady gives how many effects to
		// spawn, and loadSpinSound gives one target pair per effect.
		MysterySymbolSpin minSpinModel = ((MysterySymbolSpin) SlotGameState.instance.sessionState);
		// Every effect starts from the position of the win symbol at row index 2 of winColumn.
		float x = this.symbols[this.winColumn][2].getX();
		float y = this.symbols[this.winColumn][2].getY();
		// With a count of zero no effect is created, so none of the end-of-feature steps below
		// run.
		for (int spinCount = 0; spinCount < minSpinModel.isWinReady(); spinCount++) {
			SpineActor2 dianqiu =  AssetLoader.loadSpineWithTheme("themes/olympus14/spines/dianqiu.json", SlotGameState.instance.themeData);
			// The effect removes itself once its one-shot "show2" animation completes, and that
			// animation is started at the end of the sequence below.
			dianqiu.addAnimationListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					if(entry.getAnimation().getName().equals("show2")){
						dianqiu.remove();
					}
				}
			});
			dianqiu.setAnimation("show", true);
			dianqiu.setPosition(x - 20, y - 30);
			dianqiu.setVisible(false);
			this.addChild(dianqiu);

			// Copies the loop index into a variable the lambda below can capture.
			int currentSpinCount = spinCount;
			// Entry 0 of the pair picks the target column position, and entry 1 picks the row
			// position; the row is flipped to 3 - newCol for replaceSymbol.
			int v = minSpinModel.loadSpinSound()[spinCount][0];
			int newCol = minSpinModel.loadSpinSound()[spinCount][1];
			// Delays are staggered by index: effect 0 waits 1.7s and effect 1 waits 3.4s. Each
			// then plays "win2" on the win symbol and waits 0.5s before it appears, and takes 0.6s
			// to reach its target.
			dianqiu.addAction(Actions.sequence(new Action[] {
					Actions.delay(1.7f * (spinCount + 1)),
					Actions.run(() -> {
						((SpineActor2)symbols[winColumn][2].getChild(0)).setAnimation("win2", false);
						EventBus.getInstance().playSound(1, 8);
					}),
					Actions.delay(0.5f),
					Actions.show(),
					Actions.moveTo(this.colPositions[v],this.rowPositions[newCol], 0.6f),
					Actions.run(()-> {

						owner.getCurrentReel().getColumns()[v].replaceSymbol(3 - newCol, minSpinModel.finishSpinCycle());// 加载停止坐标
						// Only the effect whose index is count - 1 ends the feature; with three
						// effects that is index 2, the last one to arrive.
						if(currentSpinCount>= minSpinModel.isWinReady()-1){
							minSpinModel.exportState(SlotGameState.instance);
							// The event bus instance is used here as the SlotScreen that owns the
							// state machine.
							SlotScreen screen = (SlotScreen)EventBus.getInstance();
							screen.stateMachine.changeState(screen.stateMap.get("SHOW"));
							EventBus.sendMessage("olympusFeature1End");
						}
						dianqiu.setAnimation("show2", false);
					}),
					Actions.delay(0.2f)
			}));
		}
	}

	@Override
	protected void showWinRow(int col) {
		// Runs only in normal mode and for a column index inside the reel table.
		if (SlotGameState.instance.spinMode == GameMode.Normal) {
			int[][] table = SlotGameState.instance.reelTable;
			if (col >= 0 && col < table.length) {
				for (int r = 0; r < table[col].length; ++r) {
					if (AssetMap.getInstance().isScatter(table[col][r])) {
						// A scatter cell that is already marked stops the whole method, so later
						// rows of this column are skipped.
						if (this.cellIndices[r][col] == 1) {
							return;
						}
						this.cellIndices[r][col] = 1;

						// Triggered scatters get the "special" animation and a rising sound, but
						// only for the first five such calls after a reset; the others get the
						// plain "show" animation.
						if (AssetMap.getInstance().isScatterTriggered(col)) {
							playSymbolAnimation(SlotGameState.instance.reelTable[col][r], r, col, "special", "show", false, true, true, false);
							if (this.superSymbolCount >= 0  && this.superSymbolCount < 5) {
								EventBus.getInstance().playSound(1, superSymbolCount);
								++this.superSymbolCount;
							}
						} else {
							showAnimation(SlotGameState.instance.reelTable[col][r], r, col, "show", true, true, false);
						}
					}
				}
			}
		}
	}

	@Override
	protected void resetGrid() {
		super.resetGrid();
		// Restarts the scatter sound sequence at id 0.
		this.superSymbolCount = 0;
	}

	@Override
	protected void getScatterCount() {
		for (int i = 0, n = SlotGameState.instance.scatterRecords.size; i < n; ++i) {
			GridPoint pt = SlotGameState.instance.scatterRecords.get(i);
			// Places every recorded scatter with value 1, dark; onReset places the same points
			// with 0.
			placeSymbol(pt.x, pt.y, 1, true);
		}
	}

	public  int  findWinColumn(){
		// Clears the previous result first, so a table without symbol 1 in row index 2 returns -1.
		this.winColumn = -1;
		int[][] reelTable = SlotGameState.instance.reelTable;
		for (int i = 0; i < reelTable.length; ++i) {
			for (int j = 0; j < reelTable[i].length; ++j) {
				// When several cells in row index 2 hold symbol 1, the last one in the scan wins.
				if(i == 2 && reelTable[i][j] == 1){
					this.winColumn = j;
					showSymbol(winColumn, 2, "win", false);
				}
				if(reelTable[i][j] == 14){
					showSymbol(j, i, "show", true);
				}
			}
		}
		return winColumn;
	}

	@Override
	protected void onReset() {
		this.bonusPending = false;
		for (int i = 0, n = SlotGameState.instance.scatterRecords.size; i < n; ++i) {
			GridPoint pt = SlotGameState.instance.scatterRecords.get(i);
			placeSymbol(pt.x, pt.y, 0, true);
		}
	}

	@Override
	public boolean onTouch(GameEvent event) {
		switch (event.name) {
			case "replaceshow":
				resetGrid();
				EventBus.getInstance().playSound(1, 7);
				// Shows the win symbol again with effects, if one was found.
				if (winColumn != -1) {
					showSymbol(winColumn, 2, "win", true);
				}
				SpineActor2 feature =  AssetLoader.loadSpineWithTheme("themes/olympus14/spines/feature.json", SlotGameState.instance.themeData);
				feature.setPosition(0 , 442.5f );
				feature.setVisible(false);
				feature.addAnimationListener(new AnimationState.AnimationStateAdapter() {
					@Override
					public void complete(AnimationState.TrackEntry entry) {
						if(entry.getAnimation().getName().equals("in")){
							feature.setAnimation("show", true);
						}else if(entry.getAnimation().getName().equals("out")){
							spawnLightningEffects();
							feature.remove();
						}
					}
				});
				// Asks for "in" 0.1s after the spine is added, separately from the sequence below.
				feature.addAction(Actions.delay(0.1f, Actions.run(() -> feature.playAnimation("in"))));
				this.addChild(feature);
				// Shows the spine after 0.1s, plays "in" (which the listener turns into a looping
				// "show"), waits 2s, then plays "out", whose completion spawns the lightning
				// effects.
				feature.addAction((Actions.sequence(
						Actions.delay(0.1f,Actions.show()),
						Actions.run(() -> feature.playAnimation("in")),
						Actions.delay(2),
						Actions.run(()->feature.playAnimation("out"))
				)));
				return true;
			case "SpinStopped":
				resetGrid();
				// The grid is reset before the scan so that markings from the last spin do not
				// carry over.
				findWinColumn();
				return true;
			default:
				return super.onTouch(event);
		}
	}

	protected void showSymbol(int col, int row, String type, boolean effects) {
		// A cell that is already marked also gets its "win2" animation replayed before it is shown
		// again.
		if(cellIndices[col][row] == 1){
			((SpineActor2) this.symbols[col][row].getChild(0)).setAnimation("win2", false);
		}
		cellIndices[col][row] = 1;
		// In normal mode the symbol comes from reelTable[row][col]. Otherwise it comes from entry
		// 0 of bonusValues at col * colBonus + row; with colBonus 3, col 2 and row 1 that is index
		// 7.
		showAnimation(SlotGameState.instance.spinMode == GameMode.Normal ? SlotGameState.instance.reelTable[row][col]
						: BonusMode.getInstance().bonusValues[col * SlotGameState.instance.themeData.colBonus + row][0],
				col, row, type, effects, false, this.bonusPending);
	}

	@Override
	protected void placeSymbol(int col, int top, int bottom, boolean dark) {
		// Plays sound 6 when the placed cell in row index 2 holds symbol 1, the win symbol
		// findWinColumn looks for.
		if (top == 2 && SlotGameState.instance.reelTable[top][col] == 1 ){
			EventBus.getInstance().playSound(1, 6);
		}
		super.placeSymbol(col, top, bottom, dark);
	}
}
