/*
 * Themed background that plays both of its spines at half speed. It restarts the looping normal or
 * bonus animation when an action arrives or when a background-change event is received.
 */
package com.valtavik.godlike.slot.lantern;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ThemeBgSpine extends BonusBackground {

    public ThemeBgSpine(ThemeData data, float viewW, float viewH) {
        super(data, viewW, viewH);

        // A time scale of 0.5 halves playback speed, so a one-second loop takes two seconds.
        normalSpine.getSkeletonWidget().getAnimationState().setTimeScale(0.5f);
        bonusSpine.getSkeletonWidget().getAnimationState().setTimeScale(0.5f);
    }

    @Override
    public void onAction(int type) {
        super.onAction(type);
        // Any positive bonusCount selects the bonus loop; zero or below selects the normal one.
        if(SlotGameState.instance.bonusCount > 0){
            bonusSpine.setAnimation("show2", true);
        } else{
            normalSpine.setAnimation("show", true);
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        super.onTouch(event);
        switch (event.name){
            case "ChangeBg1":
                normalSpine.setAnimation("show", true);
                break;
            case "ChangeBg2":
                bonusSpine.setAnimation("show2", true);
                break;
        }
        // Returns false in every case, whether or not the event name matched.
        return false;
    }
}
