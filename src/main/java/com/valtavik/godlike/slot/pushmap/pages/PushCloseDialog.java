/*
 * Wraps the 03 spine in a dialog whose close slot holds a close image scaled by 1.5. Tapping the
 * image hides the dialog silently, and each show replays the in animation followed by show.
 */
package com.valtavik.godlike.slot.pushmap.pages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;

public class PushCloseDialog extends CoinRewardDialog {

    public PushCloseDialog(String text) {
        super(null);
        setMainSpineCentered(AssetLoader.getFallbackManager(),"main/pushMap/spines/03.json",true);
        Actor imageClose =new Image(SlotUtils.loadAtlasRegion( "main/pushMap/UIPlist.plist", "main/pushMap/image/close.png",AssetLoader.getFallbackManager()));
        mainSpine.attachActorToSlot("close",imageClose,880,470);
        // toFront raises mainSpine above its siblings in its parent group.
        mainSpine.toFront();
        imageClose.setScale(1.5f);
        SlotUtils.addClickAnimation(imageClose, 0.8f, this::hideSilently);
    }
    @Override
    public void show(){
        super.show();
        mainSpine.playAnimationThen("in","show");
    }

}
