/*
 * Assembles the wild theme's screen. loadTheme installs FreeSpinMode as the global AssetMap and
 * loads it, createEvaluator supplies WildSlot, and initLayers builds the background, ReelBoard,
 * WinHighlighter, spin view and bars. onEvent wraps free-spin entry and exit in a transition
 * spine. "FreeModeEnterPre" plays it, switches to background 2 and then sends "FreeSpinBegin".
 * "FreeModeEnd" switches to background 1 and hands a copy of the event to the base handler only
 * after a delay. onSpinResult also resends "ChangeBg2" while a free-spin round is running.
 */
package com.valtavik.godlike.slot.game.wild.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.game.wild.WildSlot;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;

public class SlotGameScreen extends SlotScreen {

   public SlotGameScreen(boolean portrait, String name) {
      super(portrait, name);
   }

   @Override
   public ThemeData loadTheme() {
      ThemeData theme = SlotGameState.instance.themeData;
      // The instance must be set before load, and load must run before onEvent reads the static
      // transition path.
      AssetMap.setInstance(new FreeSpinMode());//资源管理加载等
      AssetMap.getInstance().load(theme, theme.getManager());
      return theme;
   }

   @Override
   public BaseSpinEvaluator createEvaluator() {
      return new WildSlot(themeData.mathLoader);
   }

   @Override
   protected void onSpinResult() {
      super.onSpinResult();
      SlotGameState state = SlotGameState.instance;
      // The message is sent only when both counters are positive, which keeps background 2 shown
      // across free spins.
      if(state.roundCount > 0 && state.freeSpinCount > 0) {
         EventBus.sendMessage("ChangeBg2");
      }

   }

   @Override
   public void initLayers(ThemeData theme) {
      AssetManager stage = theme.getManager();
      this.reelFrame = new BonusBackground(AssetLoader.loadAnimation(stage, theme.layoutBg), theme, this.getLayoutWidth(), this.getLayoutHeight());
      // ReelBoard casts the evaluator's layout to WildSlot, so it relies on createEvaluator's
      // result.
      this.reelsController = new ReelBoard(theme, stage, this.spinEvaluator);
      this.symbolGrid = new WinHighlighter(theme, stage);
      this.spinReelsView = new SpinReelsView(theme, stage);
      this.topPanel = TopLayer.create();
      this.bottomBar = BottomBar.createLandscape();
      // Layers are added in this order, ending with the top panel.
      this.addLayer(this.reelFrame);
      this.addLayer(this.reelsController);
      this.addLayer(this.symbolGrid);
      this.addLayer(this.spinReelsView);
      this.addLayer(this.bottomBar);
      this.addLayer(this.topPanel);
      // The spin state handler is set to a 2-second minimum delay and told not to play the big-win
      // sound.
      this.spinStateHandler.minDelay = 2.0F;
      this.spinStateHandler.playBigWinSound = false;
   }

   @Override
   public boolean onEvent(final GameEvent event) {
      SpineActor2 transition;
      if(event.name.equals("FreeModeEnterPre")) {
         transition = AssetLoader.loadSpineWithTheme(FreeSpinMode.transitionSpinePath, SlotGameState.instance.themeData);
         // The transition is fitted to a 1560 by 720 layout.
         EventBus.getInstance().fitActorToViewport(transition, 1560.0F, 720.0F, true, true);
         transition.setTrack(1);
         // Timeline: background 2 at 1.8 s, then "FreeSpinBegin" and music track 2 at 2.8 s, and
         // removal at 3.0 s.
         transition.addAction(Actions.sequence(Actions.delay(1.8F), Actions.run(() -> EventBus.sendMessage("ChangeBg2")),// 过场1.8s，背景切换
               Actions.delay(1.0F), Actions.run(() -> {
            EventBus.sendMessage("FreeSpinBegin");
            EventBus.getInstance().playMusic(1, 2);
         }), Actions.delay(0.2F), Actions.removeActor()));
         super.backLayer.addActor(transition);
      } else {
         if(event.name.equals("FreeModeEnd")) {
            // A copy is kept for the delayed call, because this handler returns before the lambda
            // runs at 2.5 s.
            final GameEvent eventCopy = new GameEvent(event);
            transition = AssetLoader.loadSpineWithTheme(FreeSpinMode.transitionSpinePath, SlotGameState.instance.themeData);

            EventBus.getInstance().fitActorToViewport(transition, 1560.0F, 720.0F, true, true);
            transition.setTrack(1);
            // Timeline: background 1 at 1.8 s, then base handling of the copied event at 2.5 s,
            // and removal at 3.0 s.
            transition.addAction(Actions.sequence(Actions.delay(1.8F), Actions.run(() -> EventBus.sendMessage("ChangeBg1")),
                  Actions.delay(0.7F), Actions.run(() -> super.onEvent(eventCopy)),
                  Actions.delay(0.5F), Actions.removeActor()));
            super.backLayer.addActor(transition);
            // Returning true at once means the base class sees "FreeModeEnd" only through the
            // delayed call.
            return true;
         }
      }

      // "FreeModeEnterPre" also reaches the base handler here, right after its transition is
      // queued.
      return super.onEvent(event);
   }
}
