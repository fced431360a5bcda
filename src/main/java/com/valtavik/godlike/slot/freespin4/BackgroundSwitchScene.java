/*
 * Builds the reel layout from the theme's layoutReels animation, which holds a "normal" and a
 * "free" background group, and cross-fades between them when ChangeBg2 or ChangeBg1 reaches
 * onTouch. While freeSpinCount is above zero, updateSpinMode loads each column's symbol ids from
 * the evaluator, and beginSpin clears keepVisible on the cells of reel 1 at the two wild
 * positions. The free background starts hidden, so the normal one shows until ChangeBg2 fades it
 * in.
 */
package com.valtavik.godlike.slot.freespin4;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.game.wild.WildSlot;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.reel.view.ReelsController;

public class BackgroundSwitchScene extends ReelsController {
	
	/**
	 * Root actor returned by getActor; it also hosts gameDataTable.
	 */
	private final Group layoutRoot;
	private final Group normalBackground;
	private final Group freeBackground;
	private final Actor normalBorderBottom;
	private final Actor normalBorderTop;
	private final Actor freeBorderBottom;
	private final Actor freeBorderTop;
	
	public BackgroundSwitchScene(ThemeData theme, com.badlogic.gdx.assets.AssetManager stage,
			BaseSpinEvaluator symbolLayout) {
		super(theme, stage, symbolLayout);
		
		layoutRoot = AssetLoader.loadAnimation(stage, theme.layoutReels);
		
		normalBackground = (Group)layoutRoot.findActor("normal");
		freeBackground = (Group)layoutRoot.findActor("free");
		normalBorderBottom = normalBackground.findActor("border_bottom_7");
		normalBorderTop = normalBackground.findActor("border_top_9");
		freeBorderBottom = freeBackground.findActor("border_bottom_2");
		freeBorderTop = freeBackground.findActor("border_top_4");
		
		// Raising the borders to the front of their groups draws them over the other children of
		// each background.
		normalBorderBottom.toFront();
		normalBorderTop.toFront();
		freeBorderBottom.toFront();
		freeBorderTop.toFront();
		
		// Added after the background groups were loaded, so the table is the last child and draws
		// above them.
		layoutRoot.addActor(gameDataTable);
		freeBackground.setVisible(false);
	}
	
	@Override
	protected void updateSpinMode() {
		// The grid is rebuilt in both modes, and the flag tells the evaluator whether free spins
		// are active; symbol ids are reloaded only in free spins.
		symbolLayout.rebuildGrid(SlotGameState.instance.freeSpinCount > 0);
		if (SlotGameState.instance.freeSpinCount > 0) {
			SpinReel[] reels = getCurrentReel().getColumns();
			for (int i = 0; i < reels.length; ++i) {
				// The int[] returned by isBonusWin(1, i) becomes the symbol ids of column i.
				int[] symbols = symbolLayout.isBonusWin(1, i);
				reels[i].setSymbolIds(symbols);
			}
		}
	}
	
	@Override
	protected void beginSpin() {
		super.beginSpin();
		
		if (SlotGameState.instance.freeSpinCount > 0) {
			// This cast needs the evaluator to be a WildSlot, which
			// FreeSpinGameScreen.createEvaluator provides.
			int symbolId = ((WildSlot) symbolLayout).wildPos1;
			reels[1].getColumn(symbolId).keepVisible = false;
			symbolId = ((WildSlot) symbolLayout).wildPos2;
			reels[1].getColumn(symbolId).keepVisible = false;
		}
	}
	
	@Override
	public boolean onTouch(GameEvent event) {
		if (event.name.equals("ChangeBg2")) {
			// Selects reel set 1 before fading from the normal to the free background; ChangeBg1
			// fades back but leaves the reel set unchanged.
			setCurrentReel(1);
			ActionEffects.crossFade(normalBackground, 0, freeBackground, 0, 0);
			return true;
		}
		if (event.name.equals("ChangeBg1")) {
			ActionEffects.crossFade(freeBackground, 0, normalBackground, 0, 0);
			return true;
		}
		return super.onTouch(event);
	}
	
	@Override
	public Group getActor() {
		return layoutRoot;
	}
	
}
