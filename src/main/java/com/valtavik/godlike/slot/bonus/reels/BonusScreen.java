/*
 * Runs the bonus round as a variant of the main game screen, with its own theme assets and reel
 * layers, and opens the bell win dialog when two bus events arrive. loadTheme must run before
 * initLayers can use the bonus assets, because it installs BonusThemeLoader as the shared asset
 * map and loads the current theme through it. initLayers sets up the bonus controllers, grid and
 * meter, lets the superclass build its layers, and then swaps the bonus stage layer for a
 * BonusReelsGroup.
 */
package com.valtavik.godlike.slot.bonus.reels;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.game.freespin.SlotGameState;
import com.valtavik.godlike.slot.game.freespin.MainGameScreen;
import com.valtavik.godlike.slot.model.AssetMap;

public class BonusScreen extends MainGameScreen {

    public BonusScreen(boolean portrait) {
        super(portrait);
    }

    @Override
    public ThemeData loadTheme() {
        // The theme comes from the model SlotGameState, while initInstance on the next line resets
        // the freespin SlotGameState, which is a different class.
        ThemeData mathItem = com.valtavik.godlike.slot.model.SlotGameState.instance.themeData;
        SlotGameState.initInstance();
        // Once installed, every later AssetMap.getInstance() call, including the load on the next
        // line and the calls in JackpotPanel, returns the bonus loader.
        AssetMap.setInstance(new BonusThemeLoader());
        AssetMap.getInstance().load(mathItem, mathItem.getManager());
        return mathItem;
    }

    @Override
    public boolean onEvent(GameEvent GameEvent) {
        switch (GameEvent.name) {
            // This event is consumed here and never reaches the superclass; the dialog opens at
            // once in its non-start mode.
            case "AnimalsShowStarDialog":
                showDialog(new WinBellDialog(themeData, false));
                return true;
            case "FlyBell":
                // FlyBell opens the start-mode dialog after 1.1 seconds and then falls through, so
                // the superclass still handles the event.
                bonusStage.getActor().addAction(Actions.delay(1.1f,
                        Actions.run(() -> showDialog(new WinBellDialog(themeData)))));
                break;
        }
        return super.onEvent(GameEvent);
    }

    @Override
    public void initLayers(ThemeData mathThemeData) {
        AssetManager stage = mathThemeData.getManager();
        skipTriggerAnim = true;
        // These fields are assigned before super.initLayers is called, while bonusStage is
        // replaced only after that call.
        reelsController = new ReelSymbolStyler(mathThemeData, stage, spinEvaluator);
        symbolGrid = new JackpotPanel(mathThemeData, stage);
        gameSession = new BonusMeter(AssetLoader.loadAnimation(mathThemeData.getManager(),
                mathThemeData.layoutText), mathThemeData);
        gameSession.bonusLevel = 13;
        gameSession.enabled = false;
        super.initLayers(mathThemeData);
        // Java evaluates the first argument before the assignment in the second, so replaceLayer
        // receives the old bonusStage and the field then holds the new group.
        replaceLayer(bonusStage, bonusStage = new BonusReelsGroup(mathThemeData, stage, spinEvaluator, bottomBar));
    }
}
