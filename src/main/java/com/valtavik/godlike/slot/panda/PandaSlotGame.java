/*
 * Wires the panda theme into the generic slot screen. It installs FreeSpinFactory as the shared
 * AssetMap and FreeSpinLayout as the evaluator, and maps the state names to handlers. Its WAIT
 * handler moves to SHOW when "ShowSmallPandaFinish" arrives. It builds and registers the
 * background, reels, board, highlighter, spin view, transition effect and both bars, then tunes
 * the SHOW handler.
 */
package com.valtavik.godlike.slot.panda;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class PandaSlotGame extends SlotScreen {
	private ZhuanchangEffect zhuanchangEffect;

	public PandaSlotGame(boolean portrait, String theme) {
		super(portrait, theme);
	}

	@Override
	public ThemeData loadTheme() {
		ThemeData theme = SlotGameState.instance.themeData;

        // Must be installed before PandaReels.isScatterReel runs, since that casts the AssetMap
        // instance to FreeSpinFactory.
        AssetMap.setInstance(new FreeSpinFactory());
        AssetMap.getInstance().load(theme, theme.getManager());
 
        return theme;
	}

	@Override
	public BaseSpinEvaluator createEvaluator() {
		return new FreeSpinLayout(themeData.mathLoader);
	}

	@Override
	protected void registerStates() {
		stateMap.put("IDLE", new SpinPressHandler());
		stateMap.put("SPIN", new ResultHandler());
		stateMap.put("STOP", new SpinEventHandler());
		stateMap.put("SHOW", new FreeSpinStateHandler());
		// Consumes "ShowSmallPandaFinish" by switching to SHOW, ending the wait on the slides that
		// PandaReels started; every other event goes to the base handler.
		stateMap.put("WAIT", new ShowStateHandler() {
			@Override
			public boolean onMessage(SlotScreen screen, GameEvent event) {
				boolean consumed = true;
				if (event.name.equals("ShowSmallPandaFinish")) {
					screen.stateMachine.changeState(screen.stateMap.get("SHOW"));
				} else {
					consumed = super.onMessage(screen, event);
				}
				
				return consumed;
			}
		});
		stateMap.put("COUPON", new CouponStateHandler());
	}

	@Override
	public void initLayers(ThemeData freeTheme) {
        AssetManager manager = freeTheme.getManager();
        reelFrame = new BonusBackground(AssetLoader.loadAnimation(manager, freeTheme.layoutBg), freeTheme, getLayoutWidth(), getLayoutHeight());
        ((BonusBackground) reelFrame).setPositions(getLayoutWidth() / 2f, getLayoutHeight() / 2f);

        // The reels own the layout-reels group passed in here and add their table to it.
        reelsController = new PandaReels(AssetLoader.loadAnimation(manager, freeTheme.layoutReels), freeTheme , manager, spinEvaluator);

        symbolGrid = new FreeSpinBoard(freeTheme, manager, this);
        
        payLineHighlighter = new PayLineHighlighter(freeTheme, manager);

        spinReelsView = new SpinReelsView(freeTheme, manager);

        zhuanchangEffect = new ZhuanchangEffect(manager);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createLandscape();

        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(payLineHighlighter);
        addLayer(spinReelsView);
        // The transition effect is registered after the reel layers and before the bottom and top
        // bars.
        addLayer(zhuanchangEffect);
        addLayer(bottomBar);
        addLayer(topPanel);

        // The cast requires the SHOW entry to be a SpinStateHandler. Scatter handling is turned
        // off there and its base delay set to 2 seconds.
        SpinStateHandler show = (SpinStateHandler) getState("SHOW");
        show.baseDelay = 2.0f;
        show.scatterEnabled = false;
	}
}
