/*
 * Builds the free game screen. loadTheme installs FreeGameAssets as the AssetMap instance and
 * loads it with the current theme. initLayers creates the reel controller, progress panel, win
 * presenter, coin layer, mask panel and board panel, and wires each one to those created before
 * it. It then adds the layers and applies the 0.93 scale. initLayers reads
 * TrainBonusScene.progressLayerPath, which FreeGameAssets.load assigns, so the theme must be
 * loaded first.
 */
package com.valtavik.godlike.slot.screen.bonus.freegame;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.screen.bonus.CoinFlyLayer;
import com.valtavik.godlike.slot.screen.bonus.FreeModeScreen;
import com.valtavik.godlike.slot.screen.bonus.MapSpinModel;
import com.valtavik.godlike.slot.screen.bonus.MaskPanel;
import com.valtavik.godlike.slot.screen.bonus.SlotWinPresenter;
import com.valtavik.godlike.slot.screen.bonus.TrainBoardPanel;
import com.valtavik.godlike.slot.screen.bonus.TrainBonusPanel;
import com.valtavik.godlike.slot.screen.bonus.TrainBonusScene;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class FreeGameScreen extends FreeModeScreen {
	public FreeGameScreen(boolean portrait) {
		super(portrait);
	}

	@Override
	public ThemeData loadTheme() {
		ThemeData ThemeData = SlotGameState.instance.themeData;
		// Replaces the shared asset map, so later AssetMap.getInstance calls elsewhere return
		// these free game assets.
		AssetMap.setInstance(new FreeGameAssets());
		AssetMap.getInstance().load(ThemeData, ThemeData.getManager());
		return ThemeData;
	}

	@Override
	public void initLayers(ThemeData ThemeData) {
		super.initLayers(ThemeData);
		this.scale = 0.93f;
		// The spin evaluator built by the parent is passed on here and is later cast to
		// MapSpinModel for the win presenter.
		this.reelsController = new ReelLockScreen(AssetLoader.loadAnimation(this.manager, ThemeData.layoutReels), ThemeData, this.manager, this.spinEvaluator, this);
		this.bottomGroup = new TrainBonusPanel(AssetLoader.loadAnimation(this.manager, TrainBonusScene.progressLayerPath));
		this.symbolGrid = new SlotWinPresenter(ThemeData, this.manager, (MapSpinModel) this.spinEvaluator, (ReelLockScreen) this.reelsController, this.bottomBar) {
			@Override
			protected void addSymbolViewWithTiming(int col, int row, int symbolIdx, String key, String name, boolean showIcon, boolean needScale, boolean isBigSymbol, boolean showEffect, String tag, String key2, float score, float time) {
				// Drops the given score and time and passes fixed offsets instead; the
				// fourth-to-last value is -25 when key2 is empty and 5 otherwise.
				this.addSymbolViewFull(col, row, symbolIdx, key, name, showIcon, needScale, isBigSymbol, showEffect, tag, key2, 0.0f, key2.equals("") ? -25.0f : 5.0f, 0.0f, -15.0f);
			}
		};
		// ReelLockScreen extends the bonus package's FreeGameScreen, so this cast on
		// reelsController holds.
		this.spinReelsView = new CoinFlyLayer(ThemeData, this.manager, (com.valtavik.godlike.slot.screen.bonus.FreeGameScreen) this.reelsController, this.bottomGroup);
		this.gameSession = new MaskPanel(AssetLoader.loadAnimation(this.manager, ThemeData.layoutText), (CoinFlyLayer) this.spinReelsView, ThemeData);
		this.squareOverlay = new TrainBoardPanel((com.valtavik.godlike.slot.screen.bonus.FreeGameScreen) this.reelsController, (SlotWinPresenter) this.symbolGrid, this.bottomGroup) {
			@Override
			public void resetState() {
				// Each reset puts a new offset of (1, 3.5) in place.
				this.offset = new Vector2(1.0F, 3.5F);
			}
		};
		this.gameSession.bonusLevel = 15;
		// The reels take no input; the mask panel receives touches instead.
		this.reelsController.getActor().setTouchable(Touchable.disabled);
		this.gameSession.getActor().setTouchable(Touchable.enabled);
		// Layers are added in this order, from reelFrame first to topPanel last.
		this.addLayer(this.reelFrame);
		this.addLayer(this.gameSession);
		this.addLayer(this.reelsController);
		this.addLayer(this.bottomGroup);
		this.addLayer(this.symbolGrid);
		this.addLayer(this.squareOverlay);
		this.addLayer(this.spinReelsView);
		this.addLayer(this.bottomBar);
		this.addLayer(this.topPanel);

		// Applies the 0.93 scale set above, once all layers have been added.
		this.applyScale();
	}
}
