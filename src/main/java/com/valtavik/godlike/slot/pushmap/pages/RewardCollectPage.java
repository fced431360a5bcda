/*
 * Shows a reward amount on the given spine with a COLLECT button. Tapping the button starts a coin
 * burst from near the button, with the player's current coin total and closeSilently as its last
 * callback, and disables the button; onHidden then sends PushMissionShowNext. The 12 spine also
 * gets two particle effects added to mainSpine.
 */
package com.valtavik.godlike.slot.pushmap.pages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.gfx.loader.AssetLoader;
import app.texture.Effect;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.model.PlayerProfile;

public class RewardCollectPage extends CoinRewardDialog {

    public RewardCollectPage(float width, float heigth, String spine, long reward) {
        super(width, heigth, true);
        autoHide=false;
        setMainSpineCentered(AssetLoader.getFallbackManager(),spine,false);
        Label labelTextNumber= com.valtavik.godlike.slot.audio.AssetLoader.loadSpriteLabel("main/pushMap/font/NeuronHeavy_116-export.fnt",AssetLoader.getFallbackManager());
        labelTextNumber.setAlignment(Align.center);
        labelTextNumber.setText(SlotUtils.formatWithThousands(reward)+"");
        // Only the 12.json spine gets the two particle effects, each wrapping an Effect made from
        // a lazily loaded resource.
        if(spine.equals("main/pushMap/spines/12.json")){
            EffectActor baokai= new EffectActor(new Effect(com.valtavik.godlike.slot.audio.AssetLoader.loadLazyResFromManager("main/pushMap/particle/baokaicaidai_lizi", AssetLoader.getFallbackManager())));
            EffectActor xialuo= new EffectActor(new Effect(com.valtavik.godlike.slot.audio.AssetLoader.loadLazyResFromManager("main/pushMap/particle/xialuocaidai_lizi", AssetLoader.getFallbackManager())));
            mainSpine.addActor(baokai);
            mainSpine.addActor(xialuo);
        }
        mainSpine.attachActorToSlot("textnumber",labelTextNumber,0,70);

        Actor buttonGreenUp= com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager("dialogs/spines/Common/anniubig_green.json", AssetLoader.getManager());

        Group buttonCollect= SlotUtils.createToggleButton( "main/pushMap/UIPlist.plist", "main/pushMap/image/buttonUp.png","main/pushMap/image/buttonDown.png","main/pushMap/font/NeuronHeavy_62-export.fnt","main/pushMap/font/NeuronHeavy_62_2-export.fnt","COLLECT",AssetLoader.getFallbackManager(),0,10);
        // attachToBone returns the group that holds the button, and its centre y is used later for
        // the burst start.
        Group buttonCollectSpine= mainSpine.attachToBone("anniu",buttonCollect);
        buttonGreenUp.setVisible(true);
        mainSpine.setPosition(width / 2, heigth / 2);


        // The coin label starts at the current total minus reward, while the burst below is given
        // the full getCoins() value.
        refreshCoinLabel(PlayerProfile.instance.getCoins()-reward);


        SlotUtils.addClickAnimation(buttonCollect, 1, ()->{
            // The start x is mainSpine's x minus the viewport width from EventBus, and the start y
            // is mainSpine's y plus the button group's centre y minus the world width.
            playCoinBurstFull(mainSpine.getX()-EventBus.getInstance().getViewportWidth(false),mainSpine.getY()+buttonCollectSpine.getY(Align.center)-EventBus.getInstance().getWorldWidth(false), PlayerProfile.instance.getCoins(),true,true,this::closeSilently);
            // Disabling the button after the burst starts means a second tap cannot start another
            // one.
            buttonCollect.setTouchable(Touchable.disabled);
        });


        content.addActor(mainSpine);
        mainSpine.playAnimationThen("in","show");
    }

    @Override
    public void onHidden() {
        super.onHidden();
        EventBus.sendMessage("PushMissionShowNext");
    }
}
