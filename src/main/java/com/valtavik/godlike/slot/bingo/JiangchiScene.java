/*
 * Builds the bingo slot screen on a fixed 1920x1080 layout. loadTheme installs BingoFreeSpinPanel
 * as the shared AssetMap and loads the theme's assets through it. initLayers then constructs every
 * layer and registers them in a set sequence, with several constructors taking layers made just
 * before them. onEvent handles only "ScatterReTrigger", showing a retrigger spine dialog, and
 * passes all other events to the parent screen.
 */
package com.valtavik.godlike.slot.bingo;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.bingo.ui.BingoGameScreen;
import com.valtavik.godlike.slot.bingo.ui.BingoReelScene;
import com.valtavik.godlike.slot.bingo.ui.BingoBottomBar;
import com.valtavik.godlike.slot.bingo.ui.BingoFreeSpinPanel;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.ui.top.TopLayer;

public class JiangchiScene extends BingoGameScreen {
    public JiangchiScene(boolean portrait, String str) {
        super(portrait, str);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData themeData = SlotGameState.instance.themeData;
        // The singleton must be replaced before load runs. onEvent later casts
        // AssetMap.getInstance() to BingoFreeSpinPanel, which holds only if this method ran first.
        AssetMap.setInstance(new BingoFreeSpinPanel());
        AssetMap.getInstance().load(themeData, themeData.getManager());
        return themeData;
    }

    @Override
    public void initLayers(ThemeData themeData) {
        AssetManager manager = themeData.getManager();
        reelFrame = new BingoBackground(AssetLoader.loadAnimation(manager, themeData.layoutBg));
        // spinEvaluator is inherited from the parent screen. It must already be set here, because
        // ReelLayer's constructor passes it on to its own parent.
        reelsController = new ReelLayer(AssetLoader.loadAnimation(manager, themeData.layoutReels), themeData, manager, spinEvaluator);
        reelsController.setAutoFit(true);
        bottomBar = BingoBottomBar.createLandscape();
        // bottomBar must be created first, on the line above, because ExpectationBoard takes it
        // cast to BingoBottomBar. The cast holds because createLandscape is assigned to it just
        // before.
        reelLayer = new ExpectationBoard(themeData, manager, (BingoBottomBar) bottomBar);
        // Depends on reelLayer from the previous line, so these constructions cannot be reordered.
        symbolGrid = new BonusCoinFlyLayer(themeData, manager, reelLayer);

        // Uses reelsController, so it must come after the ReelLayer is built.
        spinReelsView = new BingoSpineGrid(themeData, manager, reelsController);
        topPanel = TopLayer.create();
        squareOverlay = new BingoEventHandler();
        // An anonymous BonusMeter whose instance initializer adds a looping "show" animation of
        // the theme's jiangchi spine. The spine is placed at (961, 870) in the 1920x1080 layout
        // coordinates.
        gameSession = new BonusMeter(AssetLoader.loadAnimation(manager, themeData.layoutText), themeData) {
            {
                SpineActor2 spine = AssetLoader.loadSpineWithTheme(themeData.path + "spines/jiangchi_sg.json", themeData);
                spine.getSkeletonWidget().getAnimationState().setAnimation(0, "show", true);
                spine.setPosition(961.0f, 870.0f);
                addChild(spine);
            }
        };

        // These two fields are set after construction and before the layer is registered below.
        gameSession.bonusLevel = 15;
        gameSession.enabled = false;
        // Every layer created above is registered in this sequence, together with
        // payLineHighlighter, which this class does not declare and so comes from the parent
        // screen.
        addLayer(reelFrame);
        addLayer(gameSession);
        addLayer(reelsController);
        addLayer(reelLayer);
        addLayer(symbolGrid);
        addLayer(payLineHighlighter);
        addLayer(spinReelsView);
        addLayer(bottomBar);
        addLayer(topPanel);
        addLayer(squareOverlay);
    }

    @Override
    public boolean onEvent(GameEvent gameEvent) {
        int i = -1;
        // Only "ScatterReTrigger" sets i to 0. A matching hash with a different name still leaves
        // i at -1.
        switch (gameEvent.name.hashCode()) {
            case 734618375:
                if (gameEvent.name.equals("ScatterReTrigger")) {
                    i = 0;
                    break;
                }
                break;
        }
        if (i != 0) {
            return super.onEvent(gameEvent);
        }
        // The dialog's spine path comes from the theme folder. Returning true marks the retrigger
        // as handled, so the parent screen never sees it.
        showDialog(((BingoFreeSpinPanel) AssetMap.getInstance()).createTextSpine(themeData.path + "spines/retrigger.json"));
        return true;
    }


    @Override
    public float getLayoutWidth() {
        // This width and the height below match the 1920x1080 coordinates used for placing actors
        // in initLayers.
        return 1920.0f;
    }

    @Override
    public float getLayoutHeight() {
        return 1080.0f;
    }
}
