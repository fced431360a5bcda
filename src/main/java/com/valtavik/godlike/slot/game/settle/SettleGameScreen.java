/*
 * Builds the settle-mode game scene in the same shape as the normal one, but it installs
 * SettleAssetPaths and uses ReelFallView and SettleReelBoard for the reel layers. loadTheme must
 * fill the SettleAssetPaths statics before initLayers runs, because the SettleReelBoard
 * constructor reads its explode spine paths from them.
 */
package com.valtavik.godlike.slot.game.settle;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.board2.GameScene;
import com.valtavik.godlike.slot.board2.WinLineState;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class SettleGameScreen extends GameScene {

    public SettleGameScreen(boolean portrait,String name) {
        super(portrait, name);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // Installing before load makes the shared AssetMap resolve to the settle paths.
        AssetMap.setInstance(new SettleAssetPaths());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager manger = data.getManager();

        reelFrame = new BonusBackground(data,getLayoutWidth(),getLayoutHeight()){

            @Override
            public boolean onTouch(GameEvent gameEvent) {
                // When this message arrives the background plays show2 once on normalSpine, if
                // present, then passes the event on to the base handling.
                if(gameEvent.name.equals("MsgShowZhuanChang")){
                    if(normalSpine!=null){
                        normalSpine.setAnimation("show2", false);
                    }
                }
                return super.onTouch(gameEvent);
            }
        };
        ((BonusBackground)reelFrame).setPositions(getLayoutWidth()/2, getLayoutHeight());

        // spinStateHandler must be a WinLineState for this cast to succeed.
        reelsController = new ReelFallView(data, manger, spinEvaluator, (WinLineState) spinStateHandler);

        symbolGrid = new SettleReelBoard(data, manger);

        spinReelsView = new SpinReelsView(data, manger);
        topPanel = TopLayer.create();
        // The bottom bar has to be created before it is added as a layer below.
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
