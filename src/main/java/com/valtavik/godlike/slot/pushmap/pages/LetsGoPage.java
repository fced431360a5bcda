/*
 * Shows the spine at spinePath with a LET’S GO button that closes the dialog silently. The work
 * happens in onHidden, which moves to the lobby when the spine is the 13_end one and in every case
 * sends PushMissionNextRound, resets the quest to stage 1 and copies its data into
 * PushMissionManager.
 */
package com.valtavik.godlike.slot.pushmap.pages;

import com.badlogic.gdx.scenes.scene2d.Group;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.loading.LobbyScreen;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.PushMissionManager;

public class LetsGoPage extends CoinRewardDialog {
    String spinePath;
    public LetsGoPage(float width, float heigth, String spinePath) {
        super(width, heigth, true);
        this.spinePath=spinePath;
        autoHide=false;
        setMainSpineCentered(AssetLoader.getFallbackManager(),spinePath,false);
        Group buttonContinue= SlotUtils.createToggleButton( "main/pushMap/UIPlist.plist", "main/pushMap/image/buttonUp.png","main/pushMap/image/buttonDown.png","main/pushMap/font/NeuronHeavy_62-export.fnt","main/pushMap/font/NeuronHeavy_62_2-export.fnt","LET’S GO",AssetLoader.getFallbackManager(),0,10);
        // Without an Align argument, scene2d places the spine's bottom-left corner at the
        // midpoint, not its centre.
        mainSpine.setPosition(width / 2, heigth/ 2);
        mainSpine.attachActor("anniu",buttonContinue);
        SlotUtils.addClickAnimation(buttonContinue, 1, this::closeSilently);
        content.addActor(mainSpine);
        mainSpine.playAnimationThen("in","show");
    }


    @Override
    public void onHidden() {
        super.onHidden();
        // spinePath must be non-null here; for the end spine the lobby screen is set, and the
        // message and quest updates below still run.
        if(spinePath.equals("main/pushMap/spines/13_end.json")){
            PushMissionManager.getInstance().chapterChanged=false;
            SlotGame.getInstance().setScreen(new LobbyScreen(false,"main/main.json"));
        }
        EventBus.sendMessage("PushMissionNextRound");
        // Stage 1 makes MissionRoundPage read games[0], the first mission game.
        PlayerProfile.instance.quest.stage = 1;
        if(PlayerProfile.instance.quest.questId != null){
            // The arrays are copied only when there is a questId; questCount then equals the
            // slotIds length, which PushEntryDialog uses to pick the last target.
            PushMissionManager.getInstance().questTypes = PlayerProfile.instance.quest.slotIds;
            PushMissionManager.getInstance().questTargets = PlayerProfile.instance.quest.rewards;
            PushMissionManager.getInstance().questCount = PushMissionManager.getInstance().questTypes.length;
        }
    }
}
