/*
 * Builds the normal-mode game scene. loadTheme installs NormalAssetPaths as the shared AssetMap
 * and loads it, which fills its static paths. initLayers creates the background, the
 * ReelSpineLayer, a reel board with landing sounds, the spin reel view, the top panel and the
 * bottom bar, then adds them to the scene in a fixed order. The background and the reel board are
 * anonymous subclasses that add theme-specific reactions to an event and to reel layout.
 */
package com.valtavik.godlike.slot.game.normal;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.board2.GameScene;
import com.valtavik.godlike.slot.board2.ReelBoard;
import com.valtavik.godlike.slot.board2.WinLineState;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class NormalGameScreen extends GameScene {

    public NormalGameScreen(boolean portrait,String name) {
        super(portrait, name);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // Setting the instance before load means later AssetMap.getInstance() calls reach these
        // normal-theme paths.
        AssetMap.setInstance(new NormalAssetPaths());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager manger = data.getManager();

        reelFrame = new BonusBackground(data,getLayoutWidth(),getLayoutHeight()){

            @Override
            public boolean onTouch(GameEvent gameEvent) {
                // On this message the background first plays show2 once on its normalSpine, when
                // that spine exists, and then hands the event to the base handling.
                if(gameEvent.name.equals("MsgShowZhuanChang")){
                    if(normalSpine!=null){
                        normalSpine.setAnimation("show2", false);
                    }
                }
                return super.onTouch(gameEvent);
            }
        };
        ((BonusBackground)reelFrame).setPositions(getLayoutWidth()/2, getLayoutHeight());

        // spinStateHandler must be a WinLineState, or this cast throws a ClassCastException.
        reelsController = new ReelSpineLayer(data, manger, spinEvaluator, (WinLineState) spinStateHandler);

        symbolGrid = new ReelBoard(data, manger){
            @Override
            protected void layoutReel(int column) {
                super.layoutReel(column);
                // After the base layout, the column's win-line type picks a sound: types 3 or 17
                // play 11, types 0 or 14 play 10, and any other type plays none.
                int score = SlotGameState.instance.winLines.getValueAt(column).type;
                if (score == 3 || score == 17) {
                    EventBus.getInstance().playSound(1, 11);
                } else if (score == 0 || score == 14) {
                    EventBus.getInstance().playSound(1, 10);
                }
            }
        };

        spinReelsView = new SpinReelsView(data, manger);
        topPanel = TopLayer.create();
        createBottomBar();
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(bottomBar);
        addLayer(spinReelsView);
        frontLayer.addActor(spineActor = new Group());
        addLayer(topPanel);
        portrait = false;
        triggerYOffset = -3;
    }

}
