package com.valtavik.godlike.slot.freespin4;

import OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.game.wild.WildSlot;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.reel.view.ReelsController;

/**
 * Reel layout holding a normal and a free-spin background, switched by the "ChangeBg1" and
 * "ChangeBg2" events.
 */
public class BackgroundSwitchScene extends ReelsController {
	
	private final ooOOO00o_2 layoutRoot;
	private final ooOOO00o_2 normalBackground;
	private final ooOOO00o_2 freeBackground;
	private final OOoOO0_2 normalBorderBottom;
	private final OOoOO0_2 normalBorderTop;
	private final OOoOO0_2 freeBorderBottom;
	private final OOoOO0_2 freeBorderTop;
	
	public BackgroundSwitchScene(ThemeData theme, OOoOO0.OOoOO0.Ooooo.O00000oo.ooOOO00o_2 stage,
			BaseSpinEvaluator symbolLayout) {
		super(theme, stage, symbolLayout);
		
		layoutRoot = AssetLoader.loadAnimation(stage, theme.layoutReels);
		
		normalBackground = (ooOOO00o_2)layoutRoot.Ooooo("normal");
		freeBackground = (ooOOO00o_2)layoutRoot.Ooooo("free");
		normalBorderBottom = normalBackground.Ooooo("border_bottom_7");
		normalBorderTop = normalBackground.Ooooo("border_top_9");
		freeBorderBottom = freeBackground.Ooooo("border_bottom_2");
		freeBorderTop = freeBackground.Ooooo("border_top_4");
		
		// Each border is raised to the front of its own background, so the border art draws over
		// that background's other children.
		normalBorderBottom.toFront();
		normalBorderTop.toFront();
		freeBorderBottom.toFront();
		freeBorderTop.toFront();
		
		layoutRoot.Ooooo(gameDataTable);
		// Starts in normal mode, and only the normal background shows until "ChangeBg2" arrives.
		freeBackground.setVisible(false);
	}
	
	@Override
	protected void updateSpinMode() {
		// The grid is rebuilt on every call. The reels get new symbol strips only while
		// freeSpinCount is above zero.
		symbolLayout.rebuildGrid(SlotGameState.bonusConfig.freeSpinCount > 0);
		if (SlotGameState.bonusConfig.freeSpinCount > 0) {
			SpinReel[] reels = getReelsX().getReels();
			for (int i = 0; i < reels.length; ++i) {
				int[] symbols = symbolLayout.isBonusWin(1, i);
				reels[i].setSymbolIds(symbols);
			}
		}
	}
	
	@Override
	protected void beginSpin() {
		// super runs first so the spin is set up before the two wild positions on reel index 1 are
		// hidden.
		super.beginSpin();
		
		if (SlotGameState.bonusConfig.freeSpinCount > 0) {
			int symbolId = ((WildSlot) symbolLayout).wildPos1;
			reels[1].bounceSymbol(symbolId).shown = false;
			symbolId = ((WildSlot) symbolLayout).wildPos2;
			reels[1].bounceSymbol(symbolId).shown = false;
		}
	}
	
	@Override
	public boolean onTouch(OoOOO00_2 event) {
		// "ChangeBg2" also selects reel 1 before fading to the free background, while "ChangeBg1"
		// only fades back. Both consume the event, and any other event goes to the superclass.
		if (event.ooOOO000.equals("ChangeBg2")) {
			setCurrentReel(1);
			ActionEffects.crossFade(normalBackground, 0, freeBackground, 0, 0);
			return true;
		}
		if (event.ooOOO000.equals("ChangeBg1")) {
			ActionEffects.crossFade(freeBackground, 0, normalBackground, 0, 0);
			return true;
		}
		return super.onTouch(event);
	}
	
	@Override
	public ooOOO00o_2 getActor() {
		return layoutRoot;
	}
	
}
