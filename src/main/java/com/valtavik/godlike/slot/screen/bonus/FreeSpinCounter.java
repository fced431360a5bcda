/*
 * Dialog for awarded free spins. On show it attaches the awarded count to the spine bone numberT,
 * plays a sound and updates the remaining-spins tip; closing it switches free mode on.
 */
package com.valtavik.godlike.slot.screen.bonus;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;

class FreeSpinCounter extends CollectDialog {

    final SlotWinPresenter presenter;

    FreeSpinCounter(SlotWinPresenter slotWinPresenter, String str) {
        super(str);
        presenter = slotWinPresenter;
    }

    @Override
    public void onHidden() {
        super.onHidden();
        GameState.getInstance().setFreeModeActive(true);
    }

    @Override
    public void show() {
        super.show();
        // bonusState is read here before it is reset to zero below, so the reset must stay after
        // this line.
        Label countLabel = AssetLoader.loadLabelWithFont("" + GameState.getInstance().bonusState, TrainBonusScene.bigJanoFont, themeData.getManager());
        countLabel.setFontScale(2.0f);
        countLabel.setAlignment(Align.center);
        BitmapFont font = countLabel.getStyle().font;
        font.setUseIntegerPositions(false);
        font.getData().ascent = 0.0f;
        font.getData().capHeight = font.getData().lineHeight;
        this.mainSpine.attachToBone("numberT", countLabel);
        GameState.getInstance().bonusState = 0;
        EventBus.getInstance().playSound(1, 4);
        Label progressLabel = this.presenter.freeGameLayer.getTaskTip();
        SlotGameState state = SlotGameState.instance;
        // Shows spins left over the total; for example, a total of 10 with freeCount 3 gives
        // "7/10".
        progressLabel.setText((state.freeSpinsTotal - state.freeCount) + "/" + SlotGameState.instance.freeSpinsTotal);
    }
}
