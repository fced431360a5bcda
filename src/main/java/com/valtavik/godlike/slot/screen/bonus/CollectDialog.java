/*
 * Dialog whose main Spine is loaded from the title string, which acts as an asset name, with a
 * collect button Spine attached to its "anniu" bone. Pressing the button calls onConfirm(), which
 * hides the dialog. The constructor ends with the empty initContent() hook. The two-argument
 * constructor stores callback only after that hook has run, so callback is still null inside
 * initContent().
 */
package com.valtavik.godlike.slot.screen.bonus;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class CollectDialog extends CoinRewardDialog {
    public CountUpLabel2 button;
    String title;
    SpineActor2 collectButton;
    ThemeData themeData;
    CollectHandler callback;

    public CollectDialog(String title, CollectHandler callback) {
        this(title);
        this.callback = callback;
    }

    public CollectDialog(String title) {
        super(EventBus.getInstance().getStageWidth(), EventBus.getInstance().getLayoutHeight(), true);
        this.title = title;
        autoHide = false;
        themeData = SlotGameState.instance.themeData;
        setMainSpineCentered(themeData.getManager(), title, true);
        mainSpine.playAnimationThen("in", "show");

        collectButton = AssetLoader.loadSpineFromManager(TrainBonusScene.imagePrefixA, themeData.getManager());
        collectButton.playAnimationThen("show", "collect");
        mainSpine.attachSpineToBone("anniu", collectButton, "anniu");
        // The method reference dispatches virtually, so a subclass that overrides onConfirm()
        // changes what the button does.
        SlotUtils.addClickAnimation(collectButton, 0.8f, this::onConfirm);
        // The main Spine is raised above the content added before it.
        mainSpine.toFront();
        initContent();
    }

    public void onConfirm() {
        hide();
    }

    public void initContent() {
    }
}
