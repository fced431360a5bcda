/*
 * Builds the round overview dialog: a main spine whose target and textnumber slots get one icon
 * and one wrapped description label per quest type, with a second spine added over it. shu picks
 * the 06 spines and a larger label layout, and its negation is passed on as the small flag. On
 * first use the constructor fills the shared PushMapScreen map data with one game per quest type
 * and stores the current stage's icon as lastTitle, which ContinuePage later shows.
 */
package com.valtavik.godlike.slot.pushmap.pages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.PushMapScreen;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.PushMissionManager;
import com.valtavik.godlike.slot.model.Quest;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;

public class MissionRoundPage extends CoinRewardDialog {

    SpineActor2 spine;
    Quest playerState;
    Runnable callback;

    public MissionRoundPage(boolean shu, float with, float heigth,Runnable callback) {
        super(with, heigth,!shu);
        this.callback=callback;
        playerState = PlayerProfile.instance.quest;

        setMainSpineCentered(AssetLoader.getFallbackManager(),shu?"main/pushMap/spines/06_2.json":"main/pushMap/spines/05.json",!shu);

        spine = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager(shu?"main/pushMap/spines/06.json":"main/pushMap/spines/05_2.json", AssetLoader.getFallbackManager());



        // The games array is built only while it is null, so later pages reuse it. Each entry is
        // the slot game found for the matching questTypes entry, and its length is questCount at
        // the time it is built.
        if(PushMapScreen.getMapData().games==null){
            PushMapScreen.getMapData().games=new DataSlotGame[PushMissionManager.getInstance().questCount];
            for(int i=0;i< PushMapScreen.getMapData().games.length;i++){
                PushMapScreen.getMapData().games[i]=PushMapScreen.findGame(StreamUtils2.slotGames, PushMissionManager.getInstance().questTypes[i]);
            }
        }
        // stage must be at least 1 and no larger than the games length, or the index is out of
        // bounds; stage 1 reads games[0].
        PushMissionManager.getInstance().lastTitle=PushMapScreen.getMapData().games[playerState.stage-1].iconSpine;
        Group buttonStart= SlotUtils.createToggleButton( "main/pushMap/UIPlist.plist", "main/pushMap/image/buttonUp.png","main/pushMap/image/buttonDown.png","main/pushMap/font/NeuronHeavy_62-export.fnt","main/pushMap/font/NeuronHeavy_62_2-export.fnt","START",AssetLoader.getFallbackManager(),0,10);
        mainSpine.attachActor("anniu",buttonStart);
        // The START button hides the dialog silently, and onHidden then runs the callback.
        SlotUtils.addClickAnimation(buttonStart, 1, this::hideSilently);
        // three targets use slots 3.., any other count starts at slot 1
        int circleIndex=3;
        if(playerState.questTypes.length==3){
            circleIndex=3;
        }else{
            circleIndex=1;
        }
        for(int i=0;i<playerState.questTypes.length;i++){
            // target_1 is the default, so a quest type that none of the cases below matches keeps
            // that image.
            Actor imgTarget=new Image(SlotUtils.loadAtlasRegion( "main/pushMap/UIPlist.plist", "main/pushMap/image/target_1.png",AssetLoader.getFallbackManager()));
            // Cases 6 and 19 share target_5.
            switch(playerState.questTypes[i]){
                case 1:
                    imgTarget=new Image(SlotUtils.loadAtlasRegion( "main/pushMap/UIPlist.plist", "main/pushMap/image/target_1.png",AssetLoader.getFallbackManager()));
                    break;
                case 2:
                    imgTarget=new Image(SlotUtils.loadAtlasRegion( "main/pushMap/UIPlist.plist", "main/pushMap/image/target_2.png",AssetLoader.getFallbackManager()));
                    break;
                case 4:
                    imgTarget=new Image(SlotUtils.loadAtlasRegion( "main/pushMap/UIPlist.plist", "main/pushMap/image/target_3.png",AssetLoader.getFallbackManager()));
                    break;
                case 15:
                    imgTarget=new Image(SlotUtils.loadAtlasRegion( "main/pushMap/UIPlist.plist", "main/pushMap/image/target_4.png",AssetLoader.getFallbackManager()));
                    break;
                case 6:
                case 19:
                    imgTarget=new Image(SlotUtils.loadAtlasRegion( "main/pushMap/UIPlist.plist", "main/pushMap/image/target_5.png",AssetLoader.getFallbackManager()));
                    break;
                case 20:
                    imgTarget=new Image(SlotUtils.loadAtlasRegion( "main/pushMap/UIPlist.plist", "main/pushMap/image/target_6.png",AssetLoader.getFallbackManager()));
                    break;
            }
            // getDescription receives the 1-based position i+1 along with the type.
            Label labelTarget= com.valtavik.godlike.slot.audio.AssetLoader.loadLabelWithFont(playerState.getDescription(playerState.questTypes[i],i+1).toUpperCase(),"main/pushMap/font/NeuronBoard_60-export.fnt",AssetLoader.getFallbackManager());
            BitmapFont font=labelTarget.getStyle().font;
            // These lines change the BitmapFont object itself, not the label, so the changes hold
            // for anything else that draws with that font instance.
            font.setUseIntegerPositions(false);
            font.getData().ascent=0;
            font.getData().capHeight=font.getData().lineHeight;
            labelTarget.setAlignment(Align.center);
            labelTarget.setWidth(208);
            labelTarget.setWrap(true);
            labelTarget.setFontScale(0.6f);
            // With shu the label is 420 wide instead of 208, the icon is scaled 1.08, and setFontScale
            // is given 1 instead of 0.6.
            if(shu){
                imgTarget.setScale(1.08f);
                labelTarget.setFontScale(1f);
                labelTarget.setWidth(420);
            }
            // Slot numbers are i+circleIndex: with three types the pairs are target_3..5 and
            // textnumber_3..5, and with two types they are target_1..2 and textnumber_1..2.
            mainSpine.attachActorToSlot("target_"+(i+circleIndex),imgTarget,0,5);
            mainSpine.attachActorToSlot("textnumber_"+(i+circleIndex),labelTarget,0,0);
            // These lines run on every pass. scene2d's addActor first removes an actor from its
            // current parent, so each spine ends up in content once, with spine added last and
            // drawn on top. With no quest types, neither spine is added.
            mainSpine.setPosition(content.getWidth()/2,content.getHeight()/2,Align.center);
            spine.setPosition(content.getWidth()/2,content.getHeight()/2,Align.center);
            content.addActor(mainSpine);
            content.addActor(spine);

        }
    }


    /**
     * The callback runs before the PushMissionNextRound message is sent.
     */
    @Override
    public void onHidden() {
        super.onHidden();
        if(callback!=null){
            callback.run();
        }
        EventBus.sendMessage("PushMissionNextRound");
    }


    /**
     * Both spines are animated from show, not from the constructor. spine loops its show animation
     * while mainSpine plays its in animation first, picked by the same three-or-not test that
     * picks the slot numbers.
     */
    @Override
    public void show(){
        super.show();
        if(playerState.questTypes.length==3){
            spine.setAnimation("show_1",true);
            mainSpine.playAnimationThen("in_1","show_1");
        }else{
            spine.setAnimation("show_2",true);
            mainSpine.playAnimationThen("in_2","show_2");
        }
    }
}
