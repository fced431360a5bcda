/*
 * Shows the free-spin entry dialog as a ScatterDialog whose background spine can carry five extra
 * icon animations on its textnumber1 to textnumber5 bones. Hiding it queues the FreeModeEnterPre
 * message, and the hidden callback picks a music variant from the session tier. Starting the free
 * spin clears the session's enteringFreeSpin flag.
 */
package com.valtavik.godlike.slot.battle.spin;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

class FreeSpinPanel extends ScatterDialog {
    public FreeSpinPanel(int multiplier, String scatterSpine, String atlasPath, String buttonSpine, ThemeData themeData, boolean withIcons) {
        super(multiplier, scatterSpine, atlasPath, buttonSpine, themeData);
        showIcons = withIcons;
        autoClose = false;
        if (showIcons) {
            // Icons load with the session theme from SlotGameState, not with the themeData
            // argument handed to the base constructor.
            ThemeData bonusTheme = SlotGameState.instance.themeData;
            Actor number1 = AssetLoader.loadSpineWithTheme(FreeSpinTheme.icon1Spine, bonusTheme);
            // The first icon is larger, 0.75 against 0.6 for the rest, and sits 10 units below its
            // bone; the others attach with no offset.
            number1.setScale(0.75F);
            bgSpine.attachToBoneWithOffset("textnumber1", number1, 0.0F, -10.0F);
            Actor number2 = AssetLoader.loadSpineWithTheme(FreeSpinTheme.icon2Spine, bonusTheme);
            number2.setScale(0.6F);
            bgSpine.attachToBone("textnumber2", number2);
            Actor number3 = AssetLoader.loadSpineWithTheme(FreeSpinTheme.icon3Spine, bonusTheme);
            number3.setScale(0.6F);
            bgSpine.attachToBone("textnumber3", number3);
            Actor number4 = AssetLoader.loadSpineWithTheme(FreeSpinTheme.icon4Spine, bonusTheme);
            number4.setScale(0.6F);
            bgSpine.attachToBone("textnumber4", number4);
            Actor number5 = AssetLoader.loadSpineWithTheme(FreeSpinTheme.icon5Spine, bonusTheme);
            number5.setScale(0.6F);
            bgSpine.attachToBone("textnumber5", number5);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // The message is sent with a 0.2 delay, after the base hide has run.
        EventBus.sendMessageTimed(0.2F, "FreeModeEnterPre");
    }

    @Override
    public void onHidden() {
        // Assumes the session state is a FreeSpinState; any tier above 0 selects music variant 1,
        // and tier 0 selects variant 0.
        if (((FreeSpinState) SlotGameState.instance.sessionState).tier > 0) {
            EventBus.getInstance().playMusic(1, 1);
        } else {
            EventBus.getInstance().playMusic(1, 0);
        }
        super.onHidden();
    }

    @Override
    public void startFreeSpin() {
        super.startFreeSpin();
        SlotGameState.instance.enteringFreeSpin = false;
    }

    private boolean showIcons;
}
