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

    public SettleGameScreen(boolean flip,String name) {
        super(flip, name);
    }

    @Override
    public ThemeData createTheme() {
        ThemeData theme = SlotGameState.BonusConfig.themeData;
        // This must load before buildLayers, because the SettleReelBoard constructor reads the
        // static paths set here.
        AssetMap.setInstance(new SettleAssetPaths());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public void buildLayers(ThemeData data) {
        AssetManager manger = data.getManager();

        bonusBackground = new BonusBackground(data,getDesignHeight(),getScreenHeight()){

            @Override
            public boolean onEvent(GameEvent gameEvent) {
                if(gameEvent.name.equals("MsgShowZhuanChang")){
                    if(normalSpine!=null){
                        normalSpine.setAnimation("show2", false);
                    }
                }
                return super.onEvent(gameEvent);
            }
        };
        ((BonusBackground)bonusBackground).setPosition2(getDesignHeight()/2, getScreenHeight());

        // The settle screen uses ReelFallView where the normal screen uses ReelSpineLayer.
        reelSpineLayer = new ReelFallView(data, manger, lastSpinBalance, (WinLineState) winLineState);

        // Background, event handling and layer order match the normal screen. Only the reel layer,
        // the board and the asset paths differ.
        reelBoard = new SettleReelBoard(data, manger);

        spinReels = new SpinReelsView(data, manger);
        topPanel = TopLayer.obtain();
        createBottomUi();
        addLayer(bonusBackground);
        addLayer(reelSpineLayer);
        addLayer(reelBoard);
        addLayer(bottomUi);
        addLayer(spinReels);
        slotGame.attachOverlay(spineActor = new Group());
        addLayer(imageActor);
        addLayer(topPanel);
        landscape = false;
        triggerYOffset = -3;
    }

}
