/*
 * Shown for an account awaiting deletion: continue sends the deletion call with 1 and a
 * DeletedTipListener, and cancel quits the app. Unlike the other panels here, it has no close
 * actor and turns autoHide off before init. Callers fill in the remaining days with
 * showLockedMessage after construction, since tip2Label is only set in init.
 */
package com.valtavik.godlike.slot.dialogs.set;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import ui.asset.panel.AssetPanel;

import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.ui.SpriteButton;

public class DeletedTipDialog extends AssetPanel {
    protected Label tip2Label;
    protected SpriteButton continueButton;
    protected SpriteButton cancelButton;


    public DeletedTipDialog() {
        super(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), GameAssets.INSTANCE.getDefaultPatch(), null, "dialogs/main/set/deletedTip.json", true);
        autoHide = false;
        init();
        ThemeData themeMsg = SlotGameState.instance.themeData;
        if (themeMsg != null && !themeMsg.landscape) {
            content.setScale(0.8f);
        }
    }

    private void init() {
        continueButton = new SpriteButton(content, "continue");
        cancelButton = new SpriteButton(content, "cancel");

        continueButton.setPressScale(0.9f);
        continueButton.setClickHandler(() -> GameServerApi.sendDeleteInfo(1, new DeletedTipListener(this)));

        // 取消则退出游戏
        cancelButton.setPressScale(0.9f);
        cancelButton.setClickHandler(() -> Gdx.app.exit());

        // tip2 is looked up on the panel rather than on content, unlike the other actors here.
        tip2Label = findActor("tip2");
        tip2Label.setAlignment(Align.center);
    }

    /**
     * The day count is inserted as-is, so day 5 shows "(5 DAYS REMAINING)". Calling this replaces
     * whatever text the layout gave tip2.
     */
    public void showLockedMessage(long day) {
        tip2Label.setText("YOUR ACCOUNT IS LOCKED (" + day + " DAYS REMAINING).\n\nIF YOU CONTINUE TO LOG IN, THE ACCOUNT DELETION PROCESS WILL \n\nBE CANCELED.\n\nARE YOU SURE YOU WANT TO CONTINUE LOGGING IN?");
    }
}
