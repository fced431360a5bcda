/*
 * Builds the dialog that shows the icon spine of the last played mission game above a CONTINUE
 * button. Tapping the button sets PushMissionManager.collectPending, advances early quest stages,
 * reports the theme-complete event and replaces the current screen with a new PushMapScreen.
 */
package com.valtavik.godlike.slot.pushmap.pages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.PushMapScreen;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.PushMissionManager;
import com.valtavik.godlike.slot.model.SlotGameState;

public class ContinuePage extends CoinRewardDialog {

    SpineActor2 spine;

    boolean small=false;
    public ContinuePage(float width, float heigth, boolean small) {
        super(width, heigth, small);
        this.small=small;
        autoHide=false;
        setMainSpineCentered(AssetLoader.getFallbackManager(),"main/pushMap/spines/09.json",this.small);
        mainSpine.playAnimationThen("in","show");
        Actor buttonContinue= SlotUtils.createToggleButton( "main/pushMap/UIPlist.plist", "main/pushMap/image/buttonUp.png","main/pushMap/image/buttonDown.png","main/pushMap/font/NeuronHeavy_62-export.fnt","main/pushMap/font/NeuronHeavy_62_2-export.fnt","CONTINUE",AssetLoader.getFallbackManager(),0,10);
        mainSpine.attachActor("anniu",buttonContinue);
        // lastTitle lives in the shared PushMissionManager and is set by MissionRoundPage from the
        // current stage's game; when it is still null, the iconSpine of getDataSlotGame(18) is
        // used instead.
        if(PushMissionManager.getInstance().lastTitle == null){
            PushMissionManager.getInstance().lastTitle = SlotGameState.instance.getDataSlotGame(18).iconSpine;
        }
        // The icon spine comes from the fallback manager when slotGame.download is true and from
        // the main manager otherwise.
        spine = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager(PushMissionManager.getInstance().lastTitle, SlotGameState.instance.slotGame.download? AssetLoader.getFallbackManager(): AssetLoader.getManager());
        mainSpine.attachActor("icon",spine);
        spine.setScale(4);
        spine.setAnimation("idle",true);

        buttonContinue.setScale(2);

        SlotUtils.addClickAnimation(buttonContinue, 1, ()->{
            PushMissionManager.getInstance().collectPending = true;
            // Disabling touch on the whole dialog makes further taps on it do nothing while the
            // screen change is under way.
            this.setTouchable(Touchable.disabled);
            // Only stages 0 and 1 are rewritten to 8; any other stage is kept as it is.
            switch (PlayerProfile.instance.quest.stage){
                case 0:
                case 1:
                    PlayerProfile.instance.quest.stage = 8;
                    break;
            }
            EventReporter.reportCashQuestThemeComplete();
            SlotGame.getInstance().setScreen(new PushMapScreen("main/pushMap/pushMapScreen.json"));
        });
        // The 0.8 scale applies only when small is false, and the centring below runs after it.
        if(!small){
            mainSpine.setScale(0.8f);
        }
        mainSpine.setPosition(content.getWidth()/2,content.getHeight()/2,Align.center);
        content.addActor(mainSpine);
    }
}
