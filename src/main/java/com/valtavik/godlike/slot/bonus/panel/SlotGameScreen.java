/*
 * Builds the bonus-game screen. loadTheme installs FreeSpinTheme as the shared asset map and loads
 * it, and initLayers then creates each panel and adds the layers in a fixed order. It swaps in the
 * heart-feature evaluator and the bet-place spin state, and it maps the win sounds to fixed sound
 * ids. In onEvent, a pre-bonus trigger during bonus phase 2 is answered at once with
 * ResultReceive.
 */
package com.valtavik.godlike.slot.bonus.panel;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.audio.Sound;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus2.BetPlaceState;
import com.valtavik.godlike.slot.bonus2.BonusMode;
import com.valtavik.godlike.slot.bonus2.BonusSceneBase;
import com.valtavik.godlike.slot.bonus2.ConnectorLayer;
import com.valtavik.godlike.slot.bonus2.LockedCell;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;

public class SlotGameScreen extends BonusSceneBase {
  protected SquareOverlay overlayLayer;

  public SlotGameScreen(boolean portrait, String flowKey) {
    super(portrait, flowKey);
    // Touches pass through the reels view to its children, while the view itself does not take
    // them.
    spinReelsView.getActor().setTouchable(Touchable.childrenOnly);
  }

  @Override
  public void playPreTriggerSound() {
    this.playSound(1, 47);
  }

  @Override
  public ThemeData loadTheme() {
    ThemeData data = SlotGameState.instance.themeData;
    data.TIME_CHANGE_DELTA = 2.0F;
    BonusMode.initialize();
    // The new asset map is installed as the singleton before load, so load runs on this theme and
    // not on the previous instance.
    AssetMap.setInstance(new FreeSpinTheme());
    AssetMap.getInstance().load(data, data.getManager());
    return data;
  }

  @Override
  public BaseSpinEvaluator createEvaluator() {
    return new HeartFeature(this.themeData.mathLoader);
  }

  @Override
  protected SpinStateHandler createSpinState() {
    // The handler is stored in the field and also returned, so both refer to one object.
    return this.spinStateHandler = new BetPlaceState();
  }

  @Override
  public Sound getSmallWinSound() {
    return this.playSound(1, 25);
  }

  @Override
  public Sound getBigWinSound() {
    return this.playSound(1, 16);
  }

  @Override
  public void initLayers(ThemeData data) {
    AssetManager stage = data.getManager();
    // Each lock actor that the connector layer adds plays sound 34 on top of the base behaviour.
    this.bonusReels = new ConnectorLayer() {
      @Override
      protected void addLockActor(LockedCell cell, Group context) {
        super.addLockActor(cell, context);
        SlotGameScreen.this.playSound(1, 34);
      }
    };
    this.bonusReels.cornerTexture = data.findRegionCommonAtlas(FreeSpinTheme.topRightCornerPath);
    this.bonusReels.verticalTexture = data.findRegionCommonAtlas(FreeSpinTheme.leftSidePath);
    this.bonusReels.horizontalTexture = data.findRegionCommonAtlas(FreeSpinTheme.topBotPath);
    this.reelFrame = new BonusModeController(AssetLoader.loadAnimation(stage, data.layoutBg),
        data);
    this.bonusBottom = new HeartLabelPanel(data, stage);
    // The prize screen gets the label panel passed in, so both work with the same bottom panel.
    this.reelsController = new HeartPrizeScreen(data, stage, this.spinEvaluator,
        (HeartLabelPanel) this.bonusBottom);
    // The multiplier panel has to exist before bindScene, because the symbol panel reads its
    // winView.
    ReelSymbolPanel reelSymbolPanel = new ReelSymbolPanel(data, stage, this.bonusReels);
    this.bonusTop = new SpinHintPanel(data, stage, this.bonusReels, reelSymbolPanel);
    WinMultiplierPanel multiplierPanel = new WinMultiplierPanel(data, stage);
    this.overlayLayer = new SquareOverlay();
    this.squareOverlay = this.overlayLayer;
    this.topPanel = TopLayer.create();
    this.bottomBar = BottomBar.createLandscape();
    reelSymbolPanel.bindScene(multiplierPanel.winView);
    this.addLayer(this.reelFrame);
    this.addLayer(this.reelsController);
    // One ReelSymbolPanel instance serves as the symbol grid, as a layer and as the source for
    // SpinHintPanel.
    this.symbolGrid = reelSymbolPanel;
    this.addLayer(reelSymbolPanel);
    this.spinReelsView = multiplierPanel;
    this.addLayer(multiplierPanel);
    this.addLayer(this.overlayLayer);
    this.addLayer(this.bottomBar);
    this.addLayer(this.topPanel);
    this.triggerYOffset = -5.0F;
    this.updateWinStatus = false;
  }

  @Override
  public boolean onEvent(GameEvent event) {
    // While bonusPhase is 2, the pre-bonus trigger is consumed and answered at once with
    // ResultReceive; any other event goes to the base handler.
    if (event.name.equals("PreBonusTrigger") && SlotGameState.instance.bonusPhase == 2) {
      EventBus.sendMessage("ResultReceive");
      return true;
    } else {
      return super.onEvent(event);
    }
  }
}
