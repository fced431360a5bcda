/*
 * Sets up the free-spin slot screen. loadTheme installs and loads FreeSpinDialogProvider as the
 * AssetMap, createEvaluator supplies a WildSlot, and initLayers stacks the background, reels,
 * highlighters, overlay and bars. Background changes travel as events: onSpinResult and the
 * FreeModeEnterPre transition send ChangeBg2, and FreeModeEnd sends ChangeBg1. FreeModeEnd is held
 * back and forwarded to SlotScreen only at the transition's qiehuan event, so the end handling
 * starts partway through the animation.
 */
package com.valtavik.godlike.slot.freespin4;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.game.wild.WildSlot;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class FreeSpinGameScreen extends SlotScreen {
	
	public FreeSpinGameScreen(boolean portrait, String device) {
		super(portrait, device);
		
		spinOffsetY = 22;
		squareOverlay.getActor().setTouchable(Touchable.enabled);
	}
	
	@Override
	public ThemeData loadTheme() {
		ThemeData theme = SlotGameState.instance.themeData;
		// The provider must be installed before load, so that AssetMap.getInstance returns it;
		// load also sets the spine paths that onEvent uses.
		AssetMap.setInstance(new FreeSpinDialogProvider());
		AssetMap.getInstance().load(theme, theme.getManager());
		return theme;
	}
	
	@Override
	public BaseSpinEvaluator createEvaluator() {
		// BackgroundSwitchScene casts the evaluator to WildSlot, so this must stay a WildSlot.
		return new WildSlot(themeData.mathLoader);
	}
	
	@Override
	protected void onSpinResult() {
		super.onSpinResult();
		// After the base handling, ChangeBg2 is sent whenever roundCount and freeSpinCount are
		// both above zero, for example round 1 with 3 free spins left.
		if (SlotGameState.instance.roundCount > 0 && SlotGameState.instance.freeSpinCount > 0) {
			EventBus.sendMessage("ChangeBg2");
		}
	}
	
	@Override
	public void initLayers(ThemeData theme) {
		com.badlogic.gdx.assets.AssetManager stage = theme.getManager();
		
		reelFrame = new BackgroundToggleScene(theme, getLayoutWidth(), getLayoutHeight());
		reelsController = new BackgroundSwitchScene(theme, stage, spinEvaluator);
		symbolGrid = new ReelWinHighlighter(theme, stage);
		payLineHighlighter = new PayLineHighlighter(theme, stage);
		spinReelsView = new SpinReelsView(theme, stage);
		squareOverlay = new SquareOverlay();
		topPanel = TopLayer.create();
		bottomBar = BottomBar.createLandscape();
		
		addLayer(reelFrame);
		addLayer(reelsController);
		addLayer(symbolGrid);
		addLayer(payLineHighlighter);
		addLayer(spinReelsView);
		
		// mainLayer's actor is detached and re-added to mainStage here, after the reel layers and
		// before the overlay and bars; onEvent attaches the transition spines to this actor.
		mainLayer.getActor().remove();
		mainStage.addActor(mainLayer.getActor());
		
		addLayer(squareOverlay);
		addLayer(bottomBar);
		addLayer(topPanel);
		
		spinStateHandler.minDelay = 2;
		spinStateHandler.playBigWinSound = false;
	}
	
	@Override
	public boolean onEvent(final GameEvent args) {
		if (args.name.equals("FreeModeEnterPre")) {
			
			final SpineActor2 spine = AssetLoader.loadSpineWithTheme(
					FreeSpinDialogProvider.zhuanchangSpinePath,
					SlotGameState.instance.themeData);
			// The spine is fitted to a 1560 by 720 design size, and its show animation then plays
			// once without looping.
			EventBus.getInstance().fitActorToViewport(spine, 1560, 720, true, true);
			
			spine.getSkeletonWidget().getAnimationState().setAnimation(0, "show", false)
					.setListener(new AnimationState.AnimationStateAdapter() {
						
						@Override
						public void complete(AnimationState.TrackEntry entry) {
							// When the enter transition completes, it starts free spins with
							// FreeSpinBegin, starts music (1, 2) and removes the spine.
							EventBus.sendMessage("FreeSpinBegin");
							EventBus.getInstance().playMusic(1, 2);
							spine.remove();
						}
						
						@Override
						public void event(AnimationState.TrackEntry entry, Event event) {
							if (event.getData().getName().equals("qiehuan")) {
								// The qiehuan event fires partway through the animation and
								// switches to the free background before it finishes.
								EventBus.sendMessage("ChangeBg2");
							}
						}
					});
			
			mainLayer.getActor().addActor(spine);
		} else if (args.name.equals("FreeModeEnd")) {
			// The event is copied so the listener can forward its own instance later, after this
			// handler has returned.
			final GameEvent copy = new GameEvent(args);
			
			final SpineActor2 spine = AssetLoader.loadSpineWithTheme(
					FreeSpinDialogProvider.zhuanchangSpinePath,
					SlotGameState.instance.themeData);
			EventBus.getInstance().fitActorToViewport(spine, 1560, 720, true, true);
			
			spine.getSkeletonWidget().getAnimationState().setAnimation(0, "show", false)
					.setListener(new AnimationState.AnimationStateAdapter() {
						@Override
						public void event(AnimationState.TrackEntry entry, Event event) {
							// The end event is forwarded at the switch point of the transition
							if (event.getData().getName().equals("qiehuan")) {
								// SlotScreen.onEvent is called directly, because calling onEvent
								// would send FreeModeEnd back into this override and start another
								// transition.
								FreeSpinGameScreen.super.onEvent(copy);
								EventBus.sendMessage("ChangeBg1");
							}
						}
						
						@Override
						public void complete(AnimationState.TrackEntry entry) {
							spine.remove();
						}
					});
			
			mainLayer.getActor().addActor(spine);
			
			// Returning true marks the event as handled now; the base handling runs only later,
			// from the listener.
			return true;
		}
		
		// FreeModeEnterPre also reaches this line, so SlotScreen still sees it once the spine has
		// started.
		return super.onEvent(args);
	}
}
