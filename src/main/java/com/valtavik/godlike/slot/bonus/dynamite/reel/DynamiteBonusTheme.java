/*
 * Builds and runs the dynamite bonus screen. loadTheme creates the bonus state data, replaces the
 * shared asset map with a DynamiteFreeSpinReels instance and loads it from the shared theme.
 * initLayers creates the background, reels, win renderer, meter, controller and bars and adds them
 * as layers. onEvent handles BonusModeEnter itself: it requests a background change and plays the
 * win renderer's exit effect, and when that effect ends it fades the reels out and posts the
 * prepare and ready messages in that order. onEvent casts symbolGrid to DynamiteBonus2, so it
 * depends on initLayers having set symbolGrid to the WinAnimator.
 */
package com.valtavik.godlike.slot.bonus.dynamite.reel;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BackgroundSwitcher;
import com.valtavik.godlike.slot.bonus10.BonusReels;
import com.valtavik.godlike.slot.bonus10.BonusScreen;
import com.valtavik.godlike.slot.bonus10.BonusStateData;
import com.valtavik.godlike.slot.bonus10.DynamiteBonus2;
import com.valtavik.godlike.slot.bonus10.DynamiteBonusController;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;

public class DynamiteBonusTheme extends BonusScreen {
    private BonusMeter bonusMeter;

    public DynamiteBonusTheme(boolean portrait, String modeType) {
        super(portrait, modeType);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        BonusStateData.create();
        // The asset map is a single shared instance, so replacing it before load means that later
        // getPic calls, including those in MultiplierSymbolRenderer.place, read from this set.
        AssetMap.setInstance(new DynamiteFreeSpinReels());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public void initLayers(ThemeData theme) {
        AssetManager manager = theme.getManager();

        reelFrame = new BonusBackground(AssetLoader.loadAnimation(manager, theme.layoutBg), theme, getLayoutWidth(), getLayoutHeight());
        reelsController = new BonusReels(theme, manager, spinEvaluator);
        WinAnimator winRenderer = new WinAnimator(theme, manager);
        symbolGrid = winRenderer;
        DynamiteBonusController formUtil = new DynamiteBonusController(theme, manager);
        // The stage renderer is given the same WinAnimator, which it links to its own
        // DynamiteExplosion so that both work from one bonus state.
        stage = new MultiplierSymbolRenderer(theme, manager, spinEvaluator, winRenderer);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createLandscape();

        // Layers are added in this order: background, reels, meter, win renderer, pay lines,
        // controller, bottom bar and top panel.
        addLayer(reelFrame);
        addLayer(reelsController);
        bonusMeter = new BonusMeter(AssetLoader.loadAnimation(manager, theme.layoutText), theme);
        meterLayer = bonusMeter;
        addLayer(bonusMeter);
        bonusMeter.bonusLevel = 16;
        bonusMeter.enabled = false;
        addLayer(winRenderer);
        addLayer(new PayLineHighlighter(theme, manager));
        spinReelsView = formUtil;
        addLayer(formUtil);
        addLayer(bottomBar);
        addLayer(topPanel);

        updateWinStatus = false;
        triggerEnabled = false;
    }

    @Override
    public boolean onEvent(GameEvent message) {
        String eventType = message.name;
        // The hash only preselects a case and equals confirms the name; if a name has the same
        // hash but a different string, it falls through to default and goes to the superclass like
        // any other event.
        int eventHash = eventType.hashCode();
        boolean handled;

        switch (eventHash) {
            case -1151931978:
                if (eventType.equals("BonusModeEnter")) {
                    handled = true;
                    break;
                }
            default:
                handled = false;
        }

        if (!handled) {
            return super.onEvent(message);
        } else {
            EventBus.sendMessage("ChangeBg2");
            // Once the exit effect is done, fade the reels back in and announce the bonus mode
            ((DynamiteBonus2) symbolGrid).playExitEffect(() -> {
                SlotGameState config = SlotGameState.instance;
                // The base table is kept only outside free spins, so the one kept then is not
                // overwritten.
                if (config.freeSpinCount == 0) {
                    config.applyTable();
                }

                // Clearing first drops any running action on the reels actor, so the half-second
                // delay and half-second fade start fresh and finish one second after the exit
                // effect ends.
                reelsController.getActor().clearActions();
                reelsController.getActor().addAction(Actions.delay(0.5F, Actions.fadeOut(0.5F)));
                EventBus.sendMessage("BonusModePrepare");
                EventBus.sendMessage("BonusModeReady");
            }, 0.0F, false, false);
            // Returning true keeps BonusModeEnter from reaching the superclass handler.
            return true;
        }
    }
}
