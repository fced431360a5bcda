/*
 * Builds the pig-themed slot screen and swaps between its reel controller and a bonus board.
 * loadTheme installs the locked-rows bonus and a FreeSpinLayer asset map, then loads assets
 * through that map. initLayers creates the layers in stacking order and builds the bonus board
 * without adding it. On "BonusModePrepare", the cells that hold no bonus symbol are handed to
 * HoldReelStrips, and the bonus board takes the reel controller's place. "BonusModeExitPre" swaps
 * them back and copies the bonus count into shared state. The BonusModeScreen hero plays "prepare"
 * while scatter animations run and loops "show" once the trigger ends.
 */
package com.valtavik.godlike.slot.bonus.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import static com.valtavik.godlike.slot.model.SlotGameState.instance;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.background.bonus.HoldReelStrips;
import com.valtavik.godlike.slot.background.bonus.LockedRowsBonus;
import com.valtavik.godlike.slot.bonus.effect.BonusBackdrop;
import com.valtavik.godlike.slot.bonus.effect.FreeSpinBoard;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.ArrayList;
import com.valtavik.godlike.slot.bonus.effect.HeroScatterScene;

public class PigBonusScreen extends SlotScreen {
    /**
     * Built in initLayers, but it is on the stage only during bonus mode. It also gives
     * PigBonusBoard its frame widget and locks.
     */
    PiggyBonusScreen bonusBoard;

    public PigBonusScreen(boolean portrait, String themePath) {
        super(portrait, themePath);
    }

    @Override
    public void playPreTriggerSound() {
        EventBus.getInstance().playMusicLooped(1, 4, false);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = instance.themeData;
        // The bonus install and the new asset map must come first, because load runs on whatever
        // map AssetMap holds.
        LockedRowsBonus.install();
        AssetMap.setInstance(new FreeSpinLayer());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new HoldReelStrips(themeData.mathLoader);
    }

    @Override
    protected SpinStateHandler createSpinState() {
        return spinStateHandler = new HeroScatterScene();
    }

    @Override
    public void animateSpine(SpineActor2 s, String scatter) {
        ((BonusModeScreen)reelFrame).hero.setAnimation("prepare", false);
        EffectActor particle = AssetLoader.loadSpriteFromManager
                ("themes/piggycash2/particle/jinbituowei_lizi", instance.themeData.getManager());
        particle.restart();
        // initLayers sets updateWinStatus to false, so the trail goes on the front layer unless
        // that flag changes. Adding it before the spine draws it underneath.
        if(updateWinStatus) {
            backLayer.addActorBefore(s, particle);
        } else {
            frontLayer.addActorBefore(s, particle);
        }
        s.getSkeletonWidget().attachActor("1", particle, 0, -150);
        // The trail hides 2 s before the "show" animation ends. For a 3 s show, it hides after 1
        // s.
        particle.addAction(Actions.delay(s.getSkeletonWidget().getAnimationDuration("show") - 2, Actions.hide()));
    }

    @Override
    public void initLayers(ThemeData theme) {
        AssetManager stage = theme.getManager();
        reelFrame = new BonusModeScreen(
                AssetLoader.loadAnimation(stage, theme.layoutBg), theme, getLayoutWidth(), getLayoutHeight());

        reelsController = new FreeSpinBoard(
                AssetLoader.loadAnimation(stage, theme.layoutReels), theme, stage, spinEvaluator) {

            @Override
            protected String getMusicName() {
                ThemeData theme = instance.themeData;
                return theme.path + theme.musicArr[0];
            }

            @Override
            protected void handleStopIndex(int i) {
                // i is a reel index. The method returns early on a null table or an index outside
                // the table or past theme.col. Scatters are always placed; bonus symbols are
                // placed only while bonusEnabled is set.
                int[][] ss = instance.reelTable;
                AssetMap ia = AssetMap.getInstance();
                if(ss == null) return;
                if(i < 0 || i >= ss.length) return;
                if(i >= theme.col) return;
                for(int j = 0; j < ss[i].length; j++) {
                    if(AssetMap.getInstance().isScatter(ss[i][j])) {
                        placeSymbol(j, i, 0);//scatter;
                    } else if(bonusEnabled) {
                        if(ia.isBonusAndScatter(i, ss[i][j])) {
                            placeSymbol(j, i, 0);
                        }
                    }
                }
            }
        };

        bonusBoard = new PiggyBonusScreen(AssetLoader.loadAnimation
                (stage, theme.layoutBonus), theme, stage);
        symbolGrid = new PigBonusBoard(theme, stage, bonusBoard.getBonusFrame(), bonusBoard.locks);

        spinReelsView = new SpinReelsView(theme, stage) {
            // baseY is captured once when the view is built, so each viewport change offsets from
            // the first Y instead of adding up. With designRadius 1600 and screenHeight 1400, the
            // table moves to baseY - 75.
            float baseY = gameDataTable.getY();
            @Override
            public void onViewportChanged(float designWidth, float designRadius, float screenWidth, float screenHeight) {
                gameDataTable.setY(baseY - (designRadius - screenHeight)/2 * 0.75f);
            }
        };
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createPortrait();

        squareOverlay = new PigTitleScene(
                AssetLoader.loadAnimation(stage, "themes/piggycash2/Title.json"), getStageHeight() * 0.75f);
        gameSession = new BonusBackdrop(AssetLoader.loadAnimation(stage, theme.layoutText), theme);
        gameSession.bonusLevel = 13;

        // The order of these calls is the layer stack from back to front. bonusBoard is left out
        // until bonus mode starts.
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(spinReelsView);

        addLayer(gameSession);
        addLayer(bottomBar);
        addLayer(topPanel);
        addLayer(squareOverlay);
        // Cleared here, so animateSpine puts scatter trails on the front layer.
        updateWinStatus = false;
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            case "BonusModePrepare":
                mainStage.addActor(PopupFactory.createFadeActor(EventBus.getInstance(), 0.2667f, false, null));
                ArrayList<GridPoint> holds = new ArrayList<GridPoint>();
                for(int i = 0; i < themeData.row; i++) {
                    for(int j = 0; j < themeData.col; j++) {
                        // In this loop reelTable is indexed by [column][row], while GridPoint
                        // takes (row, column).
                        if(!AssetMap.getInstance().isBonus(instance.reelTable[j][i])) {
                            holds.add(new GridPoint(i, j));
                        }
                    }
                }
                ((HoldReelStrips)spinEvaluator).arrangeHoldSymbols(holds);
                // The bonus board goes in next to reelsController before reelsController is
                // removed, so it lands in the same stack position. It then gets the current
                // viewport and the theme.
                insertLayerAfter(reelsController, bonusBoard);
                bonusBoard.onViewportChanged(getMainViewportWidth(), getMainViewportHeight(), getLayoutWidth(), getLayoutHeight());
                removeLayer(reelsController);
                bonusBoard.applyTheme(instance.themeData);
                // break, unlike return, still lets the parent handle these events; "change_in"
                // returns before the parent sees it.
                break;
            case "change_in":
                mainStage.addActor(PopupFactory.createFadeActor
                        (EventBus.getInstance(), 0.2667f, true, null));
                return true;
            case "BonusModeExitPre":
                insertLayerAfter(bonusBoard, reelsController);
                // The count is read while reelsController is back on the stack, before finishBonus
                // and before the bonus board is removed.
                instance.count = reelsController.getBonusCount();
                if(reelFrame instanceof BonusModeScreen) {
                    ((BonusModeScreen) reelFrame).finishBonus();
                }
                removeLayer(bonusBoard);
                break;
        }
        return super.onEvent(event);
    }

	@Override
	public void onTriggerEnd(SpineActor2 s, String show) {
		((BonusModeScreen)reelFrame).hero.setAnimation("show", true);
	}
}
