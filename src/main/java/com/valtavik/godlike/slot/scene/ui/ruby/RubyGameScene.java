/*
 * Sets up the Ruby Treasure slot screen, which also has a bonus board. loadTheme creates the
 * FreeSpinGame instance, then makes a RubyTreasureAssets the shared AssetMap and loads it.
 * initLayers builds the layers, using BonusReels as the reel controller and RubyTreasureBonus as
 * the symbol grid. onEvent handles the bonus-mode events and then always passes the event to
 * BonusFlow.
 */
package com.valtavik.godlike.slot.scene.ui.ruby;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.BonusPopup;
import com.valtavik.godlike.slot.background.bonus.FreeSpinGame;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.board.bonus.BonusFlow;
import com.valtavik.godlike.slot.board.bonus.BonusReels;
import com.valtavik.godlike.slot.board.bonus.BonusScene;
import com.valtavik.godlike.slot.board.bonus.PrizeSymbolAssetMap;
import com.valtavik.godlike.slot.board.bonus.SpineMessageActor;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.reel.view.ReelFrame;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.ui.top.TopLayer;

/**
 * Screen for the Ruby Treasure theme. The reels pay prize symbols, and the bonus board reveals the
 * held prizes one by one.
 */
public class RubyGameScene extends BonusFlow {

    public RubyGameScene(boolean portrait) {
        super(portrait);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // The free spin game instance is created before the assets are set up.
        FreeSpinGame.createInstance();
        AssetMap.setInstance(new RubyTreasureAssets());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public void initLayers(ThemeData theme) {
        AssetManager manager = theme.getManager();
        reelFrame = new ReelFrame(AssetLoader.loadAnimation(manager, theme.layoutBg));
        // BonusReels takes the spin evaluator, so the evaluator has to be set before this line
        // runs.
        reelsController = new BonusReels(theme, manager, spinEvaluator);
        symbolGrid = new RubyTreasureBonus(theme, manager);
        // The bonus scene is kept in the inherited field and is not among the layers added below.
        bonusScene = new BonusScene(theme, manager);
        payLineHighlighter = new PayLineHighlighter(theme, manager);
        spinReelsView = new SpinReelsView(theme, manager);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.create();
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(payLineHighlighter);
        addLayer(spinReelsView);
        addLayer(bottomBar);
        addLayer(topPanel);
    }

    /**
     * The bonus board opens after its intro, spins once it is in, and closes with its total on the end popup.
     */
    @Override
    public boolean onEvent(GameEvent event) {
        // Names are compared as exact strings, and any other name goes straight to the base class.
        switch (event.name) {
            case "BonusModeEnter":
                // Bonus mode is initialised before its intro animation is shown.
                BonusMode.getInstance().init();
                EventBus.getInstance().showDialog(new SpineMessageActor(themeData, themeData.path + "spines/bonus_in.json", true, false));
                break;
            case "BonusModePrepare":
                // After 1.5 seconds the message "BonusModeSpin" is sent, which starts the board
                // spinning.
                EventBus.sendMessageTimed(1.5f, "BonusModeSpin");
                break;
            case "BonusModeWinEnd":
                // The popup is stored in bonusView and shows the totals layout from bonusEnd.json
                // with the free spin animation, atlas and button; layoutExtras is overridden with
                // an empty body, so it adds nothing.
                bonusView = new BonusPopup(themeData.path + "bonusEnd.json", themeData, themeData.path + "spines/freespin.json",
                        themeData.path + "spines/freespin.atlas", themeData.path + "spines/freespin_anniu.json") {
                    @Override
                    protected void layoutExtras() {
                    }
                };
                EventBus.getInstance().showDialog(bonusView);
                break;
        }
        // Every event, handled above or not, reaches the base class, and its answer is what this
        // method returns.
        return super.onEvent(event);
    }

    /**
     * Symbol assets of the theme, with its free spin start and end dialogs.
     */
    static class RubyTreasureAssets extends PrizeSymbolAssetMap {
        private String freeSpinStartPath;
        private String freeSpinEndPath;
        private String freeSpinAtlasPath;
        private String freeSpinButtonPath;

        @Override
        public void load(ThemeData themeData, AssetManager manager) {
            // The base prize-symbol assets load first, and the paths below are the theme path
            // joined with fixed file names.
            super.load(themeData, manager);
            freeSpinStartPath = themeData.path + "spines/freespin_in.json";
            freeSpinEndPath = themeData.path + "spines/freespin.json";
            freeSpinAtlasPath = themeData.path + "spines/freespin.atlas";
            freeSpinButtonPath = themeData.path + "spines/freespin_anniu.json";
        }

        @Override
        public FreeSpinDialog canDismiss() {
            // Dialog 0 uses the start animation and dialog 1 uses the end animation; both share
            // the atlas and button, and both take their manager from the theme field.
            return new ScatterDialog(0, freeSpinStartPath, freeSpinAtlasPath, freeSpinButtonPath, theme.getManager(), theme.dialogFreeBegin);
        }

        @Override
        public FreeSpinDialog createEndDialog() {
            return new ScatterDialog(1, freeSpinEndPath, freeSpinAtlasPath, freeSpinButtonPath, theme.getManager(), theme.dialogFreeEnd);
        }
    }
}
