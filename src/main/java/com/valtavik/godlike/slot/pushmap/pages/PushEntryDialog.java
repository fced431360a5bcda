/*
 * Builds the mission entry dialog from a layout JSON, either the wide one or the Shu one, and
 * fills its textNumber label with the last quest target from PushMissionManager. The main button
 * switches to LoadingScreen2(1), calls onHidden directly and then runs the callback given to
 * setCallback, so that callback must be set before the tap. The close button plays the pop
 * animation. When toCancel is false, the close button stays hidden and untouchable for its first
 * two seconds.
 */
package com.valtavik.godlike.slot.pushmap.pages;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.loading.LoadingScreen2;
import com.valtavik.godlike.slot.model.PushMissionManager;

public class PushEntryDialog extends CoinRewardDialog {

    private Runnable callback;

    public PushEntryDialog(boolean wide, boolean toCancel){
        super(AssetLoader.getFallbackManager(), wide?"main/pushMap/dialogPushEntry.json":"main/pushMap/dialogPushEntryShu.json", wide);

        // The ternary picks the same file that was passed to super.
        addAsset((!wide)?"main/pushMap/dialogPushEntryShu.json":"main/pushMap/dialogPushEntry.json");
        int maxLen=0;
        if(wide){
            maxLen=16;
        }else{
            maxLen=12;
        }
        Group button = (Group) content.findActor("button");
        // The press and release callbacks hide and then restore the button's up child.
        SlotUtils.addClickAnimationWithCallbacks(button, 0.9f, () -> {
            SlotGame.getInstance().setScreen(new LoadingScreen2(1));
            onHidden();
            if(callback!=null){
                callback.run();
            }
        }, () -> button.findActor("up").setVisible(false), () -> button.findActor("up").setVisible(true));
        Label textNumber= (Label) content.findActor("textNumber");
        // questCount must be at least 1; the index picks the final target.
        textNumber.setText(SlotUtils.formatWithThousands(PushMissionManager.getInstance().questTargets[PushMissionManager.getInstance().questCount-1]));
        // shrink the font when the number has more characters than fit
        if(textNumber.getText().length>maxLen){
            // The float cast avoids integer division. For example, 15 characters with maxLen 12
            // gives 0.8 times getFontScaleX().
            textNumber.setFontScale(((float)maxLen/textNumber.getText().length)*textNumber.getFontScaleX());
        }
        Group ScloseButton = (Group) content.findActor("close");
        SlotUtils.addClickAnimationWithCallbacks(ScloseButton, 0.8f, this::playPopAnimation, () -> ScloseButton.findActor("up").setVisible(false), () -> ScloseButton.findActor("up").setVisible(true));
        autoHide=false;
        if(!toCancel){
            ScloseButton.setVisible(false);
            ScloseButton.setTouchable(Touchable.disabled);
            ScloseButton.addAction(Actions.delay(2f, Actions.run(()->{
                ScloseButton.setVisible(true);
                ScloseButton.setTouchable(Touchable.enabled);
            })));
        }
        bounceIn = true;
        // A centred origin makes any scaling or rotation of content pivot on its middle.
        content.setOrigin(Align.center);
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }
}
