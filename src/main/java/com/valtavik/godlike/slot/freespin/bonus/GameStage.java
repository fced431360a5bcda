/*
 * Runs one bonus scene on top of BonusSceneBase: it installs the theme's asset rules, supplies the
 * spin evaluator and the win sounds, builds and stacks the scene's layers, and maps bonus events
 * to music and jackpot updates. loadTheme puts a WastedlandRules object into AssetMap, and
 * initLayers later casts that same AssetMap object to BonusState. initLayers builds the layers,
 * shares one ConnectorLayer and one BonusBoard among several panels, and registers six of them
 * with addLayer. onEvent does its own work first and always hands the event on to the superclass.
 */
package com.valtavik.godlike.slot.freespin.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.audio.Sound;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.bonus2.BonusMode;
import com.valtavik.godlike.slot.bonus2.BonusSceneBase;
import com.valtavik.godlike.slot.bonus2.BonusState;
import com.valtavik.godlike.slot.bonus2.ConnectorLayer;
import com.valtavik.godlike.slot.bonus2.LockedCell;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class GameStage
extends BonusSceneBase {
    /**
     * The group ignores touches but its children still get them; spinReelsView must be non-null
     * once the superclass constructor returns, and initLayers is the method here that assigns it.
     */
    public GameStage(boolean portrait, String sceneName) {
        super(portrait, sceneName);
        this.spinReelsView.getActor().setTouchable(Touchable.childrenOnly);
    }

    @Override
    public void playPreTriggerSound() {
        this.playSound(1, 45);
    }

    @Override
    public ThemeData loadTheme() {
        // BonusMode is initialized before AssetMap gets its new instance, and that instance is
        // then loaded with the theme's own AssetManager.
        ThemeData themeData = SlotGameState.instance.themeData;
        BonusMode.initialize();
        AssetMap.setInstance(new WastedlandRules());
        AssetMap.getInstance().load(themeData, themeData.getManager());
        return themeData;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new BonusHeartReels(themeData.mathLoader);
    }

    @Override
    public Sound getSmallWinSound() {
        return this.playSound(1, 5);
    }

    @Override
    public Sound getBigWinSound() {
        return this.playSound(1, 21);
    }

    @Override
    public void initLayers(ThemeData themeData) {
        AssetManager manager = themeData.getManager();
        // Each locked cell gets the bonus model spine playing "lock" once, centered at the cell's
        // column position and one row down in row terms, minus a fixed offset; the cast needs the
        // AssetMap instance set in loadTheme to be a BonusState.
        this.bonusReels = new ConnectorLayer(){

            @Override
            protected void addLockActor(LockedCell lockedCell, Group rootGroup) {
                SpineActor spineActor = ((BonusState)AssetMap.getInstance()).getBonusModel();
                spineActor.setAnimation("lock", false);
                spineActor.setCenteredPosition(theme.getPosX(lockedCell.col) - 13.0f, theme.getPosY(lockedCell.row + 1) - 29.0f);
                rootGroup.addActor(spineActor);
                GameStage.this.playSound(1, 31);
            }
        };
        this.bonusReels.cornerTexture = themeData.findRegionCommonAtlas(themeData.path + "pics/TopRightCorner");
        this.bonusReels.verticalTexture = themeData.findRegionCommonAtlas(themeData.path + "pics/LeftSide");
        this.bonusReels.horizontalTexture = themeData.findRegionCommonAtlas(themeData.path + "pics/TopBot");
        this.reelFrame = new FeituPanel(AssetLoader.loadAnimation(manager, themeData.layoutBg), themeData);
        this.reelsController = new ReelSceneView(themeData, manager, this.spinEvaluator);
        // bonusBoard and bonusReels are passed to both the top and bottom panels, so all of them
        // act on the same lock layer and board.
        BonusBoard bonusBoard = new BonusBoard(themeData, manager, this.bonusReels);
        this.bonusTop = new BoxPanel(themeData, manager, this.bonusReels, bonusBoard);
        BonusPanel bonusPanel = new BonusPanel(themeData, manager);
        this.bonusBottom = new JackpotPanel(themeData, manager, this.bonusReels, bonusBoard);
        this.topPanel = TopLayer.create();
        this.bottomBar = BottomBar.createLandscape();
        // Ties the board to the win panel of bonusPanel, which is also used below as
        // spinReelsView.
        bonusBoard.bindScene(bonusPanel.winPanel);
        this.addLayer(this.reelFrame);
        this.addLayer(this.reelsController);
        this.symbolGrid = bonusBoard;
        this.addLayer(bonusBoard);
        this.spinReelsView = bonusPanel;
        this.addLayer(bonusPanel);
        this.addLayer(this.bottomBar);
        this.addLayer(this.topPanel);
        this.updateWinStatus = false;
    }

    @Override
    public boolean onEvent(GameEvent gameEvent) {
        String eventName = gameEvent.name;
        int hashCode = eventName.hashCode();
        int action;
        // Hash codes are compared first and equals then confirms the name: BonusModePrepare maps
        // to 0, BonusModeExit to 1, BetLevelChanged to 2, and any other name to -1, which does
        // nothing here.
        if (hashCode != -1926451099) {
            if (hashCode != -595240543) {
                if (hashCode == -314244480 && eventName.equals("BonusModeExit")) {
                    action = 1;
                } else {
                    action = -1;
                }
            } else if (eventName.equals("BetLevelChanged")) {
                action = 2;
            } else {
                action = -1;
            }
        } else if (eventName.equals("BonusModePrepare")) {
            action = 0;
        } else {
            action = -1;
        }
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    ((JackpotPanel)this.bonusBottom).updatePrizeLabels();
                }
            } else if (SlotGameState.instance.freeSpinCount > 0) {
                SlotGameState.instance.setFreeSpinLocked(false);
                MusicPlayer.resumePaused();
            } else {
                MusicPlayer.stop();
            }
        } else if (SlotGameState.instance.freeSpinCount > 0) {
            this.playMusic(1, 0, true, true);
        } else {
            this.playMusic(1, 0);
        }
        return super.onEvent(gameEvent);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // Recomputed after super.onResize so the offset uses the new size.
        this.triggerYOffset = this.getTopMargin(true);
    }

}
